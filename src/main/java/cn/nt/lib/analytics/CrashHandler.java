package cn.nt.lib.analytics;

/**
 * Uncaught exception handler: lets the callback save a crash report, then hands the exception
 * to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public CrashCallback callback;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (callback != null) {
                callback.onCrash();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
