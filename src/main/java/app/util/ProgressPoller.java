/*
 * Polls the transcription service for the progress of one task on each interval tick. The task
 * polled is tasks.get(attempts), so the shared index in SpeechToTextManager decides which task's
 * credentials go out, and ProgressStatusCallback moves it on or resets it from the reply. A tick
 * ends polling on the count limit or the cancel flag by disposing the shared timer and reporting
 * onError.
 */
package app.util;

import cn.galvevan.videomaker.bean.AudioTurnSubtitleTaskEntity;

import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import listener.RecognitionCallback;

class ProgressPoller implements Consumer<Long> {
    final RecognitionCallback callback;
    final List<AudioTurnSubtitleTaskEntity> tasks;

    ProgressPoller(RecognitionCallback callback, List<AudioTurnSubtitleTaskEntity> tasks) {
        this.callback = callback;
        this.tasks = tasks;
    }

    @Override
    public void accept(Long elapsed) throws Throwable {
        // elapsed is the tick count from Observable.interval, starting at 0 and rising by one per
        // period, not a time in seconds.
        if (elapsed >= 60) {
            SpeechToTextManager.setAttempts(0);
            if (!SpeechToTextManager.getTimer().isDisposed()) {
                SpeechToTextManager.getTimer().dispose();
                SpeechToTextManager.setTimer(null);
            }
            ToastUtils.showRepeatingToast("请求超时",1000);

            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (SpeechToTextManager.isCancelled()) {
            // The flag is cleared here so that a later run does not stop on its first tick.
            SpeechToTextManager.setCancelled(false);
            SpeechToTextManager.setAttempts(0);
            if (!SpeechToTextManager.getTimer().isDisposed()) {
                SpeechToTextManager.getTimer().dispose();
            }
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        OkHttpClient client = new OkHttpClient().newBuilder().build();


        // Every field comes from tasks.get(attempts), so attempts must stay below tasks.size(); an
        // empty list throws IndexOutOfBoundsException.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("app_id", tasks.get(SpeechToTextManager.getAttempts()).getApp_id())
                .addFormDataPart("signa", tasks.get(SpeechToTextManager.getAttempts()).getSigna())
                .addFormDataPart("ts", tasks.get(SpeechToTextManager.getAttempts()).getTs())
                .addFormDataPart("task_id", tasks.get(SpeechToTextManager.getAttempts()).getTask_id())
                .build();

        Request request = new Request.Builder()
                .url(System.getProperty("videomaker.xfyun.url", "http://raasr.xfyun.cn") + "/api/getProgress")
                .method("POST", body)
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .build();


        try {

            // enqueue returns at once and the reply is handled on an OkHttp thread, so the next
            // tick may send another poll before this one is answered.
            client.newCall(request).enqueue(new ProgressStatusCallback(this));
        } catch (Exception ex) {
            ex.printStackTrace();

            if (callback != null) {
                callback.onError();
            }
        }


    }
}
