package cn.galvevan.videomaker.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import app.activitystack.ObjectCache;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.HostMedia;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.activity.PreviewActivity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

/**
 * The editor's preview button opens the preview; it loads the project and its subtitles, starts playing by
 * itself (a project's audio track with it), and back hands the subtitles to the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = HostMedia.FileExtractor.class)
public class PreviewPlayTest {

    @Before
    public void setUp() {
        TestSupport.signIn("preview");
    }

    @Test
    public void editorPreviewButtonOpensThePreviewOfItsScenes() {
        List<ScenesEntity> scenes = PreviewTestSupport.scenes(2000, 720, 1280);
        Intent open = new Intent(BaseApplication.instance, FreehandActivity.class);
        ObjectCache.getInstance().put(scenes.hashCode(), scenes);
        open.putExtra("videoElementEntityList", scenes.hashCode());
        open.putExtra("freehandResolutionType", 1);
        open.putExtra("isDraftBoxEntry", true);
        open.putExtra("draftBoxId", 6L);
        FreehandActivity editor = Robolectric.buildActivity(FreehandActivity.class, open).setup().get();
        TestSupport.idle();

        editor.findViewById(R.id.bt_preview).performClick();
        TestSupport.idle();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // its auto play is let start (and stopped) within this test: a renderer ready after the test would start it in
        // the next one, and the app's click throttle (500 ms a view id, real time) would swallow that preview's start
        PreviewActivity activity = PreviewTestSupport.openStopped(preview);
        assertEquals(2000, activity.totalDuration);
        assertEquals(1, activity.scenes.size());
    }

    @Test
    public void aProjectsAacTrackPlaysToItsEndWithThePicture() throws java.io.IOException {
        String aac = PreviewTestSupport.aac(BaseApplication.instance.getFilesDir(), "voice.aac", 48);
        PreviewActivity activity = PreviewTestSupport.open(PreviewTestSupport.intent(
                PreviewTestSupport.scenes(2000, 720, 1280), new ArrayList<>(), aac, 1, 1L));
        // the track's length, read from its frames: 48 x 1024 samples at 44.1 kHz
        assertEquals(1114, activity.endPoint);
        // The picture moves with the looper's clock, the audio on its own thread in real time; each frame of a free
        // Choreographer moves the clock. Frames are held to the clock (waitFor moves it 20 ms a turn) until the auto
        // play has started the audio (its extractor open), then the clock is held, so the picture can't reach its end
        // (which stops the audio) before the audio has played its first second.
        ShadowChoreographer.setPaused(true);
        TestSupport.waitFor("the auto play", () -> activity.autoPlaying && activity.audioPlayer.extractor != null);
        assertTrue(TestSupport.idleUntil(() -> activity.autoPlaying && activity.audioPlayer.lastReportedPosition >= 1000, 30));
    }

    @Test
    public void previewPlaysAndBackReturnsTheSubtitles() {
        List<ScenesEntity> scenes = PreviewTestSupport.scenes(2000, 720, 1280);
        List<ScenesMaterialEntity> subtitles = new ArrayList<>();
        subtitles.add(PreviewTestSupport.subtitle(0, 1500, "你好"));
        PreviewActivity activity = PreviewTestSupport.open(PreviewTestSupport.intent(scenes, subtitles, null, 1, 1L));

        assertEquals(2000, activity.totalDuration);
        assertEquals("00:00/00:02", activity.mTvPreviewProgress.getText().toString());
        // The 2 s picture moves with the looper's clock, and its end stops the auto play; each frame of a free
        // Choreographer moves the clock. Frames are held to the clock here (waitFor moves it 20 ms a turn), so the
        // playing can't end before it is seen.
        ShadowChoreographer.setPaused(true);
        TestSupport.waitFor("the subtitles and the auto play", () -> activity.subtitleList.size() == 1 && activity.autoPlaying);
        assertEquals(1500, activity.subtitleList.get(0).getEndTime());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, subtitles.size());
        assertEquals("你好", subtitles.get(0).getContent());
        assertEquals(activity.subtitleTemplate.getBgPoint().y, subtitles.get(0).getBgPoint().y, 0.01);
    }
}
