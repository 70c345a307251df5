/*
 * Shows a horizontal trim range with two draggable handles. Dragging a handle resizes the matching
 * left or right spacer and clamps it against the width the other spacer leaves in the parent. The
 * new cut is reported to a DragClippingListener as a per-mille position. Touch is handled only on
 * the two handles and only for single-pointer events. Releasing a handle sends clippingEnd with
 * DRAG_CLIPPING_LEFT or DRAG_CLIPPING_RIGHT. Every constructor calls initView before any touch can
 * arrive.
 */
package cn.galvevan.videomaker.view.clipping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;

import ui.DisplayUtils;

/**
 * 横向剪辑
 */
public class DragClippingView extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "DragClippingView";


    /**
     * Codes passed to clippingEnd to tell which handle was released.
     */
    public static final int DRAG_CLIPPING_LEFT = 1;
    public static final int DRAG_CLIPPING_RIGHT = 2;

    private ImageView leftDragView;
    private View leftView;
    private ImageView rightDragView;
    private View rightView;
    private View rootView;

    /**
     * Finger x on ACTION_DOWN, in the handle's own coordinates. Each MOVE adds its difference from
     * this value to the spacer's current width.
     */
    private float leftDownX = 0;
    private float rightDownX = 0;
    /**
     * These hold 16 dp and 32 dp converted to pixels. The formulas subtract DRAG_WIDTH from a
     * spacer width and DRAG_PADDING from the parent width before scaling to 1000.
     */
    private final int DRAG_WIDTH = DisplayUtils.dpToPx(BaseApplication.appContext, 16.0);
    private final int DRAG_PADDING = DisplayUtils.dpToPx(BaseApplication.appContext, 32.0);

    public DragClippingView(Context context) {
        super(context);
        initView();
    }

    public DragClippingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DragClippingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DragClippingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();

    }

    /**
     * Inflates the layout into this view and routes both handles to onTouch. The spacers must
     * carry LinearLayout params, because onTouch casts them.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_drag_clipping, this);
        leftDragView = findViewById(R.id.left_drag_view);
        leftView = findViewById(R.id.left_view);
        rightDragView = findViewById(R.id.right_drag_view);
        rightView = findViewById(R.id.right_view);

        leftDragView.setOnTouchListener(this);
        rightDragView.setOnTouchListener(this);

    }

    private DragClippingListener mDragClippingListener;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A multi-touch event on a handle falls through to the last branch and is not consumed.
        if (v == leftDragView && event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    leftDownX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getX() - leftDownX;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftView.getLayoutParams();
                    // The new width is the old width plus the drag delta. It is then clamped below
                    // at 16 dp and above at what the right spacer leaves of the parent.
                    layoutParams.width = (int) (layoutParams.width + deltaX);
                    if (layoutParams.width < DisplayUtils.dpToPx(BaseApplication.appContext, 16.0)) {
                        layoutParams.width = DisplayUtils.dpToPx(BaseApplication.appContext, 16.0);
                    }

                    ViewGroup parent = (ViewGroup) getParent();
                    // Without a parent, break skips both setLayoutParams and the callback, so this
                    // move is dropped.
                    if (parent == null) break;
                    if (layoutParams.width > parent.getWidth() - rightView.getWidth()) {
                        layoutParams.width = parent.getWidth() - rightView.getWidth();
                    }

                    leftView.setLayoutParams(layoutParams);

                    if (mDragClippingListener != null) {
                        // Example: parent 1032 px, left width 516 px gives (516 - 16) * 1000 /
                        // (1032 - 32) = 500, the midpoint. Integer division truncates.
                        int index = (layoutParams.width - DRAG_WIDTH) * 1000 / (parent.getWidth() - DRAG_PADDING);
                        mDragClippingListener.leftClipping(index);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragClippingListener != null) {
                        // Sent only on ACTION_UP; other actions such as ACTION_CANCEL reach no
                        // case.
                        mDragClippingListener.clippingEnd(DRAG_CLIPPING_LEFT);
                    }
                    break;
            }
            return true;
        } else if (v == rightDragView && event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rightDownX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getX() - rightDownX;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightView.getLayoutParams();
                    // Dragging right shrinks the right spacer, so the delta is subtracted.
                    layoutParams.width = (int) (layoutParams.width - deltaX);
                    if (layoutParams.width < DisplayUtils.dpToPx(BaseApplication.appContext, 16.0)) {
                        layoutParams.width = DisplayUtils.dpToPx(BaseApplication.appContext, 16.0);
                    }

                    ViewGroup parent = (ViewGroup) getParent();
                    // In this branch a missing parent returns true at once, which also skips the
                    // width update and the callback.
                    if (parent == null) return true;
                    if (layoutParams.width > parent.getWidth() - leftView.getWidth()) {
                        layoutParams.width = parent.getWidth() - leftView.getWidth();
                    }

                    rightView.setLayoutParams(layoutParams);
                    if (mDragClippingListener != null) {
                        // The position is measured from the left edge. With parent 1032 px and
                        // right width 266 px: (1000 - 250) * 1000 / 1000 = 750.
                        int index = (parent.getWidth() - DRAG_PADDING - (layoutParams.width - DRAG_WIDTH)) * 1000 / (parent.getWidth() - DRAG_PADDING);
                        mDragClippingListener.rightClipping(index);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragClippingListener != null) {
                        mDragClippingListener.clippingEnd(DRAG_CLIPPING_RIGHT);
                    }
                    break;
            }
            return true;
        } else {
            // Touches on any other view are left unconsumed.
            return false;
        }
    }

    public void setDragListener(DragClippingListener listener) {
        mDragClippingListener = listener;
    }

    /**
     * leftClipping and rightClipping get a per-mille position on every handled move; clippingEnd
     * gets DRAG_CLIPPING_LEFT or DRAG_CLIPPING_RIGHT on release.
     */
    public interface DragClippingListener {
        void leftClipping(int index);

        void rightClipping(int index);

        void clippingEnd(int clipping);
    }
}
