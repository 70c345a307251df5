/*
 * Handles one progress reply for ProgressPoller. The reply's data field holds a JSON object
 * encoded as a string, so it is parsed twice. Status 9 stops the shared timer and requests the
 * final subtitles, handing off to ResultFetchCallback; any other status only moves the poll index
 * on. A parse failure reports onError while the interval keeps running.
 */
package app.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ProgressStatusCallback implements Callback {
    final ProgressPoller poller;

    ProgressStatusCallback(ProgressPoller poller) {
        this.poller = poller;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A transport failure only shows a toast; the timer keeps running, so the next tick simply
        // asks again.
        ToastUtils.showRepeatingToast("网络异常",1000);

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        JSONObject json;


        try {
            json = new JSONObject(body);


            // A missing or non-object data field makes this throw JSONException, which reports
            // onError below.
            json = new JSONObject(json.optString("data"));


            // status 9: the task is finished, stop polling and fetch the result
            if (json.optInt("status") == 9) {

                // attempts is reset before the result request is built, so that request and
                // ResultFetchCallback both read tasks.get(0).
                SpeechToTextManager.setAttempts(0);
                if (!SpeechToTextManager.getTimer().isDisposed()) {
                    SpeechToTextManager.getTimer().dispose();
                    SpeechToTextManager.setTimer(null);
                }

                OkHttpClient client = new OkHttpClient().newBuilder()
                        .build();


                RequestBody resultBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("app_id", poller.tasks.get(SpeechToTextManager.getAttempts()).getApp_id())
                        .addFormDataPart("signa", poller.tasks.get(SpeechToTextManager.getAttempts()).getSigna())
                        .addFormDataPart("ts", poller.tasks.get(SpeechToTextManager.getAttempts()).getTs())
                        .addFormDataPart("task_id", poller.tasks.get(SpeechToTextManager.getAttempts()).getTask_id())
                        .build();

                Request resultRequest = new Request.Builder()
                        .url(System.getProperty("videomaker.xfyun.url", "http://raasr.xfyun.cn") + "/api/getResult")
                        .method("POST", resultBody)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .build();
                try {

                    // ResultFetchCallback gets this callback so it can reach the poller's task
                    // list and listener.
                    client.newCall(resultRequest).enqueue(new ResultFetchCallback(this));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (SpeechToTextManager.getAttempts() + 1 < poller.tasks.size()) {
                // Not done yet: the next poll moves on when another task remains. A finished task keeps index 0 for its result.
                SpeechToTextManager.incrementAttempts();
            }
        } catch (JSONException e) {
            e.printStackTrace();

            if (poller.callback != null) {
                poller.callback.onError();
            }
        }

    }
}
