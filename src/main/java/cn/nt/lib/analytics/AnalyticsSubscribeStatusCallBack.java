package cn.nt.lib.analytics;

/**
 * Receives the subscribe status of this device (NTAnalytics.getSubscribeStatus).
 */
public interface AnalyticsSubscribeStatusCallBack {
    void onReceive(boolean subscribeStatus);
}
