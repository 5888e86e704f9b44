/*
 * Routes log calls to Android's Log, adding format handling and a default message.
 */
package app.mobile.log;

import android.util.Log;

/**
 * The app's log.
 */
public final class Logger {

    private Logger() {
    }

    public static void error(String tag, Throwable t) {
        // The message is the throwable's string form, so a null throwable logs the text "null".
        Log.e(tag, String.valueOf(t), t);
    }

    public static void error(String tag, Throwable t, String message) {
        Log.e(tag, message, t);
    }

    public static void exception(String tag, Throwable t, String message) {
        // Same output as the three-argument error.
        error(tag, t, message);
    }

    public static void warn(String tag, String format, Object... args) {
        // String.format throws if the format and args do not match, so the warning is then never
        // logged.
        Log.w(tag, String.format(format, args));
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
