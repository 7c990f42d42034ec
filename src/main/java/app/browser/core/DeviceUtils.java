/*
 * Answers whether voice input is available by asking the package manager whether any installed
 * activity handles the speech recognition intent.
 */
package app.browser.core;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

/**
 * Questions about what the device can do.
 */
public class DeviceUtils {

    /**
     * True when some installed app can take speech input.
     */
    public static boolean isVoiceInputAvailable(Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
