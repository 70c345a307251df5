/*
 * Plays a video file named as.mp4 from the app's external cache directory in a loop on a
 * SurfaceView. A single MediaPlayer is created with the activity. Playback is set up only after
 * the surface exists, through a holder callback, and the player is released in onDestroy.
 */
package cn.galvevan.videomaker.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import butterknife.BindView;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;

import java.io.File;
import java.io.IOException;

public class RenderActivity extends BaseActivity {

    @BindView(R.id.mVideoPlaySurfaceView)
    public SurfaceView mVideoPlaySurfaceView;

    public SurfaceHolder surfaceHolder;

    /**
     * This player is shared by every surfaceCreated call and stays in use until onDestroy.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    public int getLayoutId() {
        return R.layout.activity_render;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String path = file.getAbsolutePath();
        setupVideoSurface(new File(BaseApplication.instance.getExternalCacheDir(), "as.mp4").getPath());
    }

    public final void setupVideoSurface(final String path) {
        surfaceHolder = mVideoPlaySurfaceView.getHolder();
        // A display is needed before playback, so the data source is set only when the surface has
        // been created.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // reset() returns the player to idle, which lets setDataSource run again when the
                // surface is created a second time.
                mediaPlayer.reset();
                mediaPlayer.setDisplay(holder);
                startPlayback(path);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    public final void startPlayback(String path) {
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mediaPlayer.setLooping(true);
            // Preparation runs asynchronously, and start is called from the prepared callback
            // rather than directly.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before the superclass teardown.
        mediaPlayer.release();
        super.onDestroy();
    }

}
