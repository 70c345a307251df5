/*
 * Wraps a VideoView with a centred play button and a corner fullscreen button. The play button
 * shows whenever playback is loaded, paused or complete, and hides while playing. The prepared
 * listener records the video size, which setFullscreen reads to decide on landscape, so toggling
 * before preparation never rotates. onPause and release follow the host's lifecycle, and
 * initVideoView resizes the video surface when the host reacts to a screen change.
 */
package cn.galvevan.videomaker.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Plays an m3u8/mp4 URL through the platform VideoView, with a play/pause toggle and a
 * fullscreen toggle. Going fullscreen (or back) tells the ScreenChangeListener, which resizes
 * the parent and calls initVideoView with the new size.
 */
public class VideoPlayerView extends FrameLayout {

    public interface ScreenChangeListener {
        void onScreenChange(boolean fullscreen);
    }

    public final VideoView videoView;
    public final ImageView playButton;
    public final ImageView fullscreenButton;
    public ScreenChangeListener screenChangeListener;
    public boolean fullscreen;
    public String url;
    public int videoWidth;
    public int videoHeight;

    public VideoPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        // The toggle goes by the player's real state rather than the button's, so it still works
        // after completion.
        playButton.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        fullscreenButton.setOnClickListener(v -> setFullscreen(!fullscreen));
        // Both sizes stay 0 until the source is prepared.
        videoView.setOnPreparedListener(mp -> {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
        });
        // Completion shows the button again, so the next tap calls start.
        videoView.setOnCompletionListener(mp -> playButton.setVisibility(View.VISIBLE));
    }

    public void setScreenChangeListener(ScreenChangeListener listener) {
        this.screenChangeListener = listener;
    }

    /**
     * Loading only sets the source and shows the play button; playback waits for start.
     */
    public void loadUrl(String url) {
        this.url = url;
        videoView.setVideoURI(Uri.parse(url));
        playButton.setVisibility(View.VISIBLE);
    }

    public void start() {
        videoView.start();
        playButton.setVisibility(View.GONE);
    }

    public void pause() {
        videoView.pause();
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses only while playing, so a paused or finished player keeps its state and its button.
     */
    public void onPause() {
        if (videoView.isPlaying()) {
            pause();
        }
    }

    public void release() {
        videoView.stopPlayback();
    }

    /**
     * Fullscreen turns a landscape video (wider than tall) to landscape orientation and hides the
     * status bar; leaving it restores portrait.
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Window flags and orientation change only when the context is an Activity, but the
        // listener is told either way.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Equal sizes, or the unknown 0x0 size, keep the current orientation.
                if (videoWidth > videoHeight) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Leaving fullscreen always forces portrait, whatever the orientation was before.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        if (screenChangeListener != null) {
            screenChangeListener.onScreenChange(fullscreen);
        }
    }

    public void initVideoView(int width, int height) {
        // The cast holds because the constructor added videoView with FrameLayout params.
        LayoutParams params = (LayoutParams) videoView.getLayoutParams();
        params.width = width;
        params.height = height;
        videoView.setLayoutParams(params);
    }
}
