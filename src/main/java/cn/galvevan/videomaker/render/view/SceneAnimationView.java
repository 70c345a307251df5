/*
 * Runs scene preview playback on its own worker thread: the public control methods and renderer
 * state changes only queue numbered messages, and messageCallback handles them one at a time in
 * send order. A start moves an idle view to ready, and renderer initialisation then sends play.
 * Play builds a ProgressAnimator from seekStartTime to getDuration() and, for an existing MP3 or
 * AAC LATM file, an AudioPlayerEngine whose window is shifted by rangeStart. Each animator update
 * queues a seek that renders that frame and reports progress, and reaching the duration queues
 * stop. Stop releases audio, animator and renderer, hides the view and returns to idle.
 */
package cn.galvevan.videomaker.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.BitmapUtil;
import app.util.MediaFileUtils;

import anim.ProgressAnimator;

import cn.galvevan.videomaker.bean.ScenesEntity;

import app.audio.AudioListener;
import app.audio.AudioPlayerEngine;

public class SceneAnimationView extends AnimationView {

    private static final String TAG = "SceneAnimationView";

    // play status: 17 = ready, 18 = playing, 19 = idle
    public int playStatus = 19;
    /**
     * Optional; each callback is posted only after a null check, so it runs on the view's thread
     * instead of the worker.
     */
    public PlaybackListener listener;
    /**
     * Scene time where playback begins; it is the animator's first value, and plus rangeStart it
     * is the audio start.
     */
    public long seekStartTime;
    public String audioPath;
    /**
     * With rangeEnd, bounds the audio: audio plays from seekStartTime + rangeStart to rangeEnd and
     * is skipped unless rangeEnd is above that start.
     */
    public long rangeStart;
    public long rangeEnd;
    public AudioPlayerEngine audioPlayer;
    public ProgressAnimator previewAnimator;
    /**
     * Set by pause, cleared by resume and stop; a play handled while it is set builds the animator
     * and audio but leaves both stopped.
     */
    public boolean paused;

    // messages: 2 = start, 3 = play, 4 = seek, 5 = stop, 6 = pause, 7 = resume
    public Handler.Callback messageCallback = new Handler.Callback() {

        private void notifyStart() {
            listener.onStart();
        }

        private void notifyCancel() {
            listener.onCancel();
        }

        private void notifyPlay() {
            listener.onPlay();
        }

        private void notifyProgress(int progress) {
            listener.onProgress(getDuration(), progress);
        }

        private void hideView() {
            SceneAnimationView.this.setVisibility(View.GONE);
        }

        private void notifyStop() {
            listener.onStop();
        }

        // Runs on each animator update. The seek is queued before the stop, so the final frame is
        // rendered before stop releases the renderer.
        private void onSeekProgress(ProgressAnimator animator) {
            int progress = (Integer) animator.getAnimatedValue();
            Message message = workHandler.obtainMessage(4);
            message.arg1 = progress;
            message.sendToTarget();
            if (getDuration() <= progress) {
                workHandler.sendEmptyMessage(5);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 2:
                    Log.i(TAG, "HANDLER_MSG_START");
                    // Start is accepted only from idle; a second start while ready or playing is
                    // dropped.
                    if (playStatus != 19) {
                        Log.i(TAG, "can not start mPlayStatus = " + playStatus);
                        return true;
                    }
                    if (listener != null) {
                        post(() -> notifyStart());
                    }
                    playStatus = 17;
                    break;
                case 3:
                    // Play needs the ready state set by start; in any other state the listener
                    // gets onCancel instead.
                    if (playStatus != 17) {
                        Log.i(TAG, "can not play mPlayStatus = " + playStatus);
                        if (listener != null) {
                            post(() -> notifyCancel());
                        }
                        return true;
                    }
                    // No time left to play, e.g. seekStartTime 5000 with duration 5000 gives 0, so
                    // it stops straight away.
                    if (getDuration() - seekStartTime <= 0) {
                        workHandler.sendEmptyMessage(5);
                        return true;
                    }
                    // Example: rangeStart 1000 and seekStartTime 2000 make the audio start at
                    // 3000, so audio is used only if rangeEnd is above 3000.
                    if (MediaFileUtils.pathExists(audioPath) && (MediaFileUtils.isMp3File(audioPath) || MediaFileUtils.isAacLatmFile(audioPath)) && rangeEnd > seekStartTime + rangeStart) {
                        Log.i(TAG, "");
                        if (audioPlayer != null) {
                            Log.i(TAG, "mAudioPlayer error no null");
                        }
                        audioPlayer = new AudioPlayerEngine(audioPath, 1, seekStartTime + rangeStart, rangeEnd);
                        audioPlayer.setProgressListener(new AudioListener() {
                            @Override
                            public void updateProgress(long progressTime, long totalTime) {

                            }

                            @Override
                            public void onPlayComplete() {
                                Log.i(TAG, "OnCompletion");
                            }
                        });
                        audioPlayer.initialize();
                        // Puts the audio at the same offset the engine was given as its start, in
                        // line with the animator starting at seekStartTime.
                        audioPlayer.seekTo(seekStartTime + rangeStart);
                    }
                    Log.i(TAG, "sceneAnimationView.getDuration() = " + getDuration());
                    stopRender();
                    // Values are scene times and the length is the remaining span: seekStartTime
                    // 1000 and duration 4000 give values 1000 to 4000 over a duration of 3000.
                    previewAnimator = ProgressAnimator.ofInt((int) seekStartTime, (int) getDuration());
                    previewAnimator.setDuration(getDuration() - seekStartTime);
                    previewAnimator.addUpdateListener(animator -> {
                        onSeekProgress(animator);
                    });
                    // Stop clears paused, so a play after a paused-then-stopped run still starts
                    // the animator and audio.
                    if (!paused) {
                        previewAnimator.start();
                    }
                    if (listener != null) {
                        post(() -> notifyPlay());
                    }

                    // If paused, neither animator nor audio starts here; a later resume message
                    // starts both.
                    if (!paused && audioPlayer != null) {
                        audioPlayer.resume();
                        Log.i(TAG, "mAudioPlayer.start()");
                    }
                    // Status becomes playing even when paused, so the later pause and seek checks
                    // accept it.
                    playStatus = 18;

                    break;
                case 4:
                    // Seeks still queued after a stop arrive while idle and are dropped here.
                    if (playStatus != 18) {
                        Log.i(TAG, "can not seek mPlayStatus = " + playStatus);
                        return true;
                    }

                    int progress = msg.arg1;
                    renderFrame(progress, true);
                    if (listener != null) {
                        post(() -> notifyProgress(progress));
                    }
                    break;
                case 5:
                    Log.i(TAG, "HANDLER_MSG_STOP");

                    // Stop is accepted in any state; audio and animator are nulled after release,
                    // so a second stop finds nothing to release.
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                        audioPlayer = null;
                        Log.i(TAG, "mAudioPlayer.stop()");
                    }
                    if (previewAnimator != null) {
                        previewAnimator.cancel();
                        Log.i(TAG, "scenePreviewAnimator cancel");
                        previewAnimator = null;
                    }
                    releaseRenderer();
                    // Android views may only be changed from the thread that created them, so
                    // hiding is posted rather than done on the worker.
                    post(() -> hideView());

                    if (listener != null) {
                        post(() -> notifyStop());
                    }

                    paused = false;
                    playStatus = 19;
                    break;
                case 6:
                    Log.i(TAG, "HANDLER_MSG_PAUSE");
                    // Pause applies only while playing and leaves the status unchanged.
                    if (playStatus != 18) {
                        Log.i(TAG, "can not pause mPlayStatus = " + playStatus);
                        return true;
                    }
                    if (audioPlayer != null) {
                        audioPlayer.pause();
                    }
                    if (previewAnimator != null) {
                        previewAnimator.pause();
                    }
                    paused = true;
                    break;
                case 7:
                    Log.i(TAG, "HANDLER_MSG_RESUME");
                    // Resume checks no status; with no animator or audio yet it only clears
                    // paused, so a later play starts at once.
                    if (audioPlayer != null) {
                        audioPlayer.play();
                    }
                    if (previewAnimator != null) {
                        previewAnimator.resume();
                    }
                    paused = false;
                    break;
            }
            return true;
        }
    };

    public HandlerThread workThread;
    public Handler workHandler;

    public SceneAnimationView(Context context) {
        this(context, null);
    }

    public SceneAnimationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // One worker looper means every message, and each field change it makes, happens on this
        // thread in send order.
        workThread = new HandlerThread("PreviewWorkThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), messageCallback);
    }

    /**
     * The editor never adds this view to a window again, so its worker thread ends here, once the
     * messages already queued have run.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        workThread.quitSafely();
    }

    /**
     * Read only when a play message builds the audio player, so it must be set before playback
     * starts.
     */
    public void setRange(long startMillis, long endMillis) {
        rangeStart = startMillis;
        rangeEnd = endMillis;
    }

    /**
     * Renderer set-up triggers play and renderer loss triggers stop. So start() only readies the
     * view, and playback begins once the renderer is initialised.
     */
    @Override
    public void onRenderStateChanged(boolean init) {
        if (init) {
            workHandler.sendEmptyMessage(3);
        } else {
            workHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public void setViewBackground(ScenesEntity sceneEntity) {
        Log.i(TAG, "setViewBackground");
        if (TextUtils.isEmpty(sceneEntity.getPicBgPath())) {
            if (sceneEntity.getColorBg() != 0) {
                // An existing ColorDrawable is recoloured in place instead of being replaced.
                if (mDrawable instanceof ColorDrawable) {
                    ((ColorDrawable) mDrawable).setColor(sceneEntity.getColorBg());
                } else {
                    mDrawable =  new ColorDrawable(sceneEntity.getColorBg());
                }
            }
        } else {
            // The old bitmap is recycled before the new load, so if the load returns null
            // mDrawable stays null.
            if (mDrawable != null && mDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
                bitmap.recycle();
                mDrawable = null;
            }
            Bitmap bitmap = BitmapUtil.loadScaledBitmap(sceneEntity.getPicBgPath(), getWidth(), getHeight());
            if (bitmap != null) {
                mDrawable = new BitmapDrawable(getResources(), bitmap);
            }
        }
    }

    /**
     * Each control call only queues a message; its effect happens later on the worker thread.
     */
    public void pause() {
        workHandler.sendEmptyMessage(6);
    }

    public void start() {
        workHandler.sendEmptyMessage(2);
    }

    public void resume() {
        workHandler.sendEmptyMessage(7);
    }

    public void stop() {
        workHandler.sendEmptyMessage(5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // prevent touch event.
        return true;
    }

    /**
     * Callbacks are posted to the view's thread; onProgress receives getDuration() as total and
     * the rendered frame time as progress.
     */
    public interface PlaybackListener {
        void onStart();

        void onCancel();

        void onPlay();

        void onProgress(long total, long progress);

        void onStop();
    }

    public void setAnimationListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * Read by the next play message; changing it during playback has no effect until then.
     */
    public void setSeekStartTime(long seekStartTime) {
        this.seekStartTime = seekStartTime;
    }

}
