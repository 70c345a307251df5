/*
 * Previews a recorded voice track mixed with optional looping background music, lets the user set
 * each track's volume and two delays, and exports the mix to a new audio file. initViews reads the
 * paths from the intent, prepares one MediaPlayer per track and wires the seek bars, and the play
 * button only works once both tracks report ready. startPlayback and pausePlayback share the
 * players, a Timer, a Handler and playPosition: a timer task moves the progress bar from
 * SystemClock time, and the bar's listener stores the position and stops playback when the bar
 * reaches its end. Every delay change pauses playback, rewrites the total time and resets the bar
 * through resetPlaySeekBar. Export pauses, asks for a name, runs AudioMixer on a worker thread,
 * posts an AddLocalAudioEvent on success and then offers saving or sharing of the result.
 */
package cn.galvevan.videomaker.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.ProjectStorage;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.event.AddLocalAudioEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.ExportBottomDialog;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.dialog.OneButtonLimitVipDialog;
import cn.galvevan.videomaker.utils.permission.ZPermission;

import app.audio.AudioDurationUtils;
import app.util.ClickUtil;
import app.util.FloatParser;
import app.util.MediaFileUtils;
import app.util.PermissionDialogs;
import app.util.PermissionPopup;
import app.util.ShareHelper;
import app.util.TimeFormatUtils;
import app.util.ToastUtils;

import audio2.AudioMixer;

import dialog.DialogBuilder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All times held here are milliseconds on one preview timeline whose length is peopleDuration +
 * voiceDelay + backgroundDelay, and that length is also the play seek bar's max.
 */
public class WordTransVoiceNextActivity extends BaseActivity {

    @BindView(R.id.current_time)
    TextView currentTime;
    @BindView(R.id.total_time)
    TextView totalTime;
    @BindView(R.id.play_seek_bar)
    SeekBar playSeekBar;

    @BindView(R.id.voice_play_delay_time)
    TextView voicePlayDelayTime;

    @BindView(R.id.background_time_stop_delay)
    TextView backgroundTimeStopDelay;

    @BindView(R.id.people_voice_volume_seekbar)
    SeekBar peopleVoiceVolumeSeekBar;

    @BindView(R.id.background_volume_seekbar)
    SeekBar backgroundVolumeSeekBar;

    @BindView(R.id.people_voice_volume)
    TextView peopleVoiceVolumeTv;

    @BindView(R.id.background_voice_volume)
    TextView backgroundVoiceVolumeTv;

    @BindView(R.id.background_title_tv)
    TextView backgroundTitleTv;

    @BindView(R.id.play)
    TextView play;

    /**
     * Volumes are percentages from 0 to 100, matching both volume bars' max, and are divided by
     * 100 for MediaPlayer.setVolume, so 20 becomes 0.2. backgroundVolume is forced to 0 when no
     * background path is given.
     */
    private int peopleVolume = 100, backgroundVolume = 20;

    /**
     * Length of the voice file in ms as reported by AudioDurationUtils; together with both delays
     * it sets the timeline length.
     */
    private long peopleDuration;
    /**
     * Delays in ms, held between 0 and 30000 by the buttons and the input dialog and rounded to
     * tenths of a second. In the preview voiceDelay holds back the voice start while
     * backgroundDelay only lengthens the timeline after it; export passes both to AudioMixer.
     */
    private long voiceDelay, backgroundDelay;
    /**
     * peopleAudioPath must be present or the screen closes; an empty backgroundPath means no
     * background track.
     */
    private String peopleAudioPath, backgroundPath;
    /**
     * Both players are created once in initViews and reused for every preview run.
     */
    private MediaPlayer peopleVoicePlayer, backgroundPlayer;

    /**
     * When the intent sets this flag, onDestroy deletes the voice file.
     */
    private boolean canDelete;

    /**
     * Formats the date that ends the default export name.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Set by the players' prepare listeners; backgroundReady is set at once when there is no
     * background. Play refuses to start until both are true.
     */
    private boolean ready, backgroundReady;

    /**
     * Runs the delayed voice start; its queue is cleared on every start and pause.
     */
    private Handler handler = new Handler();

    /**
     * Timer and task that push the progress bar every 50 ms; start and pause cancel the old pair,
     * so at most one task runs.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Timeline position in ms where the next startPlayback resumes. The progress bar listener
     * updates it for drags and timer ticks and sets it back to 0 at the end.
     */
    private int playPosition = 0;

    /**
     * True until playback starts; picks whether the play button starts or pauses.
     */
    private boolean paused = true;

    /**
     * Set by the voice player's completion listener; the timer only pushes the bar to its max once
     * this is true.
     */
    private boolean playbackCompleted;

    @Override
    public void initViews() {
        // With no voice path the screen closes before any player is made, so the players stay null
        // and onDestroy and pausePlayback check for that.
        Intent intent = getIntent();
        peopleAudioPath = intent.getStringExtra("people_audio_path");
        if (TextUtils.isEmpty(peopleAudioPath)) {
            ToastUtils.showRepeatingToast("数据异常", 1000);
            finish();
            return;
        }
        canDelete = intent.getBooleanExtra("can_delete", false);
        dateFormat = new SimpleDateFormat("yyyy.MM.dd");

        backgroundPath = intent.getStringExtra("background_path");

        // The listener is attached before setProgress so the change from the default 0 to 100
        // fires onProgressChanged and fills the label; the player is still null then, so only the
        // field and label change.
        peopleVoiceVolumeSeekBar.setMax(100);
        peopleVoiceVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                peopleVolume = progress;
                peopleVoiceVolumeTv.setText(progress + "");
                if (peopleVoicePlayer != null) {
                    // Example: progress 60 gives volume 0.6 on both channels, applied at once
                    // while playing.
                    peopleVoicePlayer.setVolume(peopleVolume * 1f / 100, peopleVolume * 1f / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        peopleVoiceVolumeSeekBar.setProgress(peopleVolume);

        backgroundVolumeSeekBar.setMax(100);
        // Without background music the volume bar gets no listener and is disabled, its value and
        // label are 0 and the title is dimmed.
        if (TextUtils.isEmpty(backgroundPath)) {
            //无背景音
            backgroundVolumeSeekBar.setProgress(0);
            backgroundVoiceVolumeTv.setText("0");
            backgroundVolume = 0;
            backgroundTitleTv.setTextColor(ContextCompat.getColor(this, R.color.black3));
            backgroundVolumeSeekBar.setEnabled(false);
        } else {
            backgroundVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    backgroundVolume = progress;
                    backgroundVoiceVolumeTv.setText(backgroundVolume + "");
                    if (backgroundPlayer != null) {
                        backgroundPlayer.setVolume(backgroundVolume * 1f / 100, backgroundVolume * 1f / 100);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // As with the voice bar, this fires the listener that was just attached, so the label
            // shows the starting 20.
            backgroundVolumeSeekBar.setProgress(backgroundVolume);
            backgroundVolumeSeekBar.setEnabled(true);
        }

        // Progress comes from two sources: the user dragging, or the timer task setting it during
        // playback.
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // A drag stores the new position and stops playback, so the user must press
                    // play again; dragging to the very end makes the next run start at 0 while the
                    // label still shows the end time.
                    playPosition = seekBar.getProgress();
                    pausePlayback();
                    currentTime.setText(TimeFormatUtils.formatMinuteSecond(playPosition));
                    if (playPosition == seekBar.getMax()) {
                        playPosition = 0;
                    }
                } else {
                    // Timer ticks store the position so a later pause and play resumes there.
                    // Reaching the max means the run is over: playback stops and setProgress(0)
                    // re-enters this listener with 0, which clears playPosition and the label.
                    playPosition = progress;
                    currentTime.setText(TimeFormatUtils.formatMinuteSecond(playPosition));
                    if (progress == playSeekBar.getMax()) {
                        pausePlayback();
                        playPosition = 0;
                        playSeekBar.setProgress(0);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The duration is read directly from the file, before the player is prepared.
        peopleDuration = AudioDurationUtils.getDuration(peopleAudioPath);
        try {
            peopleVoicePlayer = new MediaPlayer();
            peopleVoicePlayer.setDataSource(peopleAudioPath);
            peopleVoicePlayer.prepareAsync();
            // Both delays are still 0 here, so the max equals peopleDuration until a delay
            // changes.
            playSeekBar.setMax((int) (peopleDuration + voiceDelay + backgroundDelay));
            totalTime.setText(TimeFormatUtils.formatMinuteSecond(peopleDuration + voiceDelay + backgroundDelay));
            peopleVoicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    ready = true;
                }
            });

            // The background player is created even with no background, so startPlayback's
            // unconditional seekTo(0) has an object to call; with no file nothing is prepared and
            // the ready flag is set directly.
            backgroundPlayer = new MediaPlayer();
            if (!TextUtils.isEmpty(backgroundPath)) {
                backgroundPlayer.setDataSource(backgroundPath);
                backgroundPlayer.prepareAsync();
                backgroundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        backgroundReady = true;
                        // Looping lets the music keep playing when the timeline is longer than the
                        // music file.
                        backgroundPlayer.setLooping(true);
                    }
                });
            } else {
                backgroundReady = true;
            }
        } catch (IOException e) {
            // If setDataSource throws, the matching ready flag stays false, so the play button
            // keeps showing the loading toast.
            e.printStackTrace();
        }
    }

    /**
     * Opens a numeric input dialog prefilled with the current value in seconds, for example 2500
     * ms shows as 2.5, and returns it so the caller can attach its confirm listener, which does
     * the checking. The range is passed as max first, then min.
     */
    private CommonDialogFragment showTimeInputDialog(float initSeconds, String title, float max, float min) {
        CommonDialogFragment fragment = new CommonDialogFragment(3);
        fragment.setEditText("" + initSeconds)
                .setEditTitle("输入时长").setEditConfirmText("确定")
                .enableNumericInput();
        fragment.setTimeLimit(true, title);
        fragment.setTimeLimitRange(max, min);
        fragment.showDialog(getSupportFragmentManager());
        return fragment;
    }

    /**
     * Plays the timeline from currentPosition ms: the voice waits out voiceDelay, the background
     * starts at timeline 0 and loops, and a timer moves the progress bar.
     */
    private void startPlayback(int currentPosition) {
        paused = false;
        play.setText("暂停");
        peopleVoicePlayer.setVolume(peopleVolume * 1f / 100, peopleVolume * 1f / 100);
        //设置计时器
        if (progressTimer != null) {
            // Any earlier timer is cancelled so only one task drives the bar.
            progressTask.cancel();
            progressTimer.cancel();
            progressTimer = null;
        }
        // Drops a delayed voice start still pending from an earlier run.
        handler.removeCallbacksAndMessages(null);
        progressTimer = new Timer();
        // The base is shifted back by currentPosition so elapsed time is counted on the timeline;
        // resuming at 4000 makes the first tick report about 4000. For 0 both branches give the
        // same value.
        long baseTime = currentPosition != 0 ? SystemClock.elapsedRealtime() - currentPosition : SystemClock.elapsedRealtime();
        // Rewinding both players means a delayed voice start begins at the start of the file.
        peopleVoicePlayer.seekTo(0);
        backgroundPlayer.seekTo(0);
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread. Example: with max 12000, a tick at 12040 before the
                // voice has finished leaves the bar where it was; the first tick after completion
                // sets 12000, which makes the bar listener stop and reset.
                int elapsedMs = (int) (SystemClock.elapsedRealtime() - baseTime);
                if (elapsedMs >= playSeekBar.getMax()) {
                    //播放完了
                    if (playbackCompleted) {
                        playSeekBar.setProgress(playSeekBar.getMax());
                    }
                } else {
                    playSeekBar.setProgress(elapsedMs);
                }
            }
        };
        // Cleared for each run, and a fresh completion listener is set on every start.
        playbackCompleted = false;
        peopleVoicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playbackCompleted = true;
            }
        });
        // Example with voiceDelay 2000: starting at 500 posts the voice start 1500 ms later;
        // starting at 3500 starts it at once and seeks to 1500 ms into the file.
        if (currentPosition <= voiceDelay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    peopleVoicePlayer.start();
                }
            }, voiceDelay - currentPosition);
        } else {
            peopleVoicePlayer.start();
            peopleVoicePlayer.seekTo((int) (currentPosition - voiceDelay));
        }
        // First tick runs at once, then every 50 ms.
        progressTimer.schedule(progressTask, 0, 50);

        if (!TextUtils.isEmpty(backgroundPath)) {
            //背景音乐可以循环
            long backDuration = AudioDurationUtils.getDuration(backgroundPath);
            backgroundPlayer.setVolume(backgroundVolume * 1f / 100, backgroundVolume * 1f / 100);
            backgroundPlayer.start();
            backgroundPlayer.seekTo((int) ((currentPosition) % backDuration));
        }
    }

    /**
     * Cancels the timer and any pending voice start, then rewinds and pauses each player that is
     * playing. playPosition is left as it is, so the next start resumes there.
     */
    private void pausePlayback() {
        if (progressTimer != null) {
            progressTask.cancel();
            progressTimer.cancel();
            progressTimer = null;
            progressTask = null;
        }
        paused = true;
        handler.removeCallbacksAndMessages(null);
        play.setText("试听");
        if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
            backgroundPlayer.seekTo(0);
            backgroundPlayer.pause();
        }
        if (peopleVoicePlayer != null && peopleVoicePlayer.isPlaying()) {
            peopleVoicePlayer.seekTo(0);
            peopleVoicePlayer.pause();
        }
    }

    /**
     * Handles the background delay's input dialog and its add and subtract buttons.
     */
    @OnClick({R.id.background_time_stop_delay, R.id.background_delay_add, R.id.background_delay_sub})
    public void onBackGroundClick(View view) {
        switch (view.getId()) {
            case R.id.background_time_stop_delay: {
                //弹窗显示
                CommonDialogFragment fragment = showTimeInputDialog(backgroundDelay / 1000f, "", 30, 0);
                fragment.setEditConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String timeStr = CommonDialogFragment.getEditText();
                        // Empty text shakes the limit label and keeps the dialog open.
                        if (TextUtils.isEmpty(timeStr)) {
                            fragment.shakeTimeLimitLabel();
                            return;
                        }
                        // Text that does not parse, or a value outside 0 to 30 s, rejects the
                        // input and keeps the dialog open.
                        try {
                            float seconds = Float.parseFloat(timeStr);
                            if (0 > seconds || seconds > 30) {
                                fragment.shakeTimeLimitLabel();
                                return;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            fragment.shakeTimeLimitLabel();
                            return;
                        }
                        // Example: input 2.46 gives 2460 ms, then 2.46 s, which rounds to 2.5 s,
                        // so the delay becomes 2500 ms and the label reads 2.5s.
                        long timeInputMs = (long) (FloatParser.parseFloatOr(timeStr, .1f) * 1000);
                        //精确到0.1s
                        float timeInputAccuracy = 1f * timeInputMs / 1000;
                        BigDecimal bigDecimal = new BigDecimal(timeInputAccuracy);
                        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so a value of 0.04 s rounds
                        // down to 0.0 s.
                        bigDecimal = bigDecimal.setScale(1, 4);
                        float backgroundDelaySeconds = bigDecimal.floatValue();
                        backgroundDelay = (long) (backgroundDelaySeconds * 1000);
                        backgroundTimeStopDelay.setText(backgroundDelaySeconds + "s");
                        // Pauses before the bar is reset, so a run still in progress cannot keep
                        // moving the bar with the old length.
                        pausePlayback();
                        totalTime.setText(TimeFormatUtils.formatMinuteSecond(peopleDuration + backgroundDelay + voiceDelay));
                        resetPlaySeekBar();
                        fragment.dismiss();
                    }
                });
                break;
            }
            case R.id.background_delay_add: {
                // Steps of 500 ms are refused past 30000, so 29800 stays put. The rounding then
                // keeps one decimal; for example 2500 gives 2.5 s and back to 2500.
                if (backgroundDelay + 500 <= 30_000) {
                    backgroundDelay = backgroundDelay + 500;
                    float seconds = (1f * backgroundDelay) / 1_000;
                    BigDecimal bigDecimal = new BigDecimal(seconds);
                    bigDecimal = bigDecimal.setScale(1, 4);
                    float backgroundDelaySeconds = bigDecimal.floatValue();
                    backgroundDelay = (long) (backgroundDelaySeconds * 1000);
                    backgroundTimeStopDelay.setText(backgroundDelaySeconds + "s");
                    pausePlayback();
                    resetPlaySeekBar();
                    totalTime.setText(TimeFormatUtils.formatMinuteSecond(peopleDuration + backgroundDelay + voiceDelay));
                }
                break;
            }
            case R.id.background_delay_sub: {
                // Steps below 0 are refused, so 300 stays put instead of going negative.
                if (backgroundDelay - 500 >= 0) {
                    backgroundDelay = backgroundDelay - 500;
                    float seconds = (1f * backgroundDelay) / 1_000;
                    BigDecimal bigDecimal = new BigDecimal(seconds);
                    bigDecimal = bigDecimal.setScale(1, 4);
                    float backgroundDelaySeconds = bigDecimal.floatValue();
                    backgroundDelay = (long) (backgroundDelaySeconds * 1000);
                    backgroundTimeStopDelay.setText(backgroundDelaySeconds + "s");
                    pausePlayback();
                    resetPlaySeekBar();
                    totalTime.setText(TimeFormatUtils.formatMinuteSecond(peopleDuration + backgroundDelay + voiceDelay));
                }
                break;
            }
        }
    }

    /**
     * Handles back, the voice delay controls, play and pause, and export.
     */
    @OnClick({R.id.back, R.id.voice_play_delay_add, R.id.voice_play_delay_del, R.id.play, R.id.to_export, R.id.voice_play_delay_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.voice_play_delay_del: {
                // Same 500 ms step, floor and tenth-second rounding as the background delay,
                // applied to voiceDelay.
                if (voiceDelay - 500 >= 0) {
                    voiceDelay = voiceDelay - 500;
                    //更新
                    float seconds = (1f * voiceDelay) / 1_000;
                    BigDecimal bigDecimal = new BigDecimal(seconds);
                    bigDecimal = bigDecimal.setScale(1, 4);
                    float voiceDelaySecondFloat = bigDecimal.floatValue();
                    voiceDelay = (long) (voiceDelaySecondFloat * 1000);
                    voicePlayDelayTime.setText(voiceDelaySecondFloat + "s");
                    pausePlayback();
                    resetPlaySeekBar();
                    totalTime.setText(TimeFormatUtils.formatMinuteSecond(peopleDuration + backgroundDelay + voiceDelay));
                }
                break;
            }
            case R.id.voice_play_delay_add: {
                // Same cap of 30000 ms as the background add button.
                if (voiceDelay + 500 <= 30_000) {
                    voiceDelay = voiceDelay + 500;
                    //更新
                    float seconds = (1f * voiceDelay) / 1_000;
                    BigDecimal bigDecimal = new BigDecimal(seconds);
                    bigDecimal = bigDecimal.setScale(1, 4);
                    float voiceDelaySecondFloat = bigDecimal.floatValue();
                    voiceDelay = (long) (voiceDelaySecondFloat * 1000);
                    voicePlayDelayTime.setText(voiceDelaySecondFloat + "s");
                    pausePlayback();
                    resetPlaySeekBar();
                    totalTime.setText(TimeFormatUtils.formatMinuteSecond(peopleDuration + backgroundDelay + voiceDelay));
                }
                break;
            }
            case R.id.voice_play_delay_time: {
                //弹窗显示
                CommonDialogFragment fragment = showTimeInputDialog(voiceDelay / 1000f, "", 30, 0);
                fragment.setEditConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String timeStr = CommonDialogFragment.getEditText();
                        if (TextUtils.isEmpty(timeStr)) {
                            fragment.shakeTimeLimitLabel();
                            return;
                        }
                        try {
                            float seconds = Float.parseFloat(timeStr);
                            if (0 > seconds || seconds > 30) {
                                fragment.shakeTimeLimitLabel();
                                return;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            fragment.shakeTimeLimitLabel();
                            return;
                        }
                        long timeInputMs = (long) (FloatParser.parseFloatOr(timeStr, .1f) * 1000);
                        //精确到0.1s
                        float timeInputAccuracy = 1f * timeInputMs / 1000;
                        BigDecimal bigDecimal = new BigDecimal(timeInputAccuracy);
                        bigDecimal = bigDecimal.setScale(1, 4);
                        float voiceDelaySecondFloat = bigDecimal.floatValue();
                        voiceDelay = (long) (voiceDelaySecondFloat * 1000);
                        voicePlayDelayTime.setText(voiceDelaySecondFloat + "s");
                        pausePlayback();
                        totalTime.setText(TimeFormatUtils.formatMinuteSecond(peopleDuration + backgroundDelay + voiceDelay));
                        resetPlaySeekBar();
                        fragment.dismiss();
                    }
                });
                break;
            }
            case R.id.play:
                // Both players must have finished preparing, or a toast asks the user to try
                // again.
                if (!backgroundReady || !ready) {
                    ToastUtils.showRepeatingToast("音频正在加载, 请重试", 1000);
                    return;
                }

                // Toggles between pause and start from the stored position.
                if (!paused) {
                    pausePlayback();
                } else {
                    startPlayback(playPosition);
                }
                break;
            case R.id.to_export: {
                // Preview is stopped before the name dialog appears.
                pausePlayback();
                //输入音频名字
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance2(3);
                // The default name is a fixed prefix followed by today's date in yyyy.MM.dd form.
                commonDialogFragment.setEditText("合成" + dateFormat.format(System.currentTimeMillis())).setEditTitle("音频名称");
                commonDialogFragment.enableCharLimit();
                commonDialogFragment.showDialog(getSupportFragmentManager());
                commonDialogFragment.setEditConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm handler runs through ClickUtil.onViewClick.
                        ClickUtil.onViewClick(v, new ClickUtil.ClickListenerAdapter() {
                            @Override
                            public void onClick(View v) {
                                String audioName = CommonDialogFragment.getEditText();
                                // The output file name is the current time in ms plus .m4a, inside
                                // the local audio folder given by ProjectStorage.
                                String mixOutputPath = ProjectStorage.getInstance().getLocalAudioFile(System.currentTimeMillis() + ".m4a", true);
                                commonDialogFragment.dismiss();
                                LoadingDialog.showOnMainThread(WordTransVoiceNextActivity.this, "正在合成");
                                //合成
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Volumes go in as fractions and the background delay with
                                        // 800 ms added; example: backgroundDelay 2000 with volumes
                                        // 100 and 20 passes 2800, 1.0 and 0.2.
                                        String compositeAudio = AudioMixer.mixAudio(WordTransVoiceNextActivity.this,
                                                peopleAudioPath,
                                                backgroundPath,
                                                mixOutputPath,
                                                (int) voiceDelay, (int) backgroundDelay + 800, 1f * peopleVolume / 100, 1f * backgroundVolume / 100);
                                        LoadingDialog.dismissDialog();
                                        OneButtonLimitVipDialog dialog = new OneButtonLimitVipDialog(WordTransVoiceNextActivity.this);
                                        // An empty or null path from the mixer counts as failure
                                        // and gets a one-button failure dialog.
                                        if (TextUtils.isEmpty(compositeAudio)) {
                                            //合成失败
                                            dialog.setSimpleContent(ContextCompat.getDrawable(WordTransVoiceNextActivity.this, R.drawable.shape_image_share_failed), "合成失败", null, "知道了");
                                        } else {
                                            //合成成功
                                            EventBus.getDefault().post(new AddLocalAudioEvent(compositeAudio, audioName));
                                            dialog.setListener(new OneButtonLimitVipDialog.EmptyVipDialogListener() {
                                                @Override
                                                public void onContinue() {
                                                    // The export sheet offers three actions on the mixed
                                                    // file: save a copy, or one of two ShareHelper
                                                    // shares.
                                                    ExportBottomDialog exportDialog = new ExportBottomDialog(WordTransVoiceNextActivity.this);
                                                    final File file = new File(compositeAudio);
                                                    exportDialog.setListener(new ExportBottomDialog.ExportListener() {
                                                        @Override
                                                        public void onFirstAction() {
                                                            PermissionPopup permissionPopup = new PermissionPopup(WordTransVoiceNextActivity.this,
                                                                    "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"示例应用\"获取权限");
                                                            // The copy is made only after the audio storage
                                                            // permission is granted.
                                                            ZPermission.with(WordTransVoiceNextActivity.this, "READ_AUDIO_STORAGE").setCallback(
                                                                    new ZPermission.PermissionCallback() {
                                                                        @Override
                                                                        public void onGranted(List<String> granted) {
                                                                            permissionPopup.dismiss();
                                                                            String path = ProjectStorage.getInstance().getExportDir();
                                                                            // The copy goes to the export folder named after the
                                                                            // chosen name, an underscore and the current time in
                                                                            // ms; an empty result means the copy failed.
                                                                            String result = MediaFileUtils.copyFileAs(file, path, audioName + "_" + System.currentTimeMillis());
                                                                            if (!TextUtils.isEmpty(result)) {
                                                                                // The copied file is scanned, so the copy shows
                                                                                // up in the media store.
                                                                                MediaScannerConnection.scanFile(WordTransVoiceNextActivity.this, new String[]{
                                                                                        result}, null, null);
                                                                                // The toast shows the saved path with the external
                                                                                // storage root replaced by a readable label.
                                                                                ToastUtils.showRepeatingToast("已保存到：\n" + result.replace(Environment.getExternalStorageDirectory().getAbsolutePath(),
                                                                                        "手机存储") + "目录", 2500);
                                                                            } else {
                                                                                ToastUtils.showRepeatingToast("保存失败", 1000);
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onDenied(List<String> deniedForever, List<String> denied) {
                                                                            permissionPopup.dismiss();
                                                                            // A permanent denial opens the storage permission
                                                                            // dialog; a plain denial only shows a toast.
                                                                            if (deniedForever.size() > 0) {
                                                                                PermissionDialogs.showStoragePermissionDialog(WordTransVoiceNextActivity.this, "无法打开本地图库");
                                                                            } else {
                                                                                ToastUtils.showRepeatingToast("您已拒绝该权限, 可能导致该功能不可用", 1000);
                                                                            }
                                                                        }
                                                                    }).request();
                                                        }

                                                        @Override
                                                        public void onSecondAction() {
                                                            // The share name is the chosen name plus the mixed
                                                            // file's extension, so a name of mix with a file
                                                            // ending in .m4a is shared as mix.m4a.
                                                            ShareHelper.shareFileToWeChat(WordTransVoiceNextActivity.this, file, audioName +
                                                                    file.getName().substring(file.getName().lastIndexOf(".")));
                                                        }

                                                        @Override
                                                        public void onThirdAction() {
                                                            // This share passes the file without a new name.
                                                            ShareHelper.shareFileToQq(WordTransVoiceNextActivity.this, file);
                                                        }
                                                    });
                                                    new DialogBuilder.PopupBuilder(WordTransVoiceNextActivity.this)
                                                            .autoOpenSoftInput(false).enableDrag(false).dismissOnBackPressed(true).dismissOnTouchOutside(true).isDestroyOnDismiss(true).hasShadowBg(false).asCustom(exportDialog).show();
                                                }
                                            });
                                            dialog.setContent(ContextCompat.getDrawable(WordTransVoiceNextActivity.this, R.drawable.shape_image_share_success),
                                                    "制作成功", "请到“配音-我的音频”列表查看", "确定", "导出", true, false);

                                        }
                                        // The result dialog ignores back presses and outside taps,
                                        // so it closes only through its own buttons.
                                        new DialogBuilder.PopupBuilder(WordTransVoiceNextActivity.this)
                                                .autoOpenSoftInput(false).enableDrag(false).dismissOnBackPressed(false).dismissOnTouchOutside(false).isDestroyOnDismiss(true).hasShadowBg(true).asCustom(dialog).show();
                                    }
                                }).start();
                            }
                        });
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (canDelete) {
            MediaFileUtils.deleteFilePath(peopleAudioPath);
        }
        // Both players are released here. They are created in initViews and stay in use for the whole
        // screen.
        if (peopleVoicePlayer != null) {
            peopleVoicePlayer.release();
        }
        if (backgroundPlayer != null) {
            backgroundPlayer.release();
        }
    }

    @Override
    public void onPause() {
        pausePlayback();
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.word_trans_voice_next_activity;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    private void resetPlaySeekBar() {
        // After 100 ms the progress goes to 0 before the new max is set. When progress was not
        // already 0 this re-enters the bar listener, which clears playPosition and the time label;
        // the new max is peopleDuration plus both delays.
        playSeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSeekBar.setProgress(0);
                playSeekBar.setMax((int) (peopleDuration + voiceDelay + backgroundDelay));
            }
        }, 100);
    }
}
