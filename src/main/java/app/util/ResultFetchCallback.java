/*
 * Receives the final subtitle result that is requested once a task reports status 9, and hands it
 * to the listener. Gson parses the data field into a subtitle list through SubtitleListTypeToken,
 * and the shared poll index is set back to 0 after the listener has been called.
 */
package app.util;

import android.util.Log;

import cn.galvevan.videomaker.bean.SubtitleEntity1;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ResultFetchCallback implements Callback {
    private final ProgressStatusCallback statusCallback;

    ResultFetchCallback(ProgressStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ToastUtils.showRepeatingToast("网络异常",1000);
        // Resetting attempts lets startRecognition accept a new run after this failure.
        SpeechToTextManager.setAttempts(0);
        if (statusCallback.poller.callback != null) {
            statusCallback.poller.callback.onError();
        }

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        JSONObject json;
        Log.e("onResponse", "onResponse: 执行次数");
        try {
            json = new JSONObject(response.body().string());

            Gson parser = new Gson();

            // SubtitleListTypeToken supplies the full generic type, so Gson builds SubtitleEntity1
            // elements rather than plain maps.
            List<SubtitleEntity1> list = parser.fromJson(json.optString("data"), new SubtitleListTypeToken(this).getType());


            if (statusCallback.poller.callback != null) {
                // The task id is read from tasks.get(attempts), which ProgressStatusCallback set
                // to 0 before it requested this result.
                statusCallback.poller.callback.onSubtitles(list, statusCallback.poller.tasks.get(SpeechToTextManager.getAttempts()).getTask_id());
                SpeechToTextManager.setAttempts(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();

            if (statusCallback.poller.callback != null) {
                statusCallback.poller.callback.onError();
            }
        }
    }
}
