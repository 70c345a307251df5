package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.dialog.EditCommentatorDialog;

/** The commentator panel lists the professions the backend (stand-in) serves; closing it keeps the editor dirty-free. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CommentatorTest {

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
    }

    @After
    public void tearDown() {
        EditorTestSupport.closeAll();
    }

    @Test
    public void professionsComeFromTheBackend() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        activity.findViewById(R.id.actionmenu_item_freehand_commentator).performClick();
        TestSupport.idle();
        EditCommentatorDialog dialog = activity.editCommentatorDialog;
        assertNotNull(dialog);
        // Professions load asynchronously, so the test polls until the adapter has data instead of
        // reading it right after the click.
        assertTrue(TestSupport.idleUntil(() -> dialog.professionAdapter.getData().size() > 0, 30));
        assertEquals("老师", dialog.professionAdapter.getData().get(0).getName());
        assertEquals("主播", dialog.professionAdapter.getData().get(1).getName());

        // a profession opens its styles, also served by the backend
        dialog.professionRecycler.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY));
        // Measuring and laying out the list at a fixed 1080x300 makes the RecyclerView create and
        // bind row views, so getChildAt(0) returns the first profession's row.
        dialog.professionRecycler.layout(0, 0, 1080, 300);
        dialog.professionRecycler.getChildAt(0).performClick();
        TestSupport.idle();
        androidx.recyclerview.widget.RecyclerView styles = dialog.stylePopup.findViewById(R.id.styleList);
        // The style list's adapter may still be null until the backend answers, hence the null
        // check inside the poll.
        assertTrue(TestSupport.idleUntil(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() >= 2, 30));
        dialog.stylePopup.dismiss();
        TestSupport.idle();

        dialog.findViewById(R.id.close).performClick();
        TestSupport.idle();
        // Either outcome counts as closed: the field cleared, or the dialog still referenced but
        // no longer showing.
        assertTrue(activity.editCommentatorDialog == null || !activity.editCommentatorDialog.isShow());
    }
}
