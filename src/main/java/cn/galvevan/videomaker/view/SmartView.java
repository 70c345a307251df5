/*
 * Abstract Android view that draws content supplied by subclasses and lets the user move, scale
 * and rotate it with a dashed selection frame, corner buttons and optional edge handles.
 * drawFrameShow lays out the frame, button and handle rectangles on each draw, rotated by mAngle,
 * and adjustMode later hit-tests touches against those same rectangles, so touch handling depends
 * on the last draw. onTouchEvent picks a mode on ACTION_DOWN and updates mCenterPoint, mScaleX,
 * mScaleY and mAngle on each move through helpers that clamp scale, pull the centre toward the
 * view middle and snap angles near 0 and 90. Changes are reported to a SmartViewListener through
 * actionStart and actionEnd. A static flag makes every instance refuse a new ACTION_DOWN while any
 * instance holds a gesture, and the VelocityTracker used for guide-line vibration exists only
 * while the view is attached.
 */
package cn.galvevan.videomaker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.BaseApplication;

import ui.DisplayUtils;

import view.drawable.MaterialDrawableHolder;

import java.util.List;

import app.util.PrefsHelper;
import app.util.RectUtils;

import dialog.PopupDialogs;

/**
 * 自定义的View类
 */
public abstract class SmartView extends View {
    /**
     * Static, so it is shared by every SmartView instance: it is set when any instance accepts an
     * ACTION_DOWN and cleared on up or cancel, and while it is true every instance declines new
     * downs.
     */
    private static boolean isSelected = false;
    /**
     * Touch modes stored in mCurrentMode; adjustMode returns IDLE, MOVE, the four corner modes and
     * the four edge modes, while the two zoom modes are entered only from ACTION_POINTER_DOWN.
     */
    public static final int IDLE_MODE = 2;
    public static final int MOVE_MODE = 3;
    public static final int MODE_ZOOM = 10;
    public static final int MODE_SCALE_ZOOM = 11;
    public static final int LEFT_TOP_MODE = 6;//删除
    public static final int LEFT_BOTTOM_MODE = 7;//编辑 替换
    public static final int RIGHT_TOP_MODE = 8;//拉伸
    public static final int RIGHT_BOTTOM_MODE = 9;//旋转
    /**
     * onTouchEvent skips actionEnd on moves in this mode, so onDelete is sent on release rather
     * than on every move.
     */
    private final int mDeleteMode = LEFT_TOP_MODE;
    /**
     * Compared with mCurrentMode in ACTION_MOVE to run updateRotateAndScale, where the matching
     * corner rect's centre is used as the dragged handle position.
     */
    private int mRotateMode = RIGHT_BOTTOM_MODE;

    public static final int LEFT_EDGE_MODE = 100;// 左侧缩放模式
    public static final int TOP_EDGE_MODE = 101;// 上侧缩放模式
    public static final int RIGHT_EDGE_MODE = 102;// 右侧缩放模式
    public static final int BOTTOM_EDGE_MODE = 103;// 下侧缩放模式
    /**
     * Radius used both for drawRoundRect and for the quadTo corners of the edge-mode path.
     */
    public static final int CIRCLE_RADIUS = 10;// 圆半径
    /**
     * Used as the full side length of each edge-handle rect; drawFrameShow halves it again to
     * centre a handle on a side, and resetEdgeTouchRect pads each by 15 for a 60 by 60 touch area.
     */
    public static final int BTN_HALF_SIZE = 30;// 按钮的一半大小

    private static final String TAG = "SmartView";

    public int mCurrentMode = IDLE_MODE;// 当前触摸状态
    private Drawable mDeleteDrawable;// 删除框
    private Drawable mLeftBottomDrawable;// 编辑框
    private Drawable mRightTopDrawable;// 拉伸框
    private Drawable mRotateDrawable;// 旋转框
    /**
     * Corner rects start empty; initView and the set*Drawable methods give them a 60 by 60 size,
     * and drawFrameShow moves them onto the frame corners. An empty RectF never contains a point,
     * so an unsized rect cannot be hit in adjustMode.
     */
    private RectF mRotateRect = new RectF();// 旋转框画的地方
    private RectF mDeleteRect = new RectF();// 删除框画的地方
    private RectF mRightTopRect = new RectF();// 拉伸框画的地方
    private RectF mLeftBottomRect = new RectF();// 编辑框画的地方

    private EdgeButtonDrawable mLeftEdgeDrawable;// 左侧缩放框
    private RectF mLeftEdgeRect = new RectF();// 左侧缩放框画的地方
    /**
     * Touch rects are padded copies of the edge rects, rebuilt by resetEdgeTouchRect; adjustMode
     * tests these, not the drawn rects.
     */
    private RectF mLeftEdgeTouchRect = new RectF();// 左侧缩放框可触摸的地方
    private final int mLeftEdgeMode = LEFT_EDGE_MODE;

    private EdgeButtonDrawable mTopEdgeDrawable;// 上侧缩放框
    private RectF mTopEdgeRect = new RectF();// 上侧缩放框画的地方
    private RectF mTopEdgeTouchRect = new RectF();// 上侧缩放框可触摸的地方
    private final int mTopEdgeMode = TOP_EDGE_MODE;

    private EdgeButtonDrawable mRightEdgeDrawable;// 右侧缩放框
    private RectF mRightEdgeRect = new RectF();// 右侧缩放框画的地方
    private RectF mRightEdgeTouchRect = new RectF();// 右侧缩放框可触摸的地方
    private final int mRightEdgeMode = RIGHT_EDGE_MODE;

    private EdgeButtonDrawable mBottomEdgeDrawable;// 下侧缩放框
    private RectF mBottomEdgeRect = new RectF();// 下侧缩放框画的地方
    private RectF mBottomEdgeTouchRect = new RectF();// 下侧缩放框可触摸的地方
    private final int mBottomEdgeMode = BOTTOM_EDGE_MODE;

    /**
     * Finger position from the previous handled event, used to turn absolute positions into
     * per-move deltas; it is reset whenever the tracking finger changes so the next delta does not
     * jump.
     */
    private float mLastX = 0;// 记录上次按下的X坐标
    private float mLastY = 0;// 记录上次按下的Y坐标
    private boolean mGuideLineShow = true;// 是否显示辅助线
    private boolean mGuideLineShowOnTouch = true;// 是否在触摸时显示辅助线
    /**
     * Keeps drawGuideLine from vibrating more than once per entry into the centre zone; it is
     * cleared when the centre is outside both zones.
     */
    public boolean mHasVibrated = false;// 是否已经发生震动
    public boolean mDegreeTurned = false;// 是否已经发生角度转正
    public float tempDegree = 0;// 角度吸附累计移动大小
    /**
     * Obtained in onAttachedToWindow and recycled in onDetachedFromWindow; onTouchEvent feeds
     * every accepted event to it and drawGuideLine reads its speed.
     */
    private VelocityTracker mVelocityTracker;// 速度追踪器
    /**
     * Pixels per second, matching computeCurrentVelocity(1000) in drawGuideLine; at or above this
     * speed the guide line and vibration are skipped.
     */
    private final float mSpeedLimit = 1000;// 震动最低速触发限制
    /**
     * Set by setShowFrame and by the first accepted touch; together with mEnableFrameShow it
     * decides whether drawFrameShow lays out and draws the frame. While false, ACTION_DOWN accepts
     * only a touch on the frame body.
     */
    private boolean mFrameShow = false;// 边框图标显示

    /**
     * While true, onTouchEvent returns false at once, so the events pass on to the parent.
     */
    private boolean isFrozen;// 是否不能触摸

    private boolean mEnableFrameShow = true;// 是否允许显示边框图标
    // 添加双指同时操作以及是否可以边双指转动
    private boolean mEnableRotate = true;// 是否允许旋转
    /**
     * Chooses the two-finger mode at ACTION_POINTER_DOWN: true gives MODE_SCALE_ZOOM (scale,
     * rotate and follow the midpoint), false gives MODE_ZOOM (scale, with one-finger panning below
     * the distance threshold).
     */
    private boolean mEnableScaleZoom = false;// 是否允许双指旋转
    /**
     * Has the same effect as isFrozen in onTouchEvent: while false, every touch is refused.
     */
    private boolean canTouch = true;
    /**
     * The default here is replaced at the end of initView by the stored preference; when true,
     * adjustMode tests the edge handles first and drawFrameShow draws the split path and the
     * handles.
     */
    private boolean mEdgeTouch = false;// 是否允许边缘触摸
    /**
     * Used for the frame and handles during an edge drag while scaleX and scaleY are within 0.01
     * of each other.
     */
    private int mEdgeLineColor = 0xFF00FF00;// 边缘缩放辅助线颜色
    public static final int FROZEN_ALPHA = 50;
    private Vibrator mVibrator;

    public float mContentWidth;// 内容宽度
    public float mContentHeight;// 内容高度

    /**
     * Centre of the content in view pixels; move, zoom and edge drags change this same PointF in
     * place, and listener callbacks receive this instance rather than a copy.
     */
    public PointF mCenterPoint = new PointF(0, 0);// 中心XY坐标
    /**
     * Degrees as passed to Canvas.rotate about the frame centre; it is not normalised, so
     * two-finger rotation can take it past 360 or below 0.
     */
    public float mAngle = 0f; // 旋转角度
    /**
     * Kept between MIN_SCALE and MAX_SCALE by adjustScale after each change; it lives here instead
     * of on the View, see getScaleX.
     */
    public float mScaleX = 1.0f; // x伸缩比
    public float mScaleY = 1.0f; // y伸缩比

    private Paint mFramePaint = new Paint(); // 画笔对象
    /**
     * Rebuilt in drawFrameShow from the subclass's unrotated base rect and then passed through
     * RectUtils.inflateRect; isInRange, adjustMode and the rotate pivot all read it.
     */
    private RectF mFrameRect = new RectF(); // 绘制的矩形
    /**
     * Keeps the base rect exactly as passed, without the inflate step; the edge drag helpers
     * measure widths and heights from it.
     */
    private RectF mFrameTouchRect = new RectF();//边框的矩阵
    /**
     * Reused on each edge-mode draw and reset before it is rebuilt.
     */
    private Path mFramePath = new Path();// 边框矩阵
    private int mFrameLineColor = 0xFFFFFFFF; // 默认是白色
    private float mFrameLineWidth = 1.0f; // 默认边框线宽1.0f
    /**
     * When false, drawFrameShow leaves mFramePaint and the edge handles at whatever colour they
     * last had.
     */
    private boolean mEnableFrameLineGuide = true;// 是否允许显示辅助线
    /**
     * Frame colour while corner-rotating at exactly 0 degrees, such as after adjustDegree snaps to
     * 0.
     */
    private int mGuideLineColor = 0xFFDB3D50;
    /**
     * Set once a finger in move or zoom-pan mode travels more than 2 pixels from the last
     * position; drawGuideLine does nothing until then, and up or cancel clears it.
     */
    private boolean isMoving;

    // 按下时候双指各自id
    private int mFirstPointId = -1;
    /**
     * A value of -1 means no finger is tracked in that slot; ACTION_POINTER_DOWN needs the first
     * slot filled before it starts a zoom.
     */
    private int mSecondPointId = -1;

    /**
     * Public, so it can also be assigned directly instead of through setSmartListener; every call
     * site in this class checks it for null.
     */
    public SmartViewListener mSmartListener;// 绘制框监听事件

    /**
     * Fed every accepted event before mode handling; only its double-tap callback does anything
     * here.
     */
    private GestureDetector mGestureDetector;// 手势探测器

    public boolean isPersistentShowFrame = false;

    public SmartView(Context context) {
        this(context, null);
    }

    public SmartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here, so initView runs once per instance, after the field
     * initialisers it relies on for mFramePaint and the rect fields.
     */
    public SmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public PointF getCenter() {
        return mCenterPoint;
    }

    public float getContentWidth() {
        return mContentWidth;
    }

    public float getContentHeight() {
        return mContentHeight;
    }

    public float getRotateAngle() {
        return mAngle;
    }

    // 设置坐标等
    public void setCenter(float x, float y) {
        // The field is public and can be set to null from outside; otherwise the existing point is
        // updated in place, so holders of the old reference see the new value.
        if (mCenterPoint == null) {
            mCenterPoint = new PointF(x, y);
        } else {
            mCenterPoint.set(x, y);
        }
    }

    public void setContentSize(float width, float height) {
        mContentWidth = width;
        mContentHeight = height;
    }

    /**
     * Sets the angle directly, with no snapping or normalising and no invalidate.
     */
    public void setDegree(float angle) {
        mAngle = angle;
    }

    public void setEnableRotate(boolean enabled) {
        mEnableRotate = enabled;
    }

    public boolean isEnableRotate() {
        return mEnableRotate;
    }

    public void setCanTouch(boolean canTouch) {
        if (canTouch) {
            this.canTouch = true;
        } else {
            this.canTouch = false;
        }
    }

    public void setEnableFrameShow(boolean enabled) {
        mEnableFrameShow = enabled;
    }

    /**
     * These scale overrides do not call super, so they read and write the content scale used by
     * the frame and the listener, not the View's own transform.
     */
    @Override
    public float getScaleX() {
        return mScaleX;
    }

    @Override
    public float getScaleY() {
        return mScaleY;
    }

    public void setFrozen(boolean frozen) {
        isFrozen = frozen;
    }

    public boolean isFrozen() {
        return isFrozen;
    }

    /**
     * Stores only the content scale; adjustScale is not applied here, so a caller can set values
     * outside MIN_SCALE..MAX_SCALE until the next touch step clamps them.
     */
    @Override
    public void setScaleX(float x) {
        mScaleX = x;
    }

    @Override
    public void setScaleY(float y) {
        mScaleY = y;
    }

    /**
     * A null drawable is ignored, so this cannot clear the button; setDeleteAndEditDrawableNull
     * does that. The rect gets its 60 by 60 size at the origin and is placed by the next
     * drawFrameShow.
     */
    public void setLeftBottomDrawable(Drawable d) {
        if (d != null) {
            mLeftBottomDrawable = d;
            mLeftBottomRect = new RectF(0, 0, 60, 60);
        }
    }

    /**
     * Same rules as setLeftBottomDrawable; once set, this drawable is also a candidate for the
     * button padding in drawFrameShow.
     */
    public void setRightTopDrawable(Drawable d) {
        if (d != null) {
            mRightTopDrawable = d;
            mRightTopRect = new RectF(0, 0, 60, 60);
        }
    }

    /**
     * Replaces the rotate drawable that initView loads, with the same null rule as the other
     * setters.
     */
    public void setRightBottomDrawable(Drawable d) {
        if (d != null) {
            mRotateDrawable = d;
            mRotateRect = new RectF(0, 0, 60, 60);
        }
    }

    /**
     * With both cleared, adjustMode no longer returns LEFT_TOP_MODE or LEFT_BOTTOM_MODE and
     * neither button is drawn; their rects keep their old bounds but fail the null checks.
     */
    public void setDeleteAndEditDrawableNull() {
        mDeleteDrawable = null;
        mLeftBottomDrawable = null;
    }

    public void setEnableFrameLineGuide(boolean enable) {
        mEnableFrameLineGuide = enable;
    }

    /** 允许边缘缩放 */
    public void setEdgeTouch(boolean edgeTouch) {
        // Replaces the preference value read in initView; it takes effect on the next draw and
        // touch, since no invalidate is issued.
        this.mEdgeTouch = edgeTouch;
    }

    /** 是否显示辅助线 */
    public void setGuideLineShow(boolean show) {
        // Redraws only when the value actually changes.
        if (show != mGuideLineShow) {
            mGuideLineShow = show;
            invalidate();
        }
    }

    public void initView() {
        // Loads the rotate and delete button drawables by resource id and gives both 60 by 60
        // rects; the other two corners stay empty until their setters are called.
        mRotateDrawable = ContextCompat.getDrawable(getContext(), 2131165443);
        mRotateRect = new RectF(0, 0, 60, 60);
        mDeleteDrawable = ContextCompat.getDrawable(getContext(), 2131165346);
        mDeleteRect = new RectF(0, 0, 60, 60);

        // The four edge handles are always created; whether they are drawn or hit-tested depends
        // on mEdgeTouch.
        mLeftEdgeDrawable = new EdgeButtonDrawable();
        mLeftEdgeRect = new RectF(0, 0, BTN_HALF_SIZE, BTN_HALF_SIZE);
        mTopEdgeDrawable = new EdgeButtonDrawable();
        mTopEdgeRect = new RectF(0, 0, BTN_HALF_SIZE, BTN_HALF_SIZE);
        mRightEdgeDrawable = new EdgeButtonDrawable();
        mRightEdgeRect = new RectF(0, 0, BTN_HALF_SIZE, BTN_HALF_SIZE);
        mBottomEdgeDrawable = new EdgeButtonDrawable();
        mBottomEdgeRect = new RectF(0, 0, BTN_HALF_SIZE, BTN_HALF_SIZE);

        // Builds touch rects from the new handle rects at the origin, so adjustMode has defined
        // rects before the first draw.
        resetEdgeTouchRect();

        // Dash pattern of 10 on, 10 off for the frame outline; the stroke width is
        // DisplayUtils.dpToPx applied to mFrameLineWidth.
        mFramePaint.setPathEffect(new DashPathEffect(new float[] {
                10.0f, 10.0f
        }, 0));
        mFramePaint.setColor(mFrameLineColor);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeCap(Paint.Cap.ROUND);
        mFramePaint.setStrokeJoin(Paint.Join.ROUND);
        mFramePaint.setStrokeWidth(
                DisplayUtils.dpToPx(BaseApplication.appContext, mFrameLineWidth));

        mVibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // onDoubleTapEvent is called for the down, moves and up of the second tap in a double-tap
        // gesture.
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            private long secondDownTime;
            private float downX;
            private float downY;

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Counts a double click only if the second tap's up comes within 400 ms and 50 raw
                // pixels of its own down, on top of the detector's double-tap check; the stored
                // values are zeroed after every up.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    if ((System.currentTimeMillis() - secondDownTime < 400)
                            && (Math.abs(e.getRawX() - downX) < 50)
                            && (Math.abs(e.getRawY() - downY) < 50)) {
                        doubleClick();
                    }
                    secondDownTime = 0L;
                    downX = 0;
                    downY = 0;
                } else if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    secondDownTime = System.currentTimeMillis();
                    downX = e.getRawX();
                    downY = e.getRawY();
                }
                return super.onDoubleTapEvent(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                    float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

        });
        if (PopupDialogs.useSoftwareLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Read last, so the stored preference replaces the field default.
        mEdgeTouch = PrefsHelper.getBoolean(getContext(), "broadside_scale_enable", false);
    }

    /**
     * 判断坐标位置在不在矩形里面
     */
    public boolean isIn(RectF rect, float x, float y, float angle) {
        // Works on a copy of the rect and rotates the touch point by -angle about its centre
        // instead of rotating the rect, so the test stays an axis-aligned contains. Example: rect
        // (0,0)-(100,20) at 90 degrees; the point (50,50) maps to (90,10), which is inside.
        RectF currentRect = new RectF(rect);
        float[] point = new float[] {
                x, y
        };
        Matrix matrix = null;
        if (angle != 0) {
            matrix = new Matrix();// 坐标系转换
            matrix.setRotate(-angle, currentRect.centerX(), currentRect.centerY());
            matrix.mapPoints(point);
        }
        return currentRect.contains(point[0], point[1]);
    }

    public boolean isInRange(float x, float y) {
        // Before the first drawFrameShow, mFrameRect is empty and no point is in range.
        return isIn(mFrameRect, x, y, mAngle);
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public void setShowFrame(boolean showFrame) {
        mFrameShow = showFrame;
    }

    public boolean isRunning() {
        // Always true here; subclasses can override it.
        return true;
    }

    public int adjustMode(float x, float y) {
        // Order settles overlaps: edge handles first when enabled, then the delete, edit,
        // right-top and rotate corners, then the rotated frame body; a point in none of them gives
        // IDLE_MODE. All rects are those placed by the last drawFrameShow.
        if (mEdgeTouch) {
            if (mLeftEdgeTouchRect != null && mLeftEdgeTouchRect.contains(x, y)) {
                return LEFT_EDGE_MODE;
            } else if (mTopEdgeTouchRect != null && mTopEdgeTouchRect.contains(x, y)) {
                return TOP_EDGE_MODE;
            } else if (mRightEdgeTouchRect != null && mRightEdgeTouchRect.contains(x, y)) {
                return RIGHT_EDGE_MODE;
            } else if (mBottomEdgeTouchRect != null && mBottomEdgeTouchRect.contains(x, y)) {
                return BOTTOM_EDGE_MODE;
            }
        }
        if (mDeleteDrawable != null && mDeleteRect != null && mDeleteRect.contains(x, y)) {
            return LEFT_TOP_MODE;
        } else if (mLeftBottomDrawable != null && mLeftBottomRect != null
                && mLeftBottomRect.contains(x, y)) {
            return LEFT_BOTTOM_MODE;
        } else if (mRightTopRect != null && mRightTopRect.contains(x, y)) {
            return RIGHT_TOP_MODE;
        } else if (mRotateRect != null && mRotateRect.contains(x, y)) {
            return RIGHT_BOTTOM_MODE;
        }

        if (isIn(mFrameRect, x, y, mAngle)) {
            return MOVE_MODE;
        }
        return IDLE_MODE;
    }

    /**
     * @param baseRect the rect without rotate
     */
    public void drawFrameShow(Canvas canvas, RectF baseRect) {
        // 初始化编辑框边框矩形框数据
        mFrameRect.set(baseRect);
        // mFrameTouchRect keeps the base rect as passed while mFrameRect goes through
        // RectUtils.inflateRect with 5; both are refreshed even when the frame is hidden, so body
        // hit-testing still works with the frame off.
        mFrameTouchRect.set(baseRect);
        RectUtils.inflateRect(mFrameRect, 5);
        // Buttons and handles are repositioned only inside this branch; while hidden they keep the
        // bounds of the last visible draw.
        if (mEnableFrameShow && mFrameShow) {
            // 初始化四个按钮的四个地方
            final int padding;
            // Half the width of the first present button, so each 60 by 60 button is offset by 30
            // and centred on its frame corner; with no buttons, padding 0 puts each rect's
            // top-left on the corner.
            if (mDeleteDrawable != null ){
                padding = (int) (mDeleteRect.width()) >> 1;
            } else if (mRightTopDrawable != null) {
                padding = (int) (mRightTopRect.width()) >> 1;
            } else if (mLeftBottomDrawable != null){
                padding = (int) (mLeftBottomRect.width()) >> 1;
            } else if (mRotateDrawable != null){
                padding = (int) (mRotateRect.width()) >> 1;
            } else {
                padding = 0;
            }
            // Corners are placed on the unrotated frame first and then passed to
            // RectUtils.rotateRect with the frame centre and mAngle, so offsetting must come
            // before rotating.
            mDeleteRect.offsetTo(
                    (mFrameRect.left - padding),
                    (mFrameRect.top - padding));
            mRotateRect.offsetTo(
                    (mFrameRect.right - padding),
                    (mFrameRect.bottom - padding));
            mLeftBottomRect.offsetTo(
                    (mFrameRect.left - padding),
                    (mFrameRect.bottom - padding));
            mRightTopRect.offsetTo(
                    (mFrameRect.right - padding),
                    (mFrameRect.top - padding));

            // halfEdgeBtnSize is 30 >> 1 = 15, which centres each handle on the midpoint of its
            // side; for a frame (0,0)-(200,100) the left handle spans (-15,35) to (15,65).
            int halfEdgeBtnSize = ((int)mLeftEdgeRect.width()) >> 1;
            mLeftEdgeRect.offsetTo(
                    (mFrameRect.left - halfEdgeBtnSize),
                    (mFrameRect.top + ((mFrameRect.bottom - mFrameRect.top) / 2) - halfEdgeBtnSize));
            mTopEdgeRect.offsetTo(
                    (mFrameRect.left + ((mFrameRect.right - mFrameRect.left) / 2) - halfEdgeBtnSize),
                    (mFrameRect.top - halfEdgeBtnSize));
            mRightEdgeRect.offsetTo(
                    (mFrameRect.right - halfEdgeBtnSize),
                    (mFrameRect.top + ((mFrameRect.bottom - mFrameRect.top) / 2) - halfEdgeBtnSize));
            mBottomEdgeRect.offsetTo(
                    (mFrameRect.left + ((mFrameRect.right - mFrameRect.left) / 2) - halfEdgeBtnSize),
                    (mFrameRect.bottom - halfEdgeBtnSize));

            RectUtils.rotateRect(mDeleteRect, mFrameRect.centerX(), mFrameRect.centerY(), mAngle);
            RectUtils.rotateRect(mRotateRect, mFrameRect.centerX(), mFrameRect.centerY(), mAngle);
            RectUtils.rotateRect(mLeftBottomRect, mFrameRect.centerX(), mFrameRect.centerY(),
                    mAngle);
            RectUtils.rotateRect(mRightTopRect, mFrameRect.centerX(), mFrameRect.centerY(), mAngle);

            // 绘制辅助线
            if (mEnableFrameLineGuide) {
                // Colour rule: the edge colour while dragging an edge with near-equal scales, the
                // guide colour while corner-rotating at exactly 0 degrees, otherwise the normal
                // frame colour; setEdgeColor keeps the handles in step with the frame.
                if (mEdgeTouch && Math.abs(mScaleX - mScaleY) < 0.01
                        && (mCurrentMode == LEFT_EDGE_MODE || mCurrentMode == TOP_EDGE_MODE
                                || mCurrentMode == BOTTOM_EDGE_MODE
                                || mCurrentMode == RIGHT_EDGE_MODE)) {// 边缘缩放且宽高比例一致
                    mFramePaint.setColor(mEdgeLineColor);
                    setEdgeColor(mEdgeLineColor);
                } else {
                    if (mAngle == 0f && mCurrentMode == RIGHT_BOTTOM_MODE) {
                        mFramePaint.setColor(mGuideLineColor);
                        setEdgeColor(mGuideLineColor);
                    } else {
                        mFramePaint.setColor(mFrameLineColor);
                        setEdgeColor(mFrameLineColor);
                    }
                }
            }

            // The path is built from the still unrotated edge rects and drawn on a canvas rotated
            // about the frame centre, leaving gaps where the handles sit and rounding each corner
            // with a quadratic curve of CIRCLE_RADIUS.
            if (mEdgeTouch) {
                // 画边框
                mFramePath.reset();
                mFramePath.moveTo(mFrameRect.left, mFrameRect.top + CIRCLE_RADIUS);
                mFramePath.lineTo(mFrameRect.left, mLeftEdgeRect.top);
                mFramePath.moveTo(mFrameRect.left, mLeftEdgeRect.bottom);
                mFramePath.lineTo(mFrameRect.left, mFrameRect.bottom - CIRCLE_RADIUS);

                mFramePath.moveTo(mFrameRect.left, mFrameRect.top + CIRCLE_RADIUS);
                mFramePath.quadTo(mFrameRect.left, mFrameRect.top, mFrameRect.left + CIRCLE_RADIUS, mFrameRect.top);
                mFramePath.lineTo(mTopEdgeRect.left, mFrameRect.top);
                mFramePath.moveTo(mTopEdgeRect.right, mFrameRect.top);
                mFramePath.lineTo(mFrameRect.right - CIRCLE_RADIUS, mFrameRect.top);

                mFramePath.moveTo(mFrameRect.right - CIRCLE_RADIUS, mFrameRect.top);
                mFramePath.quadTo(mFrameRect.right, mFrameRect.top, mFrameRect.right, mFrameRect.top + CIRCLE_RADIUS);
                mFramePath.moveTo(mFrameRect.right, mFrameRect.top + CIRCLE_RADIUS);
                mFramePath.lineTo(mFrameRect.right, mRightEdgeRect.top);
                mFramePath.moveTo(mFrameRect.right, mRightEdgeRect.bottom);
                mFramePath.lineTo(mFrameRect.right, mFrameRect.bottom - CIRCLE_RADIUS);

                mFramePath.moveTo(mFrameRect.right, mFrameRect.bottom - CIRCLE_RADIUS);
                mFramePath.quadTo(mFrameRect.right, mFrameRect.bottom, mFrameRect.right - CIRCLE_RADIUS, mFrameRect.bottom);
                mFramePath.moveTo(mFrameRect.left + CIRCLE_RADIUS, mFrameRect.bottom);
                mFramePath.lineTo(mBottomEdgeRect.left, mFrameRect.bottom);
                mFramePath.moveTo(mBottomEdgeRect.right, mFrameRect.bottom);
                mFramePath.lineTo(mFrameRect.right - CIRCLE_RADIUS, mFrameRect.bottom);

                mFramePath.moveTo(mFrameRect.left, mFrameRect.bottom - CIRCLE_RADIUS);
                mFramePath.quadTo(mFrameRect.left, mFrameRect.bottom, mFrameRect.left + CIRCLE_RADIUS, mFrameRect.bottom);

                canvas.save();
                canvas.rotate(mAngle, mFrameRect.centerX(), mFrameRect.centerY());
                canvas.drawPath(mFramePath, mFramePaint);
                canvas.restore();

                // The handle rects are rotated only after the path is drawn, so the gaps line up,
                // and their touch rects are then rebuilt so adjustMode tests the rotated
                // positions.
                RectUtils.rotateRect(mLeftEdgeRect, mFrameRect.centerX(), mFrameRect.centerY(), mAngle);
                RectUtils.rotateRect(mTopEdgeRect, mFrameRect.centerX(), mFrameRect.centerY(), mAngle);
                RectUtils.rotateRect(mRightEdgeRect, mFrameRect.centerX(), mFrameRect.centerY(), mAngle);
                RectUtils.rotateRect(mBottomEdgeRect, mFrameRect.centerX(), mFrameRect.centerY(), mAngle);

                resetEdgeTouchRect();

                if (mLeftEdgeDrawable != null) {
                    canvas.save();
                    // Each handle is drawn on a canvas rotated about its own centre, taken as the
                    // rotated rect's top-left plus halfEdgeBtnSize.
                    canvas.rotate(mAngle, mLeftEdgeRect.left + halfEdgeBtnSize, mLeftEdgeRect.top + halfEdgeBtnSize);
                    mLeftEdgeDrawable.setBoundsF(mLeftEdgeRect);
                    mLeftEdgeDrawable.draw(canvas);
                    canvas.restore();
                }

                if (mTopEdgeDrawable != null) {
                    canvas.save();
                    canvas.rotate(mAngle, mTopEdgeRect.left + halfEdgeBtnSize, mTopEdgeRect.top + halfEdgeBtnSize);
                    mTopEdgeDrawable.setBoundsF(mTopEdgeRect);
                    mTopEdgeDrawable.draw(canvas);
                    canvas.restore();
                }

                if (mRightEdgeDrawable != null) {
                    canvas.save();
                    canvas.rotate(mAngle, mRightEdgeRect.left + halfEdgeBtnSize, mRightEdgeRect.top + halfEdgeBtnSize);
                    mRightEdgeDrawable.setBoundsF(mRightEdgeRect);
                    mRightEdgeDrawable.draw(canvas);
                    canvas.restore();
                }

                if (mBottomEdgeDrawable != null) {
                    canvas.save();
                    canvas.rotate(mAngle, mBottomEdgeRect.left + halfEdgeBtnSize, mBottomEdgeRect.top + halfEdgeBtnSize);
                    mBottomEdgeDrawable.setBoundsF(mBottomEdgeRect);
                    mBottomEdgeDrawable.draw(canvas);
                    canvas.restore();
                }
            } else {
                // Without edge handles, the frame is one dashed rounded rect rotated about its
                // centre.
                canvas.save();
                canvas.rotate(mAngle, mFrameRect.centerX(), mFrameRect.centerY());
                canvas.drawRoundRect(mFrameRect, CIRCLE_RADIUS, CIRCLE_RADIUS, mFramePaint);
                canvas.restore();
            }

            // 绘制边框按钮
            if (mDeleteDrawable != null) {
                // Corner buttons are drawn upright at their rotated positions, with bounds
                // truncated to int for Drawable.setBounds.
                mDeleteDrawable.setBounds((int) mDeleteRect.left, (int) mDeleteRect.top,
                        (int) mDeleteRect.right, (int) mDeleteRect.bottom);
                mDeleteDrawable.draw(canvas);
            }
            if (mRotateDrawable != null) {
                mRotateDrawable.setBounds((int) mRotateRect.left, (int) mRotateRect.top,
                        (int) mRotateRect.right, (int) mRotateRect.bottom);
                mRotateDrawable.draw(canvas);
            }
            if (mLeftBottomDrawable != null) {
                mLeftBottomDrawable.setBounds((int) mLeftBottomRect.left,
                        (int) mLeftBottomRect.top, (int) mLeftBottomRect.right,
                        (int) mLeftBottomRect.bottom);
                mLeftBottomDrawable.draw(canvas);
            }
            if (mRightTopDrawable != null) {
                mRightTopDrawable.setBounds((int) mRightTopRect.left, (int) mRightTopRect.top,
                        (int) mRightTopRect.right, (int) mRightTopRect.bottom);
                mRightTopDrawable.draw(canvas);
            }
        }
    }

    /**
     * Applies one colour to all four handle paints so they match mFramePaint.
     */
    private void setEdgeColor(int color) {
        if (mLeftEdgeDrawable != null) {
            mLeftEdgeDrawable.setPaintColor(color);
        }

        if (mTopEdgeDrawable != null) {
            mTopEdgeDrawable.setPaintColor(color);
        }

        if (mRightEdgeDrawable != null) {
            mRightEdgeDrawable.setPaintColor(color);
        }

        if (mBottomEdgeDrawable != null) {
            mBottomEdgeDrawable.setPaintColor(color);
        }
    }

    private void resetEdgeTouchRect() {
        // Pads each handle by 15 on every side, so a 30 by 30 handle gets a 60 by 60 touch rect
        // around its rotated position.
        mLeftEdgeTouchRect.set(mLeftEdgeRect.left - 15, mLeftEdgeRect.top - 15, mLeftEdgeRect.right + 15, mLeftEdgeRect.bottom + 15);
        mTopEdgeTouchRect.set(mTopEdgeRect.left - 15, mTopEdgeRect.top - 15, mTopEdgeRect.right + 15, mTopEdgeRect.bottom + 15);
        mRightEdgeTouchRect.set(mRightEdgeRect.left - 15, mRightEdgeRect.top - 15, mRightEdgeRect.right + 15, mRightEdgeRect.bottom + 15);
        mBottomEdgeTouchRect.set(mBottomEdgeRect.left - 15, mBottomEdgeRect.top - 15, mBottomEdgeRect.right + 15, mBottomEdgeRect.bottom + 15);
    }

    /**
     * Inner rather than static, so its constructor reads the enclosing view's mFrameLineColor and
     * mFrameLineWidth; it draws a stroked rounded square with corner radius 4 in the rect last
     * passed to setBoundsF, not in Drawable's int bounds.
     */
    public class EdgeButtonDrawable extends Drawable {
        private RectF mRectF = new RectF();
        private Paint mPaint = new Paint();

        public EdgeButtonDrawable() {
            mPaint.setColor(mFrameLineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(DisplayUtils.dpToPx(BaseApplication.appContext,
                    mFrameLineWidth));
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        public void setBoundsF(RectF rectF) {
            // Keeps the caller's RectF object, not a copy, so later changes to that rect move the
            // drawing without another call.
            mRectF = rectF;
        }

        public void setPaintColor(int color) {
            mPaint.setColor(color);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawRoundRect(mRectF, 4, 4, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @SuppressLint("WrongConstant")
        @Override
        public int getOpacity() {
            return 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent XXX");
        // A refused event returns false, so the parent receives it.
        if (isFrozen || !canTouch) {
            return false;
        }
        // The tracker is created in onAttachedToWindow, so this line needs the view to be
        // attached.
        mVelocityTracker.addMovement(event);
        mGestureDetector.onTouchEvent(event);
        // For ACTION_MOVE the action index is 0, so x, y and pointerId describe the first pointer
        // in the event; for pointer down and up they describe the pointer that changed.
        float x = event.getX(event.getActionIndex());
        float y = event.getY(event.getActionIndex());
        int pointerId = event.getPointerId(event.getActionIndex());

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
            // Release clears the selection and the pointer slots and hides the guide lines, then,
            // unless idle, calls touchUp and actionEnd before falling into the cancel branch,
            // which repeats the reset, redraws and returns to IDLE_MODE.
            isSelected = false;
            isMoving = false;
            mFirstPointId = -1;
            mSecondPointId = -1;
            if (mSmartListener != null) {
                mSmartListener.onDrawGuideLine(false, false);
            }
            if (mCurrentMode == IDLE_MODE) {
                return false;
            }
            touchUp();
            actionEnd();
            // 继续执行与取消时相同的复位
        case MotionEvent.ACTION_CANCEL:
            // A cancel sends no touchUp or final actionEnd; the last state reported during moves
            // stands.
            isSelected = false;
            isMoving = false;
            mFirstPointId = -1;
            mSecondPointId = -1;
            if (mSmartListener != null) {
                mSmartListener.onDrawGuideLine(false, false);
            }
            if (mCurrentMode == IDLE_MODE) {
                return false;
            }
            invalidate();
            mCurrentMode = IDLE_MODE;
            break;

        case MotionEvent.ACTION_DOWN: {
            // Another gesture already holds the static selection, so this view declines the whole
            // gesture.
            if (isSelected) {
                return false;
            }
            // A hit is accepted when the frame is visible or when it lands on the content body;
            // the first accepted touch also turns the frame on.
            mCurrentMode = adjustMode(x, y);
            if (mCurrentMode != IDLE_MODE
                    && (mFrameShow || mCurrentMode == MOVE_MODE)) {
                Log.i(TAG, "mCurrentMode = " + mCurrentMode);
                // Records the first finger and its position as the move baseline, then sends
                // onTouch through actionStart.
                mFirstPointId = pointerId;
                mLastX = x;
                mLastY = y;
                actionStart();
                if (!mFrameShow) {
                    mFrameShow = true;
                    invalidate();
                }
                isSelected = true;
            } else {
                return false;
            }
            break;
        }
        case MotionEvent.ACTION_POINTER_DOWN: {
            if (mFirstPointId == -1) { // 必须已有第一根手指在操作
                break;
            }
            if (event.getPointerCount() != 2) { // 双指操作时才有效
                break;
            }
            // Index 1 is the new finger, since exactly two pointers are down; it must land on the
            // frame body or a button to start zooming.
            int currentTransMode = adjustMode(event.getX(1), event.getY(1));
            if (currentTransMode != IDLE_MODE) {
                // Zoom baselines: the finger distance and the scales at this moment. Later steps
                // use newDist / oldDist times these, e.g. oldDist 200, newDist 300 and oldScaleX
                // 1.0 give 1.5.
                oldDist = lastDist = spacing(event);
                oldScaleX = mScaleX;
                oldScaleY = mScaleY;
                mCurrentMode = mEnableScaleZoom ? MODE_SCALE_ZOOM : MODE_ZOOM; // 放大缩小标识
                lastFirstX = event.getX(0);
                lastFirstY = event.getY(0);
                lastSecondX = event.getX(1);
                lastSecondY = event.getY(1);
                mSecondPointId = pointerId;
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            if (mCurrentMode == IDLE_MODE) {
                return false;
            }
            // Moves from a pointer in neither slot are ignored but still returned as handled.
            if (pointerId != mFirstPointId && pointerId != mSecondPointId) {
                break;
            }
            if (mCurrentMode == MOVE_MODE) {
                if (pointerId != mFirstPointId) {
                    break;
                }
                // A 2 pixel slack on either axis marks the gesture as a real move for
                // drawGuideLine.
                if (Math.abs(x - mLastX) > 2 || Math.abs(y - mLastY) > 2) {
                    isMoving = true;
                }
                float dx = x - mLastX;
                float dy = y - mLastY;
                // Clamps the step so the centre stays inside the measured view: with width 1080,
                // centre x 1070 and dx 30, dx becomes 10.
                if (mCenterPoint.x + dx > getMeasuredWidth()) {
                    dx = getMeasuredWidth() - mCenterPoint.x;
                } else if (mCenterPoint.x + dx < 0) {
                    dx = 0f - mCenterPoint.x;
                }
                if (mCenterPoint.y + dy > getMeasuredHeight()) {
                    dy = getMeasuredHeight() - mCenterPoint.y;
                } else if (mCenterPoint.y + dy < 0) {
                    dy = 0f - mCenterPoint.y;
                }
                // adjustCenter can hold back or snap the step near the view middle, so the centre
                // does not always move by exactly dx, dy.
                adjustCenter(dx, dy);
                invalidate();
                mLastX = x;
                mLastY = y;
            } else if (mCurrentMode == MODE_ZOOM) {
                float newDist = spacing(event);
                // Scale changes only once the finger distance has moved by more than
                // DisplayUtils.dpToPx of 1.0 since the last applied step; smaller changes let the
                // first finger pan below.
                if (Math.abs(newDist - lastDist) > DisplayUtils.dpToPx(
                        BaseApplication.appContext, 1.0)) {
                    lastDist = newDist;
                    float newWidthScale = (newDist / oldDist) * oldScaleX;
                    float newHeightScale = (newDist / oldDist) * oldScaleY;
                    mScaleX = newWidthScale;
                    mScaleY = newHeightScale;
                    adjustScale();
                    // Re-reads the first finger's position so the next pan delta starts here
                    // instead of jumping by the distance covered during the zoom.
                    int firstPointIndex = findIndexById(event, mFirstPointId);
                    mLastX = event.getX(firstPointIndex);
                    mLastY = event.getY(firstPointIndex);
                    invalidate();
                } else {
                    // Below the distance threshold only the first finger pans, with the same
                    // clamping as MOVE_MODE.
                    if (pointerId == mFirstPointId) {
                        if (Math.abs(x - mLastX) > 2 || Math.abs(y - mLastY) > 2) {
                            isMoving = true;
                        }
                        float dx = x - mLastX;
                        float dy = y - mLastY;
                        if (mCenterPoint.x + dx > getMeasuredWidth()) {
                            dx = getMeasuredWidth() - mCenterPoint.x;
                        } else if (mCenterPoint.x + dx < 0) {
                            dx = 0f - mCenterPoint.x;
                        }
                        if (mCenterPoint.y + dy > getMeasuredHeight()) {
                            dy = getMeasuredHeight() - mCenterPoint.y;
                        } else if (mCenterPoint.y + dy < 0) {
                            dy = 0f - mCenterPoint.y;
                        }
                        adjustCenter(dx, dy);
                        invalidate();
                        mLastX = x;
                        mLastY = y;
                    }
                }
            } else if (mCurrentMode == MODE_SCALE_ZOOM) {
                // No threshold here: each move rescales from the distance ratio, rotates by the
                // turn of the line between the fingers and moves the centre to their midpoint.
                float newDist = spacing(event);
                float newWidthScale = (newDist / oldDist) * oldScaleX;
                float newHeightScale = (newDist / oldDist) * oldScaleY;
                mScaleX = newWidthScale;
                mScaleY = newHeightScale;
                adjustScale();

                float x1 = event.getX(0);
                float y1 = event.getY(0);
                float x2 = event.getX(1);
                float y2 = event.getY(1);
                float degree = mAngle;
                // The argument order gives the line from the first finger to the second, before
                // and after this move; calculateAngleDelta keeps the step within -180..180, so
                // crossing the atan2 seam does not spin the content.
                degree += calculateAngleBetweenLines(lastSecondX, lastSecondY, lastFirstX, lastFirstY, x2, y2, x1, y1);
                mAngle = degree;

                // Min plus half the gap is the midpoint: fingers at x 100 and 300 give 200.
                float movedX = Math.abs(x1 - x2) / 2 + Math.min(x1, x2);
                float movedY = Math.abs(y1 - y2) / 2 + Math.min(y1, y2);

                // Passed as a delta so adjustCenter's snapping toward the view middle still
                // applies.
                adjustCenter(movedX - mCenterPoint.x, movedY - mCenterPoint.y);
                invalidate();
                lastSecondX = x2;
                lastSecondY = y2;
                lastFirstX = x1;
                lastFirstY = y1;
            } else if (mCurrentMode == mRotateMode) {
                // The dragged handle is the chosen corner rect's centre from the last draw, and
                // the finger delta is applied to it in updateRotateAndScale.
                float dx = x - mLastX;
                float dy = y - mLastY;
                float posX = 0;
                float posY = 0;
                if (mRotateMode == LEFT_TOP_MODE) {
                    posX = mDeleteRect.centerX();
                    posY = mDeleteRect.centerY();
                } else if (mRotateMode == LEFT_BOTTOM_MODE) {
                    posX = mLeftBottomRect.centerX();
                    posY = mLeftBottomRect.centerY();
                } else if (mRotateMode == RIGHT_TOP_MODE) {
                    posX = mRightTopRect.centerX();
                    posY = mRightTopRect.centerY();
                } else {
                    posX = mRotateRect.centerX();
                    posY = mRotateRect.centerY();
                }
                updateRotateAndScale(dx, dy, posX, posY);
                invalidate();
                mLastX = x;
                mLastY = y;
            } else if (mCurrentMode == LEFT_EDGE_MODE) {
                // mFrameTouchRect.left plus the finger step gives the new left in base-rect
                // coordinates.
                leftEdgeDrag(mFrameTouchRect.left + x - mLastX);
                invalidate();
                mLastX = x;
                mLastY = y;
            } else if (mCurrentMode == TOP_EDGE_MODE) {
                // Each edge step redraws, so the next drawFrameShow refreshes mFrameTouchRect,
                // which the next step measures from.
                topEdgeDrag(y - mLastY);
                invalidate();
                mLastX = x;
                mLastY = y;
            } else if (mCurrentMode == RIGHT_EDGE_MODE) {
                rightEdgeDrag(x - mLastX);
                invalidate();
                mLastX = x;
                mLastY = y;
            } else if (mCurrentMode == BOTTOM_EDGE_MODE) {
                bottomEdgeDrag(y - mLastY);
                invalidate();
                mLastX = x;
                mLastY = y;
            }
            if (mCurrentMode != mDeleteMode) {
                actionEnd();
            }
            // Reached for every move while a mode is active, so the rest of the gesture keeps
            // coming to this view.
            return true;
        }
        case MotionEvent.ACTION_POINTER_UP: {
            // Only a zoom reacts to a lifted finger; in other modes the extra finger is ignored.
            if ((pointerId != mFirstPointId && pointerId != mSecondPointId)
                    || mCurrentMode != MODE_ZOOM) {
                break;
            }
            // When the second finger lifts, the remaining finger is hit-tested again to pick the
            // next mode; if it is on no region, the gesture stops tracking.
            if (pointerId == mSecondPointId) {
                int firstPointIndex = findIndexById(event, mFirstPointId);
                x = event.getX(firstPointIndex);
                y = event.getY(firstPointIndex);
                mCurrentMode = adjustMode(x, y);
                if (mCurrentMode == IDLE_MODE) { // 若另一个手指不在模块内，直接释放
                    mFirstPointId = -1;
                }
                mSecondPointId = -1;

            } else if (pointerId == mFirstPointId) {
                // When the first finger lifts, the second takes its slot and becomes the pan
                // baseline.
                int secondPointIndex = findIndexById(event, mSecondPointId);
                x = event.getX(secondPointIndex);
                y = event.getY(secondPointIndex);
                if ((mCurrentMode = adjustMode(x, y)) == IDLE_MODE) { // 若另一个手指不在模块内，直接释放
                    mFirstPointId = -1;
                } else {
                    mLastX = event.getX(secondPointIndex);
                    mLastY = event.getY(secondPointIndex);
                    mFirstPointId = mSecondPointId;
                }
                mSecondPointId = -1;
            }
            // actionEnd reports according to the mode chosen above, not MODE_ZOOM.
            actionEnd();
            return true;
        }
        default:
            break;
        }
        return true;
    }

    /**
     * Returns 0 when the id is not in the event, so callers then read the first pointer.
     */
    private int findIndexById(MotionEvent event, int id) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (id == event.getPointerId(i)) {
                return i;
            }
        }
        return 0;
    }

    private void rightEdgeDrag(float dx) {
        // Keeps the left side fixed: left 100, right 300 and dx 20 give new right 320, centre x
        // 210 and mScaleX times 220 / 200 = 1.1.
        float currLeft = mFrameTouchRect.left;
        float currRight = mFrameTouchRect.right;
        float newRight = dx + currRight;

        mCenterPoint.set(currLeft + (newRight - currLeft) / 2, mCenterPoint.y);
        mScaleX *= (currLeft - newRight) / (currLeft - currRight);
        adjustScale();
    }

    private void bottomEdgeDrag(float dy) {
        // Same as rightEdgeDrag on the vertical axis with the top fixed: top 50, bottom 150 and dy
        // -10 give centre y 95 and mScaleY times 0.9.
        float currTop = mFrameTouchRect.top;
        float currBottom = mFrameTouchRect.bottom;
        float newBottom = dy + currBottom;

        mCenterPoint.set(mCenterPoint.x, currTop + (newBottom - currTop) / 2);
        mScaleY *= (currTop - newBottom) / (currTop - currBottom);
        adjustScale();
    }

    /**
     * Takes an absolute x as the new left edge, not a delta; the right side stays fixed.
     * Example: left 100, right 300 and x 120 give width 180, centre x 210 and mScaleX multiplied
     * by 0.9.
     */
    private void leftEdgeDrag(float newLeft) {
        float currRight = mFrameTouchRect.right;
        float currWidth = currRight - mFrameTouchRect.left;
        float adjustWidth = currRight - newLeft;
        mCenterPoint.set(newLeft + adjustWidth / 2, mCenterPoint.y);
        mScaleX *= adjustWidth / currWidth;
        adjustScale();
    }

    private void topEdgeDrag(float dy) {
        // Keeps the bottom fixed and takes a delta: top 100, bottom 300 and dy 20 give new top
        // 120, centre y 210 and mScaleY times 0.9.
        float currBottom = mFrameTouchRect.bottom;
        float currTop = mFrameTouchRect.top;
        float newTop = dy + currTop;
        float adjustHeight = currBottom - newTop;
        mCenterPoint.set(mCenterPoint.x, newTop + adjustHeight / 2);
        mScaleY *= adjustHeight / (currBottom - currTop);
        adjustScale();
    }

    private float spacing(PointF p1, PointF p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return (float) Math.sqrt(Math.pow(x, 2.0D) + Math.pow(y, 2.0D));
    }

    private float spacing(MotionEvent event) {
        // Distance between pointer indices 0 and 1; it returns 0 with fewer than two pointers or
        // when the event rejects an index.
        try {
            if (event.getPointerCount() > 1) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(x * x + y * y);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private float calculateAngleDelta(float fromDegree, float toDegree) {
        // Example: from 170 to -170 gives -170 - 170 = -340, which is below -180 and becomes 20.
        float deltaA = toDegree % 360 - fromDegree % 360;
        if (deltaA < -180) {
            return deltaA + 360;

        } else if (deltaA > 180) {
            return deltaA - 360;
        }
        return deltaA;
    }

    private float calculateAngleBetweenLines(float fAx, float fAy,
                                             float fBx, float fBy, float sAx, float sAy, float sBx, float sBy) {
        // Each line's direction is the atan2 of the vector from its B point to its A point, in
        // degrees; the result is the signed turn from the first line to the second.
        float fromAngle = (float) Math.toDegrees((float) Math.atan2(fAy - fBy, fAx - fBx));
        float toAngle = (float) Math.toDegrees((float) Math.atan2(sAy - sBy, sAx - sBx));
        return calculateAngleDelta(fromAngle, toAngle);
    }

    private void adjustCenter(float dx, float dy) {
        // Per axis: inside the snap zone, steps are held in autoCenterMove and released together
        // once the held total reaches 10; outside it, a step landing within 10 of the middle snaps
        // exactly onto it. Example on x: while centred, steps of 4, 4 and 4 hold 12, and the next
        // call moves by those 12 and drops its own dx.
        if (isInCenterX(mCenterPoint)) {
            if (Math.abs(autoCenterMoveX) >= autoCenterRange) {
                mCenterPoint.offset(autoCenterMoveX, 0);
                autoCenterMoveX = 0;
            } else {
                autoCenterMoveX += dx;
            }
        } else {
            if (Math.abs(mCenterPoint.x + dx - getWidth() / 2f) < autoCenterRange) {
                autoCenterMoveX = 0;
                mCenterPoint.set(getWidth() / 2f, mCenterPoint.y);
            } else {
                mCenterPoint.offset(dx, 0);
            }
        }
        if (isInCenterY(mCenterPoint)) {
            if (Math.abs(autoCenterMoveY) >= autoCenterRange) {
                mCenterPoint.offset(0, autoCenterMoveY);
                autoCenterMoveY = 0;
            } else {
                autoCenterMoveY += dy;
            }
        } else {
            if (Math.abs(mCenterPoint.y + dy - getHeight() / 2f) < autoCenterRange) {
                autoCenterMoveY = 0;
                mCenterPoint.set(mCenterPoint.x, getHeight() / 2f);
            } else {
                mCenterPoint.offset(0, dy);
            }
        }
    }

    /**
     * In pixels; used both for the snap zone checks and for the release threshold in adjustCenter.
     */
    private final float autoCenterRange = 10f;
    /**
     * Steps held back while the centre sits in the snap zone; reset on release or on a new snap.
     */
    private float autoCenterMoveX = 0;
    private float autoCenterMoveY = 0;

    private boolean isInCenterX(PointF point) {
        return point != null && Math.abs(point.x - getWidth() / 2f) < autoCenterRange;
    }

    private boolean isInCenterY(PointF point) {
        return point != null && Math.abs(point.y - getHeight() / 2f) < autoCenterRange;
    }

    /**
     * Snaps rotation to 0 and 90 only. The old angle is reduced to a whole degree in 0..359; for
     * example -3.4 becomes 357. Turning positively inside 85..90 snaps to 90, and inside 355..360
     * snaps to 0. Turning negatively inside 90..95 snaps to 90, and inside 0..5 snaps to 0. While
     * snapped, the angle is held and tempDegree collects the rotation. Once it passes 10 degrees
     * the hold is released, and the following calls add deltaDegree again.
     */
    private float adjustDegree(float oldDegree, float deltaDegree) {
        // tempDegree takes this delta before the snap check and a snap clears it, so only rotation
        // after the snap counts toward the 10 degree release.
        tempDegree += deltaDegree;
        float degree = oldDegree % 360;
        // Rounding here drops the fraction of the old angle on each call, so the result is a whole
        // degree plus deltaDegree.
        degree = Math.round(degree);
        if (degree < 0) {
            degree = 360 + degree;
        }
        if (!mDegreeTurned) {
            if (deltaDegree > 0) {
                if (degree > 85 && degree < 90) {
                    mDegreeTurned = true;
                    tempDegree = 0;
                    degree = 90;
                }
                if (degree > 355 && degree < 360) {
                    mDegreeTurned = true;
                    tempDegree = 0;
                    degree = 0;
                }
            } else {
                if (degree < 95 && degree > 90) {
                    mDegreeTurned = true;
                    tempDegree = 0;
                    degree = 90;
                }
                if (degree > 0 && degree < 5) {
                    mDegreeTurned = true;
                    tempDegree = 0;
                    degree = 0;
                }
            }
        }
        if (mDegreeTurned) {
            if (Math.abs(tempDegree) > 10) {
                mDegreeTurned = false;
                tempDegree = 0;
                degree += 0;
            } else {
                degree += 0;
            }
        } else {
            degree += deltaDegree;
        }
        return degree;
    }

    private float MAX_SCALE = 10.0f; // 最大缩放比
    private float MIN_SCALE = 0.25f; // 最小缩放比

    /**
     * Zoom baselines set at ACTION_POINTER_DOWN; lastDist is the distance at the last applied zoom
     * step and drives the MODE_ZOOM threshold.
     */
    private float oldDist = 0f;
    private float lastDist = 0f;
    /**
     * Finger positions from the previous two-finger move, used for the rotation step in
     * MODE_SCALE_ZOOM.
     */
    private float lastSecondX, lastSecondY, lastFirstX, lastFirstY;
    private float oldScaleX = 0f;

    private float oldScaleY = 0f;

    public void updateRotateAndScale(float dx, float dy, float posX, float posY) {
        // The handle at (posX, posY) is moved by the finger delta, and both scales follow the
        // ratio of its distances from the frame centre: a handle 100 from the centre dragged to
        // 110 multiplies them by 1.1.
        float finalX = posX + dx;
        float finalY = posY + dy;
        float centerX = mFrameRect.centerX();
        float centerY = mFrameRect.centerY();
        float oa = (float) Math.sqrt((posX - centerX) * (posX - centerX)
                + (posY - centerY) * (posY - centerY));
        float ob = (float) Math.sqrt((finalX - centerX) * (finalX - centerX)
                + (finalY - centerY) * (finalY - centerY));
        float ratio = ob / oa;
        // 缩放调整
        mScaleX = mScaleX * ratio;
        mScaleY = mScaleY * ratio;
        adjustScale();

        // With rotation off, the corner still scales but the angle is left unchanged.
        if (!mEnableRotate) {
            return;
        }
        // The angle between the two centre-to-handle vectors comes from their dot product and
        // takes its sign from the cross product. Example: from (100,0) to (100,10) relative to the
        // centre, cos is about 0.995, acos about 5.7 degrees, and the cross product 1000 is
        // positive, giving +5.7.
        float upValue = (posX - centerX) * (finalX - centerX)
                + (posY - centerY) * (finalY - centerY);
        float downValue = oa * ob;
        float cos = upValue / downValue;
        if (cos > 1.0 || cos < -1.0) { //误差计算出来的cos值过大
            return;
        }
        float cross = (posX - centerX) * (finalY - centerY) - (posY - centerY)
                * (finalX - centerX);
        float angle = (float) Math.toDegrees(Math.acos(cos))
                * ((cross > 0f) ? 1 : -1);//两向量之间的夹角
        // 旋转角度调整
        mAngle = adjustDegree(mAngle, angle);
    }


    private void adjustScale() {
        // 对当前的伸缩大小做出调整从而保证在限定的范围内
        if (mScaleX < MIN_SCALE) { // 将比例在规定范围之内
            mScaleX = MIN_SCALE;
        } else if (mScaleX > MAX_SCALE) {
            mScaleX = MAX_SCALE;
        }
        if (mScaleY < MIN_SCALE) {
            mScaleY = MIN_SCALE;
        } else if (mScaleY > MAX_SCALE) {
            mScaleY = MAX_SCALE;
        }
    }

    public void setSmartListener(SmartViewListener listener) {
        mSmartListener = listener;
    }

    public void actionStart() {
        // Called once for each accepted ACTION_DOWN, before the frame is turned on.
        if (mSmartListener != null) {
            mSmartListener.onTouch(this);
        }
    }

    /**
     * Maps the current mode to callbacks. It runs after every handled move outside delete mode,
     * and on release. Zoom
     * and corner rotate report both scale and degree, edge drags report scale only, and delete
     * reports onDelete with no onSelect.
     */
    public void actionEnd() {
        if(mSmartListener == null) return;
        switch (mCurrentMode) {
        case MOVE_MODE:
            mSmartListener.onTranslate(this, mCenterPoint);
            break;
        case MODE_ZOOM:
        case RIGHT_BOTTOM_MODE:
            mSmartListener.onScale(this, mScaleX, mScaleY, mCenterPoint);
            mSmartListener.onDegree(this, mAngle, mCenterPoint);
            break;
        case LEFT_EDGE_MODE:
        case TOP_EDGE_MODE:
        case RIGHT_EDGE_MODE:
        case BOTTOM_EDGE_MODE:
            mSmartListener.onScale(this, mScaleX, mScaleY, mCenterPoint);
            break;
        case LEFT_TOP_MODE:
            mSmartListener.onDelete(this);
            break;
        default:
            break;
        }
        // onSelect follows every report except delete and idle, including modes with no case
        // above, such as RIGHT_TOP_MODE and MODE_SCALE_ZOOM.
        if (mCurrentMode != LEFT_TOP_MODE && mCurrentMode != IDLE_MODE) {
            mSmartListener.onSelect(this);
        }
    }

    public abstract RectF drawBitmap(Canvas canvas);

    public abstract RectF drawBitmap(Canvas canvas, boolean showSelectedView);

    /**
     * Called from onDraw after the draw filter is set; subclasses draw their content here and can
     * call the public drawFrameShow and drawGuideLine from it.
     */
    public abstract void drawContent(Canvas canvas);

    public void drawGuideLine(Canvas canvas) {
        // Acts only during an actual move, so taps and still presses never show guide lines.
        if (!isMoving) {
            return;
        }
        if (mGuideLineShow && mCenterPoint != null && canvas != null && mGuideLineShowOnTouch) {
            float width = canvas.getWidth();
            float height = canvas.getHeight();
            boolean isCenterX = false;
            boolean isCenterY = false;
            boolean needVibrate = false;
            // The zone is 25 pixels either side of the canvas middle, wider than the 10 pixel snap
            // range in adjustCenter.
            int threshold = 25;  //辅助线出现及消失时有缓冲区
            if (mCenterPoint.x < (width / 2.0f + threshold) && mCenterPoint.x > (width / 2.0f - threshold)) {//滑动到水平中间
                if (mVelocityTracker != null) {
                    // Velocity in pixels per second; a fast pass through the middle returns before
                    // any callback or vibration, leaving the previous guide state.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    if (Math.abs(mVelocityTracker.getXVelocity()) >= mSpeedLimit) {//移动速度超过限制值时不处理
                        return;
                    }
                }
                needVibrate = true;
                isCenterX = true;
            }
            if (mCenterPoint.y < (height / 2.0f + threshold) && mCenterPoint.y > (height / 2.0f - threshold)) {//滑动到垂直中间
                if (mVelocityTracker != null) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    if (Math.abs(mVelocityTracker.getYVelocity()) >= mSpeedLimit) {//移动速度超过限制值时不处理
                        return;
                    }
                }
                isCenterY = true;
                needVibrate = true;
            }

            // A centred y is reported as a horizontal fit and a centred x as a vertical fit.
            if (mSmartListener != null) {
                mSmartListener.onDrawGuideLine(isCenterY, isCenterX);
            }

            // Vibrates once on entering either zone; mHasVibrated is cleared only when the centre
            // is outside both.
            if (needVibrate) {
                if (!mHasVibrated) {
                    vibrate();
                    mHasVibrated = true;
                }
            } else {
                mHasVibrated = false;
            }

        }
    }

    public void disappearIconBorder() {
        // Only requests a redraw; whether the frame shows still depends on mFrameShow, which is
        // not changed here.
        invalidate();
    }

    private void doubleClick() {
        if (mSmartListener != null) {
            mSmartListener.doubleClick(this);
        }

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public abstract MaterialDrawableHolder getDrawable();

    /**
     * destroy, pause, start, stop, action and touchUp have empty bodies here apart from destroy
     * calling stop; touchUp is called on ACTION_UP just before actionEnd.
     */
    public void destroy() {

        stop();
    }

    public void pause() {
    }

    public void start() {
    }

    public void stop() {

    }

    public void action(int cmd, float time, float dur, float x, float y) {
    }

    // 触摸后 边框抬起时
    public void touchUp() {

    }

    // 界面更新 刷新界面
    public void update() {
        invalidate();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        super.invalidateDrawable(drawable);
    }

    private synchronized void vibrate() {
        // 10 ms pulse; from API 26 it uses amplitude 10 out of the 1 to 255 range, before that the
        // plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(VibrationEffect.createOneShot(10, 10 /*amplitude*/));
        } else {
            mVibrator.vibrate(10);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new tracker is obtained on each attach and recycled on detach; onTouchEvent uses it
        // without a null check, so touch events need the view attached.
        mVelocityTracker = VelocityTracker.obtain();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adds anti-aliasing and bitmap filtering to every paint used on this canvas, then leaves
        // all drawing to drawContent.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        drawContent(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Receives every change made by touch; onScale, onDegree and onTranslate get the view's live
     * mCenterPoint object.
     */
    public interface SmartViewListener {
        /** 回调方法
         * @param view 需要旋转的视图
         * @param degree	最后移动的角度
         * @param center	当前中心点坐标xy
         */
        void onDegree(SmartView view, float degree, PointF center);

        /** 回调方法
         * @param view 需要取消显示的View
         */
        void onDelete(SmartView view);

        /** 回调方法
         * @param isFitHorizontal 是否提示吸附在水平中线
         * @param isFitVertical 是否提示吸附在垂直中线
         */
        void onDrawGuideLine(boolean isFitHorizontal, boolean isFitVertical);

        /** 双击事件回调方法
         * @param view 需要双击的View
         */
        void doubleClick(SmartView view);

        /** 选择事件回调方法
         * @param view 选择的View
         */
        void onSelect(SmartView view);
        /**
         * Sent from actionStart when an ACTION_DOWN is accepted, before any move is handled.
         */
        void onTouch(SmartView view);

        /** 缩放事件回调方法
         * @param view 需要缩放的View
         * @param scaleX	以x轴为基准的以及缩放位置
         * @param scaleY	以y轴为基准的以及缩放位置
         * @param center	当前中心点坐标xy
         */
        void onScale(SmartView view, float scaleX, float scaleY, PointF center);

        /** 移动事件回调方法
         * @param view 需要移动的View
         * @param center	当前中心点坐标xy
         */
        void onTranslate(SmartView view, PointF center);
    }

}
