/*
 * Checks that RenderActivity plays <externalCache>/as.mp4 in a loop once its surface exists. The
 * test writes a placeholder file, registers media info for that path with ShadowMediaPlayer,
 * builds the activity and fires surfaceCreated itself, then checks the player's state and looping
 * flag.
 */
package cn.galvevan.videomaker.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.RenderActivity;

/** RenderActivity, once started, loops <externalCache>/as.mp4 on its surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RenderPlaybackTest {

    @Test
    public void playsTheCachedVideoInALoop() throws Exception {
        File video = new File(BaseApplication.instance.getExternalCacheDir(), "as.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The content is never parsed; the file only has to exist, since ShadowMediaPlayer
            // serves the path's registered media info.
            out.write(new byte[64]);
        }
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay, so preparing
        // completes during the idle below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        RenderActivity activity = Robolectric.buildActivity(RenderActivity.class).setup().get();
        SurfaceHolder holder = activity.mVideoPlaySurfaceView.getHolder();
        // Robolectric's fake holder does not create a surface by itself, so every registered
        // callback is told directly, as a real surface would do.
        for (SurfaceHolder.Callback callback : shadowOf(activity.mVideoPlaySurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        TestSupport.idle();

        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
        assertTrue(activity.mediaPlayer.isLooping());
    }
}
