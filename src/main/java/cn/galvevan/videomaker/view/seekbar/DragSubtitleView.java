/*
 * Builds a RelativeLayout with the text filling the space between two coloured handle strips,
 * which stay invisible until isShowArrow(true). Taps on the text and drags on a handle go to one
 * TouchDragListener. Drags send incremental pixel moves and end with dragUp, and the listener
 * resizes the box through setWidthAndHeight.
 */
package cn.galvevan.videomaker.view.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One subtitle box on the SeekBarSubtitleView track: its text between two drag handles of
 * SeekBarSubtitleView.ARROW_WIDTH each. Dragging a handle reports the move in px (left 0, right 1),
 * a tap on the text reports a click, a second tap within 300 ms also a double click.
 */
public class DragSubtitleView extends RelativeLayout {
    private final TextView textView;
    private final View leftArrow;
    private final View rightArrow;
    private TouchDragListener dragListener;
    private int subtitleWidth;
    private long lastClickTime;

    public DragSubtitleView(Context context) {
        super(context);
        int arrow = SeekBarSubtitleView.ARROW_WIDTH;
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(10);
        textView.setBackgroundColor(0x66FF7A2F);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Margins equal to the handle width keep the text from lying under either handle.
        textParams.leftMargin = arrow;
        textParams.rightMargin = arrow;
        addView(textView, textParams);
        leftArrow = new View(context);
        leftArrow.setBackgroundColor(0xFFFF7A2F);
        LayoutParams leftParams = new LayoutParams(arrow, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftArrow, leftParams);
        rightArrow = new View(context);
        rightArrow.setBackgroundColor(0xFFFF7A2F);
        LayoutParams rightParams = new LayoutParams(arrow, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightArrow, rightParams);
        // The handles start hidden, and HandleTouch ignores touches on them until they are shown.
        isShowArrow(false);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap reports a click first, and a tap within 300 ms of the previous one
                // also reports a double click. Taps at 0, 200 and 400 ms give double clicks at 200
                // and 400, because lastClickTime moves on with each tap, even when no listener is
                // set.
                long now = System.currentTimeMillis();
                if (dragListener != null) {
                    dragListener.onClickTextView(DragSubtitleView.this);
                    if (now - lastClickTime < 300) {
                        dragListener.onDoubleClickTextView(DragSubtitleView.this);
                    }
                }
                lastClickTime = now;
            }
        });
        leftArrow.setOnTouchListener(new HandleTouch(0));
        rightArrow.setOnTouchListener(new HandleTouch(1));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void isShowArrow(boolean show) {
        leftArrow.setVisibility(show ? VISIBLE : INVISIBLE);
        rightArrow.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * width is the subtitle's time span in px; the box adds a handle on each side.
     */
    public void setWidthAndHeight(int width, int height) {
        // A width of 100 with a handle width of 20 gives a 140 px box, and getSubtitleWidth
        // returns this total.
        subtitleWidth = width + 2 * SeekBarSubtitleView.ARROW_WIDTH;
        // An existing params object must be RelativeLayout.LayoutParams, or the cast fails.
        LayoutParams params = (LayoutParams) getLayoutParams();
        if (params == null) {
            params = new LayoutParams(subtitleWidth, height);
        } else {
            params.width = subtitleWidth;
            params.height = height;
        }
        setLayoutParams(params);
    }

    public int getSubtitleWidth() {
        return subtitleWidth;
    }

    public void setDragListener(TouchDragListener dragListener) {
        this.dragListener = dragListener;
    }

    private class HandleTouch implements OnTouchListener {
        private final int type;
        private float lastX;

        HandleTouch(int type) {
            this.type = type;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Handles move only while the box is selected (arrows shown).
            if (v.getVisibility() != VISIBLE || dragListener == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen X is used because the box itself moves and resizes during the
                    // drag, which would shift view-local coordinates.
                    lastX = event.getRawX();
                    // Keeps the parent track from taking over the gesture, for example to scroll,
                    // while a handle is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The delta counts from the last move event, not from the down event: moving
                    // from 100 to 104 and then to 109 reports 4, then 5.
                    float moveX = event.getRawX() - lastX;
                    lastX = event.getRawX();
                    if (type == 0) {
                        dragListener.leftTouch(moveX, DragSubtitleView.this);
                    } else {
                        dragListener.rightTouch(moveX, DragSubtitleView.this);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Release or cancel hands interception back to the parent and reports the end
                    // of the drag with the handle type.
                    dragListener.dragUp(type, DragSubtitleView.this);
                    return true;
                default:
                    // Other actions are consumed so the handle keeps the gesture.
                    return true;
            }
        }
    }

    /**
     * Receives the box's touches. Each call passes the DragSubtitleView it came from, so one
     * listener can serve many boxes.
     */
    public interface TouchDragListener {
        void rightTouch(float moveX, DragSubtitleView dragSubtitleView);

        void leftTouch(float moveX, DragSubtitleView dragSubtitleView);

        void onClickTextView(DragSubtitleView dragSubtitleView);

        void onDoubleClickTextView(DragSubtitleView dragSubtitleView);

        void dragUp(int type, DragSubtitleView dragSubtitleView);
    }
}
