package cn.nt.lib.analytics;

/**
 * Told by CrashHandler before an uncaught exception ends the process.
 */
public interface CrashCallback {
    void onCrash();
}
