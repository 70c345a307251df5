package cn.galvevan.videomaker.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.util.VideoElementManager;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.PreviewActivity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.VideoElementEntity;

/** Job #42: "current frame as cover" saves the frame as a PNG in the draft's folder and makes it the draft's thumbnail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CoverTest {

    @Before
    public void setUp() {
        TestSupport.signIn("preview");
    }

    @Test
    public void currentFrameBecomesTheDraftCover() {
        long videoId = 4242L;
        List<ScenesEntity> scenes = PreviewTestSupport.scenes(2000, 720, 1280);
        VideoElementManager.addVideoElement(scenes, null, 1, null, 2000, null, null, null, 0, 0, videoId);
        assertTrue(TestSupport.idleUntil(() -> VideoElementManager.findVideoElement(videoId) != null, 10));

        PreviewActivity activity = PreviewTestSupport.open(PreviewTestSupport.intent(scenes, new ArrayList<>(), null, 1, videoId));
        activity.stopAutoPlay();
        activity.findViewById(R.id.currentFrameThumb).performClick();

        assertTrue(TestSupport.idleUntil(() -> {
            VideoElementEntity draft = VideoElementManager.findVideoElement(videoId);
            return draft != null && draft.getCoverImg() != null;
        }, 20));
        String cover = VideoElementManager.findVideoElement(videoId).getCoverImg();
        assertNotNull(cover);
        assertTrue(cover.endsWith(".png"));
        assertTrue(new File(cover).length() > 0);
        assertTrue(scenes.get(0).isThumbByUser());
        assertEquals(cover, activity.getCoverImage());
    }
}
