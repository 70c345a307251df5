/*
 * Two-handle trim control built on view_drag_clipping2. Dragging a handle resizes its spacer and
 * reports the cut as a per-mille value to a DragClippingListener. setLeftClipping and
 * setRightClipping go the other way, turning a per-mille value back into spacer widths. Both paths
 * share the same clamping: a spacer is at least 16 dp wide and at most the parent width minus the
 * opposite spacer. The mapping uses the handle and padding sizes, so a value set in code and a
 * value reported by a drag agree when this view is as wide as its parent.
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
public class DragClippingView2 extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "DragClippingView2";


    /**
     * Sent to clippingEnd to identify the released handle.
     */
    public static final int DRAG_CLIPPING_LEFT = 1;
    public static final int DRAG_CLIPPING_RIGHT = 2;

    private ImageView leftDragView;
    private View leftView;
    private ImageView rightDragView;
    private View rightView;
    private View rootView;

    /**
     * X recorded on ACTION_DOWN relative to each handle. Every MOVE applies its offset from this
     * value to the current spacer width.
     */
    private float leftDownX = 0;
    private float rightDownX = 0;
    /**
     * Pixel sizes of 16 dp and 32 dp; they offset spacer widths and the parent width in the
     * per-mille mapping.
     */
    private final int DRAG_WIDTH = DisplayUtils.dpToPx(BaseApplication.appContext, 16.0);
    private final int DRAG_PADDING = DisplayUtils.dpToPx(BaseApplication.appContext, 32.0);

    public DragClippingView2(Context context) {
        super(context);
        initView();
    }

    public DragClippingView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DragClippingView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DragClippingView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();

    }

    /**
     * Inflates the layout and routes both handles to onTouch; the spacers' params are cast to
     * LinearLayout.LayoutParams elsewhere.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_drag_clipping2, this);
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
        // Only single-pointer events on a handle are consumed; anything else returns false below.
        if (v == leftDragView && event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    leftDownX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getX() - leftDownX;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftView.getLayoutParams();
                    // Adds the drag delta to the current width, then clamps it to at least 16 dp
                    // and at most what the right spacer leaves.
                    layoutParams.width = (int) (layoutParams.width + deltaX);
                    if (layoutParams.width < DisplayUtils.dpToPx(BaseApplication.appContext, 16.0)) {
                        layoutParams.width = DisplayUtils.dpToPx(BaseApplication.appContext, 16.0);
                    }

                    ViewGroup parent = (ViewGroup) getParent();
                    // A detached view drops the move: no width change and no callback.
                    if (parent == null) break;
                    if (layoutParams.width > parent.getWidth() - rightView.getWidth()) {
                        layoutParams.width = parent.getWidth() - rightView.getWidth();
                    }

                    leftView.setLayoutParams(layoutParams);

                    if (mDragClippingListener != null) {
                        // Example: parent 1032 px, left width 516 px gives (516 - 16) * 1000 /
                        // 1000 = 500.
                        int index = (layoutParams.width - DRAG_WIDTH) * 1000 / (parent.getWidth() - DRAG_PADDING);
                        mDragClippingListener.leftClipping(index);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragClippingListener != null) {
                        // Reported only on ACTION_UP.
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
                    // The right spacer shrinks as the finger moves right, hence the subtraction.
                    layoutParams.width = (int) (layoutParams.width - deltaX);
                    if (layoutParams.width < DisplayUtils.dpToPx(BaseApplication.appContext, 16.0)) {
                        layoutParams.width = DisplayUtils.dpToPx(BaseApplication.appContext, 16.0);
                    }

                    ViewGroup parent = (ViewGroup) getParent();
                    // Returns at once when detached, skipping the update and the callback.
                    if (parent == null) return true;
                    if (layoutParams.width > parent.getWidth() - leftView.getWidth()) {
                        layoutParams.width = parent.getWidth() - leftView.getWidth();
                    }

                    rightView.setLayoutParams(layoutParams);
                    if (mDragClippingListener != null) {
                        // Counts from the left: parent 1032 px and right width 266 px give (1000 -
                        // 250) * 1000 / 1000 = 750.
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
            // Events from other views are not consumed.
            return false;
        }
    }

    public void setDragListener(DragClippingListener listener) {
        mDragClippingListener = listener;
    }

    /**
     * Position callbacks fire on every handled move; clippingEnd fires once on release.
     */
    public interface DragClippingListener {
        void leftClipping(int index);

        void rightClipping(int index);

        void clippingEnd(int clipping);
    }

    /**
     * 设置左边 剪辑 进度
     */
    public void setLeftClipping(int index){
        // Call this only after layout, because the width comes from getWidth().
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftView.getLayoutParams();
        // The inverse of the drag formula, but it uses this view's width rather than the parent's.
        // With width 1032 px and index 500: 500 * 1000 / 1000 + 16 = 516 px.
        layoutParams.width = index * (getWidth()-DRAG_PADDING) / 1000 + DRAG_WIDTH;

        if (layoutParams.width < DisplayUtils.dpToPx(BaseApplication.appContext, 16.0)) {
            layoutParams.width = DisplayUtils.dpToPx(BaseApplication.appContext, 16.0);
        }

        ViewGroup parent = (ViewGroup) getParent();
        // Without a parent the computed width is never applied.
        if (parent == null) return;
        if (layoutParams.width > parent.getWidth() - rightView.getWidth()) {
            layoutParams.width = parent.getWidth() - rightView.getWidth();
        }

        leftView.setLayoutParams(layoutParams);
    }

    /**
     * 设置右边 剪辑 进度
     */
    public void setRightClipping(int index){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightView.getLayoutParams();
        // Width 1032 px and index 750 give 1032 - 750 - 16 = 266 px, the same width the
        // right-handle drag maps to 750.
        layoutParams.width = getWidth() - index * (getWidth()-DRAG_PADDING) / 1000 -DRAG_WIDTH;
        if (layoutParams.width < DisplayUtils.dpToPx(BaseApplication.appContext, 16.0)) {
            layoutParams.width = DisplayUtils.dpToPx(BaseApplication.appContext, 16.0);
        }

        ViewGroup parent = (ViewGroup) getParent();
        // As on the left, a detached view leaves the spacer unchanged.
        if (parent == null) return;
        if (layoutParams.width > parent.getWidth() - leftView.getWidth()) {
            layoutParams.width = parent.getWidth() - leftView.getWidth();
        }

        rightView.setLayoutParams(layoutParams);
    }
}
