/*
 * Writes error-level Android log entries, each ending with the source location of the code that
 * called the logger.
 */
package app.log;

import android.text.TextUtils;

public class Logger {
    public static String TAG = "QiXiApp";

    public static void logThrowable(final Throwable e) {
        android.util.Log.e(TAG, e.getMessage() + callerLocation(), e);
    }

    public static void logFormatted(String tag, String fmt, Object... args) {
        android.util.Log.e(tag, String.format(fmt, args) + callerLocation());
    }

    /**
     * Walks the current stack, skips frames until the first Logger frame, then formats the first
     * later frame outside Logger; Foo.bar calling logThrowable gives " [Foo.bar:N]" with the line
     * in bar.
     */
    public static String callerLocation() {
        final String clazzName = Logger.class.getName();
        StackTraceElement[] elements = Thread.currentThread()
                .getStackTrace();
        boolean foundClazz = false;
        for (int i = 0; i < elements.length; ++i) {
            StackTraceElement element = elements[i];
            try {
                String name = element.getClassName();
                if (foundClazz) {
                    // startsWith also treats Logger's nested classes as Logger frames.
                    if (!name.startsWith(clazzName)) {
                        Class<?> clazz = Class.forName(name);
                        name = clazz.getSimpleName();
                        // Anonymous classes have an empty simple name, so the full class name is
                        // used.
                        if (TextUtils.isEmpty(name))
                            name = clazz.getName();

                        return String.format(" [%s.%s:%d]", name,
                                element.getMethodName(), element.getLineNumber());
                    }
                } else if (name.startsWith(clazzName)) {
                    foundClazz = true;
                }
            } catch (final ClassNotFoundException ignored) {

            }
        }
        // Returned when no frame after Logger's resolves to a loadable class.
        return " []";
    }
}
