/*
 * Uploads a local file to Alibaba Cloud OSS with short-lived STS credentials fetched from the
 * app's own API, then reports the object's URL through UploadCallback. Each upload first calls
 * getAppToken through the io/main scheduler pairing, so the token request runs on an RxJava io
 * thread and its response is handled on the Android main thread. A new OSS client is built from
 * that response for every upload, through getOssClient and createOssClient, and nothing is cached
 * between calls. uploadCompressedFile wraps the same flow: it may compress the file first, and it
 * passes the uploaded URL to MattingApi before it reports success.
 */
package app.util;

import android.os.SystemClock;
import android.util.Log;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.OSSTokenBean;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import callbacks.ConvertCallback;
import network.ApiManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class OssUploader {

    /**
     * Result of an upload. onSuccess receives the object URL built after a successful put, and
     * onError carries no cause, so a caller cannot tell a token failure from an upload failure.
     */
    public interface UploadCallback {
        void onSuccess(String uploadUrl);
        void onError();
    }

    /**
     * Builds a client that signs requests with the given STS key pair and security token. The
     * endpoint comes from the videomaker.oss.endpoint system property and falls back to a fixed
     * Hangzhou endpoint when that property is not set.
     */
    public static OSS createOssClient(String accessKeyId, String accessKeySecret, String securityToken) {
        ClientConfiguration conf = new ClientConfiguration();
        // Connection and socket timeouts are both 15 seconds (15 * 1000 ms).
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        return new OSSClient(BaseApplication.appContext, System.getProperty("videomaker.oss.endpoint", "oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf);
    }

    /**
     * Subscribes upstream on the io scheduler and delivers emissions on the main thread. Because
     * of how subscribeOn works, the order of observeOn and subscribeOn in this chain does not
     * change that result.
     */
    public static ObservableSource applyIoMainSchedulers(Observable observable) {
        return observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Gives the same scheduler pairing as applyIoMainSchedulers and is the variant
     * uploadCompressedFile uses.
     */
    public static ObservableSource applyIoMainSchedulersForUpload(Observable observable) {
        return observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Uploads filePath under ossObjectKey in the fixed bucket. The put request is built before the
     * token call, and the callbacks below capture it. Success needs both the token request and the
     * put to succeed, and each failure along the way ends in callback.onError.
     */
    public static void uploadFile(String ossObjectKey, String filePath, final UploadCallback callback) {
        Log.e("TAG", SystemClock.currentThreadTimeMillis() + "=====");
        PutObjectRequest putRequest = new PutObjectRequest("maixiaomeng", ossObjectKey, filePath);
        ApiManager.getInstance().getApiService().getAppToken("app")
                .compose(upstream -> applyIoMainSchedulers(upstream))
                .subscribe(new Consumer<BaseResponse<OSSTokenBean>>() {
                    @Override
                    public void accept(BaseResponse<OSSTokenBean> response) throws Throwable {
                        // An exception while reading the credentials or while building the client
                        // is caught here and reported as onError. An example is a response whose
                        // data is null. Such exceptions do not reach the RxJava error consumer.
                        try {
                            OSSTokenBean.CredentialsBean credentialsBean = response.getData().getCredentials();
                            // A fresh client per upload, so each put is signed with the
                            // credentials that were just fetched.
                            OSS oss = getOssClient(credentialsBean.getAccess_key_id(), credentialsBean.getAccess_key_secret(), credentialsBean.getSecurity_token());
                            oss.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    // Builds the object's URL from the bucket and key alone, and
                                    // the put result is not read.
                                    String uploadUrl = oss.presignPublicObjectURL("maixiaomeng", ossObjectKey);
                                    Log.e("TAG22", uploadUrl);
                                    callback.onSuccess(uploadUrl);
                                }

                                // Only the client exception is logged. serviceException is passed
                                // in but not read.
                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    if (callback != null) {
                                        callback.onError();
                                    }
                                    Log.e("TAG22", SystemClock.elapsedRealtime() + "=====" + clientException);
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Handles failures of the token request itself, such as network errors, which
                    // never reach the try block above.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.e("TAG11", SystemClock.elapsedRealtime() + "=====");
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Follows the same flow as uploadFile with two additions. A large file is compressed before
     * upload, and success is reported only after MattingApi answers with success for the uploaded
     * URL.
     */
    public static void uploadCompressedFile(String ossObjectKey, String filePath, final UploadCallback callback) {
        Log.e("TAG", SystemClock.currentThreadTimeMillis() + "=====");
        System.out.println("FileSizeUtil="+ MediaFileUtils.getFileSizeIn(filePath, 3));
        // getFileSizeIn is called with unit argument 3, and the result is compared with 5. For
        // example, a reading of 7.2 passes the check and the file is compressed, while 5.0 does
        // not. compressImage returns a new path, which replaces filePath so that the compressed
        // file is the one uploaded.
        Double value = MediaFileUtils.getFileSizeIn(filePath, 3);
        if (value > 5) {
            filePath = MediaFileUtils.compressImage(filePath,value);
        }
        System.out.println("FileSizeUtil="+ MediaFileUtils.getFileSizeIn(filePath, 3));
        // Built after the compression step, so it points at whichever file filePath now names.
        PutObjectRequest putRequest = new PutObjectRequest("maixiaomeng", ossObjectKey, filePath);
        ApiManager.getInstance().getApiService().getAppToken("app")
                .compose(upstream -> applyIoMainSchedulersForUpload(upstream))
                .subscribe(new Consumer<BaseResponse<OSSTokenBean>>() {
                    @Override
                    public void accept(BaseResponse<OSSTokenBean> response) throws Throwable {
                        try {
                            OSSTokenBean.CredentialsBean credentialsBean = response.getData().getCredentials();
                            OSS oss = getOssClient(credentialsBean.getAccess_key_id(), credentialsBean.getAccess_key_secret(), credentialsBean.getSecurity_token());
                            oss.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    String uploadUrl = oss.presignPublicObjectURL("maixiaomeng", ossObjectKey);
                                    Log.e("TAG22", uploadUrl);
                                    // The upload URL is handed to MattingApi, and the caller's
                                    // callback waits on its answer.
                                    MattingApi.requestResult(uploadUrl, new ConvertCallback() {
                                        @Override
                                        public void onError(long code) {

                                            // The error code from MattingApi is dropped, and the
                                            // caller only learns that the request failed.
                                            if (callback != null) {
                                                callback.onError();
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String task_id, String status, String oss_url) {
                                            // Reports the uploaded object's URL, not the oss_url
                                            // that MattingApi returns. task_id and status are
                                            // ignored.
                                            callback.onSuccess(uploadUrl);

                                        }

                                        // A cancelled request produces no callback to the caller,
                                        // neither success nor error.
                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    if (callback != null) {
                                        callback.onError();
                                    }
                                    Log.e("TAG22", SystemClock.elapsedRealtime() + "=====" + clientException);
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.e("TAG11", SystemClock.elapsedRealtime() + "=====");
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Delegates to createOssClient without caching, so every call builds a new client.
     */
    public static OSS getOssClient(String accessKeyId, String accessKeySecret, String securityToken) {
        return createOssClient(accessKeyId, accessKeySecret, securityToken);
    }

}
