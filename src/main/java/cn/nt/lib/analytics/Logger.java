/*
 * Writes debug and error lines to Logcat under the tag NTAnalytics, each prefixed with the class,
 * method and line of the caller, while the enabled flag is on; it starts on. The file-logging flag
 * is only stored and returned here.
 */
package cn.nt.lib.analytics;

import android.util.Log;

import java.util.Locale;

public final class Logger {
    private static boolean enabled = true;
    private static boolean fileLogEnabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isFileLogEnabled() {
        return fileLogEnabled;
    }

    public static void setEnabled(boolean enabledIn) {
        enabled = enabledIn;
    }

    public static void setFileLogEnabled(boolean fileLogEnabledIn) {
        fileLogEnabled = fileLogEnabledIn;
    }

    // Class, method and line of the code that called the logging method
    private static String getCallerLocation() {
        // The fixed depth of 4 names the right frame only when this method is reached through
        // logDebug or logError called directly. Wrapping those calls in another helper would make
        // it report the helper. The result looks like "ClassName->method->line".
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        return (element == null) ? "UNKNOWN" : String.format(Locale.getDefault(), "%s->%s->%d", new Object[]{element.getClassName(), element.getMethodName(), Integer.valueOf(element.getLineNumber())});
    }

    public static void logDebug(String message) {
        if (enabled) {

            Log.d("NTAnalytics", getCallerLocation() + ":<--->:" + message);
        }
    }

    public static void logError(String message, Throwable throwable) {
        if (enabled) {

            // throwable may be null, as ReportManager passes it; only the message is then logged.
            Log.e("NTAnalytics", getCallerLocation() + ":<--->:" + message, throwable);
        }
    }

}
