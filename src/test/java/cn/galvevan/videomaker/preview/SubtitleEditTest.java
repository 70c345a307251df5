/*
 * Walks one subtitle through its whole life in a stopped 8 s preview with an empty subtitle list.
 * Clicking the add button shows the bottom bar, and its new button creates a bean and opens the
 * edit dialog. The dialog's confirm listener sets the text, and delete removes the bean's render
 * view from the preview. Each step idles the looper before the next, because the activity's
 * updates land there.
 */
package cn.galvevan.videomaker.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.PreviewActivity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.SubTitleEntityBean;

/** A subtitle is added on the track, edited in the style dialog, and deleted again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SubtitleEditTest {

    @Before
    public void setUp() {
        TestSupport.signIn("preview");
    }

    @Test
    public void addEditAndDeleteASubtitle() {
        List<ScenesEntity> scenes = PreviewTestSupport.scenes(8000, 720, 1280);
        List<ScenesMaterialEntity> subtitles = new ArrayList<>();
        PreviewActivity activity = PreviewTestSupport.openStopped(PreviewTestSupport.intent(scenes, subtitles, null, 1, 2L));

        activity.findViewById(R.id.ll_drag_subtitle_add).performClick();
        assertEquals(View.VISIBLE, activity.viewBottom.getVisibility());
        activity.viewBottom.findViewById(R.id.preview_bottom_new).performClick();
        TestSupport.idle();

        assertEquals(1, activity.subtitleList.size());
        SubTitleEntityBean bean = activity.subtitleList.get(0);
        // A new subtitle starts at the current play time and is given 3000 ms, which fits inside
        // the 8 s project from the stopped position.
        assertEquals(activity.currentTime + 3000L, bean.getEndTime());
        assertNotNull(activity.subtitleEditDialog);
        // The listener is called directly in place of typing; the dialog field is expected to be
        // cleared once the text is applied.
        activity.subtitleEditDialog.listener.onConfirm("开场白");
        TestSupport.idle();
        assertNull(activity.subtitleEditDialog);
        assertEquals("开场白", ((TextView) bean.getDragView().getChildAt(0)).getText().toString());
        assertTrue(activity.mPreviewFragment.indexOfChild(bean.getSubtitleRender()) >= 0);

        // Selection and the bottom bar's style 2 are set by hand instead of by tapping the
        // subtitle, so delete acts on this bean.
        activity.selectedSubtitle = bean;
        activity.viewBottom.setStyle(2);
        activity.viewBottom.findViewById(R.id.preview_bottom_delete).performClick();
        TestSupport.idle();
        assertEquals(0, activity.subtitleList.size());
        assertEquals(-1, activity.mPreviewFragment.indexOfChild(bean.getSubtitleRender()));
        // the main bar is back, ready for a new subtitle
        assertEquals(View.VISIBLE, activity.viewBottom.findViewById(R.id.preview_bottom_new).getVisibility());
    }
}
