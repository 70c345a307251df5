/*
 * Drives the scene panel that the scene menu item opens as activity.sceneEditDialog. Its
 * RecyclerView lists one card per scene plus an add tile. A card's menu copies the scene, the add
 * tile appends one, and a card's transition button opens SelectAnimDialog, whose apply-all button
 * gives every scene the chosen transition. The list is laid out again before each step so that its
 * children match the latest scenes.
 */
package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.adapter.SceneAnimAdapter;
import cn.galvevan.videomaker.dialog.EditSceneMenuDialog;
import cn.galvevan.videomaker.dialog.SelectAnimDialog;
import cn.galvevan.videomaker.fragment.SceneShowView;

/** The scene panel copies a scene after itself, adds one at the end, and applies a transition to all scenes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ScenesAndTransitionsTest {

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
    }

    @After
    public void tearDown() {
        EditorTestSupport.closeAll();
    }

    /**
     * Measures and lays the list out at exactly 1080 by 400 pixels so the RecyclerView creates
     * child views for getChildAt to return.
     */
    private static void layout(RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
    }

    @Test
    public void copyAddAndTransitionForAllScenes() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        EditorTestSupport.addPicture(activity, EditorTestSupport.writePicture("plum.png"));
        activity.findViewById(R.id.actionmenu_item_freehand_scene).performClick();
        TestSupport.idle();
        SceneShowView panel = activity.sceneEditDialog.showPage;
        layout(panel.recyclerView);
        // One scene gives two items: its card and the add tile.
        assertEquals(2, panel.recyclerView.getAdapter().getItemCount());

        // the current scene's card opens its menu; "复制" inserts a deep copy right after it
        panel.recyclerView.getChildAt(0).findViewById(R.id.item_card).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof EditSceneMenuDialog);
        // The menu's view with id edit is clicked to copy; the copy's single material is then a
        // separate object from the original's.
        menu.findViewById(R.id.edit).performClick();
        TestSupport.idle();
        assertEquals(2, activity.scenes.size());
        assertNotSame(activity.scenes.get(0), activity.scenes.get(1));
        assertEquals(1, activity.scenes.get(1).getScenesMaterialEntities().size());
        assertNotSame(activity.scenes.get(0).getScenesMaterialEntities().get(0), activity.scenes.get(1).getScenesMaterialEntities().get(0));

        // the add tile appends an empty scene
        layout(panel.recyclerView);
        // The add tile is the last child, found after a fresh layout because the copy added an
        // item.
        panel.recyclerView.getChildAt(panel.recyclerView.getChildCount() - 1).findViewById(R.id.add).performClick();
        TestSupport.idle();
        assertEquals(3, activity.scenes.size());
        assertEquals(0, activity.scenes.get(2).getScenesMaterialEntities().size());

        // a scene's transition button opens the picker; the chosen transition is applied to every scene
        layout(panel.recyclerView);
        // The view with id delete on the first card is clicked here to open the transition picker.
        panel.recyclerView.getChildAt(0).findViewById(R.id.delete).performClick();
        TestSupport.idle();
        SelectAnimDialog picker = null;
        // The picker is found among the shown dialogs by its apply-all view; SelectAnimDialog
        // itself is the first child of that dialog's content view, not the Dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow().getDecorView().findViewById(R.id.select_sceneanim_apply_all) != null) {
                picker = (SelectAnimDialog) ((android.view.ViewGroup) d.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            }
        }
        SceneAnimAdapter anims = picker.animAdapter;
        // Item 2 is selected and its name kept, to compare after apply-all.
        anims.selectItem(2);
        String chosen = anims.items.get(2).getName();
        picker.findViewById(R.id.select_sceneanim_apply_all).performClick();
        TestSupport.idle();
        for (int i = 0; i < 3; i++) {
            assertEquals(chosen, activity.scenes.get(i).getSceneAnimBean().getName());
        }
        // Scenes 1 and 2 hold different transition objects with the same name, so each scene gets
        // its own copy rather than one shared instance.
        assertNotSame(activity.scenes.get(1).getSceneAnimBean(), activity.scenes.get(2).getSceneAnimBean());
    }
}
