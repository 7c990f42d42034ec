/*
 * Shows toasts, doing nothing for a null context, a null message, or a duration other than
 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package app.util2;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showText(Context context, String message) {
        boolean isInvalid = context == null;
        if (isInvalid) return;
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int messageId, int duration) {
        boolean isInvalid = context == null || (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG);
        if (isInvalid) return;
        Toast.makeText(context, messageId, duration).show();
    }
}
