package cn.nt.lib.analytics;

/**
 * Report timing settings.
 */
public final class DensityUtils {
    /** Seconds that must pass between two "back" reports. */
    public static long backgroundInterval = 30;
}
