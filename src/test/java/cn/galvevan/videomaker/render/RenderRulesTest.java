/*
 * Checks timing and geometry rules of the renderer with small hand-built scenes. These cover how
 * RenderCreator lays materials one after another from a time offset and how an AnimUtils keyframe
 * track clamps outside its run. They also cover where an "AB移动" entrance puts its box at start,
 * middle and end, and how ScenePreviewDrawable scales a scene into a smaller canvas. Last come the
 * messages VideoRecorder.prepare throws for unusable configs.
 */
package cn.galvevan.videomaker.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.RectF;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import anim.Animation;
import anim.AnimUtils;
import anim2.AnimationItem;
import anim2.MoveAnimation;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.render.RenderTestSupport.RecordingCanvas;
import cn.galvevan.videomaker.view.BgPoint;
import render.RecordConfig;
import render.RenderCreator;
import render.ScenePreviewDrawable;
import render.VideoRecorder;
import view.drawable.MaterialDrawableHolder;

/**
 * Rules the rendering rests on: timing of the items on the timeline, progress clamping, the AB
 * move, the scene thumbnail and the export's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderRulesTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void materialsFollowEachOtherOnTheSceneTimeline() {
        ScenesMaterialEntity a = RenderTestSupport.material(RenderTestSupport.picture(40, 40), 100, 100, "淡入", 1000, 500, "淡出", 400);
        ScenesMaterialEntity b = RenderTestSupport.material(RenderTestSupport.picture(40, 40), 300, 300, "放大", 800, 200, "无动作", 0);
        // With offset 3000, a's entrance runs 3000..4500 (1000 in + 500 rest) and its exit
        // 4500..4900, then b's entrance runs 4900..5900 (800 + 200). b's "无动作" exit adds no item,
        // so there are three in all, and the scene's 2900 is 1500 + 400 + 1000.
        List<AnimationItem> items = new RenderCreator(context, RenderTestSupport.scene(720, 1280, a, b), 720, 1280, 3000, null)
                .buildAllViews();
        assertEquals(3, items.size());
        long[][] expected = {{3000, 4500}, {4500, 4900}, {4900, 5900}};
        for (int i = 0; i < 3; i++) {
            assertEquals("start " + i, expected[i][0], items.get(i).getStartTime());
            assertEquals("end " + i, expected[i][1], items.get(i).getEndTime());
        }
        // The scene's own length adds the same parts.
        assertEquals(2900, RenderTestSupport.scene(720, 1280, a, b).getDuration());
    }

    @Test
    public void keyframeTracksHoldTheirEndValuesOutsideTheRun() {
        // Values 0 to 255 are keyed at fractions 0.2 and 0.6 and run linearly between, so 0.4
        // gives 127.5. Below 0.2 (even -1) the track holds 0, and past 0.6 (even 3) it holds 255.
        Animation<Double> track = AnimUtils.createAnimation(AnimUtils.listOf(0, 255), AnimUtils.listOf(0.2, 0.6), 1000, 60, null);
        assertEquals(0, track.getValue(-1), 0);
        assertEquals(0, track.getValue(0.1), 0);
        assertEquals(127.5, track.getValue(0.4), 0.01);
        assertEquals(255, track.getValue(0.6), 0);
        assertEquals(255, track.getValue(3), 0);
    }

    @Test
    public void abMoveTravelsFromTheStartCopyToItsPlace() {
        ScenesMaterialEntity copy = RenderTestSupport.material(RenderTestSupport.picture(40, 40), 100, 100, "淡入", 0, 0, "无动作", 0);
        ScenesMaterialEntity sm = RenderTestSupport.material(RenderTestSupport.picture(40, 40), 500, 300, "AB移动", 1000, 0, "无动作", 0);
        // The start copy sits at (100,100) and the material at (500,300); the move runs over the
        // 1000 ms entrance.
        sm.setStartCopyEntity(copy);
        AnimationItem item = new RenderCreator(context, RenderTestSupport.scene(720, 1280, sm), 720, 1280, 0, null)
                .createEnterView(sm);
        assertTrue(String.valueOf(item), item instanceof MoveAnimation);
        RectF[] boxes = new RectF[3];
        long[] times = {1, 500, 999};
        for (int i = 0; i < 3; i++) {
            RecordingCanvas canvas = new RecordingCanvas(720, 1280);
            item.draw(canvas, times[i]);
            boxes[i] = canvas.boxes.get(0);
        }
        // Linear travel: at 500 ms the centre is half way, (300,200), and at 1 and 999 ms it is
        // within a pixel of either end.
        assertEquals(100, boxes[0].centerX(), 1);
        assertEquals(300, boxes[1].centerX(), 1);
        assertEquals(200, boxes[1].centerY(), 1);
        assertEquals(500, boxes[2].centerX(), 1);
    }

    @Test
    public void sceneThumbnailScalesTheSceneIntoItsBounds() {
        MaterialDrawableHolder picture = RenderTestSupport.picture(120, 80);
        ScenesMaterialEntity sm = RenderTestSupport.material(picture, 360, 640, "淡入", 1000, 0, "无动作", 0);
        sm.setMaterialMiniDrawable(picture);
        ScenesEntity scene = RenderTestSupport.scene(720, 1280, sm);
        scene.setPicBgMiniDrawable(RenderTestSupport.picture(72, 128));
        ScenePreviewDrawable thumb = new ScenePreviewDrawable(scene);
        RecordingCanvas canvas = new RecordingCanvas(180, 320);
        thumb.draw(canvas);
        // A 720x1280 scene on a 180x320 canvas scales by 0.25. The background mini picture fills
        // 0..180 by 0..320, and the material box 300..420 by 600..680 becomes 75..105 by 150..170.
        assertEquals("bitmap[0.0,0.0,180.0,320.0]a255 bitmap[75.0,150.0,105.0,170.0]a255", canvas.frame());
    }

    @Test
    public void exportRefusesAnUnusableSetup() {
        VideoRecorder recorder = new VideoRecorder(context, null);
        RecordConfig config = new RecordConfig();
        config.setRenderSize(360, 640);
        config.setRecordSize(720, 1280);
        config.setDuration(1000);
        config.setScenes(new ArrayList<>());
        // Each check is reached after the earlier fault is repaired: first an empty scene list,
        // then a zero record width, then a zero duration, each with its own message.
        assertRefused(recorder, config, "entity null point or 0 size");
        config.setScenes(Arrays.asList(RenderTestSupport.scene(360, 640)));
        config.setRecordSize(0, 1280);
        assertRefused(recorder, config, "width or height is 0");
        config.setRecordSize(720, 1280);
        config.setDuration(0);
        assertRefused(recorder, config, " 0 duration");
        // Refused setups leave the recorder not cancelled.
        assertFalse(recorder.cancelled);
    }

    /**
     * prepare must throw IllegalArgumentException with exactly the given message; returning
     * normally fails the test.
     */
    private void assertRefused(VideoRecorder recorder, RecordConfig config, String message) {
        try {
            recorder.prepare(config);
            fail("accepted");
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
