/*
 * Feeds every touch event to a GestureDetector before normal dispatch, and calls the listener with
 * this layout when the detector sees a double tap.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * A RelativeLayout that reports double taps. It only watches the touches, so taps and long
 * presses still reach its children and its own listeners.
 */
public class RelativeLayoutExt extends RelativeLayout {
    private OnDoubleTapListener doubleTapListener;
    private final GestureDetector detector;

    public interface OnDoubleTapListener {
        void onDoubleTap(View view);
    }

    public RelativeLayoutExt(Context context) {
        this(context, null);
    }

    public RelativeLayoutExt(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap(RelativeLayoutExt.this);
                }
                // dispatchTouchEvent ignores the detector's result, so returning true here does
                // not consume the touch.
                return true;
            }
        });
    }

    public void setDoubleTapListener(OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs in dispatchTouchEvent rather than onTouchEvent, so the detector sees touches
        // even when a child handles them.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
