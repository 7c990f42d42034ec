/*
 * Holds a static switch that decides whether apply() installs StrictMode policies, and swaps a
 * static Typeface field for a font loaded from assets through reflection. overrideFont works on
 * its own, while apply() depends on the switch having been set first.
 */
package common.platform.base.runtime.debug.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.os.StrictMode;

import java.lang.reflect.Field;

/**
 * Start-up helpers: the StrictMode switch that apply() acts on, and the replacement of a system
 * default typeface by a font from the app's assets.
 */
public final class StrictModeHelper {

	/**
	 * Only apply() reads this flag, so setEnabled has to run before apply() for the switch to take
	 * effect.
	 */
	public static boolean enabled;

	public static void setEnabled(boolean enabled) {
		StrictModeHelper.enabled = enabled;
	}

	/**
	 * Sets the static Typeface field named fieldName (e.g. "MONOSPACE") to the font at assetPath. A
	 * field that cannot be set keeps the system font.
	 */
	public static void overrideFont(Context context, String fieldName, String assetPath) {
		// The font is loaded before the field lookup, so an unknown field name still costs one
		// asset load and the font is then discarded.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
		try {
			Field field = Typeface.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			// The target is null because the field is static, so no instance is needed.
			field.set(null, typeface);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When enabled, StrictMode watches the main thread and the VM; violations are only logged.
	 */
	public static void apply() {
		if (!enabled) {
			return;
		}
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
	}
}
