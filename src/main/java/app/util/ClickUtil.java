/*
 * Throttles repeated clicks in two independent ways. isFastClick compares against one shared
 * elapsedRealtime timestamp, while onViewClick and handleIdClick keep per-view-ID wall-clock times
 * in a static list of at most ten records. Both of those entry points create the list lazily, so
 * the record helpers need one of them to run first.
 */
package app.util;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ClickUtil {

    // 点击间隔
    public static long clickInterval = 500;

    public static long lastFastClickTime;

    /**
     * True when this click comes within clickInterval of the last one that was let through, which
     * the caller then ignores; any view counts.
     */
    public static synchronized boolean isFastClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        // A zero timestamp means no earlier click, so the first call always passes. With 500, a
        // click 499 ms after the last accepted one is fast, and one 500 ms after it passes.
        if (lastFastClickTime > 0 && now - lastFastClickTime < clickInterval) {
            return true;
        }
        lastFastClickTime = now;
        return false;
    }

    public static class Pair2<F, S> {
        public F first;
        public S second;

        public Pair2(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }

    public static List<Pair2<Integer, Long>> clickRecords;


    /**
     * Returns -1 when the ID has no record, or 0 for a record zeroed by resetOtherClickTimes;
     * callers treat both as a first click.
     */
    public static long getLastClickTime(int viewID) {
        for (Pair2<Integer, Long> record : clickRecords) {
            if (record.first == viewID) {
                return record.second;
            }
        }
        return -1;
    }

    public static long updateClickTime(int viewID, long time) {
        // Only the first matching record is changed; an ID with no record stays unrecorded.
        for (Pair2<Integer, Long> record : clickRecords) {
            if (record.first == viewID) {
                record.second = time;
                break;
            }
        }
        return -1;
    }

    public static void resetOtherClickTimes(int viewID, long time) {
        for (Pair2<Integer, Long> record : clickRecords) {
            if (record.first != viewID) {
                record.second = time;
            }
        }
    }

    /** A zeroed record is updated in place; an ID with no record gets one, the oldest of ten going. */
    private static void recordFirstClick(int viewID, long lastClickTime, long clickTime) {
        if (lastClickTime == 0) {
            updateClickTime(viewID, clickTime);
        } else {
            if (clickRecords.size() >= 10) {
                clickRecords.remove(0);
            }
            clickRecords.add(new Pair2<>(viewID, clickTime));
        }
    }

    public static void onViewClick(View view, @NonNull ClickCallback callback) {
        long clickTime = System.currentTimeMillis();
        int viewID = view.getId();

        if (clickRecords == null) {
            clickRecords = new ArrayList<>(10);
        }

        long lastClickTime = getLastClickTime(viewID);
        // Throttled clicks are dropped silently, and the time is updated only when the callback
        // ran. With 500 ms, clicks at 1000 and 1500 run only the first, and one at 1501 runs
        // again.
        if (lastClickTime > 0) {
            if (clickTime - lastClickTime > clickInterval) {
                callback.onClick(view);
                updateClickTime(viewID, clickTime);
            }
        } else {
            recordFirstClick(viewID, lastClickTime, clickTime);
            callback.onClick(view);
        }
    }

    public static boolean handleIdClick(int viewID, @NonNull ClickCallback callback) {
        long clickTime = System.currentTimeMillis();

        if (clickRecords == null) {
            clickRecords = new ArrayList<>(10);
        }

        boolean canProcess = false;

        long lastClickTime = getLastClickTime(viewID);
        if (lastClickTime > 0) {
            if (clickTime - lastClickTime > clickInterval) {
                canProcess = callback.onClick(viewID);
                updateClickTime(viewID, clickTime);
            } else {
                // A throttled click reports true, the same as a handled one, although the callback
                // is not called.
                canProcess = true;
            }
        } else {
            recordFirstClick(viewID, lastClickTime, clickTime);
            canProcess = callback.onClick(viewID);
        }

        // Zeroing every other ID means that the next click on a different ID counts as a first
        // click and passes; only repeats of one ID are throttled.
        resetOtherClickTimes(viewID, 0);

        return canProcess;
    }

    /**
     * No-op defaults; onClick(int) returning false makes handleIdClick report the click as
     * unprocessed.
     */
    public static class ClickListenerAdapter implements ClickCallback {

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onClick(int viewID) {
            return false;
        }
    }

    /**
     * onViewClick calls the View form and handleIdClick calls the ID form, whose result it
     * returns.
     */
    public interface ClickCallback {
        void onClick(View view);

        boolean onClick(int viewID);
    }
}
