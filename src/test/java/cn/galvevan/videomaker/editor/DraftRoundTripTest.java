/*
 * Builds a draft through the editor's own UI. A picture goes on the first scene via the material
 * library, and a second scene added with the add button receives a text. The editor is then left,
 * confirming the save prompt. The saved draft is read back from ProjectStorage and its paths and
 * text are checked. One test reopens it, where the second scene's views appear only after moving
 * to that scene. The other reopens the draft and leaves it untouched, expecting the draft count to
 * stay at one.
 */
package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.view.ImageSmartView;
import cn.galvevan.videomaker.view.TextSmartView;

/** A draft with two scenes, a picture and a text, saved on leaving and reopened from the draft list, comes back the same. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DraftRoundTripTest {

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
    }

    @After
    public void tearDown() {
        EditorTestSupport.closeAll();
    }

    /**
     * Returns the editor once it is finishing after the save; both tests only need its side
     * effect, the stored draft.
     */
    private static FreehandActivity saveTwoScenes() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        EditorTestSupport.addPicture(activity, EditorTestSupport.writePicture("kite.png"));
        // Adding a scene makes the new one current, so the text button below acts on
        // fragments.get(1).
        activity.fragments.get(0).civAdd.performClick();
        TestSupport.idle();
        activity.findViewById(R.id.actionmenu_item_freehand_text).performClick();
        TestSupport.idle();
        ((EditText) activity.fragments.get(1).textStyleDialog.findViewById(R.id.edit_text)).setText("第二幕");
        activity.fragments.get(1).textStyleDialog.findViewById(R.id.yes).performClick();
        TestSupport.idle();

        // Leaving an edited editor raises a prompt; commonDialog picks it as the first
        // CommonDialogFragment found, and its confirm button saves the draft.
        activity.findViewById(R.id.iv_close_audio_edit).performClick();
        TestSupport.idle();
        EditorTestSupport.commonDialog(activity).selectorHolder.tvDialogSelectorConfirm.performClick();
        // Saving and finishing complete asynchronously, so the test polls isFinishing rather than
        // idling once.
        assertTrue(TestSupport.idleUntil(activity::isFinishing, 30));
        return activity;
    }

    @Test
    public void savedDraftReopensWithTheSameScenesAndMaterials() {
        saveTwoScenes();
        List<VideoElementEntity> drafts = EditorTestSupport.drafts();
        assertEquals(1, drafts.size());
        List<ScenesEntity> saved = drafts.get(0).getScenesEntities();
        assertEquals(2, saved.size());
        // the picture was copied into the draft's own folder
        String picture = saved.get(0).getScenesMaterialEntities().get(0).getPath();
        // A path ending in _cut.png that contains the draft's video id shows the cut picture was
        // stored under that draft rather than left at its picked location.
        assertTrue(picture, picture.endsWith("_cut.png") && picture.contains(String.valueOf(drafts.get(0).getVideoId())));
        assertTrue(new java.io.File(picture).isFile());
        assertEquals("第二幕", saved.get(1).getScenesMaterialEntities().get(0).getContent());

        // openDraft hands the scenes over through ObjectCache keyed by the list's hashCode, as the
        // draft list does.
        FreehandActivity reopened = EditorTestSupport.openDraft(drafts.get(0)).get();
        assertEquals(2, reopened.scenes.size());
        assertEquals(picture, reopened.scenes.get(0).getScenesMaterialEntities().get(0).getPath());
        assertTrue(reopened.fragments.get(0).smartViews.get(0) instanceof ImageSmartView);
        // the second scene builds its views once it is shown (and laid out)
        reopened.fragments.get(0).civScenesRight.performClick();
        TestSupport.idle();
        // The scene index is zero-based, so 1 is the second scene reached by the right arrow.
        assertEquals(1, reopened.currentSceneIndex);
        assertTrue(reopened.fragments.get(1).smartViews.get(0) instanceof TextSmartView);
        assertEquals("第二幕", reopened.scenes.get(1).getScenesMaterialEntities().get(0).getContent());
    }

    @Test
    public void leavingAReopenedDraftUnchangedWritesNoSecondDraft() {
        saveTwoScenes();
        VideoElementEntity draft = EditorTestSupport.drafts().get(0);
        FreehandActivity reopened = EditorTestSupport.openDraft(draft).get();
        // Nothing was changed, so leaving finishes after one idle without any prompt being
        // confirmed.
        reopened.findViewById(R.id.iv_close_audio_edit).performClick();
        TestSupport.idle();
        assertTrue(reopened.isFinishing());
        // The count staying at one shows the unchanged draft was neither saved again nor
        // duplicated.
        assertEquals(1, EditorTestSupport.drafts().size());
    }
}
