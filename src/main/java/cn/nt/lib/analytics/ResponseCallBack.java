package cn.nt.lib.analytics;

/**
 * Result of a report made by the app (reportEvent, reportSls).
 */
public interface ResponseCallBack {
    void onSucess(String msg);

    void onError(String errorMsg);
}
