package cn.nt.lib.analytics;

/**
 * The SDK's clock: local time corrected by the difference to the network time that
 * NTAnalytics.getNetTime saved (seconds).
 */
public final class TimeUtils {

    public static long getCurrentTimeMillis() {
        long diff = 0;
        if (GlobalState.context != null) {
            diff = AnalyticsPrefs.getInstance().prefs.getLong("sp_key_net_time_diff", 0L);
        }
        return System.currentTimeMillis() + diff * 1000;
    }
}
