package cn.nt.lib.analytics;

/**
 * Error settings of the SDK.
 */
public final class ErrorConfig {
    /** How many errors are tolerated; set by NTAnalytics.setErrorTime. */
    public static int errorTime = 3;
}
