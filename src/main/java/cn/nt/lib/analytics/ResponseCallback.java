package cn.nt.lib.analytics;

/**
 * Result of ApiClient.sendRequest, called on an OkHttp worker thread.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorMsg);
}
