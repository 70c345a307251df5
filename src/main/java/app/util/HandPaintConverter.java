/*
 * Converts pictures into SVG line art by routes chosen with PrefsHelper.getHandPaintMode(). Mode 2
 * PUTs an outline mask to the conversion service and polls it with blocking OkHttp calls on a
 * plain thread. convertPicture's other route submits the mask to the app API and polls it with
 * RxJava. Batch mode 3 checks quota and converts locally through SubmitResultHandler, while other
 * batch modes first upload each picture with OssUploader. Batches advance one picture at a time:
 * convertFrom starts index i, and that picture's handlers call continueBatch with i + 1. All state
 * is static and shared: the cancel flag, the in-flight calls, the poll subscriptions, the last
 * listener and the result-poll end flag, which cancelAll uses to stop work.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import app.core.ProjectStorage;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.HandPaintLimitBean;
import cn.galvevan.videomaker.bean.HandStatusBean;
import cn.galvevan.videomaker.bean.PictureHandPaintBean;
import cn.galvevan.videomaker.bean.PictureHandPaintCheckBean;
import cn.galvevan.videomaker.bean.PictureHandPaintResultBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import network.ApiManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import prefs.PreferenceStore;
import callbacks.ConvertCallback;
import callbacks.PictureListCallback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.google.gson.Gson;

/**
 * @function 图片转SVG
 */
public class HandPaintConverter {
    /**
     * Only startBatch and convertFile clear this flag, and cancelAll sets it. A direct
     * convertPicture call after cancelAll therefore still sees it set.
     */
    public static boolean cancelled;
    /**
     * The mode-2 mask upload in flight. It is set under the class lock before enqueue and cleared
     * in both of its callbacks.
     */
    public static Call uploadCall;
    public static Call currentCall; // 记录当前轮询请求的call，用于取消
    /**
     * The mode-2 result download in flight. downloadSvg clears it on every outcome it reaches.
     */
    public static Call downloadCall;
    public static CompositeDisposable observers; // 轮询请求的订阅列表
    /**
     * Only the most recent listener is kept. cancelAll notifies it at most once and then clears it.
     */
    public static ConvertCallback callback;
    /**
     * Reset when pollResult starts. It is set on timeout, on a failed poll request, or once
     * saveSvg has been started, and is read by both the repeat step and the error handler.
     */
    public static boolean resultPollEnded; // 结果轮询是否已结束（超时或完成）

    /**
     * The list is walked on a new thread. Every picture is reported queued before the first
     * onItemStart, and the cancel flag is cleared so that a batch started after cancelAll can run.
     */
    public static void startBatch(List<AlbumBean.PictureBean> pictures, PictureListCallback pictureCallback) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pictures.size(); i++) {
                    pictureCallback.onQueued(pictures.get(i));
                }
                // Index 0 starts the chain. Each picture's completion handler starts the next one,
                // so pictures never run in parallel.
                continueBatch(pictures, 0, pictureCallback);
            }
        }).start();
    }

    /**
     * @function 开始转换
     */
    public static void convertFile(String path, ConvertCallback listener) {
        // The cancel flag is reset here and in startBatch only; convertPicture on its own keeps a
        // previous cancel.
        cancelled = false;
        convertPicture(path, listener);
    }

    /**
     * @function 图片转SVG
     */
    public static void convertPicture(String path, ConvertCallback listener)  {
        // The mode comes from PrefsHelper.getHandPaintMode(). Value 2 uploads the picture to the
        // conversion service and polls it. Any other value submits the outline PNG through the app
        // API and polls that.
        int mode = PrefsHelper.getHandPaintMode();
        // 模式 2：先上传到转换服务再轮询
        if (2 == mode) {
            // Mode 2 returns before the listener is stored here; convertViaServer stores it
            // itself.
            convertViaServer(path, listener);
            return;
        }

        // Kept so that cancelAll can notify this listener when no request is in flight.
        callback = listener;
        String token = PreferenceStore.get(BaseApplication.instance).getString("access_token");
        // The cropped PNG is embedded in the final SVG and is handed to onSuccess as the PNG path.
        String croppedPngPath = ProjectStorage.getInstance().getLocalPictureDir() +
                java.io.File.separator +
                System.currentTimeMillis() +
                ".png";

        Bitmap cropped;

        // A GIF keeps its full frame. Any other picture is cropped to its content by
        // BitmapCropper.cropToContent.
        if (MediaFileUtils.isGifMime(MediaFileUtils.getImageMime(new File(path)))) {
            // GIF 不裁剪，直接复制为 ARGB_8888
            Bitmap decoded = BitmapUtil.decodeFile(path);

            if (null == decoded) {
                // 1 << 8 = 256 is reported before any file is written.
                listener.onError(1 << 8);

                return;
            }

            cropped = BitmapUtil.copyBitmap(decoded, Bitmap.Config.ARGB_8888, true);
        } else {
            // 图片先裁剪多余的边
            Bitmap original = BitmapUtil.decodeFile(path);

            // A failed decode reports 1 << 8 = 256.
            if (null == original) {
                listener.onError(1 << 8);

                return;
            }

            Bitmap argbCopy = BitmapUtil.copyBitmap(original, Bitmap.Config.ARGB_8888, true);

            // The decoded bitmap is recycled only after the ARGB_8888 copy exists, because the
            // copy is what gets cropped.
            original.recycle();
            cropped = BitmapCropper.cropToContent(argbCopy);
        }

        FileOutputStream out;

        // A failed write of the crop is only logged, and conversion continues from the bitmap in
        // memory.
        try {
            out = new FileOutputStream(croppedPngPath);
            cropped.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The service receives the outline of the grayscale crop, not the crop itself; the crop is
        // kept for the final SVG.
        Bitmap mask = BitmapCropper.outlinePixels(BitmapCropper.toGrayscale(cropped));
        String grayPngPath;
        String localPictureHandDir = ProjectStorage.getInstance().getLocalPictureDir();

        grayPngPath = localPictureHandDir + java.io.File.separator + System.currentTimeMillis() + ".png";

        // The SVG goes in the mask's directory and is named by the current time.
        String svgPath = new java.io.File(grayPngPath).getParentFile().getAbsolutePath() +
                java.io.File.separator +
                System.currentTimeMillis() + ".svg";

        try {
            out = new FileOutputStream(grayPngPath);
            // compress reports a failed write (e.g. storage full) by returning false, not by throwing.
            boolean written = mask.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // Throwing after close sends a false return from compress into the same cleanup as a
            // stream error: both PNGs are deleted and 256 is reported.
            if (!written) {
                throw new IOException("mask not written");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MediaFileUtils.deleteFilePath(grayPngPath);
            MediaFileUtils.deleteFilePath(croppedPngPath);
            listener.onError(1 << 8);

            return;
        } catch (IOException e) {
            e.printStackTrace();
            MediaFileUtils.deleteFilePath(grayPngPath);
            MediaFileUtils.deleteFilePath(croppedPngPath);
            listener.onError(1 << 8);

            return;
        }

        // The mask is sent Base64 encoded, together with its file name. encodeFileBase64 yields
        // null if reading fails.
        String fileB64 = encodeFileBase64(grayPngPath);
        java.io.File file = new java.io.File(grayPngPath);
        String name = file.getName();

        // The request runs on the io scheduler, and both consumers below run on the Android main
        // thread.
        ApiManager.getInstance().getApiService().startTransV2(token, fileB64, name)
                .compose(ioMainSchedulers()).subscribe(new Consumer<BaseResponse<HandPaintLimitBean>>() {
            @Override
            public void accept(BaseResponse<HandPaintLimitBean> response) throws Throwable {
                // Error code 430 maps to 1, the code that makes ConvertCallbackWrapper fail every
                // remaining batch item. Both temporary PNGs are removed.
                if ("430".equals(response.getError_code())) {
                    listener.onError(1);

                    MediaFileUtils.deleteFilePath(grayPngPath);
                    MediaFileUtils.deleteFilePath(croppedPngPath);

                    return;
                }

                if (response.getData() == null) {
                    listener.onError(1 << 8);

                    return;
                }

                String id = response.getData().getId();

                Log.e("HandPaintLimitBean", id);
                // The returned id drives the RxJava status poll. The crop bitmap and its PNG are
                // passed on for embedding its size and pixels into the SVG.
                startResultPoll(svgPath, cropped, croppedPngPath, token, id, listener);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Any failure of the submit request deletes both PNGs and reports 256.
                Log.e("HandPaintLimitBean", throwable.toString());

                MediaFileUtils.deleteFilePath(grayPngPath);
                MediaFileUtils.deleteFilePath(croppedPngPath);

                listener.onError(1 << 8);
            }
        });
    }

    /**
     * @function 加入订阅列表
     */
    public static void addObserver(Disposable observer) {
        // The list is created on first use. cancelAll calls clear, which disposes every member but
        // leaves the list usable for later polls.
        if (observers == null) {
            observers = new CompositeDisposable();
        }
        observers.add(observer);
    }

    /**
     * @function 取消所有操作
     */
    public static void cancelAll() {
        cancelled = true;
        // This must be read before the fields below are nulled; otherwise the listener would
        // always be told.
        boolean inFlight = currentCall != null || uploadCall != null || downloadCall != null;
        if (currentCall != null) {
            // A blocking execute in pollStatus then throws an IOException, and the loop turns it
            // into onCancel when its message mentions canceled.
            currentCall.cancel();
            currentCall = null;
        }
        if (uploadCall != null) {
            // Cancelling makes the upload's onFailure run, and it reports onCancel when the
            // message mentions canceled.
            uploadCall.cancel();
            uploadCall = null;
        }

        if (downloadCall != null) {
            downloadCall.cancel();
            downloadCall = null;
        }

        if (observers != null) {
            // Disposing stops pollResult's repeat, so no further status request or callback comes
            // from it.
            observers.clear();
        }

        // Only the listener of the last convertPicture or convertViaServer hears onCancel here,
        // and only when no request was in flight; a cancelled request's handler reports it.
        // Polling threads report onCancel to the listener they were given.
        if (callback != null) {
            if (!inFlight) {
                callback.onCancel();
            }
            // The listener is cleared in every case, so a second cancelAll notifies nobody.
            callback = null;
        }
    }

    /**
     * @function 轮询转换结果
     */
    public static void pollStatus(PictureHandPaintBean bean, OkHttpClient client, String path,
                                  String sourcePath, int width, int height, String out, ConvertCallback listener) {
        // Here path is the cropped PNG and out is the SVG to write. elapsedRealtime is monotonic, so changing the wall clock does not stretch or
        // shrink the 40 000 ms window.
        long now = SystemClock.elapsedRealtime();
        // A separate thread is needed because execute blocks. Rounds follow each other without a
        // delay between them.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Worked window: a round that begins 39 999 ms after now still runs. At 40 000 ms
                // the loop ends and 1 << 16 = 65536 is reported.
                while (SystemClock.elapsedRealtime() - now < 40_000) {
                    // Cancel is checked before each request, so a cancel between rounds reports
                    // onCancel here and removes the cropped PNG.
                    if (isCancelled()) {
                        setPollCall(null);
                        listener.onCancel();
                        MediaFileUtils.deleteFilePath(path);

                        return;
                    }

                    // The status URL uses the job id from the upload reply. The base URL comes
                    // from a system property, with a built-in default.
                    Request statusRequest = new Request.Builder()
                            .url(System.getProperty("videomaker.convertio.url", "https://api.convertio.co") + "/convert/" + bean.getData().getId() + "/status").get().build();

                    try {
                        // The class lock is held across the blocking execute. cancelAll takes no
                        // lock, so it can still cancel the call in mid-request.
                        synchronized (HandPaintConverter.class) {
                            setPollCall(client.newCall(statusRequest));

                            // execute blocks this thread until the reply arrives or the call is
                            // cancelled.
                            Response statusResponse = getPollCall().execute();

                            // A non-2xx reply is closed and the loop asks again. A 2xx body is
                            // parsed as PictureHandPaintCheckBean.
                            if (statusResponse.isSuccessful()) {
                                String statusBody = statusResponse.body().string();

                                Gson parser = new Gson();
                                PictureHandPaintCheckBean handStatusBean = parser.fromJson(statusBody, PictureHandPaintCheckBean.class);

                                // A body that parses to nothing, or a code other than 200, ends
                                // the poll with 256 and deletes the crop.
                                if (handStatusBean == null || handStatusBean.getCode() != 200) {
                                    MediaFileUtils.deleteFilePath(path);
                                    setPollCall(null);
                                    listener.onError(1 << 8);

                                    return;
                                }

                                // Any step other than finish falls through to the next round.
                                if ("finish".equals(handStatusBean.getData().getStep())) {
                                    setPollCall(null);
                                    // The download runs on this same thread and still inside the
                                    // lock. Java locks are reentrant, so the synchronized block in
                                    // downloadSvg does not wait on itself.
                                    downloadResult(bean.getData().getId(),
                                            client, path, sourcePath, width, height, out, listener);

                                    return;
                                }
                            } else {
                                statusResponse.close();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();

                        // Only a cancelled call ends the loop from here. Other IO errors are
                        // logged and retried within the window.
                        if (null != e.getMessage() && e.getMessage().toLowerCase().contains("canceled")) {
                            setPollCall(null);
                            listener.onCancel();

                            return;
                        }
                    }
                }

                // Reached only when the 40 000 ms window has run out.
                setPollCall(null);
                MediaFileUtils.deleteFilePath(path);
                listener.onError(1 << 16);
            }
        });
        thread.start();
    }

    /**
     * @function 轮询转换结果
     */
    public static void pollResult(String svgPath, Bitmap bmp, String croppedPngPath, String token, String id, ConvertCallback listener) {
        // The window is 5 000 ms from this call.
        if (isCancelled()) {
            // A poll requested after cancel does nothing and reports nothing.
            return;
        }

        long now = SystemClock.elapsedRealtime();

        resultPollEnded = false;

        // repeatWhen resubscribes to getTransStatus each time the inner flatMap emits, so each
        // emission is one more status request. An error from the flatMap ends the repeat and goes
        // to the error consumer.
        Observable<BaseResponse<HandStatusBean>> observable = ApiManager.getInstance().getApiService()
                .getTransStatus(token, id).repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> upstream) throws Throwable {
                        return upstream.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                                .flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(@NonNull Object o) throws Exception {
                                // Timeout is checked first, so 1 << 16 is reported once and
                                // resultPollEnded is set. The error handler below then sees
                                // resultPollEnded and stays silent.
                                if (SystemClock.elapsedRealtime() - now > 5_000) {
                                    HandPaintConverter.endResultPoll();

                                    if(listener != null) {
                                        listener.onError(1 << 16);
                                    }

                                    return Observable.error(new Throwable());
                                }

                                if (isPollEnded()) {
                                    return Observable.error(new Throwable());
                                }

                                // Each emission after 400 ms triggers the next request. Within the
                                // 5 000 ms window at most 5000 / 400 = 12 such delays fit, and
                                // fewer when requests are slow.
                                return Observable.just(1).delay(400L,
                                        TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                });

        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<HandStatusBean>>() {
                               @Override
                               public void accept(BaseResponse<HandStatusBean> basicBean) throws Throwable {
                                   // Any exception here, such as missing data or a missing step,
                                   // is swallowed, and the poll keeps repeating until finish or
                                   // timeout.
                                   try {
                                       Log.e("HandPaintLimitBean", basicBean.getData().step);

                                       if (basicBean.getData().step.equals("finish")) {
                                           // The download starts before the poll is marked
                                           // finished. Any later round then stops at the
                                           // isPollEnded check.
                                           saveSvg(bmp, croppedPngPath, svgPath, id, listener);
                                           endResultPoll();
                                       }
                                   } catch (Exception e) {
                                       // do nothing
                                   }
                               }
                           },
                        new Consumer<Throwable>() {

                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                // This stays silent when a timeout or a started download already
                                // ended the poll. Otherwise a request error ends the poll and
                                // reports 65536.
                                if (isPollEnded()) {
                                    return;
                                }

                                endResultPoll();

                                if(listener != null) {
                                    listener.onError(1 << 16);
                                }
                            }
                });

        // The disposable is kept in observers. cancelAll disposes this list.
        addObserver(disposable);
    }

    /**
     * @function 获取当前轮询请求的call
     */
    public static Call getPollCall() {
        return currentCall;
    }

    /**
     * @function 设置当前轮询请求的call
     */
    public static Call setPollCall(Call call) {
        // The stored value is returned, so one expression can set the call and then use it.
        currentCall = call;

        return currentCall;
    }

    /**
     * @function 获取转换结果
     */
    public static void downloadResult(String id, OkHttpClient client, String path,
                                      String sourcePath, int width, int height, String out, ConvertCallback listener) throws IOException {
        // sourcePath is passed through unchanged; downloadSvg builds the URL from id alone.
        downloadSvg(id, client, path, sourcePath, width, height, out, listener);
    }

    /**
     * @function 下载转换后的SVG，并把原PNG嵌入其中
     */
    public static void downloadSvg(String id, OkHttpClient client, String path,
                                   String sourcePath, int width, int height, String out, ConvertCallback listener) throws IOException {
        // This runs on the polling thread as a blocking GET of the converted result. The body is
        // parsed into PictureHandPaintResultBean, whose content is the Base64 SVG.
        Request downloadsRequest = new Request.Builder()
                .url(System.getProperty("videomaker.convertio.url", "https://api.convertio.co") + "/convert/" + id + "/dl").get().build();

        // downloadCall is set under the class lock, so cancelAll can cancel the blocking execute.
        synchronized (HandPaintConverter.class) {
            downloadCall = client.newCall(downloadsRequest);

            Response downloadsResponse = downloadCall.execute();

            if (downloadsResponse.isSuccessful()) {
                String downloadsBody = downloadsResponse.body().string();

                Gson parser = new Gson();
                PictureHandPaintResultBean handPaintResultBean = parser.fromJson(downloadsBody, PictureHandPaintResultBean.class);

                if (handPaintResultBean.getCode() == 200) {
                    try {
                        String base64 = handPaintResultBean.getData().getContent();
                        byte[] data = Base64.decode(base64, Base64.DEFAULT);
                        StringBuilder sb = new StringBuilder(new String(data));
                        // The greedy .* stops only at a line end. The match therefore runs from
                        // the first fill=" to the last quote on that line, and only this first
                        // match is replaced.
                        Pattern pattern = Pattern.compile("fill=\".*\"");
                        Matcher m = pattern.matcher(sb);

                        // 强制去掉填充色
                        if (m.find()) {
                            String fill = m.group();
                            // indexOf on the matched text finds the same first occurrence that
                            // find located, which gives the span to replace.
                            int start = sb.indexOf(fill);
                            int end = start + fill.length();
                            sb.replace(start, end, "fill=\"none\" stroke=\"#000000\" stroke-width=\"0.1\"");
                        }

                        // The cropped PNG is read whole, with available() taken as its length.
                        FileInputStream fis = new FileInputStream(path);
                        byte[] bytes = new byte[fis.available()];

                        fis.read(bytes);
                        fis.close();

                        String base64png = new String(Base64.encode(bytes, Base64.DEFAULT));
                        // The PNG is embedded as an image at 0,0 with the crop's size; for
                        // example, a 300 by 200 crop gives width="300" height="200".
                        String image = "<image id=\"image0\" width=\"" + width + "\" height=\"" + height +
                                "\" " + "x=\"0\" y=\"0\" " + "href=\"data:image/png;base64," + base64png + "\"></image>";
                        // The image is inserted before the first <g, so the picture is drawn
                        // beneath the traced group. If there is no <g, indexOf gives -1, insert
                        // throws, and the catch reports 4096.
                        sb.insert(sb.indexOf("<g"), image);

                        FileOutputStream fileOutputStream = new FileOutputStream(out);

                        fileOutputStream.write(sb.toString().getBytes());
                        fileOutputStream.close();

                        downloadCall = null;
                        // The listener gets the SVG path and the cropped PNG path; the PNG file is
                        // kept.
                        listener.onSuccess(id, out, path);
                    } catch (Exception e) {
                        e.printStackTrace();

                        downloadCall = null;
                        // 1 << 12 = 4096 covers any failure while rewriting or writing the SVG.
                        listener.onError(1 << 12);
                    }
                } else {
                    downloadCall = null;
                    // A body code other than 200, or a non-2xx reply, reports 256.
                    listener.onError(1 << 8);
                }
            } else {
                downloadsResponse.close();
                downloadCall = null;
                listener.onError(1 << 8);
            }
        }
    }

    /**
     * @function 获取转换结果
     */
    public static void downloadSvgFromServer(Bitmap bmp, String path, String out,
                                             String id, ConvertCallback listener) throws IOException {
        Request downloadsRequest = new Request.Builder()
                .url(System.getProperty("videomaker.convertio.url", "https://api.convertio.co") + "/convert/" + id + "/dl").get().build();
        String token = PreferenceStore.get(BaseApplication.instance).getString("access_token");

        // The lock covers only the subscription. The reply arrives later on the main thread
        // through ioMainSchedulers, outside the lock.
        synchronized (HandPaintConverter.class) {
            ApiManager.getInstance().getApiService().getTransResult(token, id)
                    .compose(ioMainSchedulers()).subscribe(new Consumer<BaseResponse<HandPaintLimitBean>>() {

                @Override
                public void accept(BaseResponse<HandPaintLimitBean> response) throws Throwable {
                    Log.e("HandPaintLimitBeanR", response.getData().content);

                    // This is the same SVG rewrite as in downloadSvg, but the content comes from
                    // the app API and the image size from the crop bitmap.
                    try {
                        String base64 = response.getData().content;
                        byte[] data = Base64.decode(base64, Base64.DEFAULT);
                        StringBuilder sb = new StringBuilder(new String(data));

                        // 强制去掉填充色
                        Pattern pattern = Pattern.compile("fill=\".*\"");
                        Matcher m = pattern.matcher(sb);

                        if (m.find()) {
                            String fill = m.group();
                            int start = sb.indexOf(fill);
                            int end = start + fill.length();
                            sb.replace(start, end, "fill=\"none\" stroke=\"#000000\" stroke-width=\"0.1\"");
                        }

                        FileInputStream fis = new FileInputStream(path);
                        byte[] bytes = new byte[fis.available()];

                        fis.read(bytes);
                        fis.close();

                        String base64png = new String(Base64.encode(bytes, Base64.DEFAULT));
                        String image = "<image id=\"image0\" width=\"" + bmp.getWidth() + "\" height=\"" + bmp.getHeight() +
                                "\" " + "x=\"0\" y=\"0\" " + "href=\"data:image/png;base64," + base64png + "\"></image>";
                        sb.insert(sb.indexOf("<g"), image);

                        FileOutputStream fileOutputStream = new FileOutputStream(out);

                        fileOutputStream.write(sb.toString().getBytes());
                        fileOutputStream.close();

                        // This clears whatever mode-2 download is stored; this route itself never
                        // sets one.
                        setDownloadCall(null);
                        listener.onSuccess(id, out, path);
                    } catch (Exception e) {
                        e.printStackTrace();

                        setDownloadCall(null);
                        listener.onError(1 << 12);
                    }
                }
            }, new Consumer<Throwable>() {

                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // A failed result request reports 4096.
                    listener.onError(1 << 12);
                }
            });
        }
    }

    /**
     * @function 批量转换
     */
    public static void continueBatch(List list, int index, PictureListCallback listener) {
        // A raw List is accepted so that holders of untyped lists can continue the chain;
        // convertFrom treats its items as PictureBean.
        convertFrom(list, index, listener);
    }

    /**
     * @function 批量转换
     */
    public static void convertFrom(List<AlbumBean.PictureBean> list, int index, PictureListCallback listener) {
        // An index past the end finishes the batch silently; no completion callback is sent from
        // here.
        if (index >= list.size()) {
            return;
        }

        AlbumBean.PictureBean item = list.get(index);

        // Every started picture is reported before the mode check.
        listener.onItemStart(item);

        int mode = PrefsHelper.getHandPaintMode();

        // 模式 3：检查额度后在本地转换
        if (3 == mode) {
            // In mode 3 the batch listener must also implement ConvertCallback, or this cast
            // throws ClassCastException.
            callback = (ConvertCallback) listener;

            String token = PreferenceStore.get(BaseApplication.instance).getString("access_token");

            // startTrans checks the quota. SubmitResultHandler then runs ProcessPictureTask on a
            // new thread, and that task continues the batch.
            ApiManager.getInstance().getApiService().startTrans(token)
                    .compose(ioMainSchedulers()).subscribe(
                            new SubmitResultHandler(index, list, listener, item, token), new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // A failed quota request fails this picture with 256, as in
                            // ConvertCallbackWrapper, and the batch moves on.
                            listener.onError(1 << 8);
                            listener.onItemFailed(item, index);
                            continueBatch(list, index + 1, listener);
                        }
                    });

            return;
        }

        // Other modes upload the chosen picture first. For example, a.jpg is stored under
        // user/mh_to_img/, then the current yyyyMMdd, then a random UUID directly followed by
        // a.jpg.
        File f = new File(item.getChoosePicturePath());
        String path = "user/mh_to_img/" + new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()) +
                "/" + UUID.randomUUID().toString() + f.getName();

        // On success PictureUploadListener calls convertPicture with a ConvertCallbackWrapper. On
        // failure it reports an upload error and moves on.
        OssUploader.uploadCompressedFile(path, item.getChoosePicturePath(), new PictureUploadListener(item, listener, index, list));
    }

    /**
     * @function 文件base64编码
     */
    public static String encodeFileBase64(String path) {
        // This returns null when StringUtils.isStringEmpty accepts the path, and also when opening
        // or reading the file fails.
        if (StringUtils.isStringEmpty(path)) {
            return null;
        }

        String encode = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(path);
            // available() sizes the buffer, and a single read fills it.
            byte[] bytes = new byte[fis.available()];

            fis.read(bytes);

            // NO_CLOSE affects only Base64OutputStream, so the result here matches DEFAULT
            // encoding.
            encode = Base64.encodeToString(bytes, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return encode;
    }

    // 上传处理后的图片到转换服务，再轮询转换状态
    public static void convertViaServer(String path, ConvertCallback listener) {
        // The listener is stored for cancelAll before the first request.
        callback = listener;

        String token = PreferenceStore.get(BaseApplication.instance).getString("access_token");

        // The id in the reply to startTransV3 names the job on the conversion service. It is used
        // in the upload URL, each status poll and the download.
        ApiManager.getInstance().getApiService().startTransV3(token)
                .compose(ioMainSchedulers()).subscribe(new Consumer<BaseResponse<HandPaintLimitBean>>() {

            @Override
            public void accept(BaseResponse<HandPaintLimitBean> response) throws Throwable {
                // Decoding, cropping and writing move off the main thread that delivers this
                // reply.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bmp;
                        String croppedPngPath;
                        // As in convertPicture, 430 maps to 1, but no files exist yet, so none are
                        // deleted.
                        if ("430".equals(response.getError_code())) {
                            listener.onError(1);

                            return;
                        }

                        if (response.getData() == null) {
                            listener.onError(1 << 8);

                            return;
                        }

                        String id = response.getData().getId();

                        if (MediaFileUtils.isGifMime(MediaFileUtils.getImageMime(new File(path)))) {
                            // GIF 不裁剪，直接复制为 ARGB_8888
                            Bitmap src = BitmapUtil.decodeFile(path);

                            if (null == src) {
                                listener.onError(1 << 8);

                                return;
                            }

                            bmp = BitmapUtil.copyBitmap(src, Bitmap.Config.ARGB_8888, true);
                        } else {
                            // 图片先裁剪多余的边
                            Bitmap original = BitmapUtil.decodeFile(path);

                            if (null == original) {
                                listener.onError(1 << 8);

                                return;
                            }

                            Bitmap src = BitmapUtil.copyBitmap(original, Bitmap.Config.ARGB_8888, true);

                            original.recycle();

                            bmp = BitmapCropper.cropToContent(src);
                        }

                        FileOutputStream out;

                        croppedPngPath = ProjectStorage.getInstance().getLocalPictureDir() +
                                java.io.File.separator +
                                System.currentTimeMillis() +
                                ".png";

                        try {
                            out = new FileOutputStream(croppedPngPath);

                            // As in convertPicture, a failed write of the crop is only logged.
                            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Bitmap mask = BitmapCropper.outlinePixels(BitmapCropper.toGrayscale(bmp));
                        String grayPng = ProjectStorage.getInstance().getLocalPictureDir() +
                                java.io.File.separator +
                                System.currentTimeMillis() + ".png";

                        try {
                            out = new FileOutputStream(grayPng);
                            boolean written = mask.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                            out.close();
                            if (!written) {
                                throw new IOException("mask not written");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            MediaFileUtils.deleteFilePath(grayPng);
                            MediaFileUtils.deleteFilePath(croppedPngPath);
                            listener.onError(1 << 8);

                            return;
                        }

                        java.io.File maskFile = new java.io.File(grayPng);
                        // The mask is PUT to the base URL plus /convert/, the job id, and the
                        // mask's file name.
                        String url = System.getProperty("videomaker.convertio.url", "https://api.convertio.co") + "/convert/" + id + "/" + maskFile.getName();
                        String svgPath = maskFile.getParentFile().getAbsolutePath() +
                                File.separator + System.currentTimeMillis() + ".svg";
                        // A fresh client per conversion is passed to polling and download, so all
                        // of this job's requests use the same client.
                        OkHttpClient client = new OkHttpClient().newBuilder().build();
                        MediaType mediaType = MediaType.parse("multipart/form-data");
                        // The body is the raw file labelled multipart/form-data, without multipart
                        // encoding.
                        RequestBody body = RequestBody.create(mediaType, maskFile);
                        Request request = new Request.Builder()
                                .url(url).put(body).build();

                        // This is the last cancel check before the upload; from here on cancelAll
                        // reaches the request through uploadCall.
                        if (isCancelled()) {
                            listener.onCancel();

                            MediaFileUtils.deleteFilePath(grayPng);
                            MediaFileUtils.deleteFilePath(croppedPngPath);

                            return;
                        }

                        // uploadCall is set and enqueued under the class lock, so the stored call
                        // is the one that runs.
                        synchronized (HandPaintConverter.class) {
                            setUploadCall(client.newCall(request));
                            getUploadCall().enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    setUploadCall(null);
                                    MediaFileUtils.deleteFilePath(grayPng);

                                    MediaFileUtils.deleteFilePath(croppedPngPath);

                                    // A cancelled call reports onCancel; any other failure reports
                                    // 1 << 4 = 16.
                                    if (null != e.getMessage() && e.getMessage().toLowerCase().contains("canceled")) {
                                        listener.onCancel();
                                    }
                                    else {
                                        listener.onError(1 << 4);
                                    }
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    setUploadCall(null);
                                    // The mask is needed only for the upload. The cropped PNG in
                                    // croppedPngPath is kept for embedding into the SVG.
                                    MediaFileUtils.deleteFilePath(grayPng);

                                    String responseBody = response.body().string();
                                    Gson parser = new Gson();
                                    PictureHandPaintBean bean = parser.fromJson(responseBody, PictureHandPaintBean.class);

                                    // Code 200 starts polling on a new thread.
                                    if (bean.getCode() == 200) {
                                        // Polling receives the crop as path and the original
                                        // picture as sourcePath, together with the crop's size for
                                        // the embedded image.
                                        startPolling(bean, client,
                                                croppedPngPath, path, bmp.getWidth(), bmp.getHeight(),
                                                svgPath, listener);
                                    }
                                    else {
                                        // A code other than 200 deletes the crop and reports 16.
                                        MediaFileUtils.deleteFilePath(croppedPngPath);
                                        listener.onError(1 << 4);
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Throwable {
                // A failed startTransV3 request reports 256 before any bitmap work is done.
                listener.onError(1 << 8);
            }
        });
    }

    public static void startPolling(PictureHandPaintBean bean, OkHttpClient client, String path,
                                    String sourcePath, int width, int height, String out, ConvertCallback listener) {
        pollStatus(bean, client, path, sourcePath, width, height, out, listener);
    }

    public static boolean isCancelled() {
        return cancelled;
    }


    public static void startResultPoll(String svgPath, Bitmap bmp, String croppedPngPath, String token,
                                       String id, ConvertCallback listener) {
        pollResult(svgPath, bmp, croppedPngPath, token, id, listener);
    }

    public static void saveSvg(Bitmap bmp, String path, String out, String id,
                               ConvertCallback listener) throws IOException {
        downloadSvgFromServer(bmp, path, out, id, listener);
    }

    public static <T> ObservableTransformer<T, T> ioMainSchedulers() {
        // Any Observable passed through runs on the io scheduler and delivers to the Android main
        // thread.
        return upstream -> applySchedulers(upstream);
    }

    public static ObservableSource applySchedulers(Observable upstream) {
        // subscribeOn applies to the source wherever it sits in the chain, so this order still
        // subscribes on io and observes on main.
        return upstream.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public static Call getUploadCall() {
        return uploadCall;
    }

    public static Call setUploadCall(Call call) {
        // The stored value is returned, so a call can be set and used in one expression.
        uploadCall = call;

        return uploadCall;
    }

    public static Call setDownloadCall(Call call) {
        downloadCall = call;

        return downloadCall;
    }

    public static void endResultPoll() {
        markPollEnded();
    }

    public static void markPollEnded() {
        resultPollEnded = true;
    }

    public static boolean isPollEnded() {
        return resultPollEnded;
    }
}
