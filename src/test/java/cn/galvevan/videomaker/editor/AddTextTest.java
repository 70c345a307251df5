package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.dialog.EditTextStyleDialog;
import cn.galvevan.videomaker.fragment.HandPaintedScenesFragment;
import cn.galvevan.videomaker.view.TextSmartView;

/** The toolbar's text button adds a text material and opens the text editor; the typed text is kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AddTextTest {

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
    }

    @After
    public void tearDown() {
        // Closing here matters: an editor left open keeps its scenes on the event bus, and they
        // would react to the next test's toolbar clicks.
        EditorTestSupport.closeAll();
    }

    @Test
    public void typedTextBecomesTheMaterialsContent() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        activity.findViewById(R.id.actionmenu_item_freehand_text).performClick();
        // Lets the click's queued work run, so the material, its view and the style dialog exist
        // before they are read.
        TestSupport.idle();

        HandPaintedScenesFragment scene = activity.fragments.get(0);
        assertTrue(scene.smartViews.get(0) instanceof TextSmartView);
        EditTextStyleDialog editor = scene.textStyleDialog;
        assertNotNull(editor);
        assertTrue(editor.isShow());
        EditText input = editor.findViewById(R.id.edit_text);
        // a new text opens with an empty field; the placeholder shows on the canvas until something is typed
        assertEquals("", input.getText().toString());
        // The canvas content and the input field differ on purpose: the material holds the
        // placeholder while the field stays empty.
        assertEquals("输入文字", scene.scenesEntity.getScenesMaterialEntities().get(0).getContent());

        // the font page lists the fonts the backend (stand-in) serves
        assertTrue(TestSupport.idleUntil(() -> {
            // The adapter data is rescanned on every poll because the font list is filled only
            // after the backend answers; if the font never appears within the limit, idleUntil
            // yields false and the assertion fails.
            for (cn.galvevan.videomaker.bean.FontMaterialEntity.ListBean font : editor.fontView.adapter.getData()) {
                if ("方块体".equals(font.getName())) return true;
            }
            return false;
        }, 30));

        // The leading and trailing spaces check that the stored content is trimmed.
        input.setText("  春眠不觉晓  ");
        editor.findViewById(R.id.yes).performClick();
        TestSupport.idle();
        assertEquals("春眠不觉晓", scene.scenesEntity.getScenesMaterialEntities().get(0).getContent());
        assertFalse(editor.isShow());
        // Confirming a text counts as an edit, so leaving the editor would offer to save.
        assertTrue(activity.freehandController.isChanged());
    }

    @Test
    public void blankTextCancelsAndRemovesTheNewMaterial() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        activity.findViewById(R.id.actionmenu_item_freehand_text).performClick();
        TestSupport.idle();
        HandPaintedScenesFragment scene = activity.fragments.get(0);
        EditTextStyleDialog editor = scene.textStyleDialog;
        ((EditText) editor.findViewById(R.id.edit_text)).setText("   ");
        // Whitespace-only input is treated as blank, the same way the padded text above is
        // trimmed.
        editor.findViewById(R.id.yes).performClick();
        TestSupport.idle();
        // Both the material list and the view list must drop to zero, so the scene data and its
        // views stay in step.
        assertEquals(0, scene.scenesEntity.getScenesMaterialEntities().size());
        assertEquals(0, scene.smartViews.size());
    }
}
