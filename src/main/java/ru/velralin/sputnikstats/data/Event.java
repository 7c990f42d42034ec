/*
 * Carries one analytics event between components as a Parcelable and out to the upload as JSON.
 * Gson writes its four instance fields under their Java names, and skips the static CREATOR by its
 * default exclusion of static fields. writeToParcel and initFromParcel must keep the same field
 * order, or reading shifts every later value.
 */
package ru.velralin.sputnikstats.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Event implements Parcelable {

    public String name;
    public Map<String, String> params;
    public String sessionId;
    public long time;

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setParams(final Map<String, String> params) {
        this.params = params;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTime(final long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Event> CREATOR =
            new Creator<Event>() {
                @Override
                public Event createFromParcel(final Parcel parcel) {
                    final Event event = new Event();
                    event.initFromParcel(parcel);
                    return event;
                }

                @Override
                public Event[] newArray(final int size) {
                    return new Event[size];
                }
            };

    /**
     * Reads back in writeToParcel's order: sessionId, name, time, the pair count, then all keys
     * and all values. readStringArray needs arrays of exactly the written length, which the count
     * provides. Pairs rejoin by index, so key 0 meets value 0.
     */
    private void initFromParcel(final Parcel parcel) {
        sessionId = parcel.readString();
        name = parcel.readString();
        time = parcel.readLong();
        int size = parcel.readInt();
        final String[] keys = new String[size];
        parcel.readStringArray(keys);
        final String[] values = new String[size];
        parcel.readStringArray(values);
        params = new HashMap<>();
        for (int i = 0; i < size; ++i) {
            params.put(keys[i], values[i]);
        }
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(sessionId);
        parcel.writeString(name);
        parcel.writeLong(time);
        // params must not be null here. keySet and values of the same map iterate in the same
        // order, which keeps each key at the index of its value.
        int size = params.size();
        parcel.writeInt(size);
        final String[] keys = params.keySet().toArray(new String[size]);
        final String[] values = params.values().toArray(new String[size]);
        parcel.writeStringArray(keys);
        parcel.writeStringArray(values);
    }

}
