package timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls onTick every interval ms, on the timer's own thread, from start() until cancel(). It has no
 * end of its own, so onTick always gets Long.MAX_VALUE as the time left and onFinish is not called
 * by the timer.
 */
public abstract class CountTimer {
    private final long interval;
    private Timer timer;

    public CountTimer(long interval) {
        this.interval = interval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = new Timer("CountTimer", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                onTick(Long.MAX_VALUE);
            }
        }, interval, interval);
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
