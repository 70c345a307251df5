/*
 * Edits a material's entrance animation. It adds a picture to a new editor, opens the animation
 * dialog from the toolbar and lays out its entrance page. It taps the first entrance that is
 * neither the material's current one nor an AB entry, and checks it is stored on the material at
 * once. It then taps AB移动, which opens a separate move dialog; confirming that dialog stores the
 * type and a start copy. Closing the animation dialog with done leaves the editor marked changed.
 */
package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import android.view.View;
import android.view.ViewGroup;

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
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.dialog.EditABTransDialog;
import cn.galvevan.videomaker.dialog.EditAnimationDialog;
import cn.galvevan.videomaker.fragment.FreehandAdmissionAnimView;
import cn.galvevan.videomaker.fragment.HandPaintedScenesFragment;

/** The toolbar's animation button edits the selected material's entrance (AB移动 through its move dialog); the choice is stored on the material. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MaterialAnimationEditTest {

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
    }

    @After
    public void tearDown() {
        EditorTestSupport.closeAll();
    }

    @Test
    public void chosenEntranceIsStoredOnTheMaterial() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        EditorTestSupport.addPicture(activity, EditorTestSupport.writePicture("fig.png"));
        HandPaintedScenesFragment scene = activity.fragments.get(0);
        ScenesMaterialEntity material = scene.scenesEntity.getScenesMaterialEntities().get(0);

        activity.findViewById(R.id.actionmenu_item_freehand_animation).performClick();
        TestSupport.idle();
        EditAnimationDialog dialog = scene.animationDialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShow());
        // Index 1 of the dialog's pages is taken as the entrance page; the cast fails loudly if
        // another page sits there.
        FreehandAdmissionAnimView entrances = (FreehandAdmissionAnimView) dialog.pages.get(1);
        RecyclerView list = entrances.recyclerView;
        // Without a measure and layout the list has no child rows, and getChildAt(pick) would
        // return null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        int pick = -1;
        for (int i = 0; i < entrances.adapter.getData().size(); i++) {
            String name = entrances.adapter.getData().get(i).getMainText();
            // Skipping the current type makes the change observable, and skipping AB entries
            // avoids one that opens a dialog instead of applying directly, as the second half
            // shows.
            if (!name.equals(material.getAdmissionAnimationType()) && !name.startsWith("AB")) {
                pick = i;
                break;
            }
        }
        // If no entry qualifies, pick stays -1 and get(-1) throws, failing the test here.
        String chosen = entrances.adapter.getData().get(pick).getMainText();
        // A child index equals the adapter position only while the list sits at its top and the
        // row fits inside the 1200-pixel height used above.
        list.getChildAt(pick).findViewById(R.id.am_affects).performClick();
        TestSupport.idle();
        assertEquals(chosen, material.getAdmissionAnimationType());

        // AB移动 (the one linked entrance a lone material is offered) opens its move dialog; its confirm sets it
        int move = -1;
        // The loop has no break, so if several rows match the last one wins; if none match, move
        // stays -1.
        for (int i = 0; i < entrances.adapter.getData().size(); i++) {
            if ("AB移动".equals(entrances.adapter.getData().get(i).getMainText())) {
                move = i;
            }
        }
        TestSupport.row(list, move).findViewById(R.id.am_affects).performClick();
        TestSupport.idle();
        // The move dialog is a view placed as the content of the latest Dialog window, so it is
        // read as the first child of that window's content frame.
        View shown = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(String.valueOf(shown), shown instanceof EditABTransDialog && ((EditABTransDialog) shown).isShow());
        shown.findViewById(R.id.confirm).performClick();
        TestSupport.idle();
        assertEquals("AB移动", material.getAdmissionAnimationType());
        // Confirming the move stores a start copy on the material alongside the type.
        assertNotNull(material.getStartCopyEntity());

        dialog.findViewById(R.id.btn_done).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShow());
        // The animation edits count as a change, so leaving the editor would offer to save.
        assertTrue(activity.freehandController.isChanged());
    }
}
