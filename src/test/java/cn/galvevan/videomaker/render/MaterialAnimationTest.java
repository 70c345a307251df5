/*
 * Builds enter and exit items through RenderCreator for one 120x80 picture centred at (360,640) on
 * a 720x1280 scene with a 2000 ms time offset. It draws them onto recording canvases and compares
 * what each canvas was asked to draw. Every kind FreehandAnimFactory offers must yield an item
 * whose frames differ just after its start, at half its phase and just before its end. Further
 * cases pin the entrance timing and resting box, an exit's fade and empty aftermath, and which
 * setups yield no item.
 */
package cn.galvevan.videomaker.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import anim2.AnimationItem;
import anim2.EraserAnimation;
import app.activitystack.CanvasBuffer;
import app.util.FreehandAnimFactory;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.render.RenderTestSupport.RecordingCanvas;
import render.RenderCreator;
import view.drawable.MaterialDrawableHolder;

/**
 * Material animation: every entrance and exit the animation panels offer is built by
 * RenderCreator and drawn frame by frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyGraphicsShadows.PivotScaleCanvas.class, LegacyGraphicsShadows.SettablePathMeasure.class})
public class MaterialAnimationTest {
    private static final int W = 720, H = 1280;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // Buffers are cleared, then sized to the scene before any creator is built, so nothing
        // from an earlier test is drawn into.
        RenderTestSupport.freshBuffers();
        CanvasBuffer.getInstance().refresh(W, H);
    }

    private AnimationItem build(String enter, String exit, boolean entering) {
        MaterialDrawableHolder picture = RenderTestSupport.picture(120, 80);
        // Entrance 1000 ms, rest 500 ms, exit 800 ms; the 120x80 box centred at (360,640) spans
        // 300..420 by 600..680.
        ScenesMaterialEntity sm = RenderTestSupport.material(picture, 360, 640, enter, 1000, 500, exit, 800);
        ScenesEntity scene = RenderTestSupport.scene(W, H, sm);
        RenderCreator creator = new RenderCreator(context, scene, W, H, 2000, null);
        return entering ? creator.createEnterView(sm) : creator.createExitView(sm);
    }

    /** What is drawn at time t, or the pen position for the wiping kinds. */
    private String frameAt(AnimationItem item, long t) {
        RecordingCanvas canvas = new RecordingCanvas(W, H);
        item.draw(canvas, t);
        // For EraserAnimation items the pen position is compared, not the draw list.
        if (item instanceof EraserAnimation) {
            float[] p = ((EraserAnimation) item).position;
            return "pen(" + p[0] + "," + p[1] + ")";
        }
        return canvas.frame();
    }

    private List<String> checkKinds(List<FreehandAdmissionAnimEntity> kinds, boolean entering) {
        List<String> failures = new ArrayList<>();
        for (FreehandAdmissionAnimEntity kind : kinds) {
            String name = kind.getMainText();
            // The AB kinds link two materials; they are built from a pair (RenderCreatorRulesTest).
            if (kind.isCanBack() || "无动作".equals(name)) {
                continue;
            }
            // Entrances are paired with exit "无动作" and exits with entrance "淡入", so only the kind
            // under test varies.
            AnimationItem item = entering ? build(name, "无动作", true) : build("淡入", name, false);
            if (item == null) {
                failures.add(name + ": no item");
                continue;
            }
            // The phase is the kind's own length, 1000 ms in or 800 ms out. Sampling at start+1
            // and start+phase-1 stays just inside it, e.g. 2001, 2500 and 2999 for an entrance.
            long phase = entering ? 1000 : 800;
            long start = item.getStartTime();
            String first = frameAt(item, start + 1);
            String middle = frameAt(item, start + phase / 2);
            String last = frameAt(item, start + phase - 1);
            // A kind fails if its first frame draws nothing or if any two of the three samples
            // match, that is, it does not move.
            if (first.isEmpty() || first.equals(middle) || middle.equals(last) || first.equals(last)) {
                failures.add(name + ": " + first + " | " + middle + " | " + last);
            }
        }
        return failures;
    }

    @Test
    public void everyOfferedEntranceIsBuiltAndMovesThroughItsPhase() {
        List<String> failures = checkKinds(new FreehandAnimFactory().getEnterAnimations(), true);
        assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void everyOfferedExitIsBuiltAndMovesThroughItsPhase() {
        List<String> failures = checkKinds(new FreehandAnimFactory().getExitAnimations(), false);
        assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void entranceStartsAtTheOffsetAndEndsInTheRestingPose() {
        AnimationItem item = build("从左放大", "无动作", true);
        // Start is the creator's 2000 ms offset; the duration covers entrance plus rest, 1000 +
        // 500.
        assertEquals(2000, item.getStartTime());
        assertEquals(1500, item.getDuration());

        RecordingCanvas before = new RecordingCanvas(W, H);
        // At exactly the start time nothing is drawn and draw returns false.
        assertFalse(item.draw(before, 2000));
        assertTrue(before.ops.isEmpty());

        // Growing out of the left edge: the left side stays put while the width grows.
        RecordingCanvas mid = new RecordingCanvas(W, H);
        item.draw(mid, 2500);
        // Half way through the entrance the box's left edge is already at the resting 300 (360 -
        // 120/2).
        assertEquals(300f, mid.boxes.get(0).left, 0.5f);
        assertTrue(mid.boxes.get(0).width() > 0 && mid.boxes.get(0).width() < 120);

        // Through the rest phase and, with no exit, for good: the material at its place and size.
        for (long t : new long[]{3000, 3500, 9000}) {
            RecordingCanvas rest = new RecordingCanvas(W, H);
            assertTrue(item.draw(rest, t));
            // The resting box is 300..420 by 600..680 at full alpha, and it is still drawn at 9000
            // since no exit follows.
            assertEquals("bitmap[300.0,600.0,420.0,680.0]a255", rest.frame());
        }
    }

    @Test
    public void exitLeavesNothingBehindOnceItsPhaseIsOver() {
        AnimationItem item = build("淡入", "旋转淡出", false);
        long start = item.getStartTime();
        // The exit item lasts just the 800 ms out phase.
        assertEquals(800, item.getDuration());
        RecordingCanvas mid = new RecordingCanvas(W, H);
        item.draw(mid, start + 400);
        int alpha = mid.alphas.get(0);
        assertTrue("fading: " + alpha, alpha > 0 && alpha < 255);

        RecordingCanvas after = new RecordingCanvas(W, H);
        // At start + 800 the item still reports true but records no draw at all.
        assertTrue(item.draw(after, start + 800));
        assertTrue(after.frame(), after.ops.isEmpty());
    }

    @Test
    public void noActionExitAndSubtitlesGetNoItem() {
        assertNull(build("淡入", "无动作", false));
        ScenesMaterialEntity subtitle = new ScenesMaterialEntity(true);
        subtitle.setAdmissionAnimationType("淡入");
        RenderCreator creator = new RenderCreator(context, RenderTestSupport.scene(W, H, subtitle), W, H, 0, null);
        assertNull(creator.createEnterView(subtitle));
        // The creator's time offset stays at the 0 it was given when no item is built.
        assertEquals(0, creator.getTimeOffset());
        // A real exit kind does build an item, so the null above comes from "无动作" itself.
        assertNotNull(build("淡入", "淡出", false));
    }
}
