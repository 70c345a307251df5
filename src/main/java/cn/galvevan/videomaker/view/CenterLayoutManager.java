/*
 * Makes smooth scrolling centre the target item. The override swaps in CenterSmoothScroller, whose
 * distance rule lines up the item's midpoint with the list's midpoint and whose speed setting sets
 * how fast it travels. Plain scrollToPosition keeps the default behaviour.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smoothScrollToPosition brings the item to the middle of the list.
 */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Positions outside the adapter range are ignored instead of starting a scroller; with an
        // empty list every position is ignored.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the shift that puts the item's centre on the box's centre, ignoring
            // snapPreference. Example: box 0..1000 has centre 500, item 800..900 has centre 850,
            // so the result is -350 and the item moves back toward the middle.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: at 480 dpi this is about 0.21 ms; a larger numerator gives a
            // slower scroll.
            return 100f / displayMetrics.densityDpi;
        }
    }
}
