/*
 * Builds JSON POST requests for the analytics server's report, token, auth, secret and
 * subscription endpoints and sends them through one shared OkHttp client. Each public builder
 * appends a fixed path to baseUrl(), serializes its body with JsonUtils, attaches
 * DeviceInfo.buildHeaders() and logs the request; sendRequest then enqueues it asynchronously. On
 * a successful reply the raw JSON is parsed twice: first as ApiResponse, to save a first-seen ztid
 * into AnalyticsPrefs and a file, then as the caller's type, whose code and msg decide which
 * callback method runs.
 */
package cn.nt.lib.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient httpClient;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The analytics server; the system property points it elsewhere (tests: 127.0.0.1). */
    private static String baseUrl() {
        return System.getProperty("videomaker.analytics.url", "https://data.sample-vendor.example");
    }

    private static OkHttpClient getHttpClient() {
        // Built lazily under the class lock so that concurrent first callers share one client,
        // with 10-second connect, write and read timeouts on every request.
        if (httpClient == null) {
            synchronized (ApiClient.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return httpClient;
    }
    
    /**
     * 构建 backList 上报请求
     */
    public static Request buildBackListRequest(EventBatch batch) {
        String url = baseUrl() + "/report/backList/";
        // A null batch is replaced by an empty EventBatch, not rejected.
        return createPostRequest(url, batch, DeviceInfo.buildHeaders());
    }

    /**
     * 构建上报请求
     */
    public static Request buildReportRequest(ReportBody reportBody) {
        String url = baseUrl() + "/report/index/";
        return createReportPostRequest(url, reportBody, DeviceInfo.buildHeaders());
    }

    /**
     * 构建事件上报请求
     */
    public static Request buildReportEventRequest(Map<String, Object> params) {
        String url = baseUrl() + "/Transfer/reportEvent";
        return createMapPostRequest(url, params, DeviceInfo.buildHeaders());
    }

    public static Request getTokenRequest() {
        String url = baseUrl() + "/sls/getToken";
        // The null body becomes an empty ReportBody inside createReportPostRequest, so the token
        // call still posts whatever JSON an empty ReportBody serializes to.
        return createReportPostRequest(url, null, DeviceInfo.buildHeaders());
    }

    public static Request buildAuthRequest(Map<String, Object> params) {
        String url = baseUrl() + "/Transfer/sdk_auth";
        return createMapPostRequest(url, params, DeviceInfo.buildHeaders());
    }

    public static Request buildSecretRequest() {
        String url = baseUrl() + "/Transfer/getSecret";
        return createPostRequest(url, null, DeviceInfo.buildHeaders());
    }

    public static Request buildSubscribeStatusRequest(Map<String, Object> params) {
        String url = baseUrl() + "/Transfer/getSubscribeStatus";
        return createMapPostRequest(url, params, DeviceInfo.buildHeaders());
    }

    public static boolean isNetworkAvailable() {
        Context context = GlobalState.context;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both give false; this reads
        // GlobalState.context, so that must be set first.
        NetworkInfo networkInfo = connMgr == null ? null : connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 构建POST请求
     */
    private static Request createPostRequest(String url, EventBatch body, Headers headers) {
        if ("".equals(url)) return null;
        if (body == null) body = new EventBatch();
        String jsonBody = JsonUtils.toJson(body);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonBody);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        // builder.headers replaces the builder's whole header set; with null headers, none are set
        // here.
        if (headers != null) builder.headers(headers);
        Request request = builder.build();
        // The debug log holds the request summary followed by the serialized JSON body.
        Logger.logDebug(request.toString() + "\n" + jsonBody);
        return request;
    }

    /**
     * 构建POST请求
     */
    private static Request createMapPostRequest(String url, Map<String, Object> body, Headers headers) {
        if ("".equals(url)) return null;
        if (body == null) return null;
        String jsonBody = JsonUtils.toJson(body);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonBody);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if (headers != null) builder.headers(headers);
        Request request = builder.build();
        Logger.logDebug(request.toString() + "\n" + jsonBody);
        return request;
    }

    /**
     * 构建POST请求
     */
    private static Request createReportPostRequest(String url, ReportBody body, Headers headers) {
        if ("".equals(url)) return null;
        if (body == null) body = new ReportBody();
        String jsonBody = JsonUtils.toJson(body);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonBody);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if (headers != null) builder.headers(headers);
        Request request = builder.build();
        Logger.logDebug(request.toString() + "\n" + jsonBody);
        return request;
    }

    public static <T extends PopupDialogs> void sendRequest(Request request, Class<T> cls, ResponseCallback<T> callback) {
        // A null request, such as one a map builder returned for null params, ends here with no
        // callback at all.
        if (request == null) return;
        // enqueue runs the call on OkHttp's dispatcher threads, so both methods below, and the
        // caller's callback, run off the main thread.
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                try {
                    // An exception thrown by the caller's onFailure is caught and printed, so it
                    // does not escape into OkHttp's thread.
                    if (callback != null) callback.onFailure(e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // Only a successful HTTP status with a body goes on; any other reply reaches
                    // no callback method and is only closed in the finally block.
                    if (response.body() != null && response.isSuccessful()) {
                        String jsonStr = response.body().string();
                        // The ztid is saved only while none is stored and the value parses to a
                        // positive int: "42" is saved, "0" is skipped, and a non-numeric value
                        // throws. The outer catch swallows that exception, so the typed parse and
                        // the callback are skipped too.
                        ApiResponse tokenResponse = JsonUtils.fromJson(jsonStr, ApiResponse.class);

                        // 保存ztid到SharedPreferences
                        if (TextUtils.isEmpty(AnalyticsPrefs.getInstance().getZtid())
                                && tokenResponse != null && tokenResponse.data != null
                                && tokenResponse.data.ztid != null
                                && Integer.parseInt(tokenResponse.data.ztid) > 0) {
                            AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                            prefs.editor.putString("nt_device_ztid", tokenResponse.data.ztid);
                            prefs.editor.commit();
                            // 将ztid写入文件
                            NtDeviceIdFileUtils.writeDeviceId2File(GlobalState.context, tokenResponse.data.ztid);
                        }

                        T result = JsonUtils.fromJson(jsonStr, cls);

                        if (callback != null) {
                            // code 1 is the only success value. Otherwise a non-empty msg is
                            // passed on, and a missing or empty msg falls back to a fixed failure
                            // text; for example, {code:0, msg:""} gives that fixed text.
                            if (result != null && result.code == 1) {
                                callback.onSuccess(result);
                            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                                callback.onFailure(result.msg);
                            } else {
                                callback.onFailure("请求失败");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures and exceptions from onSuccess or onFailure end here and are
                    // only printed.
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the response and its connection even when
                    // reading or parsing threw.
                    response.close();
                }
            }
        });
    }
}
