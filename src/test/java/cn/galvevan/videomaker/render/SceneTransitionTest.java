package cn.galvevan.videomaker.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.activitystack.CanvasBuffer;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.sceneanim.AnimConstant;
import cn.galvevan.videomaker.bean.sceneanim.SceneAnimBean;
import cn.galvevan.videomaker.render.RenderTestSupport.RecordingCanvas;
import render.SceneRenderer;
import view.drawable.MaterialDrawableHolder;

/**
 * Scenes and transitions: two scenes rendered through SceneRenderer with the transition
 * chosen in SelectAnimDialog between them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyGraphicsShadows.PivotScaleCanvas.class, LegacyGraphicsShadows.SettablePathMeasure.class})
public class SceneTransitionTest {
    private static final int W = 360, H = 640;
    private final Context context = ApplicationProvider.getApplicationContext();

    private ScenesEntity first, second;
    private MaterialDrawableHolder secondBackground;

    @Before
    public void setUp() {
        RenderTestSupport.freshBuffers();
    }

    private SceneRenderer renderer(String parentType, int type) {
        first = RenderTestSupport.scene(W, H, RenderTestSupport.material(RenderTestSupport.picture(60, 40),
                180, 320, "淡入", 1000, 500, "无动作", 0));
        SceneAnimBean transition = new SceneAnimBean(parentType, type);
        transition.setTime(600);
        first.setSceneAnimBean(transition);
        second = RenderTestSupport.scene(W, H, RenderTestSupport.material(RenderTestSupport.picture(50, 50),
                100, 100, "淡入", 1000, 0, "无动作", 0));
        // A background colour chosen for the second scene; its picture background is the final layer.
        second.setSceneBackground("#3366FF");
        secondBackground = RenderTestSupport.picture(W, H);
        second.setPicBgDrawable(secondBackground);
        SceneRenderer renderer = new SceneRenderer(context, Arrays.asList(first, second), W, H);
        renderer.prepare();
        return renderer;
    }

    private RecordingCanvas frame(SceneRenderer renderer, long t) {
        RecordingCanvas canvas = new RecordingCanvas(W, H);
        renderer.drawFrame(canvas, t, false);
        return canvas;
    }

    /** The frame at t, with what was drawn into the shared layer buffers first. */
    private String layeredFrame(SceneRenderer renderer, long t) {
        RecordingCanvas temp = new RecordingCanvas(W, H);
        RecordingCanvas mask = new RecordingCanvas(W, H);
        CanvasBuffer.getInstance().tempCanvas = temp;
        CanvasBuffer.getInstance().canvas = mask;
        String frame = frame(renderer, t).frame();
        return temp.frame() + " / " + mask.frame() + " / " + frame;
    }

    @Test
    public void fadeRunsBetweenTheScenesAndEndsOnTheSecond() {
        SceneRenderer renderer = renderer("普通转场", 2);
        // Scene one 1500, the fade 600, scene two 1000.
        assertEquals(3100, renderer.getTotalDuration());

        RecordingCanvas start = frame(renderer, 1510);
        RecordingCanvas middle = frame(renderer, 1800);
        RecordingCanvas end = frame(renderer, 2100);
        int startAlpha = start.alphas.get(start.alphas.size() - 1);
        int middleAlpha = middle.alphas.get(middle.alphas.size() - 1);
        assertTrue(start.frame(), startAlpha > 240);
        assertTrue(middle.frame(), middleAlpha > 100 && middleAlpha < 160);
        Bitmap secondBitmap = ((android.graphics.drawable.BitmapDrawable) secondBackground.getDrawable()).getBitmap();
        // Under the fading first scene, the second one shows.
        assertSame(middle.frame(), secondBitmap, middle.bitmaps.get(0));
        // At its end the transition shows the second scene, full frame.
        assertEquals(1, end.ops.size());
        assertSame(secondBitmap, end.bitmaps.get(0));
        assertEquals("bitmap[0.0,0.0,360.0,640.0]a255", end.frame());

        // Then the second scene plays its own material.
        RecordingCanvas after = frame(renderer, 2600);
        assertTrue(after.frame(), after.frame().contains("bitmap[75.0,75.0,125.0,125.0]"));
        renderer.release();
    }

    @Test
    public void everyOfferedTransitionDrawsDifferentFramesAtStartMiddleAndEnd() {
        List<String> failures = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<Integer, String>> group : AnimConstant.getSceneAnim().entrySet()) {
            for (Integer type : group.getValue().keySet()) {
                // "无" (普通转场 type 1) is no transition.
                if ("普通转场".equals(group.getKey()) && type == 1) {
                    continue;
                }
                RenderTestSupport.freshBuffers();
                SceneRenderer renderer = renderer(group.getKey(), type);
                String a = layeredFrame(renderer, 1510);
                String b = layeredFrame(renderer, 1740);
                String c = layeredFrame(renderer, 2090);
                // The 3D flip (普通转场 8) turns through android.graphics.Camera, which has no
                // LEGACY implementation; it is only built and run here.
                boolean flip = "普通转场".equals(group.getKey()) && type == 8;
                if (renderer.getTotalDuration() != 3100 || !flip && (a.equals(b) || b.equals(c))) {
                    failures.add(group.getKey() + type + ": " + a + " | " + b + " | " + c);
                }
                renderer.release();
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void outsideTheTimelineTheEndsAreShown() {
        SceneRenderer renderer = renderer("普通转场", 2);
        // Past the end, the last frame stays; its material has finished fading in.
        RecordingCanvas past = frame(renderer, 99999);
        assertTrue(past.frame(), past.frame().contains("bitmap[75.0,75.0,125.0,125.0]a255"));
        renderer.release();
    }
}
