/*
 * Passes every touch that reaches the card to a GestureDetector before normal dispatch, then
 * forwards the detector's long-press, confirmed-tap and double-tap callbacks to an optional
 * listener. Without a listener, gestures are still detected but reported to no one.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import net.soulwolf.widget.ratiolayout.widget.RatioCardView;

/**
 * A ratio card that also reports long presses, taps and double taps to a GestureListener. It only
 * watches the touches: its own click listener still runs.
 */
public class ClickGestureRatioCardView extends RatioCardView {
    private GestureListener listener;
    private final GestureDetector detector;

    public interface GestureListener {
        void longPress();

        void click();

        void doubleClick();
    }

    public ClickGestureRatioCardView(Context context) {
        this(context, null);
    }

    public ClickGestureRatioCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector's result is ignored in dispatchTouchEvent, so returning true here
                // does not consume the touch.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Fires while the finger is still down, once the press has lasted long enough.
                if (listener != null) listener.longPress();
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is reported only after the double-tap timeout passes with no second
                // tap, so a double tap never also fires click.
                if (listener != null) listener.click();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) listener.doubleClick();
                return false;
            }
        });
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first, but its result is dropped, so children and the
        // card's own click handling still receive the event.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
