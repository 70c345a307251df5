/*
 * Turns an audio file into text through one of three backends and reports to a
 * RecognitionCallback. startRecognition checks the day's free quota through VipCheckCallback,
 * whose ModeDispatcher then calls recognizeWords, recognizeOss or recognizeYiTu. The first uploads
 * to the app backend, gets task credentials back and polls them on an Rx interval through
 * ProgressPoller. The other two upload to OSS and then wait for a result, either with a blocking
 * loop on a worker thread or with a repeating Rx request. All paths share static state: attempts
 * marks a run and serves as the poll index, and isCancelled stops the loops.
 */
package app.util;

import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.AudioTurnSubtitleTaskEntity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.KeyValueBean;
import cn.galvevan.videomaker.bean.YiTuResultBean;
import cn.galvevan.videomaker.bean.YiTuTransResult;
import cn.galvevan.videomaker.bean.YiTuUploadBean;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import crypto.CryptoUtil;
import listener.RecognitionCallback;
import network.ApiManager;
import prefs.PreferenceStore;

public class SpeechToTextManager {
    // non-zero while a recognition is running; the polling path also uses it as the task index
    public static int attempts = 0;
    /**
     * volatile so the worker thread in uploadToOssAndConvert sees a cancel set from another
     * thread; the flag stays set after a run until startRecognition clears it.
     */
    public static volatile boolean isCancelled = false;
    /**
     * Holds the interval subscription from startPolling so the poller, its reply callback and
     * startRecognition can dispose it; it is null after a poll that finished or hit the count
     * limit.
     */
    public static Disposable timer = null;
    /**
     * uploadToYiTu first stores a SHA-1 here, and both OSS paths store an MD5 after the upload;
     * the last write wins.
     */
    public static String fileMd5;


    /**
     * Entry for config value 1: the device-bound upload, whose returned tasks are then polled by
     * ProgressPoller.
     */
    public static void recognizeWords(String path, String device, int seconds, RecognitionCallback callback) {
        uploadForWords(path, device, seconds, callback);
    }


    /**
     * Entry for config value 2: upload to OSS, start a conversion, then poll convertContent on a
     * worker thread.
     */
    public static void recognizeOss(String path, int seconds, RecognitionCallback callback) {
        uploadToOssAndConvert(path, seconds, callback);
    }


    /**
     * Entry for any other config value: upload to OSS, then repeat the long-speech result request
     * through the app API.
     */
    public static void recognizeYiTu(String path, int seconds, RecognitionCallback callback) {
        uploadToYiTu(path, seconds, callback);
    }


    /**
     * Returns its argument so that a caller can assign and use the value in one expression.
     */
    public static Disposable setTimer(Disposable disposable) {
        timer = disposable;
        return disposable;
    }

    public static void startPolling(List<AudioTurnSubtitleTaskEntity> tasks, RecognitionCallback callback) {
        // The index starts at 0 so the first tick polls the first task.
        attempts = 0;
        int intervalSec = 2;

        // interval emits its first tick after one full 2 s period and then every 2 s on the io
        // scheduler; takeUntil completes the stream when the 60 s timer fires.
        timer = Observable.interval(intervalSec, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .takeUntil(Observable.timer(60, TimeUnit.SECONDS))
                .subscribe(new ProgressPoller(callback, tasks));
    }

    /**
     * The timer is not disposed here; ProgressPoller sees the flag on its next tick and stops the
     * interval, and the OSS and YiTu loops also check the flag.
     */
    public static void cancel() {
        isCancelled = true;
        attempts = 0;
    }

    public static void uploadForWords(String path, String device, int seconds, RecognitionCallback callback) {
        File file = new File(path);
        OkHttpClient client = new OkHttpClient().newBuilder().build();


        // These parameters are serialized to JSON and encrypted with CryptoUtil, and the result is
        // sent as the code form field.
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("language", "zh");
        params.put("package_name", "YOUR_PACKAGE_NAME");
        params.put("access_token", PreferenceStore.getInstance(BaseApplication.appContext).getString("access_token"));

        String encryptedCode;
        try {
            String json = new Gson().toJson(params);
            encryptedCode = CryptoUtil.encrypt(json, "YOUR_AES_KEY", "YOUR_AES_IV");
        } catch (Exception e) {
            e.printStackTrace();
            encryptedCode = null;
        }


        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("code", encryptedCode)
                .addFormDataPart("device", device)
                .addFormDataPart("uid",
                        PreferenceStore.getInstance(BaseApplication.appContext).getString("user_id"))
                .addFormDataPart("time", Integer.toString(seconds))
                .addFormDataPart("pic", file.getPath(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();

        Request request = new Request.Builder()
                .url(System.getProperty("videomaker.backend.url", "http://backend.example") + "/aapi/v1.audio/toWords")
                .method("POST", requestBody)
                .addHeader("Content-Type", "application/json")
                .build();


        try {

            // Both callbacks run on an OkHttp thread, not on the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtils.showRepeatingToast("网络异常", 1000);

                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {


                    String resResult = response.body().string();


                    try {
                        String secretKey = "YOUR_AES_KEY";
                        String ivString = "YOUR_AES_IV";
                        // The reply body is ciphertext, decrypted with the same key and IV as the
                        // request before it is parsed as JSON.
                        String decryptedString = CryptoUtil.decrypt(resResult, secretKey, ivString);
                        JSONObject json = new JSONObject(decryptedString);

                        Gson parser = new Gson();


                        // data holds the tasks whose app_id, signa, ts and task_id ProgressPoller
                        // sends when it polls.
                        List<AudioTurnSubtitleTaskEntity> entityList =
                                parser.fromJson(json.optString("data"),new TypeToken<List<AudioTurnSubtitleTaskEntity>>(){}.getType() );


                        // A null list stops here without calling back.
                        if (entityList != null) {
                            pollProgress(entityList, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

            if (callback != null) {
                callback.onError();
            }
        }
    }


    public static void uploadToOssAndConvert(String path, int seconds, RecognitionCallback callback) {
        // A non-zero attempts marks a run in progress, so a second startRecognition cancels it
        // instead of starting another.
        attempts = 1;
        File file = new File(path);
        // The object key is the dated folder plus a random UUID joined to the file name, so
        // uploads of the same file do not overwrite each other.
        OssUploader.uploadFile("user/mh_to_words/" + new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()) + "/" + UUID.randomUUID().toString() + file.getName(), path, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {


                // The signed fields are channel, version, a timestamp in whole seconds, duration
                // in seconds and the uploaded object's URL, plus file_md5 when hashing succeeds.
                List<KeyValueBean> params = new ArrayList<>();
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);


                params.add(new KeyValueBean("channel", BaseApplication.getChannel(BaseApplication.appContext)));
                params.add(new KeyValueBean("version", "1.5.2"));
                params.add(new KeyValueBean("timestamp", System.currentTimeMillis() / 1000 + ""));
                params.add(new KeyValueBean("duration", seconds + ""));
                params.add(new KeyValueBean("url", url));


                try {


                    // The hash is kept in the static field because the polling loop below sends
                    // the same file_md5 with every request.
                    setFileMd5(BinaryUtil.calculateMd5Str(path));
                    params.add(new KeyValueBean("file_md5", getFileMd5()));
                } catch (IOException e) {
                    // without a hash the request goes out without file_md5
                }


                // Sorting by KeyValueBean's natural order puts the form fields and the signature
                // string in the same order.
                Collections.sort(params);

                // sign: MD5 of the sorted key=value pairs joined by '&', followed by the salt
                StringBuilder sign = new StringBuilder();
                for (int i = 0; i < params.size(); i++) {
                    KeyValueBean entity = params.get(i);
                    sign.append(entity.getKey() + "=" + entity.getValue());
                    builder.addFormDataPart(entity.getKey(), entity.getValue());

                    // For example, with two fields a=1 and b=2 the string becomes a=1&b=2&
                    // followed by the salt.
                    if (i != params.size() - 1) {
                        sign.append("&");
                    } else {
                        sign.append("&").append("YOUR_SIGN_SALT");
                    }
                }

                // The signature goes out as one more form field and is not part of the signed
                // string itself.
                builder.addFormDataPart("sign", BinaryUtil.calculateMd5Str(sign.toString().getBytes()));


                Request request = new Request.Builder()
                        .url(System.getProperty("videomaker.transcribe.url", "http://transcribe.example") + "/api/v4.record/convertStart")
                        .method("POST", builder.build())
                        .addHeader("Content-Type", "application/json")
                        .build();


                OkHttpClient client = new OkHttpClient().newBuilder().build();

                // The start call is asynchronous; polling begins only after its reply reports
                // status 1.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Resetting attempts lets a new startRecognition begin after this failure.
                        attempts = 0;

                        ToastUtils.showRepeatingToast("网络请求异常",1000);
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        BaseResponse baseResponse = new BaseResponse();
                        try {
                            // Only status is read from the start reply; 1 means the conversion
                            // began.
                            baseResponse.setStatus(new JSONObject(res).optInt("status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (baseResponse.getStatus() == 1) {
                            // elapsedRealtime is monotonic, so wall-clock changes do not affect
                            // the 40 s limit.
                            long startTime = SystemClock.elapsedRealtime();
                            // poll the conversion result until it is done, cancelled or 40 s have passed
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loop also ends whenever cancel() is called, including by
                                    // the success and failure branches below, which is how it
                                    // exits after a result.
                                    while (!isCancelled) {
                                        long elapsedMs = SystemClock.elapsedRealtime() - startTime;

                                        if (elapsedMs > 40 * 1000) {

                                            // The flag is set so the loop and any other waiter
                                            // stop; the next run clears it in startRecognition.
                                            attempts = 0;
                                            isCancelled = true;

                                            ToastUtils.showRepeatingToast("请求超时",1000);
                                            if (callback != null) {
                                                callback.onError();
                                            }
                                            return;
                                        }

                                        // Each pass builds a fresh client and signs again with a
                                        // new timestamp; url is not sent, only the file_md5 from
                                        // the upload step.
                                        OkHttpClient client = new OkHttpClient().newBuilder()
                                                .build();


                                        List<KeyValueBean> params = new ArrayList<>();
                                        params.add(new KeyValueBean("channel", BaseApplication.getChannel(BaseApplication.appContext)));
                                        params.add(new KeyValueBean("version", "1.5.2"));
                                        params.add(new KeyValueBean("timestamp", System.currentTimeMillis() / 1000 + ""));
                                        params.add(new KeyValueBean("duration", seconds + ""));
                                        params.add(new KeyValueBean("file_md5", getFileMd5()));


                                        MultipartBody.Builder builder = new MultipartBody.Builder()
                                                .setType(MultipartBody.FORM);


                                        Collections.sort(params);


                                        StringBuilder sign = new StringBuilder();
                                        for (int i = 0; i < params.size(); i++) {
                                            KeyValueBean entity = params.get(i);
                                            sign.append(entity.getKey() + "=" + entity.getValue());
                                            builder.addFormDataPart(entity.getKey(), entity.getValue());

                                            if (i != params.size() - 1) {
                                                sign.append("&");
                                            } else {
                                                sign.append("&").append("YOUR_SIGN_SALT");
                                            }
                                        }

                                        builder.addFormDataPart("sign", BinaryUtil.calculateMd5Str(sign.toString().getBytes()));


                                        Request request = new Request.Builder()
                                                .url(System.getProperty("videomaker.transcribe.url", "http://transcribe.example") + "/api/v4.record/convertContent")
                                                .method("POST", builder.build())
                                                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                                                .build();


                                        Response responseHttp;
                                        try {
                                            // execute blocks this worker thread until the reply
                                            // arrives, so passes are spaced only by the network
                                            // round trip.
                                            responseHttp = client.newCall(request).execute();
                                            if (responseHttp.isSuccessful()) {
                                                String string = responseHttp.body().string();
                                                YiTuTransResult result = new Gson().fromJson(string, YiTuTransResult.class);
                                                // Status 1 means done: cancel() ends the loop before
                                                // the text, the stored hash and the duration go to
                                                // the listener.
                                                if (result.getStatus() == 1) {
                                                    cancel();

                                                    callback.onTextResult(result.getResult().getContent(), getFileMd5(), seconds);
                                                } else if (result.getStatus() == 2012) {
                                                    continue;
                                                } else {
                                                    ToastUtils.showRepeatingToast("转换失败",1000);
                                                    cancel();
                                                    if (callback != null) {
                                                        callback.onError();
                                                    }
                                                }
                                            } else {
                                                // A reply outside 2xx is closed and the loop tries
                                                // again, and an IOException below does the same.
                                                responseHttp.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();


                        } else {
                            // A start reply other than 1 ends the run without polling.
                            attempts = 0;
                            if (callback != null) {
                                callback.onError();
                            }
                        }

                    }
                });
            }

            @Override
            public void onError() {
                ToastUtils.showRepeatingToast("网络异常",1000);
                if (callback != null) {
                    callback.onError();
                    attempts = 0;
                }
            }
        });
    }


    public static void uploadToYiTu(String path, int seconds, RecognitionCallback callback) {
        // Marks the run as in progress, as the OSS convert path does.
        attempts = 1;
        File file = new File(path);
        String token = PreferenceStore.getInstance(BaseApplication.appContext).getString("access_token");
        String date = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());

        // fileToSHA1 stores a SHA-1 of the file in fileMd5 for the first request after the upload.
        fileMd5 = BinaryUtil.fileToSHA1(path);

        OssUploader.uploadFile("user/mh_to_words/" + date + "/" + UUID.randomUUID().toString() + file.getName(), path, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                // getFileMd5() is evaluated now, so this request carries the SHA-1; the MD5 set
                // further down is used only by convertStart.
                ApiManager.getInstance().getApiService().getYiTuLongSpeech(token, url, getFileMd5())
                        .compose(io())
                        .subscribe(new Consumer<BaseResponse<YiTuUploadBean>>() {
                            @Override
                            public void accept(BaseResponse<YiTuUploadBean> yiTuUploadBeanBaseResponse) throws Throwable {
                                if (yiTuUploadBeanBaseResponse.getStatus() == 1) {
                                    // taskId is captured by the result subscriber and passed back
                                    // with the final result.
                                    String taskId = yiTuUploadBeanBaseResponse.getData().getTaskId();

                                    long startTime = SystemClock.elapsedRealtime();
                                    // re-request the result every 100 ms until cancelled or 40 s have passed
                                    ApiManager.getInstance().getApiService().getYiTuLongResult(token, taskId)
                                            .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                                                @Override
                                                public ObservableSource<?> apply(Observable<Object> objectObservable) throws Throwable {
                                                    // repeatWhen calls this handler each time the result
                                                    // request completes: emitting a value subscribes to
                                                    // the request again, and emitting an error ends the
                                                    // whole chain.
                                                    return objectObservable.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Object, ObservableSource<?>>() {
                                                        @Override
                                                        public ObservableSource<?> apply(@NonNull Object o) throws Exception {
                                                            long elapsedMs = SystemClock.elapsedRealtime() - startTime;
                                                            if (elapsedMs > 40 * 1000) {

                                                                attempts = 0;
                                                                isCancelled = true;
                                                                ToastUtils.showRepeatingToast("请求超时",1000);
                                                                if (callback != null) {
                                                                    callback.onError();
                                                                }
                                                                // isCancelled is set before this error, so the error
                                                                // consumer below returns without sending onError a
                                                                // second time.
                                                                return Observable.error(new Throwable());
                                                            }

                                                            if (isCancelled) {
                                                                // After a success, cancel() has already set the
                                                                // flag, so this error is how the repeat stops; the
                                                                // error consumer ignores it.
                                                                return Observable.error(new Throwable());
                                                            }

                                                            // Each repeat waits 100 ms first, so the 40 s limit
                                                            // allows at most about 400 requests.
                                                            return Observable.just(1).delay(100, TimeUnit.MILLISECONDS);
                                                        }
                                                    });
                                                }
                                            })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseResponse<YiTuResultBean>>() {
                                                @Override
                                                public void accept(BaseResponse<YiTuResultBean> yiTuResultBeanBaseResponse) throws Throwable {
                                                    // Replies that arrive after a cancel or a finished
                                                    // result are dropped.
                                                    if (isCancelled) return;
                                                    if (yiTuResultBeanBaseResponse.getStatus() == 1) {

                                                        // With status 1, only statusCode 3 finishes the run;
                                                        // any other code waits for the next repeat.
                                                        if (yiTuResultBeanBaseResponse.getData().getStatusCode() == 3) {

                                                            // cancel() comes first so that the repeat handler
                                                            // ends the chain when this request completes.
                                                            cancel();
                                                            YiTuResultBean.SpeechResultBean result = yiTuResultBeanBaseResponse.getData().getSpeechResult();
                                                            callback.onResult(result.getDetail(), result.getResultText(), taskId);
                                                        }
                                                    } else {
                                                        // Any result reply whose status is not 1 ends the
                                                        // run.
                                                        ToastUtils.showRepeatingToast("转换失败",1000);
                                                        cancel();
                                                        if (callback != null) {
                                                            callback.onError();
                                                        }

                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Throwable {
                                                    // Errors raised by the timeout or by a cancel are
                                                    // ignored here because the flag is already set; only
                                                    // real request failures report onError.
                                                    if (isCancelled) return;
                                                    attempts = 0;
                                                    if (callback != null) {
                                                        callback.onError();
                                                    }
                                                }
                                            }


                                            );
                                } else {

                                    // A first reply other than 1 ends the run before any polling
                                    // starts.
                                    attempts = 0;
                                    ToastUtils.showRepeatingToast("网络请求异常",1000);
                                    if (callback != null) {
                                        callback.onError();
                                    }

                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                // If the first request after the upload fails, the run is reset
                                // and onError is reported; no polling was started.
                                attempts = 0;


                                ToastUtils.showRepeatingToast("网络请求异常",1000);
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                        });


                // This start request is sent alongside the result polling above and is signed the
                // same way as in uploadToOssAndConvert.
                List<KeyValueBean> params = new ArrayList<>();
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);


                params.add(new KeyValueBean("channel", BaseApplication.getChannel(BaseApplication.appContext)));
                params.add(new KeyValueBean("version", "1.5.2"));
                params.add(new KeyValueBean("timestamp", System.currentTimeMillis() / 1000 + ""));
                params.add(new KeyValueBean("duration", seconds + ""));
                params.add(new KeyValueBean("url", url));


                try {

                    // This replaces the SHA-1 with an MD5 of the file, which convertStart signs
                    // and sends.
                    setFileMd5(BinaryUtil.calculateMd5Str(path));
                    params.add(new KeyValueBean("file_md5", getFileMd5()));
                } catch (IOException e) {
                    // without a hash the request goes out without file_md5
                }


                Collections.sort(params);

                StringBuilder sign = new StringBuilder();
                for (int i = 0; i < params.size(); i++) {
                    KeyValueBean entity = params.get(i);
                    sign.append(entity.getKey() + "=" + entity.getValue());
                    builder.addFormDataPart(entity.getKey(), entity.getValue());

                    if (i != params.size() - 1) {
                        sign.append("&");
                    } else {
                        sign.append("&").append("YOUR_SIGN_SALT");
                    }
                }

                builder.addFormDataPart("sign", BinaryUtil.calculateMd5Str(sign.toString().getBytes()));


                Request request = new Request.Builder()
                        .url(System.getProperty("videomaker.transcribe.url", "http://transcribe.example") + "/api/v4.record/convertStart")
                        .method("POST", builder.build())
                        .addHeader("Content-Type", "application/json")
                        .build();


                OkHttpClient client = new OkHttpClient().newBuilder().build();

                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The error ends the whole recognition, so the polling above stops too
                        // and no result follows it.
                        cancel();

                        ToastUtils.showRepeatingToast("网络请求异常",1000);
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        BaseResponse baseResponse = new BaseResponse();
                        try {
                            baseResponse.setStatus(new JSONObject(res).optInt("status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A start reply other than 1 cancels the run, and through the flag this
                        // also stops the result polling above.
                        if (baseResponse.getStatus() != 1) {
                            cancel();
                            if (callback != null) {
                                callback.onError();
                            }
                        }

                    }
                });
            }

            @Override
            public void onError() {

                ToastUtils.showRepeatingToast("网络异常",1000);
                if (callback != null) {
                    callback.onError();
                    attempts = 0;
                }
            }
        });
    }

    public static int getAttempts() {
        return attempts;
    }

    public static int setAttempts(int attempts) {
        SpeechToTextManager.attempts = attempts;
        return attempts;
    }

    public static int incrementAttempts() {
        // Post-increment: with attempts at 1 the call returns 1 and leaves attempts at 2.
        return SpeechToTextManager.attempts++;
    }

    public static String getFileMd5() {
        return fileMd5;
    }

    public static String setFileMd5(String fileMd5) {
        SpeechToTextManager.fileMd5 = fileMd5;
        return fileMd5;
    }

    public static boolean isCancelled() {
        return isCancelled;
    }

    public static boolean setCancelled(boolean cancelled) {
        isCancelled = cancelled;
        return cancelled;
    }

    /**
     * Starts interval polling of the tasks returned by the device-bound upload.
     */
    public static void pollProgress(List<AudioTurnSubtitleTaskEntity> tasks, RecognitionCallback callback) {
        startPolling(tasks, callback);
    }

    public static Disposable getTimer() {
        return timer;
    }

    /**
     * Lets a chain call compose(io()) to get the schedulers below.
     */
    public static <T> ObservableTransformer<T, T> io() {
        return upstream -> applySchedulers(upstream);
    }

    // results on the main thread, work on the io scheduler
    public static <T> ObservableSource<T> applySchedulers(Observable<T> upstream) {
        // subscribeOn applies to the source wherever it appears in the chain, so its order
        // relative to observeOn does not change which thread does the work.
        return upstream.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public static void startRecognition(FragmentActivity activity, int duration, String filePath, RecognitionCallback callback, String eventId) {
        // a call while a recognition is running cancels it instead of starting another
        if (getAttempts() > 0) {
            if (callback != null) {
                if (timer != null) {
                    // Disposing stops the progress interval; the OSS and YiTu loops stop through
                    // isCancelled.
                    timer.dispose();
                }

                isCancelled = true;
                setAttempts(0);
                callback.onError();
            }

            return;
        }

        // The flag left set by the previous run's cancel() must be cleared here, or the OSS loop
        // would exit at once and YiTu results would be dropped.
        isCancelled = false;


        // device joins the hardware device name and the stored user id; both the quota check and
        // the device-bound upload send it.
        String device = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.appContext).getString("user_id");

        // The quota reply arrives on the main thread through io(), where VipCheckCallback may show
        // dialogs.
        ApiManager.getInstance().getApiService()
                .checkAudioTime(device, PreferenceStore.getInstance(BaseApplication.appContext).getString("user_id"))
                .compose(io())
                .subscribe(new VipCheckCallback(duration, filePath, device, callback, activity, eventId), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // attempts is reset so that a failed check does not block the next start.
                        setAttempts(0);
                        ToastUtils.showRepeatingToast("识别失败",1000);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

}
