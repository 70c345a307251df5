/*
 * Checks the scene list's rules by posting EditSceneEvent on the default EventBus and reading the
 * activity's scenes and fragments lists, which must stay paired index for index. Deleting the only
 * scene (event 2) must leave one fresh scene with the old background colour, and a move (event 3)
 * must follow an in-place swap. A changed editor must save on the auto_save_time interval without
 * closing, and copied material must paste as separate copies on another scene.
 */
package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import android.util.Pair;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.util.PrefsHelper;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.event.EditSceneEvent;
import cn.galvevan.videomaker.fragment.HandPaintedScenesFragment;

/** The rules the scene list and the timed save rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SceneRulesTest {

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
    }

    @After
    public void tearDown() {
        EditorTestSupport.closeAll();
    }

    @Test
    public void deletingTheOnlySceneLeavesAFreshSceneWithTheSameBackground() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        ScenesEntity only = activity.scenes.get(0);
        // The colour is set to a known value so the replacement scene can be compared against it.
        only.setColorBg(0xFF112233);
        only.setPicBgPath("");
        EditSceneEvent delete = new EditSceneEvent(2);
        delete.setIndex(0);
        EventBus.getDefault().post(delete);
        TestSupport.idle();
        assertEquals(1, activity.scenes.size());
        // A new ScenesEntity replaces the deleted one, yet it takes the colour, and the single
        // fragment is bound to that new entity.
        assertNotSame(only, activity.scenes.get(0));
        assertEquals(0xFF112233, activity.scenes.get(0).getColorBg());
        assertEquals(1, activity.fragments.size());
        assertSame(activity.scenes.get(0), activity.fragments.get(0).scenesEntity);
    }

    @Test
    public void reorderKeepsEachSceneWithItsFragmentAndTheCurrentSceneFollows() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        activity.fragments.get(0).civAdd.performClick();
        TestSupport.idle();
        activity.fragments.get(1).civAdd.performClick();
        TestSupport.idle();
        assertEquals(2, activity.currentSceneIndex);
        // The current scene object is kept so the test can check, after the move, that
        // getCurrentScene still returns it at its new index.
        ScenesEntity current = activity.scenes.get(2);
        // the scene panel swaps the list in place while dragging, then reports the move
        java.util.Collections.swap(activity.scenes, 2, 0);
        EditSceneEvent move = new EditSceneEvent(3);
        move.setStartToPosition(new Pair<>(2, 0));
        EventBus.getDefault().post(move);
        TestSupport.idle();
        // Each of the three fragments must hold the scene at its own index.
        for (int i = 0; i < 3; i++) {
            HandPaintedScenesFragment fragment = activity.fragments.get(i);
            assertSame(activity.scenes.get(i), fragment.scenesEntity);
        }
        assertEquals(0, activity.currentSceneIndex);
        assertSame(current, activity.getCurrentScene());
    }

    @Test
    public void changedEditorSavesOnTheIntervalFromSettings() {
        // The 5000 ms interval is stored before the editor opens.
        PrefsHelper.putIntSync(BaseApplication.instance, "auto_save_time", 5000);
        FreehandActivity activity = EditorTestSupport.openNew().get();
        activity.fragments.get(0).civAdd.performClick();
        TestSupport.idle();
        assertEquals(0, EditorTestSupport.drafts().size());
        // At 4900 ms of looper time, still under the 5000 ms interval, nothing is saved; 200 ms
        // more reaches 5100 ms, past the interval.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(0, EditorTestSupport.drafts().size());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The save may take further looper turns, so idleUntil waits for one draft; unlike
        // save-and-exit, the timed save leaves the activity open.
        assertTrue(TestSupport.idleUntil(() -> EditorTestSupport.drafts().size() == 1, 30));
        assertEquals(2, EditorTestSupport.drafts().get(0).getScenesEntities().size());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void copiedMaterialPastesAsIndependentCopiesOnAnotherScene() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        EditorTestSupport.addPicture(activity, EditorTestSupport.writePicture("bell.png"));
        HandPaintedScenesFragment first = activity.fragments.get(0);
        // Copy takes the first scene's material, and the new scene's paste button is then enabled.
        first.civCopy.performClick();
        TestSupport.idle();
        first.civAdd.performClick();
        TestSupport.idle();
        HandPaintedScenesFragment second = activity.fragments.get(1);
        assertTrue(second.civPaste.isEnabled());
        second.civPaste.performClick();
        TestSupport.idle();
        // Pasting twice gives two materials, each a separate object from the other and from the
        // source.
        second.civPaste.performClick();
        TestSupport.idle();

        java.util.List<cn.galvevan.videomaker.bean.ScenesMaterialEntity> pasted = second.scenesEntity.getScenesMaterialEntities();
        assertEquals(2, pasted.size());
        assertNotSame(pasted.get(0), pasted.get(1));
        assertNotSame(first.scenesEntity.getScenesMaterialEntities().get(0), pasted.get(0));
        // the copy carries its own clone of the picture file
        assertTrue(pasted.get(1).getPath().endsWith("_cut.png"));
        // Both pasted materials also get views in the second fragment's smartViews.
        assertEquals(2, second.smartViews.size());
    }
}
