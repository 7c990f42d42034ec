/*
 * Writes messages at error level and appends the first caller outside Logger, found by walking the
 * current thread's stack. For example, Foo.bar calling log produces a suffix such as "
 * [Foo.bar:42]".
 */
package app.log2;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static void log(String message, Object... params) {
        // message is a format string, so a literal percent sign must be written as %%.
        String messageLog = String.format(message, params);
        message = messageLog + getCallerLocation();
        Log.e("Log", message);
    }

    public static void logException(Throwable t) {
        // A throwable with no message logs the word null before the location.
        Log.e("Log", t.getMessage() + getCallerLocation(), t);
    }

    public static void logWithTag(String tag, String message, Object... params) {
        String messageLog = String.format(message, params) + getCallerLocation();
        Log.e(tag, messageLog);
    }

    public static String getCallerLocation() {
        boolean lookingForLogger = true;
        String callerLocation = " []";
        String logClassName = Logger.class.getName();
        // Walk up the stack looking for the first caller outside of Logger.
        StackTraceElement[] stTrElements = Thread.currentThread().getStackTrace();
        // The stack begins with the stack-trace machinery and then Logger's own frames. The first
        // phase skips to a Logger frame, and the second takes the next frame whose class is not
        // Logger.
        common:
        for (int i = 0; i < stTrElements.length; i++) {
            StackTraceElement element = stTrElements[i];
            try {
                String className = element.getClassName();
                if (lookingForLogger) {
                    // Skip until first element of Logger is found.
                    if (className.startsWith(logClassName)) {
                        lookingForLogger = false;
                    }
                } else {
                    // At the first non-Logger class in the stack.
                    if (!className.startsWith(logClassName)) {
                        Class<?> elementClass = Class.forName(className);
                        // try to use the display friendly name if possible.
                        String displayName = elementClass.getSimpleName();
                        // Anonymous classes have an empty simple name, so their full name is used
                        // instead.
                        if (TextUtils.isEmpty(displayName)) {
                            displayName = elementClass.getName();
                        }
                        callerLocation =
                                String.format(" [%s.%s:%d]", displayName, element.getMethodName(),
                                        element.getLineNumber());
                        break common;
                    }
                }
            } catch (ClassNotFoundException e) {
                // Skip classes that cannot be loaded.
            }
        }
        // Stays " []" when no outside frame can be found or none of their classes can be loaded.
        return callerLocation;
    }
}
