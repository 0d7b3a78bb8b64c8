/*
 * log forwards to logWithTag under the default tag; logWithTag's body is empty, so nothing is
 * written.
 */
package app.util;

public final class Logger {
    public static String TAG = "MpgLog";

    public static void log(Object... args) {
        logWithTag(TAG, args);
    }

    public static void logWithTag(String tag, Object... args) {
    }
}
