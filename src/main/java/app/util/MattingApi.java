/*
 * Runs each request off the main thread and brings every answer back through mainHandler.
 * requestMatting first asks the backend's limit endpoint and calls sendMatting only when the day's
 * quota is left. sendMatting and requestResult both go through post, which sends a multipart form
 * and reads the JSON answer's code. On 200 it lets a Reader turn the data object into the three
 * strings passed to onSuccess; any other outcome becomes one error code.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.core.ProjectStorage;
import cn.galvevan.videomaker.BaseApplication;
import io.reactivex.rxjava3.schedulers.Schedulers;
import network.ApiManager;
import prefs.PreferenceStore;
import callbacks.ConvertCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The cut-out (matting) service. requestMatting checks the day's cut-out quota with the backend, then
 * sends a picture and a cut-out type (0 common, 1 people, 2 thing) and saves the answered cut-out and
 * mask as PNGs among the user's pictures;
 * requestResult asks for the cut-out of a picture already uploaded to OSS. Answers reach the
 * callback on the main thread; error codes as in ConvertCallback (1 quota used up, 16 network,
 * 4096 failed).
 */
public class MattingApi {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read on every post, so a videomaker.matting.url system property set at runtime redirects
     * later requests.
     */
    public static String baseUrl() {
        return System.getProperty("videomaker.matting.url", "http://www.cutout.example");
    }

    public static void requestMatting(int type, String filePath, ConvertCallback callback) {
        // The day's cut-outs are counted by the backend first; "430" means they are used up.
        String token = PreferenceStore.getInstance(BaseApplication.instance).getString("access_token");
        ApiManager.getInstance().getApiService().getMattingLimit(token)
                .subscribeOn(Schedulers.io())
                .subscribe(limit -> {
                    // Runs on the io thread; sendMatting only enqueues the upload, so nothing
                    // blocks here.
                    if ("430".equals(limit.getError_code())) {
                        mainHandler.post(() -> callback.onError(1));
                    } else {
                        sendMatting(type, filePath, callback);
                    }
                }, e -> mainHandler.post(() -> callback.onError(16)));
    }

    public static void sendMatting(int type, String filePath, ConvertCallback callback) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        // The reader runs on OkHttp's callback thread and writes both PNGs there. They share one
        // timestamp, e.g. type 1 at time t gives cutout_1_t.png and mask_1_t.png, and a failed
        // write ends as error 4096.
        post("/matting", body, callback, data -> {
            long now = System.currentTimeMillis();
            String dir = ProjectStorage.getInstance().getLocalPictureDir();
            String cutoutPath = dir + File.separator + "cutout_" + type + "_" + now + ".png";
            String maskPath = dir + File.separator + "mask_" + type + "_" + now + ".png";
            write(cutoutPath, Base64.decode(data.get("image").getAsString(), Base64.DEFAULT));
            write(maskPath, Base64.decode(data.get("mask").getAsString(), Base64.DEFAULT));
            // Order matters: onSuccess gets task id, cutout path, mask path.
            return new String[]{data.get("task_id").getAsString(), cutoutPath, maskPath};
        });
    }

    public static void requestResult(String url, ConvertCallback callback) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("url", url)
                .build();
        post("/matting/url", body, callback, data -> new String[]{data.get("task_id").getAsString(),
                data.get("status").getAsString(), data.get("oss_url").getAsString()});
    }

    /**
     * Must return at least three strings; a missing field (null from get) or a throw makes post
     * report 4096.
     */
    interface Reader {
        String[] read(JsonObject data) throws IOException;
    }

    public static void post(String path, RequestBody body, ConvertCallback callback, Reader reader) {
        Request request = new Request.Builder().url(baseUrl() + path).post(body).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(16));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Traced: code 200 with data read gives onSuccess, and code 430 gives error 1. Any
                // other code, an unparsable body or a throwing reader gives 4096, and a transport
                // failure above gives 16. Only the JSON code is looked at, not the HTTP status.
                long code;
                String[] result = null;
                try {
                    JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    code = json.get("code").getAsLong();
                    if (code == 200) {
                        result = reader.read(json.getAsJsonObject("data"));
                    }
                } catch (RuntimeException | IOException e) {
                    code = 4096;
                }
                final String[] answer = result;
                final long error = code == 430 ? 1 : 4096;
                mainHandler.post(() -> {
                    if (answer != null) {
                        callback.onSuccess(answer[0], answer[1], answer[2]);
                    } else {
                        callback.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Overwrites any file at path; an IOException goes up to the reader and so to error 4096.
     */
    public static void write(String path, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
