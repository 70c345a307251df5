package cn.nt.lib.analytics;

/**
 * Told when the OAID certificate is ready and the OAID has been read with it.
 */
public interface AnalyticsOaidPemCallBack {
    void onGetOaidPemSucess();
}
