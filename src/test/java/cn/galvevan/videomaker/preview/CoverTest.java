/*
 * Covers two ways a draft gets its cover in PreviewActivity. Each test first stores a draft
 * through VideoElementManager under a fixed videoId and waits until it can be found, because
 * storing completes asynchronously; only then is a stopped preview opened for it. The frame test
 * clicks currentFrameThumb and checks the stored PNG, the first scene's user-thumb flag and
 * getCoverImage(). The picker test runs for types 1 and 2: it sets an existing cover, answers the
 * picker with a file, and expects a copy in the draft folder as the new cover and the old file
 * deleted.
 */
package cn.galvevan.videomaker.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import cn.galvevan.videomaker.TestSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.core.ProjectStorage;

import app.util.VideoElementManager;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.PreviewActivity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.VideoElementEntity;

/**
 * "current frame as cover" saves the frame as a PNG in the draft's folder and makes it the draft's thumbnail;
 * 更换封面 under the track makes a picked picture the cover instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CoverTest {

    @Before
    public void setUp() {
        // Each test starts signed in as "preview" before any draft is stored.
        TestSupport.signIn("preview");
    }

    @Test
    public void currentFrameBecomesTheDraftCover() {
        // The draft is looked up by this id both to wait for its creation and to read its cover.
        long videoId = 4242L;
        List<ScenesEntity> scenes = PreviewTestSupport.scenes(2000, 720, 1280);
        // Stores the draft with type 1 and the same 2000 used for the scenes.
        VideoElementManager.addVideoElement(scenes, null, 1, null, 2000, null, null, null, 0, 0, videoId);
        assertTrue(TestSupport.idleUntil(() -> VideoElementManager.findVideoElement(videoId) != null, 30));

        PreviewActivity activity = PreviewTestSupport.openStopped(PreviewTestSupport.intent(scenes, new ArrayList<>(), null, 1, videoId));
        activity.findViewById(R.id.currentFrameThumb).performClick();

        // Saving the frame finishes asynchronously, so the test polls until the draft has a cover
        // instead of reading it once.
        assertTrue(TestSupport.idleUntil(() -> {
            VideoElementEntity draft = VideoElementManager.findVideoElement(videoId);
            return draft != null && draft.getCoverImg() != null;
        }, 30));
        String cover = VideoElementManager.findVideoElement(videoId).getCoverImg();
        assertNotNull(cover);
        assertTrue(cover.endsWith(".png"));
        assertTrue(new File(cover).length() > 0);
        assertTrue(scenes.get(0).isThumbByUser());
        // The preview must report the same path that was stored on the draft.
        assertEquals(cover, activity.getCoverImage());
    }

    @Test
    public void aPickedPictureBecomesTheDraftCoverInBothRatios() throws Exception {
        // 1 opens the 9:16 layout, 2 the 16:9 one: each holds its own track
        for (int type = 1; type <= 2; type++) {
            // The ids differ per round, 4301 and 4302, so the two ratios never share a draft or
            // its folder.
            long videoId = 4300L + type;
            List<ScenesEntity> scenes = PreviewTestSupport.scenes(2000, 720, 1280);
            VideoElementManager.addVideoElement(scenes, null, type, null, 2000, null, null, null, 0, 0, videoId);
            assertTrue(TestSupport.idleUntil(() -> VideoElementManager.findVideoElement(videoId) != null, 30));
            // An empty file in the draft folder is stored as the current cover, so the test can
            // check that replacing the cover deletes it.
            File oldCover = new File(ProjectStorage.getInstance().getDraftDir(String.valueOf(videoId)), "old_cover.png");
            assertTrue(oldCover.getParentFile().isDirectory() || oldCover.getParentFile().mkdirs());
            assertTrue(oldCover.createNewFile());
            VideoElementManager.updateVideoScenesAndCover(videoId, oldCover.getPath(), scenes);
            assertTrue(TestSupport.idleUntil(() -> oldCover.getPath().equals(VideoElementManager.findVideoElement(videoId).getCoverImg()), 30));

            PreviewActivity activity = PreviewTestSupport.openStopped(PreviewTestSupport.intent(scenes, new ArrayList<>(), null, type, videoId));
            // Granted before the click that opens the picker.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            // the picker ignores a start within 800 ms (real time) of its last one, as a person's taps never are
            Thread.sleep(800);
            View change = activity.findViewById(R.id.tv_change_thumb);
            // The change button must be visible in the layout of this round's ratio before it is
            // clicked.
            assertTrue(change.isShown());
            change.performClick();
            TestSupport.idle();
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            // The picker is expected to be started for a result with request code 188.
            assertEquals(188, picker.requestCode);

            // Seven bytes are written. Only the copy's length is compared later, so the content
            // does not need to be a real picture.
            File picked = new File(activity.getCacheDir(), "my_cover.png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            }
            LocalMedia media = new LocalMedia();
            media.setPath(picked.getPath());
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                    PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
            // The copy keeps the picked file's name but sits in the draft folder; the poll waits
            // until the draft points at it.
            File copy = new File(oldCover.getParentFile(), "my_cover.png");
            assertTrue(TestSupport.idleUntil(() -> copy.getPath().equals(VideoElementManager.findVideoElement(videoId).getCoverImg()), 30));
            assertEquals(picked.length(), copy.length());
            // Replacing the cover removes the old file, and the first scene is marked as thumbed
            // by the user.
            assertFalse(oldCover.exists());
            assertTrue(scenes.get(0).isThumbByUser());
        }
    }
}
