/*
 * Checks the watermark tip in a new editor's first scene: updateWatermark shows the tip for the
 * signed-in account, and its cancel button starts VipActivity with event_id vip_resolution.
 */
package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.fragment.HandPaintedScenesFragment;

/** An unpaid user sees the watermark tip; its cancel opens the VIP page for "vip_resolution". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WatermarkTipTest {

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
    }

    @After
    public void tearDown() {
        EditorTestSupport.closeAll();
    }

    @Test
    public void cancellingTheWatermarkAsksUnpaidUsersToPay() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        HandPaintedScenesFragment scene = activity.fragments.get(0);
        // updateWatermark is called directly so the tip's visibility reflects the signed-in
        // account before it is checked.
        scene.updateWatermark();
        assertEquals(View.VISIBLE, scene.watermarkView.getVisibility());

        scene.watermarkView.findViewById(R.id.iv_cancel).performClick();
        // The intent started by the cancel click is read straight after it, with no idling in
        // between.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vip_resolution", next.getStringExtra("event_id"));
    }
}
