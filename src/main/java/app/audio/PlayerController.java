/*
 * Keeps one shared player that drives an AudioPlayerEngine and relays its events to a
 * PlaybackListener through a Handler, so listener calls happen on the handler's Looper thread
 * rather than on the engine's executor. start either resumes an existing engine or creates one and
 * prepares it asynchronously. Seek and end positions requested before an engine exists are stored
 * and applied once it is prepared. Public methods synchronize on the instance, while onProgress
 * and onStop are called from the engine's executor.
 */
package app.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import timer.PlaybackListener;
import timer.PlayerException;

public class PlayerController extends EncoderListener.EncoderListenerAdapter {
    public static final PlayerController instance = new PlayerController();
    public String dataSource;
    public PlaybackListener listener;
    public long seekPosition;
    public long pendingEndPosition;
    public AudioPlayerEngine player;
    public boolean prepared = false, playing = false;
    /**
     * Built without a Looper argument, so it is bound to the Looper of the thread that initializes
     * this class. Codes: 1 progress, 2 start, 3 complete, 4 error, 5 pause.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        Bundle bundle = msg.getData();
                        // For code 1 this holds the engine position in ms, stored under the key
                        // named percent.
                        long percent = bundle.getLong("percent", 0);
                        listener.onProgress(percent);
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onStart();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onComplete();
                    }
                    break;
                case 4:
                    if(listener != null){
                        String errMessage = "unknown exception";
                        if(msg.getData() != null){
                            errMessage = msg.getData().getString("err");
                        }
                        listener.onError(new PlayerException(errMessage));
                    }
                    // After an error the engine is always released, so the next start builds a new
                    // one.
                    release();
                    break;
                case 5:
                    if(listener != null){
                        Bundle bundle = msg.getData();
                        // For code 5 this holds getProgress, a 0 to 100 percentage.
                        long percent = bundle.getLong("percent");
                        listener.onPause(percent);
                    }
                    break;
            }

        }
    };

    public final void createPlayer() {
        player = new AudioPlayerEngine(dataSource, 1);
        player.setProgressListener(this);
    }

    public void setDataSource(String dataSource) {
        synchronized (this) {
            // A different non-null source releases the current engine and clears pending messages
            // and the stored seek; the same source, or null, keeps the engine.
            if(dataSource != null && !dataSource.equals(this.dataSource)){
                reset();
            }
            this.dataSource = dataSource;
        }
    }

    public void setListener(PlaybackListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
    }

    public void setEndPosition(long endPosition) {
        synchronized (this) {
            if(player != null){
                player.setEndPosition(endPosition);
            }
            else {
                // Held until an engine exists; onPrepared applies it and then clears it.
                pendingEndPosition = endPosition;
            }
        }
    }

    static public PlayerController getInstance() {
        return instance;
    }

    public void start() {
        synchronized (this) {
            try {
                // An existing engine is resumed and the start event is posted at once; otherwise a
                // new engine is built and the rest happens in onPrepared.
                if (player != null) {
                    Message msg = handler.obtainMessage(2);
                    handler.sendMessage(msg);
                    player.resume();
                    playing = true;
                    return;
                }
                createPlayer();
                player.prepareAsync(new AudioPlayerEngine.PrepareCallback() {
                    @Override
                    public void onPrepared(AudioPlayerEngine player) {
                        // Runs on the engine's executor thread, and also after prepareSource
                        // failed. A source that left no decoder is reported as an error, which
                        // releases the player.
                        if (player.codec == null) {
                            Message msg = handler.obtainMessage(4);
                            msg.getData().putString("err", "audio source could not be prepared");
                            handler.sendMessage(msg);
                            return;
                        }
                        // The seek and the resume are both queued on the engine's executor in call
                        // order, so the seek runs before decoding begins.
                        if(seekPosition > 0){
                            player.seekTo((int) seekPosition);
                            seekPosition = 0;
                        }
                        if(pendingEndPosition > 0){
                            player.setEndPosition(pendingEndPosition);
                            pendingEndPosition = 0;
                        }
                        player.resume();
                        Message msg = handler.obtainMessage(2);
                        handler.sendMessage(msg);
                        prepared = true;
                        playing = true;
                    }
                });
                player.setProgressListener(this);
            } catch (NullPointerException | IllegalStateException e) {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("err", e.getMessage());
                Message msg = handler.obtainMessage(4);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Posts the engine's position in ms as code 1 so the listener receives it on the handler
     * thread.
     */
    @Override
    public void onProgress(long duration, long progress) {
        Bundle bundle = new Bundle();
        bundle.putLong("percent", progress);
        Message msg = handler.obtainMessage(0x1);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Called when decoded output reaches end of stream; completion is posted only when a duration
     * was found.
     */
    @Override
    public void onStop() {
        if(player == null){
            return;
        }
        Log.i("MXMAudioPlayerUtils", "完成:");
        if (player.getDuration() > 0) {
            Message msg = handler.obtainMessage(0x3);
            handler.sendMessage(msg);
        }
    }

    public String getDataSource() {
        synchronized (this) {
            return dataSource;
        }
    }

    /**
     * Stopping the engine waits for its executor to finish; the engine is then dropped, so a later
     * start creates a new one.
     */
    public final void release() {
        synchronized (this) {
            try {
                if (player != null) {
                    player.stop();
                    this.player = null;
                }
                prepared = false;
                playing = false;
            } catch (NullPointerException | IllegalStateException e) {
            }
        }
    }

    public void pause() {
        synchronized (this) {
            try {
                // Only an engine that is actually playing is paused, so a repeated pause posts no
                // event.
                if (player != null && player.isPlaying()) {
                    player.pause();
                    playing = false;
                    Bundle bundle = new Bundle();
                    bundle.putLong("percent", player.getProgress());
                    Message msg = handler.obtainMessage(5);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            } catch (NullPointerException | IllegalStateException e) {
            }
        }
    }

    public void reset() {
        synchronized (this) {
            try {
                // The source is cleared and the engine released; pending messages with codes 1 to
                // 4 are removed, while a pause message already posted is still delivered.
                this.dataSource = null;
                if (this.player != null) {
                    this.release();
                }
                if(handler != null) {
                    handler.removeMessages(0x3);
                    handler.removeMessages(0x2);
                    handler.removeMessages(0x1);
                    handler.removeMessages(0x4);
                }
                seekPosition = 0;
            } catch (NullPointerException | IllegalStateException e) {
            }
        }
    }

    /**
     * Unlike start, posts no start event; with no engine it does nothing.
     */
    public void resume() {
        synchronized (this) {
            if (player != null) {
                if (!player.isPlaying()) {
                    player.play();
                }
                playing = true;
            }
        }
    }

    public void seekToFraction(float percentage) {
        synchronized (this) {
            // Without an engine the request is ignored, whereas seekTo stores it for onPrepared.
            if (player != null) {
                player.seekToFraction(percentage);
            }
        }
    }

    public void seekTo(int seekTo) {
        synchronized (this) {
            if (player != null) {
                player.seekTo(seekTo);
            }
            else {
                seekPosition = seekTo;
            }
        }
    }

    public boolean isPlaying() {
        // Set in onPrepared, start and resume, and cleared by pause and release.
        return playing;
    }
}
