/*
 * Runs a single-text dubbing screen. The user edits up to 1500 characters (pause tags don't
 * count), picks a voice, a speed and background music, and can add text by recording or by
 * recognizing an audio clip. One play button either replays a cached result, stops playback, stops
 * synthesis, or starts a new synthesis through SpeechSynthManager. SynthesisListener streams PCM
 * chunks both into a WAV file and into a PcmRecorder for live playback, then rewrites the WAV
 * header and records text, voice, speed and path in the shared WordTransInfo. The nested listener
 * and task classes read and change the fragment's flags and move view work onto the UI thread. The
 * next screen opens only when the saved result matches the current settings and its file still
 * exists.
 */
package cn.galvevan.videomaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.AudioPeopleActivity;
import cn.galvevan.videomaker.activity.CopywritingDubbingActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceNextActivity;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.SubtitleEntity1;
import cn.galvevan.videomaker.bean.WavHeader;
import cn.galvevan.videomaker.bean.WordTransInfo;
import cn.galvevan.videomaker.bean.YiTuResultBean;
import cn.galvevan.videomaker.bean.YiTuTransResult;
import cn.galvevan.videomaker.bean.event.TextSpeechNextEvent;
import cn.galvevan.videomaker.bean.event.TransToSpeechEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.dialog.RecordAudioDialog;
import cn.galvevan.videomaker.dialog.VoiceSpeedDialog;
import cn.galvevan.videomaker.view.MentionEditText;

import cn.galvevan.videomaker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import app.core.IoUtils;
import app.activitystack.SpeechSynthManager;
import app.audio.AudioDurationUtils;
import app.audio.PcmRecorder;
import app.core.ProjectStorage;
import app.util.AudioClippingLauncher;
import app.util.ClickUtil;
import app.util.MediaFileUtils;
import app.util.NetworkUtils;
import app.util.KeyboardHelper;
import app.util.SpeechToTextManager;
import app.util.ToastUtils;
import listener.OnSpeedSelectListener;
import listener.RecognitionCallback;
import dialog.DialogBuilder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import network.ApiManager;
import prefs.PreferenceStore;
import ui.DisplayUtils;
import util.function.ThrowingConsumer;

import org.greenrobot.eventbus.ThreadMode;

//单文本配音
//在合成音频完成之前不能进入下一页面
public class SingleWordTransVoiceFragment extends BaseFragment {

    @BindView(R.id.voice_people_tv)
    public TextView voicePeopleTv;

    @BindView(R.id.background_music_tv)
    public TextView backgroundMusicTv;

    @BindView(R.id.word_input_et)
    public MentionEditText wordInputEt;

    @BindView(R.id.speed_tv)
    public TextView speedTv;

    @BindView(R.id.text_num)
    public TextView textNum;

    @BindView(R.id.word_input_layout)
    public ConstraintLayout wordInputLayout;

    @BindView(R.id.insert_layout)
    public LinearLayout insertLayout;

    @BindView(R.id.play)
    public TextView play;

    @BindView(R.id.content)
    public ConstraintLayout content;

    /**
     * Host activity, set in both onAttach overloads, and used for dialogs, UI-thread posts,
     * preferences and intents.
     */
    public FragmentActivity activity;

    /**
     * Singleton synthesis client, obtained at the end of initViews; synthesize and stopSynthesis
     * both depend on it being set.
     */
    public SpeechSynthManager ttsClient;
    public String voicePeople;
    public String voicePeopleName;
    /**
     * Multiplier passed to the synthesizer, set from the persisted value or from the speed-label
     * mapping in onClick (0.5 to 1.5).
     */
    public float speedValue;
    /**
     * Display label of the chosen speed, such as "1.0倍正常", and the key that the speed dialog maps
     * back to speedValue.
     */
    public String speedLabel;
    public String backgroundPath;
    public String backgroundName;
    public boolean isPlaying = false;//本地播放状态
    /**
     * While true, SynthesisListener.isCancelled reports false, so clearing this flag in
     * stopSynthesis is what tells the running synthesis to stop.
     */
    public boolean isSynthesizing = false;//是否正在合成音频中
    public boolean isVisibleToUser;
    /**
     * Guards recognizeAudio against re-entry, and is cleared on every success, error or early exit
     * path.
     */
    public boolean isRecognizing;//正在识别中
    public KeyboardHelper keyboardHelper;
    /**
     * Input text with the "<1s>", "<0.5s>" and "<0.1s>" pause tags removed, so tags do not count
     * toward the 1500-character limit or the empty-text check.
     */
    public String editorText;

    public MediaPlayer voicePlayer;
    public MediaPlayer backgroundPlayer;


    /**
     * WAV file of the most recent synthesis run, set in SynthesisListener.onStart; it becomes
     * transInfo's saved path only after onSegmentComplete finalizes it.
     */
    public String savePath;//已经生产好的音频文件
    /**
     * Open stream that the current run writes its header and PCM chunks to, closed by
     * closeWavOutput on completion or stop.
     */
    public FileOutputStream wavOutput;
    /**
     * Header values for the current run, kept so onSegmentComplete can fill in the real lengths
     * and rewrite the header.
     */
    public WavHeader wavHeader;
    /**
     * Live player for the streamed PCM, created per run in onStart and stopped and cleared in
     * stopSynthesis.
     */
    public PcmRecorder audioStream; //录音流式段播放器
    /**
     * Persisted screen state; its save* fields describe the last completed synthesis and are
     * compared against current settings to decide reuse and navigation.
     */
    public WordTransInfo transInfo;

    @Override
    public int getLayoutId() {
        return 2131427485;
    }

    /**
     * 识别录音中的文字
     */
    public final void recognizeAudio(String wavPath) {
        if (isRecognizing) {
            return;
        }
        isRecognizing = true;
        int duration = (int) (AudioDurationUtils.getDuration(wavPath) / 1000);//秒
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "识别失败", "确定").showSimple(activity.getSupportFragmentManager());
            isRecognizing = false;
            return;
        }
        if (duration >= 600) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉", "音频时长超过10分钟最大限制", "关闭").showSimple(activity.getSupportFragmentManager());
            isRecognizing = false;
            return;
        }

        LoadingDialog.showOnMainThread(activity, "正在识别...");
        // The callback can deliver results in three shapes; each joins them into one string, puts
        // it at the cursor, and reports it to the server with empty success and error handlers.
        SpeechToTextManager.startRecognition(activity, duration, wavPath, new RecognitionCallback() {
            @Override
            public void onResult(List<YiTuResultBean.SpeechResultBean.DetailBean> details, final String result, String keyId) {
                isRecognizing = false;
                MediaFileUtils.deleteFilePath(wavPath);
                if (wordInputEt == null) {
                    return;
                }
                // The edit runs through post so it happens on the view's thread. A collapsed
                // selection inserts at the cursor, while a range selection is replaced by the
                // recognized text.
                wordInputEt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wordInputEt.getSelectionEnd() == wordInputEt.getSelectionStart()) {
                            wordInputEt.getText().insert(wordInputEt.getSelectionEnd(), result);
                        } else {
                            wordInputEt.getText().replace(wordInputEt.getSelectionStart(), wordInputEt.getSelectionEnd(), result);
                        }
                    }
                });
                LoadingDialog.dismissDialog();
                String accessToken = PreferenceStore.of(activity).getString("access_token");
                // Device id is the Build.DEVICE string followed directly by the stored user id,
                // with no separator.
                String deviceId = Build.DEVICE + PreferenceStore.of(BaseApplication.appContext).getString("user_id");
                addDisposable(ApiManager.getInstance().getApiService().saveYiTuResult(accessToken, keyId, result, deviceId).compose(getSchedulerTransformer()).subscribe(new ThrowingConsumer<BaseResponse<List>>() {
                    @Override
                    public void accept(BaseResponse<List> result) throws Throwable {

                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                }));
            }

            @Override
            public void onTextResult(List<YiTuTransResult.ResultBean.ContentBean> contents, String md5, int seconds) {
                isRecognizing = false;
                MediaFileUtils.deleteFilePath(wavPath);
                StringBuilder sb = new StringBuilder();
                // Concatenates each segment's getOnebest text with no separator between segments.
                for (YiTuTransResult.ResultBean.ContentBean bean : contents) {
                    sb.append(bean.getOnebest());
                }
                if (wordInputEt == null) {
                    return;
                }
                wordInputEt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wordInputEt.getSelectionEnd() == wordInputEt.getSelectionStart()) {
                            wordInputEt.getText().insert(wordInputEt.getSelectionEnd(), sb.toString());
                        } else {
                            wordInputEt.getText().replace(wordInputEt.getSelectionStart(), wordInputEt.getSelectionEnd(), sb.toString());
                        }
                    }
                });
                LoadingDialog.dismissDialog();
                String deviceId = Build.DEVICE + PreferenceStore.of(BaseApplication.appContext).getString("user_id");
                String accessToken = PreferenceStore.of(SingleWordTransVoiceFragment.this.activity).getString("access_token");
                addDisposable(ApiManager.getInstance().getApiService().saveYiTuWords(accessToken,
                        deviceId, seconds, md5, sb.toString()).compose(getSchedulerTransformer()).subscribe(new ThrowingConsumer<BaseResponse<List>>() {
                    @Override
                    public void accept(BaseResponse<List> result) throws Throwable {

                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                }));
            }

            @Override
            public void onSubtitles(List<SubtitleEntity1> subtitles, String taskId) {
                isRecognizing = false;
                MediaFileUtils.deleteFilePath(wavPath);
                LoadingDialog.dismissDialog();
                StringBuilder sb = new StringBuilder();
                // Subtitles are joined in list order with no separator, the same way as the other
                // result shapes.
                for (SubtitleEntity1 subtitle : subtitles) {
                    sb.append(subtitle.getOnebest());
                }
                if (wordInputEt == null) {
                    return;
                }
                wordInputEt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wordInputEt.getSelectionEnd() == wordInputEt.getSelectionStart()) {
                            wordInputEt.getText().insert(wordInputEt.getSelectionEnd(), sb.toString());
                        } else {
                            wordInputEt.getText().replace(wordInputEt.getSelectionStart(), wordInputEt.getSelectionEnd(), sb.toString());
                        }
                    }
                });
                String deviceId = Build.DEVICE + PreferenceStore.of(BaseApplication.appContext).getString("user_id");
                addDisposable(ApiManager.getInstance().getApiService().saveAudioResult(deviceId, taskId, sb.toString()).compose(getSchedulerTransformer()).subscribe(new ThrowingConsumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> result) throws Throwable {

                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                }));
            }

            // On failure the loading dialog closes and the temporary WAV is deleted, but the input
            // text is left as it was.
            @Override
            public void onError() {
                isRecognizing = false;
                LoadingDialog.dismissDialog();
                MediaFileUtils.deleteFilePath(wavPath);
            }
        }, "vip_extracttext");
    }

    /**
     * Lets callers stop a running synthesis without touching playback; it does nothing when idle.
     */
    public void stopIfSynthesizing() {
        if (isSynthesizing) {//合成中就停止
            stopSynthesis();
        }
    }


    /**
     * The play button is a toggle. While playing it stops playback, while synthesizing it stops
     * synthesis, and otherwise it starts work. Empty tag-stripped text is rejected. When the saved
     * text, voice and speed equal the current ones and the saved file still exists, that file is
     * replayed with no network call. Otherwise it needs a network connection and sends the raw
     * text (tags included) with the input's range list to ttsClient.
     */
    public final void synthesize() {
        if (isPlaying) {
            stopPlayback();
            return;
        }

        if (isSynthesizing) {
            stopSynthesis();
            return;
        }

        // 文本有效性检查
        if (TextUtils.isEmpty(editorText)) {
            ToastUtils.showRepeatingToast("请输入文本", 1000);
            return;
        }

        // 检查已有的合成结果
        if (isSynthesisCurrent(transInfo.getSaveString(), transInfo.getSavePeopleVoice(), transInfo.getSaveSpeedValue())) {
            String saved = transInfo.getSavePath();
            if (!TextUtils.isEmpty(saved) && new File(saved).exists()) {
                playSynthesizedAudio(saved);
                return;
            }
        }

        // 网络检查
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "合成失败", "确定").showSimple(activity.getSupportFragmentManager());
            return;
        }

        // 获取文本内容
        String text = wordInputEt.getText().toString();

        LoadingDialog.showOnMainThread(activity, "正在合成");
        // 使用SpeechSynthManager进行语音合成
        ttsClient.synthesize(voicePeople, speedValue, text, wordInputEt.getRangeArrayList(), new SynthesisListener(SingleWordTransVoiceFragment.this, text));

    }

    // 辅助方法：播放合成后的音频
    public final void playSynthesizedAudio(String audioPath) {
        // Runs on the UI thread because it touches the play button and the players. It returns
        // early when the view is gone (play is null).
        activity.runOnUiThread(() -> {
            try {
                if (play == null) {
                    return;
                }

                // 初始化播放器
                if (voicePlayer == null) {
                    voicePlayer = new MediaPlayer();
                    if (backgroundPlayer == null) {
                        backgroundPlayer = new MediaPlayer();
                    }
                } else {
                    if (voicePlayer.isPlaying()) {
                        voicePlayer.stop();
                    }
                    if (backgroundPlayer.isPlaying()) {
                        backgroundPlayer.stop();
                    }
                    voicePlayer.reset();
                    backgroundPlayer.reset();
                }

                voicePlayer.setDataSource(audioPath);
                // Preparation is asynchronous, and the prepared listener starts the voice. When it
                // finishes, stopPlayback resets both players and restores the button label.
                voicePlayer.prepareAsync();
                voicePlayer.setOnPreparedListener(mp -> {
                    voicePlayer.start(); // 合成后的音频
                });
                voicePlayer.setOnCompletionListener(mp -> stopPlayback());
                // Background music is restarted alongside the voice; when backgroundPath is empty,
                // prepareBackgroundMusic only resets that player.
                prepareBackgroundMusic();

                play.setText("停止播放");
                isPlaying = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    // 辅助方法：检查当前配置是否已经合成过
    public final boolean isSynthesisCurrent(String savedText, String savedVoice, float savedSpeed) {
        return wordInputEt.getText().toString().equals(savedText) && this.voicePeople.equals(savedVoice) && this.speedValue == savedSpeed;
    }

    // 辅助方法：检查当前配置与保存的配置是否一致
    public final boolean isSameSettings(String currentText, String savedText, String savedVoice, float savedSpeed) {
        if (currentText.equals(savedText) && voicePeople.equals(savedVoice) && speedValue == savedSpeed) {
            return true;
        }
        return false;
    }


    /**
     * 停止播放（包括语音和背景音乐）
     */
    public final void stopPlayback() {
        if (play == null) {
            return;
        }

        isPlaying = false;
        play.setText("点击播放");

        // 停止背景音乐
        // Players are reset even while still preparing, so a pending start is dropped.
        if (backgroundPlayer != null) {
            if (backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }
            backgroundPlayer.reset();
        }

        // 停止语音播放
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.stop();
            }
            voicePlayer.reset();
        }
    }


    /**
     * 在主线程停止语音合成
     */
    public final void stopSynthesis() {
        if (play == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
                isPlaying = false;
                isSynthesizing = false;

                if (play == null) {
                    return;
                }

                play.setText("点击播放");
                EventBus.getDefault().post(new TransToSpeechEvent(3));
                // The run's file is deleted only when the current settings differ from the saved
                // result. When they match, savePath is the saved, reusable file and is kept.
                if (!isSynthesisCurrent(transInfo.getSaveString(), transInfo.getSavePeopleVoice(), transInfo.getSaveSpeedValue()) && !TextUtils.isEmpty(savePath)) {
                    MediaFileUtils.deleteFilePath(savePath);//仅删除临时文件
                }
                //其他状态重置
                if (backgroundPlayer != null) {
                    if (backgroundPlayer.isPlaying()) {
                        backgroundPlayer.stop();
                    }
                    backgroundPlayer.reset();
                }
                // The streaming player is discarded so the next run's onStart creates a new one.
                if (audioStream != null) {
                    audioStream.stop();
                    audioStream = null;
                }
                closeWavOutput();
                // Cancels on the client after local state is cleared; isCancelled already reports
                // true at this point because isSynthesizing is false.
                ttsClient.cancelSynthesis(); // 使用SynthManager提供的取消方法
            }
        });
    }

    @Override
    public void initViews() {
        // Missing or failed loads fall back to a default voice, no music, normal speed and sample
        // text. The defaults apply whenever the stored people name is empty, even if other fields
        // are present.
        ProjectStorage.getInstance().loadWordTransInfo(new ProjectStorage.LoadCallback<WordTransInfo>() {
            @Override
            public void onSuccess(WordTransInfo wordTransInfo) {
                if (wordTransInfo == null) {
                    wordTransInfo = new WordTransInfo();
                }
                if (TextUtils.isEmpty(wordTransInfo.getPeopleName())) {
                    wordTransInfo.setPeopleName("艾夏");
                    wordTransInfo.setPeopleVoice("Aixia");
                    wordTransInfo.setBackgroundMusic("");
                    wordTransInfo.setBackgroundName("无背景音乐");
                    wordTransInfo.setSpeed("1.0倍正常");
                    wordTransInfo.setSpeedValue(1);
                    wordTransInfo.setEditTextString("大家好，我是亲和女声艾夏，如果你带的货需要这样的语气，选我做你的配音员吧");
                }
                voicePeopleTv.setText(voicePeopleName = wordTransInfo.getPeopleName());
                backgroundMusicTv.setText(backgroundName = wordTransInfo.getBackgroundName());
                speedTv.setText(speedLabel = wordTransInfo.getSpeed());
                speedValue = wordTransInfo.getSpeedValue();
                backgroundPath = wordTransInfo.getBackgroundMusic();
                voicePeople = wordTransInfo.getPeopleVoice();
                transInfo = wordTransInfo;
            }

            @Override
            public void onFailure() {
                onSuccess(null);
            }
        });
        // 初始化软键盘辅助工具
        keyboardHelper = KeyboardHelper.attach(activity);

        // Once content has a real height, that height is written into its layout params so it
        // keeps that size, and the listener removes itself. The keyboard calculation below relies
        // on content.getHeight().
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (content.getHeight()<=0){
                    return;
                }
                // 固定内容高度后移除监听器，避免重复执行
                ViewGroup.LayoutParams params = content.getLayoutParams();
                params.height = content.getHeight();
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        keyboardHelper.addKeyboardListener(activity.getWindow(), new KeyboardHelper.OnKeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                if (wordInputEt == null) {
                    return;
                }
                // 获取布局的LayoutParams
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) wordInputEt.getLayoutParams();
                // When the keyboard closes, the pause-tag insert bar is hidden and the input's
                // bottom margin is cleared.
                if (keyboardHeight == 0) {
                    insertLayout.setVisibility(View.GONE);
                    layoutParams.bottomMargin = 0;
                    wordInputEt.setLayoutParams(layoutParams);
                } else {
                    insertLayout.setVisibility(View.VISIBLE);
                    // Example: content 2000 px, keyboard 800 px, and 60 dp equal to 180 px leave
                    // 1020 px. If the input bottom, measured in content coordinates as
                    // wordInputEt.getBottom() plus wordInputLayout.getTop(), is 1300, the margin
                    // becomes 1300 - 2000 + 800 + 180 = 280, which is exactly the overflow.
                    if (content.getHeight() - keyboardHeight - DisplayUtils.dpToPx(activity, 60.0) < wordInputEt.getBottom() + wordInputLayout.getTop()) {
                        // 让输入框底部留出键盘和60dp插入栏的位置
                        layoutParams.bottomMargin = wordInputEt.getBottom() + wordInputLayout.getTop() - content.getHeight() + keyboardHeight + DisplayUtils.dpToPx(activity, 60.0);
                        wordInputEt.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        /**
         * 限制输入框输入字数
         */
        wordInputEt.setMaxLength(1500);
        wordInputEt.addTextChangedListener(new TextWatcher() {
            int start = 0;
            int count = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int changeStart, int removedCount, int addedCount) {
                // Only edits that change the length record their start and inserted count. A
                // same-length replacement keeps the previous values, and afterTextChanged uses
                // them to locate the overflow to delete.
                if (removedCount != addedCount) {
                    this.start = changeStart;
                    this.count = addedCount;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is checked on the tag-stripped text, so "abc<1s>" counts as 3
                // characters.
                editorText = s.toString().replaceAll("<1s>", "").replaceAll("<0.5s>", "").replaceAll("<0.1s>", "");
                if (editorText.length() > 1500) {
                    // The watcher is removed during the trim so that s.delete does not re-enter
                    // afterTextChanged, and it is added back afterwards.
                    wordInputEt.removeTextChangedListener(this);
                    // Worked example with no pause tags: 1490 chars, then 20 pasted at index 100,
                    // gives start=100, count=20, length 1510. The excess is 10, so deleteStart =
                    // 100+20-10 = 110 and deleteEnd = 120, which removes the last 10 pasted
                    // characters.
                    int deleteStart = start + (count - editorText.length() + 1500);
                    int deleteEnd = deleteStart + (editorText.length() - 1500);
                    s.delete(deleteStart, deleteEnd);
                    ToastUtils.showRepeatingToast("已达文本输入上限", 1000);
                    textNum.setText("1500/1500");
                    wordInputEt.addTextChangedListener(this);
                    return;
                }
                textNum.setText(editorText.length() + "/1500");
            }
        });
        // The saved text is restored only if the load callback has already set transInfo by this
        // point; setText then runs the watcher and fills editorText and the counter.
        if (transInfo != null) {
            wordInputEt.setText(transInfo.getEditTextString());
        }
        // 初始化语音合成管理器
        ttsClient = SpeechSynthManager.getInstance(activity);
    }

    @OnClick({R.id.voice_people_layout, R.id.bg_music_layout, R.id.voice_speed_layout, R.id.play, R.id.insert_half_second, R.id.rl_duan_changlv, R.id.rl_duan_falvu, R.id.iv_correct_word, R.id.clear_text, R.id.record_audio, R.id.extract_text_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.voice_people_layout://选择播音员
                Intent intent = new Intent(activity, AudioPeopleActivity.class);
                // Request code 1 returns "voice_people" and "people_name" to onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.bg_music_layout:
                //选择背景音乐
                CopywritingDubbingActivity.startFromFragment(SingleWordTransVoiceFragment.this,100,"3","背景音乐",true);
                break;
            case R.id.voice_speed_layout:
                // Any running synthesis or playback is stopped before the speed changes, because
                // results made at the old speed would no longer match.
                if (isSynthesizing) {
                    stopSynthesis();
                } else {
                    stopPlayback();
                }

                VoiceSpeedDialog voiceSpeedDialog = new VoiceSpeedDialog(activity);
                voiceSpeedDialog.setData(speedLabel);
                voiceSpeedDialog.setListener(new OnSpeedSelectListener() {


                    @Override
                    public void onSpeedSelected(String speed) {
                        speedLabel = speed;
                        speedTv.setText(speed);
                        // Labels map to multipliers: for example "1.3倍慢速" gives 0.7 and "1.3倍快速"
                        // gives 1.3. An unlisted label keeps the previous speedValue, but the
                        // label itself is still stored.
                        switch (speed) {
                            case "1.5倍慢速":
                                speedValue = 0.5f;
                                break;
                            case "1.3倍慢速":
                                speedValue = 0.7f;
                                break;
                            case "1.2倍慢速":
                                speedValue = 0.8f;
                                break;
                            case "1.1倍慢速":
                                speedValue = 0.9f;
                                break;
                            case "1.0倍正常":
                                speedValue = 1.0f;
                                break;
                            case "1.1倍快速":
                                speedValue = 1.1f;
                                break;
                            case "1.2倍快速":
                                speedValue = 1.2f;
                                break;
                            case "1.3倍快速":
                                speedValue = 1.3f;
                                break;
                            case "1.5倍快速":
                                speedValue = 1.5f;
                                break;
                        }
                        // The new speed is written into transInfo right away, so it persists on
                        // the next save even if nothing is synthesized.
                        transInfo.setSpeed(speedLabel);
                        transInfo.setSpeedValue(speedValue);
                    }
                });

                new DialogBuilder.PopupBuilder(activity)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setShowClose(true)
                        .setShowBorder(false)
                        .setFullWidth(true) // 设置PopupWindow的宽度为全屏
                        .setDimBehind(true) // 设置背景是否变暗
                        .setContent(voiceSpeedDialog)
                        .show();
                break;
            case R.id.play:
                // Routed through ClickUtil before synthesize, so the toggle can't be fired by
                // rapid repeated taps.
                ClickUtil.onViewClick(view, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public void onClick(View view) {
                        synthesize();
                    }
                });

                break;
            case R.id.insert_half_second:
                // The markup is HTML-escaped because insertColoredText parses it with
                // Html.fromHtml; the visible result is the literal "<0.5s>" pause tag.
                insertColoredText("&lt;0.5s&gt;");
                break;
            case R.id.rl_duan_falvu:
                insertColoredText("&lt;0.1s&gt;");
                break;
            case R.id.rl_duan_changlv:
                insertColoredText("&lt;1s&gt;");
                break;
            case R.id.iv_correct_word:
                // This button hides the keyboard for the input field.
                keyboardHelper.hideKeyboardFor(wordInputEt);
                break;
            case R.id.clear_text:
                // Clearing asks for confirmation first. setText("") then runs the watcher, which
                // resets editorText and shows 0/1500.
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance2(4);
                commonDialogFragment.setSelectorTitle("确定清空所有文字");
                commonDialogFragment.setSelectorConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wordInputEt.setText("");
                        commonDialogFragment.dismiss();
                    }
                });
                commonDialogFragment.showDialog(activity.getSupportFragmentManager());
                break;
            case R.id.record_audio:
                // Recording is refused once the tag-stripped text is at the limit, since
                // recognized text would only be trimmed.
                if (editorText.length() >= 1500) {
                    ToastUtils.showRepeatingToast("已达文本输入上限", 1000);
                    return;
                }
                RecordAudioDialog dialog = new RecordAudioDialog(activity);
                dialog.setListener(new RecordAudioDialog.RecordFinishListener() {
                    @Override
                    public void onRecordFinished(String wavPath) {
                        recognizeAudio(wavPath);
                    }
                });
                new DialogBuilder.PopupBuilder(activity)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setShowClose(true)
                        .setShowBorder(false)
                        .setFullWidth(true) // 设置PopupWindow的宽度为全屏
                        .setDimBehind(true) // 设置背景是否变暗
                        .setContent(dialog)
                        .show();
                break;
            case R.id.extract_text_layout:
                ClickUtil.handleIdClick(R.id.extract_text_layout, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public boolean onClick(int id) {
                        if (editorText.length() >= 1500) {
                            ToastUtils.showRepeatingToast("已达文本输入上限", 1000);
                            return true;
                        }
                        AudioClippingLauncher.startAudioClipping(SingleWordTransVoiceFragment.this);
                        return true;
                    }
                });
                break;
        }
    }

    /**
     * 在光标处插入彩色文本
     */
    public final void insertColoredText(String newText) {
        int cursorPosition = wordInputEt.getSelectionStart();
        
        // 获取当前的SpannableStringBuilder
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(wordInputEt.getText());
        
        // 创建新的彩色文本片段
        Spanned coloredText = Html.fromHtml(String.format("<font color='%s'>" + newText + "</font>", "#828282"));

        // 在光标处插入新的彩色文本
        spannableBuilder.insert(cursorPosition, coloredText);
        
        // 更新EditText的内容
        wordInputEt.setText(spannableBuilder);

        // 移动光标到插入文本后的位置
        wordInputEt.setSelection(cursorPosition + coloredText.length());
    }

    /**
     * Shared cleanup for completion and stop paths; clearing the field makes a second call
     * harmless.
     */
    private void closeWavOutput() {
        IoUtils.closeQuietly(wavOutput);
        wavOutput = null;
    }

    /**
     * Runs after each PCM chunk, but acts only while a stream exists and reports itself
     * unfinished. It then finishes the stream, starts background music and closes the loading
     * dialog.
     */
    private void finishStreaming() {
        if (audioStream != null && !audioStream.isFinished()) {
            audioStream.finish();
            try {
                prepareBackgroundMusic();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LoadingDialog.dismissDialog();
        }
    }

    public final void finishStreamingOnUiThread() {
        activity.runOnUiThread(this::finishStreaming);
    }

    /**
     * Resets or creates the background player, then starts the music only when a path is set. The
     * music loops at 20% volume on both channels once prepared asynchronously.
     */
    public final void prepareBackgroundMusic() throws IOException {
        if (backgroundPlayer == null) {
            backgroundPlayer = new MediaPlayer();
        } else {
            if (backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }
            backgroundPlayer.reset();
        }
        if (!TextUtils.isEmpty(backgroundPath)) {
            backgroundPlayer.setDataSource(backgroundPath);
            backgroundPlayer.prepareAsync();
            backgroundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    backgroundPlayer.setVolume(0.2f, 0.2f);
                    backgroundPlayer.setLooping(true);
                    backgroundPlayer.start();
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // Results by request code: 1 is the voice picker, 2 appends the first recognizer
            // result, 10013 sets the music name and path, and 288 sends the returned WAV to
            // recognizeAudio. Each updates transInfo where it changes a setting.
            switch (requestCode) {
                case 1:
                    String voicePeople = data.getStringExtra("voice_people");
                    String name = data.getStringExtra("people_name");
                    if (!TextUtils.isEmpty(voicePeople)) {
                        this.voicePeople = voicePeople;
                        this.voicePeopleName = name;
                        voicePeopleTv.setText(name);
                        transInfo.setPeopleVoice(this.voicePeople);
                        transInfo.setPeopleName(this.voicePeopleName);
                    }
                    break;
                case 2:
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (wordInputEt == null) {
                        return;
                    }
                    wordInputEt.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInputEt.getText().append(results.get(0));
                        }
                    });
                    break;
                case 10013:
                    String audioName = data.getStringExtra("audioName");
                    String audioPath = data.getStringExtra("audioPath");
                    // The name, not the path, decides whether the selection is taken, so a result
                    // with a name is accepted whatever its path.
                    if (!TextUtils.isEmpty(audioName)) {
                        this.backgroundPath = audioPath;
                        this.backgroundName = audioName;
                        backgroundMusicTv.setText(audioName);
                        transInfo.setBackgroundName(this.backgroundName);
                        transInfo.setBackgroundMusic(this.backgroundPath);
                    }
                    break;
                case 288:
                    String wavPath = data.getStringExtra("AudioPath");
                    if (!TextUtils.isEmpty(wavPath)) {
                        recognizeAudio(wavPath);
                    }
                    break;
            }
        }
        // Called for every result, including ones that are not OK or that carry no data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only delivered while the fragment is registered, which setUserVisibleHint limits to the
     * visible page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNext(TextSpeechNextEvent event) {
        // Navigation needs a finished synthesis that matches the current text, voice and speed,
        // with its file still on disk; otherwise a dialog asks the user to synthesize first.
        if (!isSynthesisCurrent(transInfo.getSaveString(), transInfo.getSavePeopleVoice(), transInfo.getSaveSpeedValue()) || TextUtils.isEmpty(transInfo.getSavePath()) || !new File(transInfo.getSavePath()).exists()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉", "请点击“播放按钮”完成语音合成后才能进行下一步操作哦！", "确定").showSimple(activity.getSupportFragmentManager());
            return;
        }
        Intent intent = new Intent(activity, WordTransVoiceNextActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing next-screen activity instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("people_audio_path", transInfo.getSavePath());
        intent.putExtra("background_path", backgroundPath);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Players are released only here; stopPlayback and stopSynthesis just reset them so they
        // can be reused.
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        if (backgroundPlayer != null) {
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (!isVisibleToUser) {
            if (isAdded()) {
                stopPlayback();
                stopSynthesis();
                if (wordInputEt != null) {
                    // The edit text is copied into transInfo before saving, because transInfo
                    // otherwise only holds it from the initial load.
                    transInfo.setEditTextString(wordInputEt.getText().toString());
                    keyboardHelper.hideKeyboardFor(wordInputEt);
                    ProjectStorage.getInstance().saveWordTransInfo(transInfo, null);
                }
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPlaying || isSynthesizing) {
            stopPlayback();
            stopSynthesis();
        }
        keyboardHelper.hideKeyboardFor(wordInputEt);
        transInfo.setEditTextString(wordInputEt.getText().toString());
        ProjectStorage.getInstance().saveWordTransInfo(transInfo, null);
    }

    /**
     * Bridges SpeechSynthManager callbacks to the fragment. It owns the WAV file and streaming
     * player for one run, and holds the exact text that was submitted.
     */
    private static class SynthesisListener implements SpeechSynthManager.SynthListener {
        private final SingleWordTransVoiceFragment fragment;
        private final String text;

        public SynthesisListener(SingleWordTransVoiceFragment fragment, String currentText) {
            this.fragment = fragment;
            this.text = currentText;
        }

        @Override
        public boolean isCancelled() {
            // Reports cancelled whenever the fragment's flag is cleared, for example by
            // stopSynthesis.
            return !fragment.isSynthesizing;
        }

        @Override
        public boolean onStart() {
            try {
                // Each run gets a new file named by the current time in milliseconds, so runs do
                // not overwrite each other's output.
                fragment.savePath = ProjectStorage.getInstance().getLocalPath() + "/" + System.currentTimeMillis() + ".wav";
                fragment.wavOutput = new FileOutputStream(new File(fragment.savePath));
                fragment.wavHeader = new WavHeader();
                // Placeholder header for 16-bit mono PCM at 16 kHz: blockAlign = 1 * 16 / 8 = 2
                // bytes, avgBytesPerSec = 2 * 16000 = 32000. The lengths (36 and 0) describe an
                // empty data chunk until onSegmentComplete rewrites them.
                fragment.wavHeader.fileLength = 36;
                fragment.wavHeader.fmtHdrLeth = 16;
                fragment.wavHeader.bitsPerSample = 16;
                fragment.wavHeader.channels = 1;
                fragment.wavHeader.formatTag = 0x0001;
                fragment.wavHeader.samplesPerSec = 16000;
                fragment.wavHeader.blockAlign = (short) (fragment.wavHeader.channels * fragment.wavHeader.bitsPerSample / 8);
                fragment.wavHeader.avgBytesPerSec = fragment.wavHeader.blockAlign * fragment.wavHeader.samplesPerSec;
                fragment.wavHeader.dataHdrLeth = 0;
                byte[] header = fragment.wavHeader.getHeader();
                // The header is written only when it is the standard 44 bytes; onSegmentComplete's
                // length math assumes these 44 bytes precede the data.
                if (header.length == 44) {
                    fragment.wavOutput.write(header);
                }
                // 初始化PCM录音机并开始流式播放
                fragment.audioStream = new PcmRecorder(16000, 1);
                // The streaming player uses the same 16000 Hz mono format as the file header, so
                // the same PCM chunks can go to both.
                fragment.audioStream.start();
                fragment.audioStream.setCallback(new AudioStreamListener(this));
                fragment.play.setText("停止合成");
                fragment.isSynthesizing = true;
                EventBus.getDefault().post(new TransToSpeechEvent(2));
                // Returning false on a file error signals that the run could not be set up.
                return true;
            } catch (IOException e) {
                Log.e("TAG", "本地文件初始化失败");
                return false;
            }
        }

        @Override
        public void onAudioData(byte[] pcmData) {
            // 发送到PCM录音机并写入文件
            try {
                // A chunk is written and played only while the streaming player exists, so chunks
                // arriving after stopSynthesis has cleared it are dropped.
                if (fragment.audioStream != null) {
                    fragment.wavOutput.write(pcmData);
                    fragment.audioStream.feed(pcmData);
                    fragment.finishStreamingOnUiThread();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSegmentComplete(String peopleVoice, float speedValue, String saveText) {
            // The stream is closed before the header is rewritten. When offline the method returns
            // early, leaving the header unfinished and transInfo unchanged.
            fragment.closeWavOutput();
            if (!NetworkUtils.isNetworkConnected()) {
                return;
            }
            try {
                // 写入wav头文件
                RandomAccessFile raf = new RandomAccessFile(fragment.savePath, "rw");
                int fileLength = (int) (raf.length());
                fragment.wavHeader.fileLength = fileLength - 8;
                fragment.wavHeader.dataHdrLeth = fileLength - 44;
                raf.write(fragment.wavHeader.getHeader());
                raf.close();
                
                 // 更新保存信息
                 fragment.transInfo.setSaveString(saveText); // 用实际合成的文本
                 // The previous saved file is deleted before the new path is stored, so only one
                 // finished result is kept on disk.
                 String path = fragment.transInfo.getSavePath();
                 if (!TextUtils.isEmpty(path)) {
                     MediaFileUtils.deleteFilePath(path);
                 }
                 fragment.transInfo.setSavePeopleVoice(peopleVoice);
                 fragment.transInfo.setSaveSpeedValue(speedValue);
                 fragment.transInfo.setSavePath(fragment.savePath);

                // 通知转换完成
                fragment.activity.runOnUiThread(new SaveCompleteTask(this));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LoadingDialog.dismissDialog();
        }

        @Override
        public void onCancel() {
            // Cancellation only tells the user when the network is down; the other cleanup comes
            // from stopSynthesis.
            if (!NetworkUtils.isNetworkConnected()) {
                CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "合成失败", "确定").showSimple(fragment.activity.getSupportFragmentManager());
            }
        }

        @Override
        public void onError() {
            if (!NetworkUtils.isNetworkConnected()) {
                CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "合成失败", "确定").showSimple(fragment.activity.getSupportFragmentManager());
            }
            // Errors always go through stopSynthesis on the UI thread, which deletes the partial
            // file when it does not match the saved settings.
            fragment.activity.runOnUiThread(new SynthesisErrorTask(this));
        }
    }

    /**
     * Progress callback from the streaming player. It decides when live playback of a synthesis
     * run should end.
     */
    private static class AudioStreamListener implements PcmRecorder.RecorderCallback {
        private final SynthesisListener synthesisListener;

        public AudioStreamListener(SynthesisListener synthesisListener) {
            this.synthesisListener = synthesisListener;
        }

        @Override
        public boolean onProgress(long samplesWritten) {
            // 合成中且配置与已保存结果不一致时不停止
            if (!synthesisListener.fragment.isSameSettings(synthesisListener.text,synthesisListener.fragment.transInfo.getSaveString(),synthesisListener.fragment.transInfo.getSavePeopleVoice(),synthesisListener.fragment.transInfo.getSaveSpeedValue()) && synthesisListener.fragment.isSynthesizing&& !"停止播放".equals(synthesisListener.fragment.play.getText().toString())) {
                return false;
            }
            synthesisListener.fragment.activity.runOnUiThread(new StopPlaybackTask(this));
            return true;
        }

        @Override
        public void onStop() {

        }
    }


    /**
     * UI-thread completion notice: the button switches to "停止播放" only if synthesis was not stopped
     * in the meantime, then a toast is shown and event code 1 is posted.
     */
    private static class SaveCompleteTask implements Runnable {
        private final SynthesisListener synthesisListener;

        public SaveCompleteTask(SynthesisListener synthesisListener) {
            this.synthesisListener = synthesisListener;
        }

        @Override
        public void run() {
            if (synthesisListener.fragment.play == null) {
                return;
            }
            if (synthesisListener.fragment.isSynthesizing) {
                synthesisListener.fragment.play.setText("停止播放");
            }
            ToastUtils.showRepeatingToast("转换已完成", 1000);
            EventBus.getDefault().post(new TransToSpeechEvent(1));
        }
    }

    /**
     * Moves stopSynthesis onto the UI thread on behalf of the progress callback.
     */
    private static class StopPlaybackTask implements Runnable {
        private final AudioStreamListener audioStreamListener;

        public StopPlaybackTask(AudioStreamListener audioStreamListener) {
            this.audioStreamListener = audioStreamListener;
        }

        @Override
        public void run() {
            audioStreamListener.synthesisListener.fragment.stopSynthesis();
        }
    }

    /**
     * Moves stopSynthesis onto the UI thread after a synthesis error, which tears down the stream,
     * the file and the loading dialog.
     */
    private static class SynthesisErrorTask implements Runnable {
        private final SynthesisListener synthesisListener;

        public SynthesisErrorTask(SynthesisListener synthesisListener) {
            this.synthesisListener = synthesisListener;
        }

        @Override
        public void run() {
            synthesisListener.fragment.stopSynthesis();
        }
    }
}
