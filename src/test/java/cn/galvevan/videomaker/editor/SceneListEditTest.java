/*
 * Walks the scene list of a fresh editor. One test adds a scene through the first fragment's add
 * button, then leaves through the close button's save-and-exit choice, so ProjectStorage lists one
 * draft with both scenes. Another plays a scene, and a third leaves with a back press and the
 * plain-exit choice so that no draft is written. Confirm dialogs are fetched through
 * EditorTestSupport.commonDialog after the looper idles.
 */
package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;

/** A new video opens with one scene; a scene is added; leaving asks, saves, and the draft is listed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SceneListEditTest {

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
    }

    @After
    public void tearDown() {
        EditorTestSupport.closeAll();
    }

    @Test
    public void addSceneThenSaveAndExitListsTheDraftWithBothScenes() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        assertEquals(1, activity.scenes.size());
        assertEquals(0, activity.currentSceneIndex);

        activity.fragments.get(0).civAdd.performClick();
        TestSupport.idle();
        assertEquals(2, activity.scenes.size());
        // Adding a scene makes the new one current, so the index moves from 0 to 1.
        assertEquals(1, activity.currentSceneIndex);

        activity.findViewById(cn.galvevan.videomaker.R.id.iv_close_audio_edit).performClick();
        TestSupport.idle();
        CommonDialogFragment dialog = EditorTestSupport.commonDialog(activity);
        assertNotNull(dialog);
        // The confirm side of the close dialog is the save-and-exit choice, told apart by its
        // label text.
        assertEquals("保存并退出", dialog.selectorHolder.tvDialogSelectorConfirm.getText().toString());
        dialog.selectorHolder.tvDialogSelectorConfirm.performClick();

        // idleUntil keeps running the looper until the activity is finishing, bounded by 30; the
        // draft must be stored by then.
        assertTrue(TestSupport.idleUntil(activity::isFinishing, 30));
        List<VideoElementEntity> drafts = EditorTestSupport.drafts();
        assertEquals(1, drafts.size());
        assertEquals(2, drafts.get(0).getScenesEntities().size());
    }

    @Test
    public void playRunsTheScenesAnimationUntilStopped() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        cn.galvevan.videomaker.fragment.HandPaintedScenesFragment scene = activity.fragments.get(0);
        // an empty scene has nothing to play
        scene.tvScenesPlay.performClick();
        // With no material in the scene, the play click leaves playing false.
        TestSupport.idle();
        assertTrue(!scene.playing);

        EditorTestSupport.addPicture(activity, EditorTestSupport.writePicture("drum.png"));
        scene.tvScenesPlay.performClick();
        // playing turns true at the click itself, before any idling, and a second click stops it.
        assertTrue(scene.playing);
        TestSupport.idle();
        scene.tvScenesPlay.performClick();
        TestSupport.idle();
        assertTrue(!scene.playing);
    }

    @Test
    public void leavingWithoutSavingWritesNoDraft() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        activity.fragments.get(0).civAdd.performClick();
        TestSupport.idle();
        activity.onBackPressed();
        TestSupport.idle();
        CommonDialogFragment dialog = EditorTestSupport.commonDialog(activity);
        // The back press raises the same kind of dialog; here its cancel side is the
        // exit-without-saving choice, checked by its label.
        assertEquals("直接退出", dialog.selectorHolder.tvDialogSelectorCancel.getText().toString());
        dialog.selectorHolder.tvDialogSelectorCancel.performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        // Although a scene was added, nothing is stored on this exit path.
        assertEquals(0, EditorTestSupport.drafts().size());
    }
}
