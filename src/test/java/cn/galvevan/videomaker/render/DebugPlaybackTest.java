/*
 * Starts RenderActivity under Robolectric and registers fake media info for as.mp4 in the
 * application's external cache. It then calls surfaceCreated on each callback of the view's fake
 * holder and drains the main looper. Finally it checks that the activity's player holds that clip,
 * loops and plays.
 */
package cn.galvevan.videomaker.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import cn.galvevan.videomaker.activity.RenderActivity;

/**
 * Debug playback: RenderActivity loops the last rendered clip, externalCache/as.mp4,
 * once its surface exists.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPlaybackTest {
    @Test
    public void renderActivityLoopsTheRenderedClip() {
        RenderActivity activity = Robolectric.buildActivity(RenderActivity.class).setup().get();
        String clip = new File(activity.getApplication().getExternalCacheDir(), "as.mp4").getPath();
        // MediaInfo(4000, 0) gives the shadow player a 4000 ms clip with no preparation delay. It
        // is registered before the surface appears, so preparing the clip finds it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(4000, 0));

        for (SurfaceHolder.Callback callback : shadowOf(activity.mVideoPlaySurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(activity.surfaceHolder);
        }
        // Runs whatever the callbacks posted to the main looper before the player's state is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
        assertEquals(DataSource.toDataSource(clip), player.getDataSource());
        assertTrue(activity.mediaPlayer.isLooping());
        assertTrue(activity.mediaPlayer.isPlaying());
    }
}
