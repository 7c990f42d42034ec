/*
 * Holds domain names in hash sets keyed by their length, and writes and reads them through an
 * Android Parcel. The layout is the key count, then the key array, then each key's set size
 * followed by its strings. The Parcel constructor reads these fields in the same order, so the two
 * must change together.
 */
package app.adblock;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.Collections;
import java.util.HashSet;

public class DomainSet implements Parcelable {

    /**
     * AdBlocker looks up the set for a site's length, so key 7 holds 7-character domains.
     */
    public SparseArray<HashSet<String>> domainsByLength = new SparseArray<>();


    public DomainSet() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        final int n = domainsByLength.size();
        dest.writeInt(n);
        final int[] keys = new int[n];
        for (int i = 0; i < n; i++) keys[i] = domainsByLength.keyAt(i);
        dest.writeIntArray(keys);
        for (int key : keys) {
            final HashSet<String> domains = domainsByLength.get(key);
            dest.writeInt(domains.size());
            dest.writeStringArray(
                    domains.toArray(new String[domains.size()]));
        }
    }

    public DomainSet(final Parcel in) {
        final int n = in.readInt();
        final int[] keys = new int[n];
        // The array is sized from the count written just before the keys, so both lengths agree.
        in.readIntArray(keys);
        for (int key : keys) {
            final int size = in.readInt();
            String[] domainsArray = new String[size];
            in.readStringArray(domainsArray);
            HashSet<String> domains = new HashSet<>();
            // Duplicate strings collapse into a single entry.
            Collections.addAll(domains, domainsArray);
            domainsByLength.put(key, domains);
        }
    }

    public static final Creator<DomainSet> CREATOR = new Creator<DomainSet>() {
        public DomainSet createFromParcel(Parcel in) {
            return new DomainSet(in);
        }

        public DomainSet[] newArray(int size) {
            return new DomainSet[size];
        }
    };
}
