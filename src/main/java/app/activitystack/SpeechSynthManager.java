/*
 * Turns text into spoken audio through the NativeNui TTS engine, one segment at a time. synthesize
 * cuts the text into <speak> segments in which pause markers become break tags. It then asks the
 * API for a token sized by the segment count and, on a new thread, initializes the engine once per
 * instance and starts segment 0. The shared TtsCallback starts each following segment on the UI
 * thread when the previous one ends, and relays audio chunks and the final completion through a
 * single-thread executor so the listener gets them in order. segments, segmentIndex and the engine
 * are shared, so a second synthesize during a run overwrites that run's state, and release resets
 * the singleton.
 */
package app.activitystack;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.bean.AliToken;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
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

import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.util.VipUtil;

import network.ApiManager;

import org.json.JSONObject;

import prefs.PreferenceStore;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SpeechSynthManager {

    /**
     * Callbacks for one synthesis run. onStart is asked before the engine is started, and
     * returning false aborts the run; isCancelled is checked at each segment end and before each
     * audio chunk is queued and delivered.
     */
    public interface SynthListener {
        void onAudioData(byte[] data);

        void onSegmentComplete(String voice, float speed, String text);

        void onError();

        boolean onStart();

        void onCancel();

        boolean isCancelled();
    }
    /**
     * Single thread, so audio chunks and the completion call reach the listener in the order they
     * were submitted.
     */
    public ExecutorService executor;
    public Activity activity;
    public static String accessToken = "";
    public static String userId = "";
    /**
     * Segments of the current run, written by synthesize and read by TtsCallback while the engine
     * works through them.
     */
    public List<String> segments;
    public static SpeechSynthManager instance;
    /**
     * Index of the segment being synthesized; reset to 0 for each run and advanced by TtsCallback
     * on each end event.
     */
    public int segmentIndex;
    public TtsCallback ttsCallback;
    /**
     * Set once the engine has initialized with this instance's callback; later runs only repoint
     * that callback.
     */
    public boolean initialized;
    public static String modelPath;
    /**
     * Cursor into the sorted range list, shared between splitText and the recursion in
     * computePause.
     */
    public int rangeIndex;//音频暂停范围值
    /**
     * Maximum number of kept characters per segment, chosen by voice in synthesize.
     */
    public int segmentLength;
    public SpeechSynthManager(Activity activity) {
        this.activity = activity;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Only the activity from the first call is kept; later arguments are ignored until release
     * clears the instance. Token and user id are read from preferences only here, so new values
     * are picked up only after release.
     */
    public static SpeechSynthManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (SpeechSynthManager.class) {
                if (instance == null) {
                    instance = new SpeechSynthManager(activity);
                    // Stored statically and later passed as the engine workspace in
                    // startSynthesisAsync.
                    modelPath = CommonUtils.getModelPath(activity);
                    CommonUtils.copyAssetsData(activity);
                    accessToken = PreferenceStore.getInstance(activity).getString("access_token");
                    userId = PreferenceStore.getInstance(activity).getString("user_id");
                }
            }
        }
        return instance;
    }

    // 计算从 startIndex 开始的连续暂停标记的总时长（毫秒）
    public long computePause(List<MentionEditText.Range> rangeList, int startIndex, String text) {

        // A range counts only if the range at rangeIndex starts exactly at startIndex, so ranges
        // are consumed strictly in list order. Each marker adds 500 if its text contains "0.5",
        // else 100 if it contains "0.1", else 1000, and the recursion checks right after the
        // marker for another one and sums them. Example: "0.5s" at [3,7) and "1.0s" at [7,11) give
        // 500 + 1000 = 1500.
        if (rangeIndex < rangeList.size()) {
            if (rangeList.get(rangeIndex).getFrom() == startIndex) {
                int from = rangeList.get(rangeIndex).getFrom();
                int to = rangeList.get(rangeIndex).getTo();
                String pauseText = text.substring(from, to);
                rangeIndex++;
                long pause = computePause(rangeList, startIndex + to - from, text);
                if (pause == 0) {
                    // Only the innermost match undoes its own increment, so on return rangeIndex
                    // points at the last marker of the run; in the example it ends at 1, which
                    // splitText uses to jump past the run.
                    rangeIndex--;
                    if (pauseText.contains("0.5")) {
                        return 500;
                    } else if (pauseText.contains("0.1")) {
                        return 100;
                    } else {
                        return 1000;
                    }
                } else {
                    if (pauseText.contains("0.5")) {
                        return pause + 500;
                    } else if (pauseText.contains("0.1")) {
                        return pause + 100;
                    } else {
                        return pause + 1000;
                    }
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }

    }

    // 将合成的整段文字分割为多个小段
    public final List<String> splitText(String text, List<MentionEditText.Range> rangeList) {
        // Sorts the caller's list in place; computePause walks the ranges in this order.
        Collections.sort(rangeList);

        StringBuilder sb = new StringBuilder();
        int num = 0;

        // Resets the shared cursor so each split starts at the first range.
        rangeIndex = 0;
        List<String> segments = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            // Each segment opens <speak> only when its first content is about to be added.
            if (sb.length() == 0) {
                sb.append("<speak>");
            }
            long pause = computePause(rangeList, i, text);
            if (pause > 0) {
                // A run of adjacent markers becomes one break tag holding their summed pause, e.g.
                // <break time="1500ms"/>; marker characters do not count toward segmentLength.
                sb.append("<break time=\"" + pause + "ms\"/>");
                // Jumps to the end of the run's last marker (the loop's i++ then moves past it)
                // and moves the cursor on to the next range.
                i = rangeList.get(rangeIndex).getTo() - 1;
                rangeIndex++;
            } else {
                String tmp = String.valueOf(text.charAt(i));
                // 跳过SSML保留字符
                if (!"<".equals(tmp) && !">".equals(tmp) && !"&".equals(tmp)) {
                    sb.append(tmp);
                    // Only kept characters count, so with segmentLength 180 a 400-character plain
                    // text splits into segments of 180, 180 and 40.
                    num++;
                    if (num == segmentLength) {
                        // 句尾添加SSML标签
                        sb.append("</speak>");
                        segments.add(sb.toString());
                        sb = new StringBuilder();
                        num = 0;
                    }
                }
            }
            // Closes the final partial segment. Empty text never enters the loop and yields an
            // empty list; segments.get(0) in startSynthesis then throws inside
            // startSynthesisAsync's try, and the listener gets onError.
            if (i == text.length() - 1) {
                if (!TextUtils.isEmpty(sb.toString()) && !sb.toString().endsWith("</speak>")) {
                    sb.append("</speak>");
                    segments.add(sb.toString());
                }
            }
        }

        return segments;
    }

    /**
     * Returns the engine's init code, where 0 means success as startSynthesisAsync checks; the
     * callback passed here is the one registered with the engine.
     */
    public final int initTts(JSONObject object, INativeTtsCallback ttsCallback) {
        int ret = NativeNui.GetInstance().tts_initialize(ttsCallback, object.toString(), Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        NativeNui.GetInstance().setparamTts("sample_rate", "16000");
        return ret;
    }

    /**
     * Parameters are set again before each run because voice, speed and token can change between
     * runs. Only the current segment is started here, and TtsCallback starts the rest. A non-zero
     * start code shows a toast with that code and reports onError.
     */
    public final void startSynthesis(String appKey, String token, String voice, float speed, SynthListener synthListener) {
        String id = "1";
        NativeNui.GetInstance().setparamTts("appkey", appKey);
        NativeNui.GetInstance().setparamTts("volume", "2");
        NativeNui.GetInstance().setparamTts("token", token);
        NativeNui.GetInstance().setparamTts("font_name", voice);
        NativeNui.GetInstance().setparamTts("enable_subtitle", "1");
        NativeNui.GetInstance().setparamTts("sample_rate", "16000");
        NativeNui.GetInstance().setparamTts("speed_level", String.valueOf(speed));
        // Task id "1" is the same id TtsCallback uses when it starts later segments.
        int ret = NativeNui.GetInstance().startTts(id, "", segments.get(segmentIndex));

        // Counted once per started segment, here and in TtsCallback.
        MobclickAgent.onEvent(BaseApplication.context, "speed_trans");

        if (ret != 0) {
            ToastUtils.showRepeatingToast(ret + "异常，合成失败", 1000L);

            if (synthListener != null) {
                synthListener.onError();
            }
        }
    }

    /**
     * Releases the engine and drops the singleton, so the next getInstance builds a new instance,
     * rereads token and user id, and initializes the engine again. shutdownNow discards queued
     * audio chunks and any queued completion call, so the listener may not get them.
     */
    public void release() {
        NativeNui.GetInstance().release();
        this.activity = null;
        instance = null;
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }
    }

    public void synthesize(String voice, float speed, String text, List<MentionEditText.Range> rangeList, SynthListener synthListener) {
        // voice must be non-null. Segment size depends on the voice, compared after lower-casing:
        // 180 kept characters for aifan, 200 for aiyuan, 250 for any other.
        if ("aifan".equals(voice.toLowerCase())) {
            segmentLength = 180;
        } else if ("aiyuan".equals(voice.toLowerCase())) {
            segmentLength = 200;
        } else {
            segmentLength = 250;
        }
        segments = splitText(text, rangeList);
        MobclickAgent.onEvent(BaseApplication.context, "get_ali_token");
        // The token request is sized by segments.size(), and its response supplies the appkey and
        // the token (its data id) used by the engine.
        ApiManager.getInstance().getApiService().getAliyunTokenV2(accessToken, userId, segments.size(), 1)
                .compose(observable -> applySchedulers(observable))
                .subscribe(new Consumer<BaseResponse<AliToken>>() {
                    @Override
                    public void accept(BaseResponse<AliToken> aliTokenBaseResponse) throws Throwable {
                        // Error code "420" comes with the daily-quota dialog: the loading dialog
                        // closes, the dialog is shown, and the listener gets onError. activity
                        // must be a FragmentActivity here.
                        if ("420".equals(aliTokenBaseResponse.getError_code())) {
                            LoadingDialog.dismissDialog();
                            if (VipUtil.isVip()) {
                                CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("合成失败", "您今天的语音合成次数已使用完", "关闭").showSimple(((FragmentActivity) activity).getSupportFragmentManager());
                                if (synthListener != null) {
                                    synthListener.onError();
                                }
                            } else {
                                // Non-VIP users get a dialog whose dismissal opens VipActivity
                                // with an event_id extra.
                                CommonOneButtonSubDialogFragment.newInstanceWithCloseOption(
                                        "合成失败",
                                        "您今天的语音合成次数已使用完",
                                        "开通会员，享受更多",
                                        true
                                ).showWithListener(
                                        ((FragmentActivity) activity).getSupportFragmentManager(),
                                        new CommonOneButtonSubDialogFragment.DismissListener() {
                                            @Override
                                            public void dismiss() {
                                                Intent intent = new Intent(activity, VipActivity.class);
                                                intent.putExtra("event_id", "vip_speechsynth");
                                                activity.startActivity(intent);
                                            }
                                        });
                                if (synthListener != null) {
                                    synthListener.onError();
                                }
                            }
                        } else {
                            if (synthListener != null) {
                                // onStart decides whether the run goes ahead; with a null listener
                                // the engine is never started.
                                if (synthListener.onStart()) {
                                    // Argument order matters: the token's id goes in the token
                                    // parameter and its appkey in appKey.
                                    startSynthesisAsync(voice, speed, text, aliTokenBaseResponse.getData().getId(), aliTokenBaseResponse.getData().getAppkey(), synthListener);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        System.out.println("throwable=" + throwable.toString());
                        LoadingDialog.dismissDialog();
                        // The network toast appears only when a connection exists and the failure
                        // is not the re-login message; onError is reported either way.
                        if (NetworkUtils.isNetworkConnected() && !"重新登录".equals(throwable.getMessage())) {
                            ToastUtils.showRepeatingToast("网络异常", 1000L);
                        }
                        if (synthListener != null) {
                            synthListener.onError();
                        }
                    }
                });
    }

    public final void startSynthesisAsync(String voice, float speed, String text, String token, String appKey, SynthListener synthListener) {
        // A new thread per call keeps engine initialization and start off the caller's thread. Any
        // exception, such as a JSON error or an empty segment list, ends in onError.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each run starts from segment 0.
                    segmentIndex = 0;
                    // Once initialized, the callback from the first initialization stays
                    // registered with the engine, so it is repointed at this run's voice, text and
                    // listener before starting.
                    if (initialized) {
                        // 已经初始化，直接开始合成
                        ttsCallback.update(voice, speed, text, synthListener);
                        startSynthesis(appKey, token, voice, speed, synthListener);
                    } else {
                        // 未初始化，初始化后再开始合成
                        String device_id = Build.DEVICE+PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                        // Config for the first initialization; the device id is Build.DEVICE
                        // followed by the stored user id.
                        JSONObject object = new JSONObject();
                        object.put("app_key", appKey);
                        object.put("token", token);
                        object.put("device_id", device_id);
                        object.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
                        object.put("workspace", modelPath);
                        // ttsCallback is assigned before initTts runs. If init fails, initialized
                        // stays false, and the next run initializes again with a new callback.
                        int ret = initTts(object, ttsCallback = new TtsCallback(voice, speed, text, synthListener));
                        if (ret == 0) {
                            initialized = true;
                            startSynthesis(appKey, token, voice, speed, synthListener);
                        } else {
                            if (synthListener != null) {
                                synthListener.onError();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (synthListener != null) {
                        synthListener.onError();
                    }
                }
            }
        }).start();
    }

    /**
     * Same scheduler pairing as BackgroundRepository: io for the request, main thread for the
     * handlers that show dialogs and toasts.
     */
    public static <T> ObservableSource<T> applySchedulers(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public void cancelSynthesis() {
        // Exceptions from the engine are ignored. A TTS_EVENT_CANCEL the engine reports afterwards
        // reaches the listener's onCancel through TtsCallback.
        try {
            NativeNui.GetInstance().cancelTts("");
        } catch (Exception e) {

        }
    }

    /**
     * Non-static, so it reads the outer instance's segments, segmentIndex, executor and activity;
     * update replaces its own fields for each run.
     */
    public class TtsCallback implements INativeTtsCallback {
        public String voice;
        public float speed;
        public String text;
        public SynthListener listener;

        public TtsCallback(String voice, float speed, String text, SynthListener listener) {
            this.voice = voice;
            this.speed = speed;
            this.text = text;
            this.listener = listener;
        }

        public void update(String voice, float speed, String text, SynthListener listener) {
            this.voice = voice;
            this.speed = speed;
            this.text = text;
            this.listener = listener;
        }

        @Override
        public void onTtsEventCallback(TtsEvent ttsEvent, String s, int code) {
            // A segment's end event either finishes the run or starts the next segment; once the
            // listener reports cancelled nothing happens, which stops the chain.
            if (ttsEvent == TtsEvent.TTS_EVENT_END) {
                if (listener != null && !listener.isCancelled()) {
                    // After the last segment, the listener gets onSegmentComplete once with the
                    // whole text, or onError if the network is gone. It is queued on the executor
                    // behind the audio chunks not yet delivered, so it always comes after them.
                    if (segmentIndex == segments.size() - 1) {
                        // Copied before queuing so the completion reports this run's voice, speed
                        // and text even if update repoints the callback before the task runs.
                        final SynthListener listener = this.listener;
                        final String voice = this.voice;
                        final float speed = this.speed;
                        final String text = this.text;
                        try {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (!NetworkUtils.isNetworkConnected()) {
                                        listener.onError();
                                    } else {
                                        if (listener != null) {
                                            listener.onSegmentComplete(voice, speed, text);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                        return;
                    }
                    // Advanced here on the engine's callback thread and read again when the
                    // UI-thread task below runs.
                    segmentIndex++;
                    if (segmentIndex < segments.size()) {
                        if (listener != null && !listener.isCancelled()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Later segments reuse the same task id without setting
                                    // parameters again, so they keep the voice and speed set by
                                    // startSynthesis.
                                    int ret = NativeNui.GetInstance().startTts("1", "", segments.get(segmentIndex));
                                    MobclickAgent.onEvent(BaseApplication.context, "speed_trans");

                                    if (ret != 0) {
                                        ToastUtils.showRepeatingToast(ret + "异常，合成失败", 1000L);

                                        if (listener != null) {
                                            listener.onError();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } else if (ttsEvent == TtsEvent.TTS_EVENT_ERROR) {
                // The listener is told first; the toast with the engine's code and error_msg
                // appears only when the network is up.
                if (listener != null) {
                    listener.onError();
                    String errorMessage = NativeNui.GetInstance().getparamTts("error_msg");
                    if (NetworkUtils.isNetworkConnected()) {
                        ToastUtils.showRepeatingToast("服务器异常 ret_code:" + code + " error:" + errorMessage, 1000L);
                    }
                }
            } else if (ttsEvent == TtsEvent.TTS_EVENT_CANCEL) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }

        @Override
        public void onTtsDataCallback(String taskId, int retCode, byte[] data) {
            // Empty chunks are ignored.
            if (data.length > 0) {
                final byte[] audio = data;
                if (listener != null && !listener.isCancelled()) {
                    try {
                        // After release the submission throws and the chunk is dropped.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the executor thread so chunks queued before a
                                // cancel are dropped rather than delivered.
                                if (listener != null && !listener.isCancelled()) {
                                    listener.onAudioData(audio);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onTtsVolCallback(int i) {
        }
    }

}
