/*
 * Tracks whether a finger is down on the scroll view and forwards each scroll change, with that
 * flag, to one optional listener. This lets a caller tell a user drag from a programmatic scroll
 * or a fling. Touch down, and touch up or cancel, set the flag and notify the listener before the
 * normal scroll handling runs.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scroll position, and the start and end of each touch, to
 * one listener; isDragging is true while a finger is down.
 */
public class ObserveHorizontalScrollView extends HorizontalScrollView {
    private OnScrollChangeListener scrollListener;
    /**
     * This is true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so a fling that continues
     * after the finger lifts is reported with false.
     */
    private boolean dragging;

    public ObserveHorizontalScrollView(Context context) {
        super(context);
    }

    public ObserveHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserveHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (scrollListener != null) {
                    scrollListener.onTouchStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            // Cancel counts as an end, so the flag cannot stay true when a parent takes over the
            // gesture.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (scrollListener != null) {
                    scrollListener.onTouchEnd();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so the view still scrolls normally whatever the listener
        // does.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt, dragging);
        }
    }

    public interface OnScrollChangeListener {
        void onTouchEnd();

        void onTouchStart();

        void onScrollChanged(int l, int t, int oldl, int oldt, boolean isDragging);
    }
}
