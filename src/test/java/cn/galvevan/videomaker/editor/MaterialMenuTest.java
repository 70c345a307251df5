/*
 * Drives one material through its menu in a Robolectric editor. A picture is added to the first
 * scene, and its row is double-tapped to raise a MenuDialog whose lock item freezes it. A second
 * double-tap reaches delete, whose confirm dialog then removes the material from both the scene
 * entity and the fragment's smartViews. Each test signs in first and closes every editor
 * afterwards through EditorTestSupport.
 */
package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.MenuDialog;
import cn.galvevan.videomaker.fragment.HandPaintedScenesFragment;

/** Double-tapping a material opens its menu; freeze locks it, delete (after confirming) removes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MaterialMenuTest {

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
    }

    @After
    public void tearDown() {
        EditorTestSupport.closeAll();
    }

    @Test
    public void freezeThenDeleteThroughTheMaterialMenu() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        EditorTestSupport.addPicture(activity, EditorTestSupport.writePicture("pear.png"));
        HandPaintedScenesFragment scene = activity.fragments.get(0);
        // The material list is measured and laid out by hand so that getChildAt(0) has a row to
        // tap; a RecyclerView holds no child views until it has been laid out.
        scene.rcMaterial.measure(0, 0);
        scene.rcMaterial.layout(0, 0, 1000, 200);

        EditorTestSupport.doubleTap(scene.rcMaterial.getChildAt(0).findViewById(R.id.rl_content));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof MenuDialog);
        assertEquals("冻结", ((TextView) menu.findViewById(R.id.tv_menu_lock)).getText().toString());
        // One click on the lock item both freezes the first material and dismisses the menu, and
        // the two assertions below check each effect.
        menu.findViewById(R.id.ll_menu_lock).performClick();
        assertTrue(scene.scenesEntity.getScenesMaterialEntities().get(0).isFrozen());
        assertFalse(menu.isShowing());

        // The menu is raised afresh, so the label read below comes from the frozen material.
        EditorTestSupport.doubleTap(scene.rcMaterial.getChildAt(0).findViewById(R.id.rl_content));
        menu = ShadowDialog.getLatestDialog();
        // The reopened menu shows the other lock label, so the label follows the material's frozen
        // state.
        assertEquals("解冻", ((TextView) menu.findViewById(R.id.tv_menu_lock)).getText().toString());
        menu.findViewById(R.id.ll_menu_delete).performClick();
        // The confirm dialog is a fragment in the scene's child fragment manager and is only
        // present there after the main looper runs.
        TestSupport.idle();
        CommonDialogFragment confirm = null;
        for (androidx.fragment.app.Fragment f : scene.getChildFragmentManager().getFragments()) {
            if (f instanceof CommonDialogFragment) confirm = (CommonDialogFragment) f;
        }
        confirm.selectorHolder.tvDialogSelectorConfirm.performClick();
        TestSupport.idle();
        assertEquals(0, scene.scenesEntity.getScenesMaterialEntities().size());
        assertEquals(0, scene.smartViews.size());
    }
}
