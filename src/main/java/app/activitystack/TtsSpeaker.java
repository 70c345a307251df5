/*
 * Turns text into speech through a native synthesis engine, one segment per engine request.
 * speakText splits the text into SSML segments and fetches a token. It then, on a new thread,
 * initializes the engine once (or reuses it) and starts the first segment. Each end event in the
 * engine callback starts the next segment on the UI thread, while audio chunks and the final
 * finish report go through one single-thread executor in arrival order. segments, segmentIndex and
 * rangeIndex are shared instance fields, so a new request replaces the segment list a running one
 * reads from.
 */
package app.activitystack;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.AliToken;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.view.MentionEditText;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import agreement.AgreementHelper;
import app.util.NetworkUtils;
import app.util.PrefsHelper;
import app.util.ToastUtils;
import network.ApiManager;
import prefs.PreferenceStore;

import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TtsSpeaker {
    /**
     * Engine workspace path, set once when the first instance is created.
     */
    public static String modelPath;
    public List<String> segments;
    /**
     * Index of the segment being synthesized; startTtsThread resets it and each end event advances
     * it.
     */
    public int segmentIndex;
    /**
     * Number of counted characters per segment, chosen by speakText from the voice name.
     */
    public int segmentLength;
    /**
     * Cursor into the sorted pause ranges, shared by splitSegments and computePauseMs.
     */
    public int rangeIndex;
    public Activity activity;
    /**
     * Set after a successful engine initialization; later requests then reuse the engine and
     * ttsCallback.
     */
    public boolean initialized;
    public TtsCallback ttsCallback;
    public ExecutorService executor;

    public static TtsSpeaker instance;

    /**
     * Only the activity from the first call is kept; later calls get the same instance whatever
     * activity they pass. The model path is read and the assets are copied only on that first
     * call.
     */
    public static TtsSpeaker getInstance(Activity activity) {
        if (instance == null) {
            synchronized (TtsSpeaker.class) {
                if (instance == null) {
                    instance = new TtsSpeaker(activity);
                    modelPath = CommonUtils.getModelPath(activity);
                    CommonUtils.copyAssetsData(activity);
                }
            }

        }

        return instance;
    }

    public TtsSpeaker(Activity activity) {
        this.activity = activity;
        // A single thread keeps audio chunks and the finish report in the order they were
        // submitted.
        executor = Executors.newSingleThreadExecutor();
    }

    // Sums the pauses of consecutive ranges starting at index
    public long computePauseMs(List<MentionEditText.Range> ranges, int index, String text) {
        // A range's pause comes from its text: 500 ms if it contains "0.5", else 100 ms if it
        // contains "0.1", else 1000 ms. Ranges that touch end to start are chained by the
        // recursion, so a "0.5" range at 4..9 followed by a "0.1" range at 9..14 gives 600 ms.
        if (rangeIndex < ranges.size() && ranges.get(rangeIndex).getFrom() == index) {
            int from = ranges.get(rangeIndex).getFrom();
            int to = ranges.get(rangeIndex).getTo();
            String pauseText = text.substring(from, to);
            rangeIndex++;
            long pause = computePauseMs(ranges, index + to - from, text);
            // The deepest matched level steps rangeIndex back, and the levels above leave it
            // there, so on return it points at the last range of the chain. Trace for A 0..3 and B
            // 3..6: A moves it to 1, B moves it to 2, B finds nothing more and steps back to 1,
            // and A leaves it at 1.
            if (pause == 0) {
                rangeIndex--;
                if (pauseText.contains("0.5")) {
                    return 500L;
                } else if (pauseText.contains("0.1")) {
                    return 100L;
                } else {
                    return 1000L;
                }
            } else {
                if (pauseText.contains("0.5")) {
                    return pause + 500;
                } else if (pauseText.contains("0.1")) {
                    return pause + 100;
                } else {
                    return pause + 1000L;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Sorts the caller's list in place, because computePauseMs walks the ranges in this order.
     */
    public final List<String> splitSegments(String text, List<MentionEditText.Range> ranges) {
        Collections.sort(ranges);
        rangeIndex = 0;
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int wordCount = 0;
        for (int i = 0; i < text.length(); i++) {
            if (sb.length() == 0) {
                sb.append("<speak>");
            }
            long pause = computePauseMs(ranges, i, text);
            if (pause > 0) {
                sb.append("<break time=\"" + pause + "ms\"/>");
                // Moves i so that the loop's increment lands on the first character after the
                // chain, then moves the cursor past the chain's last range.
                i = ranges.get(rangeIndex).getTo() - 1;
                rangeIndex++;
            } else {
                String value = String.valueOf(text.charAt(i));
                // These characters are dropped and not counted, because inside an SSML segment
                // they would be read as markup; break tags do not count either.
                if (!"<".equals(value)
                        && !">".equals(value)
                        && !"&".equals(value)
                ) {
                    sb.append(value);
                    wordCount++;
                    // With a segment length of 200, for example, 450 counted characters give
                    // segments of 200, 200 and 50.
                    if (wordCount == segmentLength) {
                        sb.append("</speak>");
                        list.add(sb.toString());
                        sb = new StringBuilder();
                        wordCount = 0;
                    }
                }
            }
            // Closes the trailing partial segment at the last index. This also works when a pause
            // range reaches the end of the text, because i was already moved to its end.
            if (i == text.length() - 1 && !TextUtils.isEmpty(sb.toString()) && !sb.toString().endsWith("</speak>")) {
                sb.append("</speak>");
                list.add(sb.toString());
            }
        }

        return list;
    }

    /**
     * Returns the engine's init code, which startTtsThread treats as success only when it is 0;
     * the sample rate is set whatever the code is.
     */
    public final int initTts(JSONObject params, INativeTtsCallback callback) {
        int ret = NativeNui.GetInstance().tts_initialize(callback, params.toString(), Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        NativeNui.GetInstance().setparamTts("sample_rate", "16000");
        return ret;
    }

    /**
     * Every parameter is reapplied on each call, so a reused engine takes this request's token,
     * voice and speed; the voice name goes in as the font name. It reads segments at segmentIndex,
     * so splitSegments and the index reset must already have run.
     */
    public final void playSegment(String appKey, String token, String fontName, float speed, TtsListener listener) {
        NativeNui.GetInstance().setparamTts("appkey", appKey);
        // 设置输出音频音量
        NativeNui.GetInstance().setparamTts("volume", "2");
        NativeNui.GetInstance().setparamTts("token", token);
        NativeNui.GetInstance().setparamTts("font_name", fontName);

        // 生成字幕开关
        NativeNui.GetInstance().setparamTts("enable_subtitle", "1");
        // 设置输出音频采样率
        NativeNui.GetInstance().setparamTts("sample_rate", "16000");
        // 设置语速
        NativeNui.GetInstance().setparamTts("speed_level", String.valueOf(speed));
        final String json = "";
        String task_id = "1";
        int ret = NativeNui.GetInstance().startTts(
                task_id, json,
                segments.get(segmentIndex));
        MobclickAgent.onEvent(BaseApplication.appContext, "speed_trans");

        if (ret != 0) {
            ToastUtils.showRepeatingToast(ret + "异常，合成失败", 1000L);
            if (listener != null) {
                listener.onError();
            }
        }

    }

    /**
     * Voice names are matched case-insensitively: "aifan" gets 180 characters per segment,
     * "aiyuan" gets 200, and any other voice gets 250. The text is split before the token request,
     * so the segments are ready by the time the engine starts.
     */
    public void speakText(String voice, float speed, String text, List<MentionEditText.Range> ranges, TtsListener listener) {
        if ("aifan".equals(voice.toLowerCase())) {
            segmentLength = 180;
        } else if ("aiyuan".equals(voice.toLowerCase())) {
            segmentLength = 200;
        } else {
            segmentLength = 250;
        }
        segments = splitSegments(text, ranges);
        MobclickAgent.onEvent(BaseApplication.appContext, "get_ali_token");
        ApiManager.getInstance().getApiService().getAliyunSpeechToken()
                .compose(observable -> observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()))
                .subscribe(new Consumer<BaseResponse<AliToken>>() {
            @Override
            public void accept(BaseResponse<AliToken> aliTokenBaseResponse) throws Throwable {
                // The token response arrives on the main thread; past the usage limit, the
                // agreement dialog is shown instead of starting synthesis.
                if (PrefsHelper.hasReachedTtsLimit()) {
                    AgreementHelper.showAgreementDialog(activity);
                    LoadingDialog.dismissDialog();
                    if (listener != null) {
                        listener.onError();
                    }
                } else {
                    // Synthesis starts only when a listener exists and its onStart returns true,
                    // so with a null listener nothing plays.
                    if (listener != null && listener.onStart()) {
                        startTtsThread(voice, speed, text, aliTokenBaseResponse.getData().getId(), aliTokenBaseResponse.getData().getAppkey(), listener);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // On failure the loading dialog is closed and the listener is told, so the UI does
                // not keep waiting.
                System.out.println("throwable=" + throwable.toString());
                LoadingDialog.dismissDialog();
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    public final void startTtsThread(String voice, float speed, String text, String token, String appKey, TtsListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset before either branch, so every request starts from its first segment.
                    segmentIndex = 0;
                    if (initialized) {
                        // A reused engine keeps its original callback object, so that object is
                        // pointed at this request's voice, speed, text and listener.
                        ttsCallback.updateParams(voice, speed, text, listener);
                        playSegment(appKey, token, voice, speed, listener);
                    } else {
                        // The device id is the build's device name followed by the stored user id.
                        String deviceId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.appContext).getString("user_id");
                        // 以下参数都需要填入有效的信息
                        JSONObject params = new JSONObject();
                        // 申请到的appkey
                        params.put("app_key", appKey);
                        // 申请到的Token
                        params.put("token", token);
                        // 设备名，用于唯一标示设备
                        params.put("device_id", deviceId);
                        params.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
                        // 本地保存路径
                        params.put("workspace", modelPath);
                        // 初始化语音合成SDK
                        int ret = initTts(params, ttsCallback = new TtsCallback(voice, speed, text, listener));
                        if (ret == 0) {
                            initialized = true;
                            playSegment(appKey, token, voice, speed, listener);
                        } else {
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        }).start();
    }

    public void stopTts() {
        try {
            // Exceptions are swallowed, so stopping never throws to the caller.
            NativeNui.GetInstance().cancelTts("");
        } catch (Exception e) {

        }
    }

    /**
     * onStart decides whether synthesis begins, and isCancelled is checked both before a chunk is
     * queued and before it is delivered.
     */
    public interface TtsListener {
        void onData(byte[] data);

        boolean isCancelled();

        void onCancel();

        void onError();

        void onFinish(String voice, float speed, String text);

        boolean onStart();
    }

    /**
     * Bound to the engine once, at initialization, and then reused; updateParams swaps in each new
     * request's values.
     */
    public class TtsCallback implements INativeTtsCallback {
        public String voice;
        public float speed;
        public String text;
        public TtsListener listener;

        public TtsCallback(String voice, float speed, String text, TtsListener listener) {
            this.voice = voice;
            this.speed = speed;
            this.text = text;
            this.listener = listener;
        }

        public void updateParams(String voice, float speed, String text, TtsListener listener) {
            this.voice = voice;
            this.speed = speed;
            this.text = text;
            this.listener = listener;
        }

        @Override
        public void onTtsDataCallback(String infoStr, int i, byte[] data) {
            // Chunks go through the executor, so the listener runs off the engine's callback
            // thread and in arrival order. A cancellation between queuing and running drops the
            // chunk.
            if (data.length > 0) {
                // 合成的音频数据
                if (listener != null && !listener.isCancelled()) {
                    try {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null && !listener.isCancelled()) {
                                    listener.onData(data);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }

            }
        }

        @Override
        public void onTtsEventCallback(TtsEvent ttsEvent, String infoStr, int i) {
            if (ttsEvent == TtsEvent.TTS_EVENT_END) {
                if (listener == null || listener.isCancelled()) {
                    return;
                }
                // When the last segment ends, onFinish is reported only if the network is still
                // connected; otherwise onError is called.
                // It is queued on the executor behind the audio chunks not yet delivered, so it
                // always comes after them.
                if (segmentIndex == segments.size() - 1) {
                    // Copies are taken because updateParams may replace the fields before the
                    // queued task runs.
                    final TtsListener listener = this.listener;
                    final String voice = this.voice;
                    final float speed = this.speed;
                    final String text = this.text;
                    try {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!NetworkUtils.isNetworkConnected()) {
                                    listener.onError();
                                    return;
                                }
                                if (listener != null) {
                                    listener.onFinish(voice, speed, text);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                } else {
                    // With three segments, for example, the first two end events start segments 1
                    // and 2, and the third end event reports the finish.
                    segmentIndex++;
                    if (segmentIndex < segments.size()) {
                        if (listener == null || listener.isCancelled()) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int ret = NativeNui.GetInstance().startTts(
                                        "1", "",
                                        segments.get(segmentIndex));
                                MobclickAgent.onEvent(BaseApplication.appContext, "speed_trans");
                                if (ret != 0) {//语音合成任务非法
                                    ToastUtils.showRepeatingToast(ret + "异常，合成失败", 1000L);
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }
                        });
                    }
                }
            } else if (ttsEvent == TtsEvent.TTS_EVENT_ERROR) {//语音合成服务异常失败
                if (listener != null) {
                    listener.onError();
                    // The error message is read from the engine; the toast appears only while the
                    // network is connected, but onError runs in either case.
                    String error = NativeNui.GetInstance().getparamTts("error_msg");
                    if (NetworkUtils.isNetworkConnected()) {
                        ToastUtils.showRepeatingToast("服务器异常 ret_code:" + i + " error:" + error, 1000L);
                    }
                }
            } else if (ttsEvent == TtsEvent.TTS_EVENT_CANCEL) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }

        @Override
        public void onTtsVolCallback(int i) {

        }
    }

}
