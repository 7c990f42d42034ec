/*
 * Static helpers, mostly string assembly over StringBuilder or concatenation, plus small Android
 * conveniences for inflating views and storing a boolean preference. The methods share no state;
 * the builder-taking ones add to the caller's builder and return its whole contents, not just the
 * part they appended.
 */
package app.ui.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import app.di.AppDependencies;

import org.xmlpull.v1.XmlPullParser;

public class ViewUtils {
    public static String appendPosition(XmlPullParser parser, StringBuilder xmlParserBuilder, String positionDesc) {
        // The parser's position text comes first, then positionDesc, both after whatever the
        // builder already held.
        xmlParserBuilder.append(parser.getPositionDescription()).append(positionDesc);
        return xmlParserBuilder.toString();
    }

    public static StringBuilder newBuilder(String content) {
        return new StringBuilder().append(content);
    }

    public static HashMap<String, String> singletonMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static void savePreference(AppDependencies dependencies, String key, boolean value) {
        // commit() writes the preference synchronously before returning.
        dependencies.getConfigManager().getPreferences().edit().putBoolean(key, value).commit();
    }

    public static View inflateView(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        // The inflater uses parent's context, but the view is inflated against root, which may be
        // a different group; with attachToRoot true, inflate returns root rather than the new
        // view.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutRes, root, attachToRoot);
    }

    public static String buildString(int capacity, String first, String second, String third) {
        // capacity only presizes the builder; longer results still grow it.
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    public static String appendViewState(RecyclerView view, StringBuilder builder) {
        builder.append(" ").append(view).append(", adapter:").append(view.getAdapter())
                .append(", layout:").append(view.getLayoutManager()).append(", context:").append(view.getContext());
        return builder.toString();
    }

    public static float scaleValue(float value, float amount, float ratio, float offset) {
        // Worked example: value 10, amount 2, ratio 0.5, offset 1 gives (10 - 2) * 0.5 + 1 = 5.
        return (value - amount) * ratio + offset;
    }

    public static int offsetByLength(String value, int offset) {
        // String.valueOf turns null into the text "null", so a null value counts as length 4
        // instead of throwing; "ab" with offset 3 gives 5.
        return String.valueOf(value).length() + offset;
    }

    public static String appendInt(StringBuilder builder, int value, String separator) {
        builder.append(value).append(separator);
        return builder.toString();
    }

    public static String append(StringBuilder builder, String first, String second) {
        builder.append(first).append(second);
        return builder.toString();
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatFragment(String value, Fragment fragment, String suffix) {
        // The fragment is rendered through its toString.
        return value + fragment + suffix;
    }

    public static String concatInt(String value, int count) {
        return value + count;
    }

    public static String concatLong(String value, long length) {
        return value + length;
    }
}
