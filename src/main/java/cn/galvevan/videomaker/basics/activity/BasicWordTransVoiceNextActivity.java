/*
 * An audio preview screen that plays a recorded voice file mixed with an optional looping
 * background track, with adjustable volumes, a voice start delay and an extra background tail.
 * initViews reads the file paths from the intent, wires the volume and progress seek bars, and
 * prepares both MediaPlayers asynchronously; their prepared listeners set the ready flags that
 * gate the play button. startPlayback runs a Timer that moves playSeekBar along a timeline of
 * audioDuration + voiceDelay + backgroundDelay milliseconds, and the seek bar listener stops
 * playback when that timeline ends. Every delay change stops playback, and refreshPlayProgress
 * then resets the bar to the new total length.
 */
package cn.galvevan.videomaker.basics.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;

import agreement.AgreementHelper;

import app.audio.AudioDurationUtils;
import app.util.FloatParser;
import app.util.MediaFileUtils;
import app.util.ToastUtils;
import app.util.TimeFormatUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class BasicWordTransVoiceNextActivity extends BaseActivity {

    public String peopleAudioPath;
    /**
     * When true, onDestroy deletes the voice file at peopleAudioPath.
     */
    public boolean canDelete;
    public MediaPlayer peoplePlayer;
    /**
     * Volume percentage from 0 to 100, divided by 100 to get the 0..1 gain that
     * MediaPlayer.setVolume expects.
     */
    public int peopleVolume = 100;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Timeline position in milliseconds from which the next startPlayback begins; the progress
     * seek bar listener keeps it up to date.
     */
    public int position = 0;
    /**
     * Set by the voice player's completion listener; the timer only pushes the bar to its end once
     * this is true.
     */
    public boolean completed;
    public MediaPlayer backgroundPlayer;
    /**
     * Background volume percentage from 0 to 100; it is forced to 0 when there is no background
     * track.
     */
    public int backgroundVolume = 20;
    public SimpleDateFormat dateFormat;
    public String backgroundPath;
    /**
     * Extra milliseconds added to the timeline after the voice, from 0 to 30000 and rounded to
     * tenths of a second.
     */
    public long backgroundDelay;
    /**
     * Both ready flags must be true before the play button starts playback.
     */
    public boolean peopleReady;
    public Handler handler = new Handler();
    public boolean backgroundReady;
    /**
     * Milliseconds to wait before the voice starts, from 0 to 30000 and rounded to tenths of a
     * second.
     */
    public long voiceDelay;
    public long audioDuration;
    /**
     * True while nothing is playing; the play button uses it to choose between startPlayback and
     * stopPlayback.
     */
    public boolean stopped = true;

    @Override
    public int getLayoutId() {
        return 2131427376;
    }

    @Override
    public boolean shouldInit(Bundle bundle) {
        return true;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        peopleAudioPath = intent.getStringExtra("people_audio_path");
        // With no voice path the activity closes before any player is created, so later code that
        // touches the players has to cope with them being null.
        if (TextUtils.isEmpty(peopleAudioPath)) {
            ToastUtils.showRepeatingToast("数据异常", 1000);
            finish();
            return;
        }

        canDelete = intent.getBooleanExtra("can_delete", false);
        dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        backgroundPath = intent.getStringExtra("background_path");
        peopleVoiceVolumeSeekBar.setMax(100);

        peopleVoiceVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applies the new gain straight away, so moving the slider changes the level
                // during playback, e.g. progress 40 gives a gain of 0.4 on both channels.
                peopleVolume = progress;
                peopleVoiceVolumeTv.setText(peopleVolume + "");
                if (peoplePlayer != null) {
                    peoplePlayer.setVolume(peopleVolume * 1.0f / 100, peopleVolume * 1.0f / 100);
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
        // Without a background track, the slider is pinned at 0 and disabled, and no listener is
        // attached to it.
        if (TextUtils.isEmpty(backgroundPath)) {
            backgroundVolumeSeekBar.setProgress(0);
            backgroundVoiceVolumeTv.setText("0");
            backgroundVolume = 0;
            backgroundTitleTv.setTextColor(ContextCompat.getColor(this, 2131034195));
            backgroundVolumeSeekBar.setEnabled(false);
        } else {
            backgroundVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    backgroundVolume = progress;
                    backgroundVoiceVolumeTv.setText(backgroundVolume + "");
                    if (backgroundPlayer != null) {
                        backgroundPlayer.setVolume(backgroundVolume * 1.0f / 100, backgroundVolume * 1.0f / 100);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            backgroundVolumeSeekBar.setProgress(backgroundVolume);
            backgroundVolumeSeekBar.setEnabled(true);
        }

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A drag stops playback and stores the dragged position, so the next play resumes
                // from there; dragging to the very end wraps the position back to 0.
                if (fromUser) {
                    position = seekBar.getProgress();
                    stopPlayback();
                    currentTime.setText(TimeFormatUtils.formatMinuteSecond(position));
                    if (position == seekBar.getMax()) {
                        position = 0;
                    }

                } else {
                    // A programmatic change, from the timer or refreshPlayProgress, only tracks
                    // the position; reaching the maximum counts as the end of the preview, which
                    // stops playback and rewinds the bar.
                    position = progress;
                    currentTime.setText(TimeFormatUtils.formatMinuteSecond(position));
                    if (progress == playSeekBar.getMax()) {
                        stopPlayback();
                        position = 0;
                        playSeekBar.setProgress(position);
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

        // The voice duration is read once here and reused for every later total-length
        // calculation.
        audioDuration = AudioDurationUtils.getDuration(peopleAudioPath);
        try {
            peoplePlayer = new MediaPlayer();
            peoplePlayer.setDataSource(peopleAudioPath);
            peoplePlayer.prepareAsync();
            // Both delays are still 0 at this point, so the bar's maximum starts out equal to the
            // voice duration.
            playSeekBar.setMax((int) (audioDuration + voiceDelay + backgroundDelay));
            totalTime.setText(TimeFormatUtils.formatMinuteSecond(audioDuration + voiceDelay + backgroundDelay));
            peoplePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    peopleReady = true;
                }
            });


            // A background player is created even when there is no background path; in that case
            // it is marked ready at once so the play button is not blocked.
            backgroundPlayer = new MediaPlayer();
            if (!TextUtils.isEmpty(backgroundPath)) {
                backgroundPlayer.setDataSource(backgroundPath);
                backgroundPlayer.prepareAsync();
                backgroundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        backgroundReady = true;
                        // Looping lets a short background track fill the whole timeline, including
                        // the added background delay.
                        backgroundPlayer.setLooping(true);
                    }
                });


            } else {
                backgroundReady = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a numeric input dialog prefilled with the current value in seconds, then
     * returns it so the caller can attach its confirm listener; the caller still checks the
     * entered range itself.
     */
    public final CommonDialogFragment showDurationDialog(float value, String unit, float max, float min) {
        CommonDialogFragment dialog = new CommonDialogFragment(3);
        CommonDialogFragment configured = dialog.setEditText(value + "")
                .setEditTitle("输入时长")
                .setEditConfirmText("确定")
                .enableNumericInput();
        configured.setTimeLimit(true, unit);
        configured.setTimeLimitRange(max, min);
        configured.showDialog(getSupportFragmentManager());
        return dialog;
    }

    /**
     * Starts the preview from startPosition milliseconds on the timeline: it resets any earlier
     * timer and pending delayed start, rewinds both players, then starts the voice either after
     * the remaining delay or at once with a seek, and loops the background from the matching
     * offset.
     */
    public final void startPlayback(int startPosition) {
        stopped = false;
        play.setText("暂停");
        peoplePlayer.setVolume(peopleVolume * 1.0f / 100, peopleVolume * 1.0f / 100);
        // Cancels a timer left over from an earlier run so that two tasks never drive the bar at
        // the same time.
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
        }
        // Drops any voice start still waiting from an earlier run.
        handler.removeCallbacksAndMessages(null);

        timer = new Timer();
        // Back-dating the start by startPosition makes the first tick report startPosition, so the
        // bar continues from the stored position.
        long start = startPosition != 0 ? SystemClock.elapsedRealtime() - startPosition : SystemClock.elapsedRealtime();
        peoplePlayer.seekTo(0);
        backgroundPlayer.seekTo(0);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs every 50 ms. Past the end of the timeline the bar is only set to its
                // maximum after the voice reports completion, which then sets off the
                // end-of-preview handling in the seek bar listener.
                int elapsed = (int) (SystemClock.elapsedRealtime() - start);
                if (elapsed >= playSeekBar.getMax()) {
                    if (completed) {
                        playSeekBar.setProgress(playSeekBar.getMax());
                    }
                } else {
                    playSeekBar.setProgress(elapsed);
                }
            }
        };

        // Reset before each run so that a completion from an earlier run cannot end this one
        // early.
        completed = false;
        peoplePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
            }
        });

        // The voice starts only after the voice delay has passed
        if (startPosition <= voiceDelay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    peoplePlayer.start();
                }
            }, (voiceDelay - startPosition));
        } else {
            // Starting past the delay skips into the voice, e.g. voiceDelay 2000 and startPosition
            // 3500 seek to 1500 ms; with startPosition 500 the voice instead starts 1500 ms later.
            peoplePlayer.start();
            peoplePlayer.seekTo((int) (startPosition - voiceDelay));
        }

        // The first tick runs at once, so the bar jumps to startPosition without waiting.
        timer.schedule(timerTask, 0, 50);
        if (!TextUtils.isEmpty(backgroundPath)) {
            // The background duration is fetched on every start and is used only to wrap
            // startPosition into a single loop, e.g. a 4000 ms track and a startPosition of 9500
            // seek the background to 1500.
            long backgroundPathDuration = AudioDurationUtils.getDuration(backgroundPath);
            backgroundPlayer.setVolume(backgroundVolume * 1.0f / 100, backgroundVolume * 1.0f / 100);
            backgroundPlayer.start();

            // The background track loops, so continue from the position within one loop
            int backgroundPosition = (int) (startPosition % backgroundPathDuration);
            backgroundPlayer.seekTo(backgroundPosition);
        }
    }

    /**
     * Stops the timer and cancels any delayed voice start, then rewinds and pauses whichever
     * players are running; position is left as it is, so the next start resumes from the last
     * progress.
     */
    public final void stopPlayback() {
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
            timerTask = null;
        }
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        play.setText("试听");
        // The null checks cover the case where initViews closed the activity before the players
        // were created, since onPause still calls this method.
        if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
            backgroundPlayer.seekTo(0);
            backgroundPlayer.pause();
        }
        if (peoplePlayer != null && peoplePlayer.isPlaying()) {
            peoplePlayer.seekTo(0);
            peoplePlayer.pause();
        }

    }

    /**
     * Handles the background delay controls, namely an input dialog and steps of plus or minus 500
     * ms; each change stops playback and rescales the bar.
     */
    @OnClick({2131230841, 2131230843, 2131230842})
    public void onBackGroundClick(View view) {
        switch (view.getId()) {
            case 2131230842: {
                CommonDialogFragment dialog = showDurationDialog(backgroundDelay / 1000.0f, "", 30, 0);
                dialog.setEditConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is rejected with a shake if it is empty, cannot be parsed, or
                        // lies outside 0 to 30 seconds, and the dialog stays open in each of those
                        // cases.
                        String text = CommonDialogFragment.getEditText();
                        if (TextUtils.isEmpty(text)) {
                            dialog.shakeTimeLimitLabel();
                            return;
                        }
                        try {
                            float delay = Float.parseFloat(text);
                            if (0 > delay || delay > 30) {
                                dialog.shakeTimeLimitLabel();
                                return;
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            dialog.shakeTimeLimitLabel();
                            return;
                        }
                        // The accepted value is converted to milliseconds and rounded half up to
                        // tenths of a second, e.g. an entry of 2.75 gives 2750 ms, then 2.8 s, and
                        // stores 2800 ms along with the label text "2.8s".
                        long newDelay = (long) (FloatParser.parseFloatOr(text, 0.1f) * 1000);
                        float seconds = newDelay * 1.0f / 1000;
                        BigDecimal decimal = new BigDecimal(seconds);
                        float roundedSeconds = decimal.setScale(1, RoundingMode.HALF_UP).floatValue();
                        backgroundDelay = (long) (roundedSeconds * 1000);
                        backgroundTimeStopDelay.setText(roundedSeconds + "s");
                        stopPlayback();
                        totalTime.setText(TimeFormatUtils.formatMinuteSecond(audioDuration + backgroundDelay + voiceDelay));
                        // Called after stopPlayback so that the timer is no longer running and
                        // cannot overwrite the reset progress.
                        refreshPlayProgress();
                        dialog.dismiss();
                    }
                });
                break;
            }

            // Increase the background stop delay
            case 2131230841: {
                // Because the delay stays a multiple of 100 ms, a step that would go past 30000 is
                // ignored entirely rather than clamped, e.g. 29800 stays 29800.
                if (backgroundDelay + 500 <= 30 * 1000) {
                    backgroundDelay += 500;
                    float seconds = backgroundDelay * 1.0f / 1000;
                    BigDecimal decimal = new BigDecimal(seconds);
                    float roundedSeconds = decimal.setScale(1, RoundingMode.HALF_UP).floatValue();
                    backgroundDelay = (long) (roundedSeconds * 1000);
                    backgroundTimeStopDelay.setText(roundedSeconds + "s");
                    totalTime.setText(TimeFormatUtils.formatMinuteSecond(audioDuration + backgroundDelay + voiceDelay));
                    stopPlayback();
                    refreshPlayProgress();
                }
                break;
            }

            // Decrease the background stop delay
            case 2131230843: {
                // A step below zero is ignored, e.g. 300 stays 300.
                if (backgroundDelay - 500 >= 0) {
                    backgroundDelay -= 500;
                    float seconds = backgroundDelay * 1.0f / 1000;
                    BigDecimal decimal = new BigDecimal(seconds);
                    float roundedSeconds = decimal.setScale(1, RoundingMode.HALF_UP).floatValue();
                    backgroundDelay = (long) (roundedSeconds * 1000);
                    backgroundTimeStopDelay.setText(roundedSeconds + "s");
                    totalTime.setText(TimeFormatUtils.formatMinuteSecond(audioDuration + backgroundDelay + voiceDelay));
                    stopPlayback();
                    refreshPlayProgress();
                }
                break;
            }
        }
    }


    /**
     * Handles leaving the screen, the voice delay controls (which follow the same rules as the
     * background delay controls), the play and pause toggle, and the agreement check.
     */
    @OnClick({2131231203, 2131231889, 2131231890, 2131231429, 2131231316, 2131231894})
    public void onClick(View view) {
        float seconds;
        BigDecimal decimal;
        float roundedSeconds;
        switch (view.getId()) {
            case 2131231203:
                finish();
                break;

            // Increase the voice delay
            case 2131231889:
                if (voiceDelay + 500 <= 30 * 1000) {
                    voiceDelay += 500;
                    seconds = voiceDelay * 1.0f / 1000;
                    decimal = new BigDecimal(seconds);
                    roundedSeconds = decimal.setScale(1, RoundingMode.HALF_UP).floatValue();
                    voiceDelay = (long) (roundedSeconds * 1000);
                    voicePlayDelayTime.setText(roundedSeconds + "s");
                    stopPlayback();
                    refreshPlayProgress();
                    totalTime.setText(TimeFormatUtils.formatMinuteSecond(audioDuration + backgroundDelay + voiceDelay));

                }
                break;

            // Decrease the voice delay
            case 2131231890:
                if (voiceDelay - 500 >= 0) {
                    voiceDelay -= 500;
                    seconds = voiceDelay * 1.0f / 1000;
                    decimal = new BigDecimal(seconds);
                    roundedSeconds = decimal.setScale(1, RoundingMode.HALF_UP).floatValue();
                    voiceDelay = (long) (roundedSeconds * 1000);
                    voicePlayDelayTime.setText(roundedSeconds + "s");
                    stopPlayback();
                    refreshPlayProgress();
                    totalTime.setText(TimeFormatUtils.formatMinuteSecond(audioDuration + backgroundDelay + voiceDelay));
                }
                break;

            case 2131231429:
                // Playback can only start once both players have signalled they are ready; until
                // then a toast asks the user to try again.
                if (backgroundReady && peopleReady) {
                    if (stopped) {
                        startPlayback(position);
                    } else {
                        stopPlayback();
                    }
                } else {
                    ToastUtils.showRepeatingToast("音频正在加载, 请重试", 1000);
                }
                break;

            case 2131231316:
                // Playback is stopped before the agreement check is handed over to
                // AgreementHelper.
                stopPlayback();
                AgreementHelper.checkAgreement(this, null);
                break;

            case 2131231894: {
                CommonDialogFragment dialog = showDurationDialog(voiceDelay / 1000.0f, "", 30, 0);
                dialog.setEditConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = CommonDialogFragment.getEditText();
                        if (TextUtils.isEmpty(text)) {
                            dialog.shakeTimeLimitLabel();
                            return;
                        }
                        try {
                            float delay = Float.parseFloat(text);
                            if (0 > delay || delay > 30) {
                                dialog.shakeTimeLimitLabel();
                                return;
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            dialog.shakeTimeLimitLabel();
                            return;
                        }
                        // The rounding here matches the background delay dialog: the entry is
                        // converted to milliseconds, rounded half up to tenths of a second, and
                        // stored.
                        long newDelay = (long) (FloatParser.parseFloatOr(text, 0.1f) * 1000);
                        float seconds = newDelay * 1.0f / 1000;
                        BigDecimal decimal = new BigDecimal(seconds);
                        float roundedSeconds = decimal.setScale(1, RoundingMode.HALF_UP).floatValue();
                        voiceDelay = (long) (roundedSeconds * 1000);
                        voicePlayDelayTime.setText(roundedSeconds + "s");
                        stopPlayback();
                        refreshPlayProgress();
                        totalTime.setText(TimeFormatUtils.formatMinuteSecond(audioDuration + backgroundDelay + voiceDelay));
                        dialog.dismiss();
                    }
                });
                break;
            }
        }
    }


    /**
     * The reset is posted 100 ms later on the seek bar. Setting the progress to 0 passes through
     * the listener's programmatic branch, which sets position to 0, so the next preview starts
     * from the beginning with the new total length.
     */
    public final void refreshPlayProgress() {
        playSeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSeekBar.setProgress(0);
                playSeekBar.setMax((int) (audioDuration + voiceDelay + backgroundDelay));
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The voice file is deleted only when the caller passed the can_delete flag; both players
        // are then released.
        if (canDelete) {
            MediaFileUtils.deleteFilePath(peopleAudioPath);
        }
        if (peoplePlayer != null) {
            peoplePlayer.release();
        }
        if (backgroundPlayer != null) {
            backgroundPlayer.release();
        }
    }

    @Override
    public void onPause() {
        // Stops audio and the timer whenever the screen leaves the foreground; the timeline
        // position is kept for the next play.
        stopPlayback();
        super.onPause();
    }

    @BindView(2131231429)
    public TextView play;
    @BindView(2131231433)
    public SeekBar playSeekBar;
    @BindView(2131231407)
    public SeekBar peopleVoiceVolumeSeekBar;
    @BindView(2131231408)
    public TextView peopleVoiceVolumeTv;
    @BindView(2131230844)
    public TextView backgroundTitleTv;
    @BindView(2131230848)
    public SeekBar backgroundVolumeSeekBar;
    @BindView(2131230847)
    public TextView backgroundVoiceVolumeTv;
    @BindView(2131230996)
    public TextView currentTime;
    @BindView(2131231722)
    public TextView totalTime;
    @BindView(2131230842)
    public TextView backgroundTimeStopDelay;
    @BindView(2131231894)
    public TextView voicePlayDelayTime;
}
