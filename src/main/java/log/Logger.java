/*
 * Formats the message eagerly, so placeholders that don't match the arguments throw before
 * anything is logged.
 */
package log;

import android.util.Log;

/**
 * Debug log with String.format arguments.
 */
public class Logger {
    public static final String TAG = "Logger";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
