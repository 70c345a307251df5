package cn.nt.lib.analytics;

/**
 * The request time stamp of the analytics headers and token.
 */
public final class FileSelectionHolder {

    /** Seconds since the epoch, on the SDK's network-corrected clock. */
    public static long getTimestamp() {
        return TimeUtils.getCurrentTimeMillis() / 1000;
    }
}
