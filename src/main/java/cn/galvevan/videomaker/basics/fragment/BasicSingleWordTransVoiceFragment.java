/*
 * Provides a screen for turning typed text into speech. The user edits up to 1500 characters,
 * which may include pause tags such as <1s>, and picks a voice, a speed and optional background
 * music. TtsSpeaker synthesizes the text into a 16 kHz mono WAV file, and the file can then be
 * previewed over looping background music. transInfo holds both the current settings and the
 * fields of the last finished synthesis (text, voice, speed and path). isSameAsSaved compares the
 * two, and that result decides whether play replays the saved file or synthesizes again, and
 * whether the next screen may open. Recorded audio can also be sent for recognition, and the
 * recognized text is inserted at the cursor. Playback, synthesis and the saved text are stopped or
 * persisted when the page is hidden or paused.
 */
package cn.galvevan.videomaker.basics.fragment;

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
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import app.core.IoUtils;
import app.core.ProjectStorage;
import app.util.ClickUtil;
import app.util.MediaFileUtils;
import app.util.NetworkUtils;
import app.util.PrefsHelper;
import app.util.KeyboardHelper;
import app.util.SpeechToTextManager;
import app.util.ToastUtils;
import app.activitystack.TtsSpeaker;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.basics.activity.BasicWordTransVoiceNextActivity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.SubtitleEntity1;
import cn.galvevan.videomaker.bean.WavHeader;
import cn.galvevan.videomaker.bean.WordTransInfo;
import cn.galvevan.videomaker.bean.YiTuResultBean;
import cn.galvevan.videomaker.bean.YiTuTransResult;
import cn.galvevan.videomaker.bean.event.TextSpeechNextEvent;
import cn.galvevan.videomaker.bean.event.TransToSpeechEvent;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.view.MentionEditText;

import cn.galvevan.videomaker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.audio.AudioDurationUtils;
import media.PcmRecorder;

import network.ApiManager;

import prefs.PreferenceStore;

import listener.RecognitionCallback;

import org.greenrobot.eventbus.ThreadMode;

import ui.DisplayUtils;

import io.reactivex.rxjava3.functions.Consumer;

public class BasicSingleWordTransVoiceFragment extends BaseFragment {

    @BindView(R.id.content)
    public ConstraintLayout content;
    @BindView(R.id.word_input_et)
    public MentionEditText wordInputEt;
    @BindView(R.id.voice_people_tv)
    public TextView voicePeopleTv;
    @BindView(R.id.word_input_layout)
    public ConstraintLayout wordInputLayout;
    @BindView(R.id.tv_background_music)
    public TextView backgroundMusicTv;

    @BindView(R.id.tv_speed)
    public TextView speedTv;

    @BindView(R.id.play)
    public TextView play;
    @BindView(R.id.insert_layout)
    public LinearLayout insertLayout;
    @BindView(R.id.text_num)
    public TextView textNum;


    /**
     * Host activity, stored by both onAttach overloads; every UI-thread hop and dialog in this
     * class goes through it.
     */
    public FragmentActivity activity;
    public boolean userVisible;//当前页面是否对用户可见
    public KeyboardHelper keyboardHelper;
    /**
     * Current settings plus the last saved synthesis. It is set by the load callback in initViews,
     * and many methods dereference it without a null check.
     */
    public WordTransInfo transInfo;
    public String peopleName;
    public String peopleVoice;
    public float speedValue;
    public String backgroundName;
    public String backgroundMusic;
    public String speed;
    /**
     * Editor text with every pause tag stripped, so tags do not count toward the 1500-character
     * limit or the empty check in togglePlayback.
     */
    public String inputText;
    /**
     * Guards recognizeAudio so that only one recognition runs at a time; each recognition callback
     * clears it.
     */
    public boolean recognizing;
    public MediaPlayer backgroundPlayer;
    /**
     * Header written as a 44-byte placeholder in onStart, then rewritten with the real sizes in
     * onFinish.
     */
    public WavHeader wavHeader;
    public FileOutputStream outputStream;
    public PcmRecorder recorder;
    public MediaPlayer player;
    public boolean playing = false;
    /**
     * Path of the WAV file being synthesized. stopSynthesis deletes it unless it has become the
     * saved path matching the current inputs.
     */
    public String outputPath;
    public TtsSpeaker synthesizer;
    /**
     * True from a successful onStart until stopSynthesis runs; isCancelled reports its negation to
     * the speaker.
     */
    public boolean synthesizing = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_basic_word_trans_voice;
    }


    @Override
    public void initViews() {
        // When the storage has nothing usable, or the stored record has no speaker name, defaults
        // are filled in; the loaded values then fill the labels and the voice, speed and music
        // fields.
        ProjectStorage.getInstance().loadWordTransInfo(new ProjectStorage.LoadCallback<WordTransInfo>() {
            @Override
            public void onFailure() {
                // Failure is handled the same way as an empty success, except that the defaults go
                // into a fresh object.
                transInfo = new WordTransInfo();
                if (TextUtils.isEmpty(transInfo.getPeopleName())) {
                    transInfo.setPeopleName("艾夏");
                    transInfo.setPeopleVoice("Aixia");
                    transInfo.setBackgroundMusic("");
                    transInfo.setBackgroundName("无背景音乐");
                    transInfo.setSpeed("1.0倍正常");
                    transInfo.setSpeedValue(1.0f);
                    transInfo.setEditTextString("大家好，我是亲和女声艾夏，如果你带的货需要这样的语气，选我做你的配音员吧");
                }
                //人员
                voicePeopleTv.setText(peopleName = transInfo.getPeopleName());
                //背景音乐
                backgroundMusicTv.setText(backgroundName = transInfo.getBackgroundName());
                //速度
                speedTv.setText(speed = transInfo.getSpeed());
                speedValue = transInfo.getSpeedValue();
                backgroundMusic = transInfo.getBackgroundMusic();
                peopleVoice = transInfo.getPeopleVoice();
            }

            @Override
            public void onSuccess(WordTransInfo data) {
                if (null == data) {
                    data = new WordTransInfo();
                }
                if (TextUtils.isEmpty(data.getPeopleName())) {
                    data.setPeopleName("艾夏");
                    data.setPeopleVoice("Aixia");
                    data.setBackgroundMusic("");
                    data.setBackgroundName("无背景音乐");
                    data.setSpeed("1.0倍正常");
                    data.setSpeedValue(1.0f);
                    data.setEditTextString("大家好，我是亲和女声艾夏，如果你带的货需要这样的语气，选我做你的配音员吧");
                }
                //人员
                voicePeopleTv.setText(peopleName = data.getPeopleName());
                //背景音乐
                backgroundMusicTv.setText(backgroundName = data.getBackgroundName());
                //速度
                speedTv.setText(speed = data.getSpeed());
                speedValue = data.getSpeedValue();
                backgroundMusic = data.getBackgroundMusic();
                peopleVoice = data.getPeopleVoice();
                transInfo = data;
            }
        });
        // Layout below this point does not wait for the load callback, so it also works when the
        // callback arrives later.
        keyboardHelper = KeyboardHelper.attach(activity);
        // The content height is pinned to its first non-zero measured height and the listener then
        // removes itself, so a keyboard resize cannot shrink the container; the margin calculation
        // below depends on that fixed height.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (content.getHeight() > 0) {
                    content.getLayoutParams().height = content.getHeight();
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        keyboardHelper.addKeyboardListener(activity.getWindow(), new KeyboardHelper.OnKeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                if (null == wordInputEt) {
                    return;
                }
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) wordInputEt.getLayoutParams();
                if (height == 0) {
                    insertLayout.setVisibility(View.GONE);
                    params.bottomMargin = 0;
                    wordInputEt.setLayoutParams(params);
                } else {
                    insertLayout.setVisibility(View.VISIBLE);
                    // The margin is set only when the editor bottom (the editor's bottom plus
                    // wordInputLayout's top) falls below the visible limit. Example: content 2000
                    // px, keyboard 800 px and 60 dp as 180 px give a limit of 1020; an editor
                    // bottom of 1200 gives a margin of 1200 - 2000 + 800 + 180 = 180.
                    if (content.getHeight() - height - DisplayUtils.dpToPx(activity, 60.0) < wordInputEt.getBottom() + wordInputLayout.getTop()) {
                        params.bottomMargin = wordInputEt.getBottom() + wordInputLayout.getTop() - content.getHeight() + height + DisplayUtils.dpToPx(activity, 60.0);
                        wordInputEt.setLayoutParams(params);
                    }
                }
            }
        });
        wordInputEt.setMaxLength(1500);
        wordInputEt.addTextChangedListener(new TextWatcher() {

            private int startIndex;
            private int afterCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (count != after) {
                    startIndex = start;
                    afterCount = after;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The tags are stripped as literal text; insertPauseTag produces exactly these
                // strings after HTML unescaping.
                inputText = editable.toString().replaceAll("<1s>", "").replaceAll("<0.5s>", "").replaceAll("<0.1s>", "");
                if (inputText.length() > 1500) { //超出最大字数
                    // The watcher is detached while trimming, because the delete would otherwise
                    // call back into this method recursively.
                    wordInputEt.removeTextChangedListener(this);

                    //计算新增的字数到达1500个字需要删除的个数
                    int overflow = inputText.length() - 1500;
                    // Keeps only the part of the new input that fits. Example: 1495 characters
                    // plus a 10-character paste at index 100 gives overflow 5 and deleteIndex 100
                    // + (10 - 5) = 105, so characters 105 to 110 are removed.
                    int deleteIndex = startIndex + (afterCount - overflow);

                    //需要删除超过最大字数部分的字符串
                    editable.delete(deleteIndex, deleteIndex + inputText.length() - 1500);
                    ToastUtils.showRepeatingToast("已达文本输入上限", 1000);
                    textNum.setText("1500/1500");
                    wordInputEt.addTextChangedListener(this);
                    return;
                }
                textNum.setText(inputText.length() + "/1500");
            }
        });
        // The saved text is applied only if the load callback has already assigned transInfo by
        // this point; otherwise the editor starts empty.
        if (null != transInfo) {
            wordInputEt.setText(transInfo.getEditTextString());
        }
        synthesizer = TtsSpeaker.getInstance(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (!isVisibleToUser) {
            if (isAdded()) {
                stopPlayback();
                stopSynthesis();
                if (null != wordInputEt) {
                    transInfo.setEditTextString(wordInputEt.getText().toString());
                    keyboardHelper.hideKeyboardFor(wordInputEt);
                    ProjectStorage.getInstance().saveWordTransInfo(transInfo, null);
                }
            }
            if (EventBus.getDefault().isRegistered(BasicSingleWordTransVoiceFragment.this)) {
                EventBus.getDefault().unregister(BasicSingleWordTransVoiceFragment.this);
            }
        } else {
            if (!EventBus.getDefault().isRegistered(BasicSingleWordTransVoiceFragment.this)) {
                EventBus.getDefault().register(BasicSingleWordTransVoiceFragment.this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNext(TextSpeechNextEvent event) {
        // The next screen opens only when the editor text, voice and speed all equal the saved
        // synthesis and the saved file still exists. Every other case shows the same dialog asking
        // the user to synthesize first.
        if (isSameAsSaved(transInfo.getSaveString(), transInfo.getSavePeopleVoice(), transInfo.getSaveSpeedValue())) {
            if (!TextUtils.isEmpty(transInfo.getSavePath()) && new File(transInfo.getSavePath()).exists()) {
                Intent intent = new Intent(activity, BasicWordTransVoiceNextActivity.class);
                // With these flags an existing instance of the next activity is brought to the top
                // instead of stacked, and the activities above it are cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The synthesized voice path and the background music path are passed separately;
                // background music is not part of the saved-state comparison.
                intent.putExtra("people_audio_path", transInfo.getSavePath());
                intent.putExtra("background_path", backgroundMusic);
                startActivity(intent);
            } else {
                CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉",
                        "请点击“播放按钮”完成语音合成后才能进行下一步操作哦！",
                        "确定").showSimple(activity.getSupportFragmentManager());
            }
        } else {

            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉",
                    "请点击“播放按钮”完成语音合成后才能进行下一步操作哦！",
                    "确定").showSimple(activity.getSupportFragmentManager());
        }
    }

    @OnClick({R.id.play, R.id.text_120_time, R.id.text_10_time, R.id.text_50_time,R.id.keyboard_hid})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play: //播放合成的语音
                ClickUtil.onViewClick(view, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public void onClick(View v) {
                        togglePlayback();
                    }
                });
                break;
            case R.id.text_120_time:
                // Each tag is passed HTML-escaped, so Html.fromHtml turns it into literal grey
                // text such as <1s> rather than parsing it as markup.
                insertPauseTag("&lt;1s&gt;");
                break;
            case R.id.text_10_time:
                insertPauseTag("&lt;0.1s&gt;");
                break;
            case R.id.text_50_time:
                insertPauseTag("&lt;0.5s&gt;");
                break;
            case R.id.keyboard_hid:
                keyboardHelper.hideKeyboardFor(wordInputEt);
                break;
        }
    }

    public final void insertPauseTag(String tag){
        // Inserts at the selection start, rebuilds the whole text so the grey span survives, and
        // then places the cursor after the inserted tag. setText fires the text watcher, so the
        // character count updates.
        int index = wordInputEt.getSelectionStart();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(wordInputEt.getText());
        Spanned insert = Html.fromHtml(String.format("<font color='%s'>" + tag + "</font>", "#828282"));
        spannableStringBuilder.insert(index, insert);
        wordInputEt.setText(spannableStringBuilder);
        wordInputEt.setSelection(index + insert.length());
    }

    public final void togglePlayback() {
        // The checks run in this order: a click while playing or synthesizing only stops that
        // action, and a new synthesis starts only after the empty check, the cached-file check and
        // the network check.
        if (playing) {
            stopPlayback();
            return;
        }

        if (synthesizing) {
            stopSynthesis();
            return;
        }

        // inputText has the tags stripped, so text made only of pause tags is treated as empty.
        if (TextUtils.isEmpty(inputText)) {
            ToastUtils.showRepeatingToast("请输入文本", 1000);
            return;
        }

        //文本、人员、速度相同时才可以播放
        if (isSameAsSaved(transInfo.getSaveString(), transInfo.getSavePeopleVoice(), transInfo.getSaveSpeedValue())) {
            String savePath = transInfo.getSavePath();
            if (!TextUtils.isEmpty(savePath) && new File(savePath).exists()) {
                playPreview(savePath);
                return;
            }
        }
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了",
                    "合成失败",
                    "确定").showSimple(activity.getSupportFragmentManager());
            return;
        }
        LoadingDialog.showOnMainThread(activity, "正在合成");
        // The raw editor text, tags included, is sent together with the editor's range list; the
        // listener below receives the WAV path setup, the audio chunks, cancellation checks and
        // the end of synthesis.
        synthesizer.speakText(peopleVoice, speedValue, wordInputEt.getText().toString(), wordInputEt.getRangeArrayList(), new TtsSpeaker.TtsListener() {
            @Override
            public boolean onStart() {
                // Returns true only when the output file, placeholder header and recorder are
                // ready; an IOException returns false after logging.
                try {
                    outputPath = ProjectStorage.getInstance().getLocalPath() + "/" + System.currentTimeMillis() + ".wav";
                    outputStream = new FileOutputStream(new File(outputPath));
                    wavHeader = new WavHeader();
                    // The placeholder sizes describe an empty data chunk: 44 header bytes minus
                    // the 8-byte RIFF prefix gives 36.
                    wavHeader.fileLength = 36;
                    wavHeader.fmtHdrLeth = 16;
                    wavHeader.bitsPerSample = 16;
                    wavHeader.channels = 1;
                    wavHeader.formatTag = 0x0001;
                    wavHeader.samplesPerSec = 16000;
                    // 1 channel × 16 bits / 8 gives a block align of 2 bytes, and 2 × 16000 gives
                    // 32000 bytes per second.
                    wavHeader.blockAlign = (short) (wavHeader.channels * wavHeader.bitsPerSample / 8);
                    wavHeader.avgBytesPerSec = wavHeader.blockAlign * wavHeader.samplesPerSec;
                    wavHeader.dataHdrLeth = 0;

                    byte[] header = wavHeader.getHeader();
                    // The placeholder is written only when the header has the standard 44-byte
                    // length; onFinish relies on this, since it treats the first 44 bytes of the
                    // file as the header.
                    if (header.length == 44) {
                        outputStream.write(header);
                    }
                    recorder = new PcmRecorder(16000, 1);
                    recorder.start();
                    recorder.setCallback(new PcmRecorder.RecorderCallback() {
                        @Override
                        public boolean onTick(long totalMilliseconds) {
                            // A tick returns false, and nothing else happens, while the inputs
                            // differ from the saved synthesis, synthesis is active and the button
                            // does not read the stop-playing label. Once onFinish has saved
                            // matching fields or set that label, or synthesis has stopped, the
                            // tick posts stopSynthesis and returns true.
                            if (!isSameAsSaved(transInfo.getSaveString(), transInfo.getSavePeopleVoice(), transInfo.getSaveSpeedValue())
                                    && synthesizing
                                    && !"停止播放".equals(play.getText().toString())) {
                                return false;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stopSynthesis();
                                }
                            });
                            return true;
                        }

                        @Override
                        public void onStop() {

                        }
                    });
                    play.setText("停止合成");
                    synthesizing = true;
                    // Events 2, 1 and 3 are posted at synthesis start, at completion and on stop.
                    EventBus.getDefault().post(new TransToSpeechEvent(2));
                    return true;
                } catch (IOException e) {
                    Log.e("TAG", "本地文件初始化失败");
                }
                return false;
            }

            @Override
            public void onData(byte[] data) {
                try {
                    // Chunks are written only while a recorder exists, so data arriving after
                    // stopSynthesis has nulled it is dropped. Each chunk goes both to the file and
                    // to the recorder, and then finishRecordingOnUi is posted.
                    if (null != recorder) {
                        outputStream.write(data);
                        recorder.writeData(data);
                        finishRecordingOnUi();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isCancelled() {
                // Lets stopSynthesis cancel the speaker simply by clearing the flag.
                return !synthesizing;
            }

            @Override
            public void onCancel() {
                // The dialog appears only when the network is down; any other cancellation is
                // silent.
                if (!NetworkUtils.isNetworkConnected()) {
                    CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了",
                            "合成失败",
                            "确定").showSimple(activity.getSupportFragmentManager());
                }
            }

            @Override
            public void onError() {
                if (!NetworkUtils.isNetworkConnected()) {
                    CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了",
                            "合成失败",
                            "确定").showSimple(activity.getSupportFragmentManager());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopSynthesis();
                    }
                });
            }

            @Override
            public void onFinish(String voice, float speed, String text) {
                // The stream is closed before the header is rewritten. When offline, the method
                // returns before patching the header or dismissing the loading dialog.
                IoUtils.closeQuietly(outputStream);
                if (!NetworkUtils.isNetworkConnected()) {
                    return;
                }
                try {
                    RandomAccessFile audioWriter = new RandomAccessFile(outputPath, "rw");
                    int length = (int) audioWriter.length();
                    // The header is rewritten at offset 0 with the real sizes. Example: a
                    // 32044-byte file (one second of audio) gives fileLength 32036 and data length
                    // 32000.
                    wavHeader.fileLength = length - 8;
                    wavHeader.dataHdrLeth = length - 44;
                    audioWriter.write(wavHeader.getHeader());
                    audioWriter.close();
                    // The saved fields take the text, voice and speed that the speaker reports, so
                    // isSameAsSaved becomes true as long as the user has not edited anything
                    // since.
                    transInfo.setSaveString(text);
                    String oldPath = transInfo.getSavePath();
                    // The previous saved file is deleted before the new path replaces it, so at
                    // most one saved synthesis file is kept.
                    if (!TextUtils.isEmpty(oldPath)) {
                        MediaFileUtils.deleteFilePath(oldPath);
                    }
                    transInfo.setSavePeopleVoice(voice);
                    transInfo.setSaveSpeedValue(speed);
                    transInfo.setSavePath(outputPath);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (play == null) {
                                return;
                            }
                            // The label changes only if synthesis was not stopped in the meantime;
                            // the onTick check then sees this label and stops synthesis.
                            if (synthesizing) {
                                play.setText("停止播放");
                            }
                            ToastUtils.showRepeatingToast("转换已完成", 1000);
                            EventBus.getDefault().post(new TransToSpeechEvent(1));
                        }
                    });
                    PrefsHelper.incrementTtsCount();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LoadingDialog.dismissDialog();
            }
        });
    }

    public final boolean isSameAsSaved(String text, String voice, float speed) {
        // The editor text is compared with its pause tags included, and the speed with exact float
        // equality, so any edit, voice change or speed change forces a new synthesis.
        if (wordInputEt.getText().toString().equals(text) && peopleVoice.equals(voice) && speedValue == speed) {
            return true;
        }
        return false;
    }

    public final void finishRecordingOnUi() {
        activity.runOnUiThread(() -> finishRecording());
    }

    private void finishRecording() {
        // The recorder is stopped and the background music started only while a recorder exists
        // that does not report itself as stopped.
        if (null != recorder && !recorder.isStopped()) {
            recorder.stop();
            try {
                prepareBackgroundMusic();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LoadingDialog.dismissDialog();
        }
    }


    public final void playPreview(String audioPath) {
        // Runs on the UI thread because MediaPlayer and the button are touched here. The first
        // call creates the players; later calls stop and reset both before the new source is
        // loaded.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (play == null) {
                        return;
                    }
                    if (null == player) {
                        player = new MediaPlayer();
                        if (null == backgroundPlayer) {
                            backgroundPlayer = new MediaPlayer();
                        }
                    } else {
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        if (backgroundPlayer.isPlaying()) {
                            backgroundPlayer.stop();
                        }
                        player.reset();
                        backgroundPlayer.reset();
                    }
                    player.setDataSource(audioPath);
                    // Preparation is asynchronous, and playback starts in the prepared callback;
                    // when the voice finishes, stopPlayback also stops the background music.
                    player.prepareAsync();
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            player.start();
                        }
                    });
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopPlayback();
                        }
                    });
                    prepareBackgroundMusic();
                    play.setText("停止播放");
                    playing = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets the background player and, only when a music path is set, starts it asynchronously,
     * looping at 20% volume. With no music, the player stays reset and silent. setDataSource may
     * throw IOException, which callers catch.
     */
    public final void prepareBackgroundMusic() throws IOException {
        if (null == backgroundPlayer) {
            backgroundPlayer = new MediaPlayer();
        } else {
            if (backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }
            backgroundPlayer.reset();
        }
        if (!TextUtils.isEmpty(backgroundMusic)) {
            backgroundPlayer.setDataSource(backgroundMusic);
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

    public final void stopPlayback() {
        if (play == null) {
            return;
        }
        // Resets the flag and the label first, so the UI shows stopped even if a player was never
        // created.
        playing = false;
        play.setText("点击播放");
        // Players are reset even while still preparing, so a pending start is dropped;
        // playPreview resets them again before reuse anyway.
        if (null != backgroundPlayer) {
            if (backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }
            backgroundPlayer.reset();
        }
        if (null != player) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
        }
    }

    public final void stopSynthesis() {
        if (play == null) {
            return;
        }
        // All teardown runs on the UI thread, so this method can be called from speaker or
        // recorder callbacks. Calling it twice is harmless here: the recorder has been nulled and
        // the stream is only closed again.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
                playing = false;
                synthesizing = false;
                if (play == null) {
                    return;
                }
                play.setText("点击播放");
                EventBus.getDefault().post(new TransToSpeechEvent(3));
                // After a successful onFinish the output path is the saved path and the inputs
                // match, so the file is kept; a partial or unsaved synthesis is deleted.
                if (!isSameAsSaved(transInfo.getSaveString(), transInfo.getSavePeopleVoice(), transInfo.getSaveSpeedValue())) {
                    //没有保存，删除合成的文件
                    if (!TextUtils.isEmpty(outputPath)) {
                        MediaFileUtils.deleteFilePath(outputPath);
                    }
                }
                if (backgroundPlayer != null) {
                    if (backgroundPlayer.isPlaying()) {
                        backgroundPlayer.stop();
                    }
                    backgroundPlayer.reset();
                }
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
                IoUtils.closeQuietly(outputStream);
                // Cancellation goes both through isCancelled, via the cleared flag, and through
                // stopTts on the shared speaker.
                synthesizer.stopTts();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are handled only for RESULT_OK with non-null data; the request code chooses
        // which extras are read.
        if (resultCode == Activity.RESULT_OK) {
            if (null == data) return;
            switch (requestCode) {
                case 2:
                    // Speech recognizer results: the first candidate is appended to the end of the
                    // text, not at the cursor.
                    ArrayList<String> strings = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (null == wordInputEt) {
                        return;
                    }
                    wordInputEt.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInputEt.getText().append(strings.get(0));
                        }
                    });

                    break;
                case 1:
                    String voice = data.getStringExtra("voice_people");
                    String selectedName = data.getStringExtra("people_name");
                    // A new voice is applied only if non-empty; changing it makes isSameAsSaved
                    // false until the text is synthesized again.
                    if (!TextUtils.isEmpty(voice)) {
                        peopleVoice = voice;
                        peopleName = selectedName;
                        voicePeopleTv.setText(selectedName);
                        transInfo.setPeopleVoice(peopleVoice);
                        transInfo.setPeopleName(selectedName);
                    }
                    break;
                case 288:
                    String audioPath = data.getStringExtra("AudioPath");
                    if (!TextUtils.isEmpty(audioPath)) {
                        // A recorded audio path is sent for recognition.
                        recognizeAudio(audioPath);
                    }
                    break;
                case 10013:
                    String name = data.getStringExtra("audioName");
                    String path = data.getStringExtra("audioPath");
                    // Background music changes only the music fields; it does not invalidate the
                    // saved synthesis.
                    if (!TextUtils.isEmpty(name)) {
                        backgroundMusic = path;
                        backgroundName = name;
                        backgroundMusicTv.setText(name);
                        transInfo.setBackgroundName(backgroundName);
                        transInfo.setBackgroundMusic(backgroundMusic);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /*录音识别相关*/
    public final void recognizeAudio(String audioPath) {
        if (recognizing) {
            return;
        }
        recognizing = true;
        // The duration is divided by 1000 and compared with 10 × 60, in line with the 10-minute
        // limit message: for example, 600000 gives 600, which is rejected. Each early exit clears
        // the recognizing flag again.
        int audioDuration = (int) (AudioDurationUtils.getDuration(audioPath) / 1000);
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了",
                    "识别失败",
                    "确定").showSimple(activity.getSupportFragmentManager());
            recognizing = false;
            return;
        }
        if (audioDuration >= 10 * 60) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉",
                    "音频时长超过10分钟最大限制",
                    "关闭").showSimple(activity.getSupportFragmentManager());
            recognizing = false;
            return;
        }
        LoadingDialog.showOnMainThread(activity, "正在识别...");
        // Each of the callbacks below clears the recognizing flag and deletes the source audio
        // file. The success callbacks insert their text at the cursor, replacing any selection,
        // and then report it to the server, ignoring both the response and any error.
        SpeechToTextManager.startRecognition(activity, audioDuration, audioPath, new RecognitionCallback() {
            @Override
            public void onResult(List<YiTuResultBean.SpeechResultBean.DetailBean> details, String trans, String taskId) {
                recognizing = false;
                MediaFileUtils.deleteFilePath(audioPath);
                if (null == wordInputEt) {
                    return;
                }
                // Posted to the editor so that the edit runs on the UI thread; an empty selection
                // inserts at the cursor.
                wordInputEt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wordInputEt.getSelectionEnd() == wordInputEt.getSelectionStart()) {
                            wordInputEt.getText().insert(wordInputEt.getSelectionEnd(), trans);
                        } else {
                            wordInputEt.getText().replace(wordInputEt.getSelectionStart(), wordInputEt.getSelectionEnd(), trans);
                        }
                    }
                });
                LoadingDialog.dismissDialog();
                String token = PreferenceStore.getInstance(activity).getString("access_token");
                String userId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");

                addDisposable(ApiManager.getInstance().getApiService()
                        .saveYiTuResult(token, taskId, trans, userId)
                        .compose(getSchedulerTransformer())
                        .subscribe(new Consumer<BaseResponse<List>>() {
                            @Override
                            public void accept(@NonNull BaseResponse<List> response) throws Throwable {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                            }
                        }));
            }

            @Override
            public void onTextResult(List<YiTuTransResult.ResultBean.ContentBean> contents, String md5, int seconds) {
                recognizing = false;
                MediaFileUtils.deleteFilePath(audioPath);
                StringBuilder builder = new StringBuilder();
                // The best transcript of each content item is concatenated in order, with no
                // separator.
                for (YiTuTransResult.ResultBean.ContentBean bean : contents) {
                    builder.append(bean.getOnebest());
                }
                if (null == wordInputEt) {
                    return;
                }
                wordInputEt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wordInputEt.getSelectionEnd() == wordInputEt.getSelectionStart()) {
                            wordInputEt.getText().insert(wordInputEt.getSelectionEnd(), builder.toString());
                        } else {
                            wordInputEt.getText().replace(wordInputEt.getSelectionStart(), wordInputEt.getSelectionEnd(), builder.toString());
                        }
                    }
                });
                LoadingDialog.dismissDialog();
                String userId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                String token = PreferenceStore.getInstance(activity).getString("access_token");

                addDisposable(ApiManager.getInstance().getApiService()
                        .saveYiTuWords(token, userId, seconds, md5, builder.toString())
                        .compose(getSchedulerTransformer())
                        .subscribe(new Consumer<BaseResponse<List>>() {
                            @Override
                            public void accept(@NonNull BaseResponse<List> response) throws Throwable {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                            }
                        }));
            }

            @Override
            public void onSubtitles(List<SubtitleEntity1> list, String taskId) {
                recognizing = false;
                MediaFileUtils.deleteFilePath(audioPath);
                LoadingDialog.dismissDialog();
                StringBuilder builder = new StringBuilder();
                // The subtitle texts are joined in list order with no separator, before being
                // inserted.
                for (SubtitleEntity1 subtitleEntity : list) {
                    builder.append(subtitleEntity.getOnebest());
                }
                if (null == wordInputEt) {
                    return;
                }
                wordInputEt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wordInputEt.getSelectionEnd() == wordInputEt.getSelectionStart()) {
                            wordInputEt.getText().insert(wordInputEt.getSelectionEnd(), builder.toString());
                        } else {
                            wordInputEt.getText().replace(wordInputEt.getSelectionStart(), wordInputEt.getSelectionEnd(), builder.toString());
                        }
                    }
                });
                String userId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                addDisposable(ApiManager.getInstance().getApiService()
                        .saveAudioResult(userId, taskId, builder.toString())
                        .compose(getSchedulerTransformer())
                        .subscribe(new Consumer<BaseResponse<String>>() {
                            @Override
                            public void accept(@NonNull BaseResponse<String> mediaIdBeanBaseResponse) throws Throwable {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                            }
                        }));
            }

            @Override
            public void onError() {
                recognizing = false;
                LoadingDialog.dismissDialog();
                MediaFileUtils.deleteFilePath(audioPath);
            }
        }, "vip_extracttext");
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback and synthesis only when one of them is active, then always persists the
        // current editor text.
        if (playing || synthesizing) {
            stopPlayback();
            stopSynthesis();
        }
        keyboardHelper.hideKeyboardFor(wordInputEt);
        transInfo.setEditTextString(wordInputEt.getText().toString());
        ProjectStorage.getInstance().saveWordTransInfo(transInfo, null);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
    }

    /**
     * Entry point that stops only an active synthesis, leaving preview playback alone.
     */
    public void stopSynthesizing() {
        if (synthesizing) {
            stopSynthesis();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers the case where the view goes away while the page is still visible and registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both players are released here and nulled, so a later playPreview would create new ones.
        if (player != null) {
            player.release();
            player = null;
        }
        if (backgroundPlayer != null) {
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
