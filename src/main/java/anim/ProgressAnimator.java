/*
 * The animator is driven by one reposting Runnable. start() binds a Handler to the caller's
 * looper, stamps startTime and posts frame. Each onFrame() turns the elapsed uptime into value,
 * notifies listeners and reposts itself until the end is reached. pause() and resume() keep the
 * elapsed time across the gap by moving startTime, and cancel() drops the pending frame. Every
 * call touches the shared public fields without locking, so all of them belong on that one looper
 * thread.
 */
package anim;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts an int linearly from one value to another over a duration in real time, calling the update
 * listeners about every frame (16 ms) on the looper of the thread that called start(). Used to drive
 * the preview clocks: ofInt(2000, 10000) with duration 8000 passes 6000 after 4000 ms.
 */
public class ProgressAnimator {

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(ProgressAnimator animator);
    }

    public static final long FRAME_INTERVAL = 16;

    public int from;
    public int to;
    public int value;
    public long duration = 300;
    public List<AnimatorUpdateListener> listeners = new ArrayList<>();
    public Handler handler;
    public long startTime;
    public long pausedElapsed;
    public boolean running;
    public boolean paused;

    /**
     * One Runnable instance is kept so that removeCallbacks(frame) matches what was posted; a
     * fresh method reference would be a different object and would not be removed.
     */
    public final Runnable frame = this::onFrame;

    public static ProgressAnimator ofInt(int from, int to) {
        ProgressAnimator animator = new ProgressAnimator();
        animator.from = from;
        animator.to = to;
        animator.value = from;
        return animator;
    }

    public ProgressAnimator setDuration(long duration) {
        // A negative duration becomes 0, which onFrame treats as finished: the first frame jumps
        // straight to the to value.
        this.duration = Math.max(0, duration);
        return this;
    }

    public void addUpdateListener(AnimatorUpdateListener listener) {
        listeners.add(listener);
    }

    public void start() {
        // A thread without a looper, such as a plain worker, falls back to the main looper, so the
        // callbacks then run on the main thread.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        // Restarting drops the frame pending from the earlier run; otherwise two chains of frames
        // would run at once.
        if (handler != null) {
            handler.removeCallbacks(frame);
        }
        handler = new Handler(looper);
        startTime = SystemClock.uptimeMillis();
        running = true;
        paused = false;
        handler.post(frame);
    }

    public void cancel() {
        if (handler != null) {
            handler.removeCallbacks(frame);
        }
        running = false;
        paused = false;
    }

    public void pause() {
        if (running && !paused) {
            // The elapsed time is stored here for resume(). Before start(), running is false, so
            // the null handler is never touched.
            pausedElapsed = SystemClock.uptimeMillis() - startTime;
            handler.removeCallbacks(frame);
            paused = true;
        }
    }

    public void resume() {
        if (running && paused) {
            // Moves startTime back by the stored elapsed time. For example, paused at 3000 ms and
            // resumed at uptime 10000 gives startTime 7000, so the count carries on from 3000.
            startTime = SystemClock.uptimeMillis() - pausedElapsed;
            paused = false;
            handler.post(frame);
        }
    }

    public boolean isRunning() {
        return running && !paused;
    }

    public Object getAnimatedValue() {
        return value;
    }

    public final void onFrame() {
        if (!running || paused) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Example: from 0 to 100, duration 300, elapsed 17 gives fraction 0.0567 and value
        // round(5.67) = 6.
        float fraction = duration <= 0 ? 1f : Math.min(1f, elapsed / (float) duration);
        value = from + Math.round((to - from) * fraction);
        // running is cleared before the listeners run, so isRunning() already reads false in the
        // final callback, which carries the exact to value.
        if (fraction >= 1f) {
            running = false;
        }
        // The list is copied, so a listener may add or remove listeners during its callback.
        for (AnimatorUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationUpdate(this);
        }
        // Checked again because a listener may have called cancel() or pause() during this frame.
        if (running && !paused) {
            handler.postDelayed(frame, FRAME_INTERVAL);
        }
    }
}
