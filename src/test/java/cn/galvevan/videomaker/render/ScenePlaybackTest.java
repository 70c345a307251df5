package cn.galvevan.videomaker.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.galvevan.videomaker.TestSupport;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.render.RenderTestSupport.RecordingCanvas;
import cn.galvevan.videomaker.render.view.SceneAnimationView;

/**
 * "Play scene": the editor's SceneAnimationView plays a scene in real time, the way
 * HandPaintedScenesFragment drives it (start, then setData once onStart arrives), and stops at
 * its end.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePlaybackTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> progress = Collections.synchronizedList(new ArrayList<>());

    private void settle(SceneAnimationView view) {
        shadowOf(view.workThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 360x640 preview on a screen, its events and progress recorded. */
    private SceneAnimationView openView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SceneAnimationView view = new SceneAnimationView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(360, 640));
        shadowOf(Looper.getMainLooper()).idle();
        view.setAnimationListener(new SceneAnimationView.PlaybackListener() {
            public void onStart() { events.add("start"); }
            public void onCancel() { events.add("cancel"); }
            public void onPlay() { events.add("play"); }
            public void onProgress(long total, long p) { progress.add(p); }
            public void onStop() { events.add("stop"); }
        });
        return view;
    }

    private static ScenesEntity scene() {
        return RenderTestSupport.scene(360, 640,
                RenderTestSupport.material(RenderTestSupport.picture(60, 40), 180, 320, "从左放大", 1000, 500, "淡出", 500));
    }

    @Test
    public void playingASceneAnimatesItToTheEndAndStops() throws Exception {
        SceneAnimationView view = openView();
        ScenesEntity scene = scene();

        view.start();
        settle(view);
        assertEquals(Collections.singletonList("start"), events);

        view.setSeekStartTime(0);
        view.setData(Collections.singletonList(scene), 360, 640);
        // The renderer is built on the view's executor (real work: room for a slow machine, at most about 30 s); play
        // then runs on the work thread, which posts onPlay to the main looper before it sets the status: both are
        // waited for, as the status alone can be seen before the main looper has run onPlay.
        for (int i = 0; i < 3000 && (view.playStatus != 18 || !events.contains("play")); i++) {
            Thread.sleep(10);
            settle(view);
        }
        assertEquals(2000, view.getDuration());
        assertEquals("start,play", String.join(",", events));

        // Real time passes; each animator tick renders that frame.
        List<String> frames = new ArrayList<>();
        for (int step = 0; step < 25 && !events.contains("stop"); step++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            settle(view);
            if (view.mRenderer != null && (step == 4 || step == 12)) {
                RecordingCanvas canvas = new RecordingCanvas(360, 640);
                view.onDraw(canvas);
                frames.add(canvas.frame());
            }
        }
        for (int i = 0; i < 100 && !events.contains("stop"); i++) {
            Thread.sleep(10);
            settle(view);
        }
        assertEquals("start,play,stop", String.join(",", events));
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(progress.toString(), progress.size() > 5);
        assertEquals(2000L, (long) progress.get(progress.size() - 1));
        // Mid-entrance (about 500 ms) and resting (about 1300 ms) look different.
        assertEquals(2, frames.size());
        assertNotEquals(frames.get(0), frames.get(1));
        assertEquals(19, view.playStatus);

        // Leaving the screen ends the view's worker thread.
        ((ViewGroup) view.getParent()).removeView(view);
        view.workThread.join(10_000);
        assertFalse(view.workThread.isAlive());
    }

    /** Play, pause (the editor leaves the screen), stop, then play again: the second run advances, not frozen at its start. */
    @Test
    public void playingAgainAfterAPausedStopRunsThePreviewAgain() throws Exception {
        SceneAnimationView view = openView();
        List<ScenesEntity> scenes = Collections.singletonList(scene());

        view.start();
        settle(view);
        view.setData(scenes, 360, 640);
        assertTrue(TestSupport.idleUntil(() -> { settle(view); return view.playStatus == 18 && events.contains("play"); }, 30));
        view.pause();
        view.stop();
        assertTrue(TestSupport.idleUntil(() -> { settle(view); return events.contains("stop") && view.mRenderer == null; }, 30));
        progress.clear();

        view.start();
        settle(view);
        view.setData(scenes, 360, 640);
        assertTrue(events.toString(), TestSupport.idleUntil(() -> { settle(view); return view.playStatus == 18
                && "start,play,stop,start,play".equals(String.join(",", events)); }, 30));
        // Real time passes: the second run counts on from its start.
        for (int step = 0; step < 5; step++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            settle(view);
        }
        assertTrue(progress.toString(), !progress.isEmpty() && progress.get(progress.size() - 1) >= 300);
    }
}
