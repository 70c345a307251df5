/*
 * Sets up the app's HTTP stack as a lazily created singleton that holds two OkHttp clients and a
 * Retrofit ApiService. buildOkHttpClient gives each client a RequestInterceptor built with its own
 * flag, plus 30-second timeouts, connection retries and the platform hostname check. Both clients
 * use one static disk cache. getApiService then wraps the client built with the true flag in a
 * Retrofit instance. That instance's JSON converter is picked by buildRetrofit's flag.
 */
package network;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.converter.JsonConverterFactory;
import app.converter.ResponseParser;

import log.Logger;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import retrofit2.Retrofit;

import app.util.MediaFileUtils;

public class ApiManager {
    /**
     * Stays null until the first getInstance call, which fills it.
     */
    public static ApiManager instance;

    public OkHttpClient decryptClient;
    public OkHttpClient plainClient;
    public ApiService apiService;
    /**
     * Static, so every client from every ApiManager shares one Cache object over one directory; it
     * is created by the first buildOkHttpClient call.
     */
    private static Cache httpCache;


    /**
     * Both clients are built eagerly, sharing one cache, each with its own interceptor and timeouts.
     */
    public ApiManager() {
        this.decryptClient = this.buildOkHttpClient(this.newClientBuilder(), true);
        this.plainClient = this.buildOkHttpClient(this.newClientBuilder(), false);
    }

    //双重锁单例
    public static ApiManager getInstance() {
        synchronized (ApiManager.class) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    // The null check and the assignment both run under the class lock, so callers
                    // racing on first use get the same instance.
                    instance = new ApiManager();
                }
            }
            return instance;
        }
    }

    public ApiService getApiService() {
        // Created on first use and then reused, so later calls return the same proxy.
        if (this.apiService == null) {
            // The base URL comes from the videomaker.api.url system property when it is set, else
            // from the built-in default. Passing false selects passThrough, so response bodies
            // reach JsonConverterFactory unchanged, even though requests go through the client
            // built with the true interceptor flag.
            Retrofit retrofit = this.buildRetrofit(this.newRetrofitBuilder(), this.decryptClient, System.getProperty("videomaker.api.url", "https://api.videomaker.example"), false);
            if (null != retrofit) this.apiService = retrofit.create(ApiService.class);
        }
        return this.apiService;
    }

    public final OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder();
    }

    public final OkHttpClient buildOkHttpClient(OkHttpClient.Builder builder, boolean isDecrypt) {
        // Resolved on every call but used only by the call that first creates httpCache; later
        // calls keep the existing cache.
        File cacheDir = new File(MediaFileUtils.getHttpCacheDir());
        // This allows 50 * 1024 * 1024 = 52,428,800 bytes of HTTP cache in
        // MediaFileUtils.getHttpCacheDir().
        synchronized (ApiManager.class) {
            if (httpCache == null) {
                httpCache = new Cache(cacheDir, 50 * 1024 * 1024);
            }
        }
        builder.cache(httpCache);
        builder.addInterceptor(new RequestInterceptor(isDecrypt));
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        // Each TLS handshake's host check goes through verifyHostname.
        builder.hostnameVerifier((hostname, session) -> verifyHostname(hostname, session));
        return builder.build();
    }

    //使用系统默认的主机名校验
    public static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    public final Retrofit.Builder newRetrofitBuilder() {
        return new Retrofit.Builder();
    }

    public final ResponseParser getDecryptConverter() {
        return ApiManager::decryptResponse;
    }

    public final ResponseParser getPlainConverter() {
        return ApiManager::passThrough;
    }

    //构建Retrofit实例
    public Retrofit buildRetrofit(Retrofit.Builder builder, OkHttpClient client, String baseUrl, boolean isDecrypt) {
        // The converter is chosen only by isDecrypt and is independent of which client is passed.
        // RxJava3CallAdapterFactory.create() supplies the call adapter producing the Observable return types.
        return builder.baseUrl(baseUrl).addConverterFactory(JsonConverterFactory.create(isDecrypt ? this.getDecryptConverter() : this.getPlainConverter()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(client).build();
    }

    //接口返回数据处理，异常时返回错误状态JSON
    public static Object decryptResponse(String resp) {
        String decryptResp = null;
        try {
            Logger.debug("接口解密后返回:%s", decryptResp);
            return decryptResp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "-1");
            jsonObject.put("msg", "解析参数异常");
            decryptResp = jsonObject.toString();
        } catch (JSONException err) {
            err.printStackTrace();
        }
        return decryptResp;
    }

    public static Object passThrough(String resp) {
        // Hands the body string on as is; getPlainConverter exposes this as the ResponseParser.
        return resp;
    }
}
