/*
 * Shows a bitmap produced by a TextTouchBehavior inside a dashed frame and lets the user drag it,
 * rotate and scale it from a corner control icon, pinch-zoom it, and tap delete or extra corner
 * icons. The shared geometry state is mCenterPoint, mScale and mDegree. transformDraw turns that
 * state into rotated frame corners (through computeRect) and a draw matrix, and adjustLayout sizes
 * the view around the center in its parent. onTouchEvent classifies each press with JudgeStatus
 * and updates the state. onDraw asks the behavior for a bitmap at the current scale, holding a
 * class-wide lock, caches it, then paints the frame and icons. Listeners are told about deletion,
 * extra clicks, scaling, release, translation, selection and double taps.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.util.BitmapUtil;


/**
 * Description : A view which holding a bitmap and support translate rotate and scale, a delete view
 *
 */
public class TextTouchView<B extends TextTouchBehavior> extends View {

    /**
     * Upper clamp for mScale in both rotate-zoom and pinch handling; it is public and the
     * initScale variants overwrite it with 5.0 or 3.0.
     */
    public float MAX_SCALE = 3f;//最大倍数
    /**
     * Lower clamp for mScale; initScale(float, float) raises it to 0.5.
     */
    public float MIN_SCALE = 0.1f;//最小倍数

    /**
     * Corner locations of the control, delete and extra icons
     */
    public static final int LEFT_TOP = 0;
    /**
     * The location codes are digit-encoded: a tens digit of 1 means the right column and a ones
     * digit of 1 means the bottom row. adjustLayout relies on this when it sums location / 10 and
     * location % 10.
     */
    public static final int LEFT_BOTTOM = 1;
    public static final int RIGHT_TOP = 10;
    public static final int RIGHT_BOTTOM = 11;

    /**
     *  this value is disable
     */
    public static final int VALUE_DISABLE = -1;

    /**
     * status
     */
    public static final int STATUS_INIT = 0;
    /**
     * JudgeStatus assigns these from a press position. STATUS_ZOOM is set only by a second pointer
     * going down, and ACTION_UP always resets the value to STATUS_INIT.
     */
    public static final int STATUS_DRAG = 1;
    public static final int STATUS_ROTATE_ZOOM = 2;
    public static final int STATUS_DELETE = 3;
    public static final int STATUS_ZOOM = 4;
    public static final int STATUS_EXTRA_CLICK = 5;

    /**
     * Static monitor shared by every TextTouchView instance; all calls into behavior.onProgress in
     * this class run inside it, so at most one view at a time is rendering its bitmap.
     */
    public static Object lock = new Object();
    /**
     * default locations of the control, delete and extra icons
     */
    public static final int DEFAULT_CONTROL_LOCATION = RIGHT_TOP;
    public static final int DEFAULT_DELETE_LOCATION = LEFT_TOP;
    public static final int DEFAULT_EXTRA_LOCATION = LEFT_BOTTOM;

    /**
     * mDegree default value
     */
    public static final float DEFAULT_DEGREE = 0f;

    /**
     * mScale default value
     */
    public static final float DEFAULT_SCALE = 1f;

    /**
     * default frame color
     */
    public static final int DEFAULT_FRAME_COLOR = Color.WHITE;

    /**
     * Stroke color onDraw uses instead of frameColor when the center lies within adjustCenterRange
     * of the parent's center line on either axis, or the degree is exactly 0.
     */
    private int frameCenterColor = Color.WHITE;
    /**
     * default frame padding
     */
    public static final int DEFAULT_FRAME_PADDING = 0;

    /**
     * default frame width
     */
    public static final int DEFAULT_FRAME_WIDTH = 1;

    /**
     * default the TextTouchView whether can be edited
     */
    public static final boolean DEFAULT_EDITABLE = true;

    /**
     * whether the TextTouchView rotates when moved
     */
    private boolean enableRotate = true;

    /**
     *the TextTouchView paintcolor
     */
    private int color = Color.BLACK;

    /**
     * a B extends TextTouchBehavior can process a bitmap
     */
    private B behavior;

    /**
     * view center location
     */
    private PointF mCenterPoint = new PointF();

    /**
     * last view center location
     */
    private PointF mLastCenterPoint = new PointF();

    /**
     * down center location
     */
    private PointF mDownCenterPoint = new PointF();

    /**
     * view degree
     */
    private float mDegree = 0f;//当前的旋转角度

    /**
     * view scale
     */
    private float mScale = DEFAULT_SCALE;

    /**
     * Dashed stroke paint for the frame; its color is set again on every draw because onDraw
     * switches it between frameColor and frameCenterColor.
     */
    private Paint mPaint;
    /**
     * Rotated frame corners in view-local coordinates, rebuilt by computeRect; they start as null
     * but are set during construction because init runs transformDraw.
     */
    private Point mLTPoint;
    private Point mLBPoint;
    private Point mRTPoint;
    private Point mRBPoint;
    /**
     * Center of the control icon; after computeRect it is the same Point object as one of the four
     * corners, not a copy.
     */
    private Point mControlPoint = new Point();
    /**
     * Intrinsic size of the control icon; in editable mode the frame and bitmap are shifted by
     * half of it so that an icon on a corner stays inside the view.
     */
    private int mDrawableWidth;
    private int mDrawableHeight;
    private Point mDeletePoint = new Point();
    private Point mExtraPoint = new Point();
    private int mDeleteDrawableHeight;
    private int mDeleteDrawableWidth;
    private int mExtraDrawableHeight;
    private int mExtraDrawableWidth;
    private Drawable controlDrawable;
    private Drawable deleteDrawable;
    private Drawable extraDrawable;
    private Path mPath = new Path();
    /**
     * Tolerance in pixels, used for snapping the center to the parent's center in adjustCenter and
     * for choosing the center frame color in onDraw.
     */
    private static final float adjustCenterRange = 30;
    /**
     * Shift from the rotation-centered frame coordinates to coordinates whose bounding box starts
     * at 0,0; computeRect sets it and transformDraw reuses it for the matrix.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Left and top of this view in parent coordinates, set by adjustLayout; adding them to
     * view-local touch positions gives the coordinate space of mCenterPoint.
     */
    private int mViewPaddingLeft;
    private int mViewPaddingTop;
    /**
     * Bounding-box size of the rotated frame, before any margins for icons are added.
     */
    private int mViewWidth;
    private int mViewHeight;
    private GestureDetector mGestureDetector;
    private int mStatus = STATUS_INIT;
    /**
     * Maps the bitmap into the view: a rotation about the bitmap center, then a translation by
     * offsetX/offsetY (plus half the control icon when editable).
     */
    private Matrix matrix = new Matrix();
    private int framePadding = DEFAULT_FRAME_PADDING;
    private int frameColor = DEFAULT_FRAME_COLOR;
    private int frameWidth = DEFAULT_FRAME_WIDTH;
    private boolean isEditable = DEFAULT_EDITABLE;
    /**
     * Whether the frame and icons are painted; every handled touch step sets it back to true.
     */
    private boolean isEditableShow = true;
    /**
     * Previous and current touch positions in parent coordinates; dragging and rotating both work
     * on the step between them, and mPreMovePointF advances after each move.
     */
    private PointF mPreMovePointF = new PointF();
    private PointF mCurMovePointF = new PointF();
    private int controlLocation = DEFAULT_CONTROL_LOCATION;
    private int deleteLocation = DEFAULT_DELETE_LOCATION;
    private int extraLocation = DEFAULT_EXTRA_LOCATION;
    /**
     * Source bitmap whose size drives the frame geometry; the bitmap actually drawn comes from the
     * behavior.
     */
    private Bitmap mBitmap;
    private OnDeleteListener<B> onDeleteListener;
    private OnExtraListener<B> onExtraListener;
    private OnScaleListener<B> onScaleListener;
    private OnDoubleLickListener onDoubleLickListener;

    /**
     * Last bitmap the behavior returned and onDraw drew; it is reused while the scale is unchanged
     * and isChange is false.
     */
    private Bitmap mScaleBitmap;

    /**
     * Display metrics captured while parsing attributes; setFrameWidth and setFramePadding convert
     * their dp arguments through it.
     */
    private DisplayMetrics metrics;
    private OnSelectShowListener onSelectShowListener;

    /**
     * Turns on the angle snapping in adjustDegree; when it is false, rotation steps are simply
     * added.
     */
    private boolean enableAutoAdjust = true;//开启自动修正
    public int bitmapAlpha = 255;
    public Paint bitmapPaint = new Paint();
    /**
     * Scale at which mScaleBitmap was produced; when it differs from mScale, onDraw asks the
     * behavior for a new bitmap.
     */
    private float lastScale = 1f;
    /**
     * When false, onDraw skips painting the delete icon.
     */
    public boolean enableDelete = true;
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP; a move that arrives while it is false
     * runs hit testing again.
     */
    public boolean isPressed = false;

    public TextTouchView(Context context) {
        this(context, null);
    }


    public TextTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before init because init only loads default icons for drawables the XML
     * left null, and it measures whichever icons are set.
     */
    public TextTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(attrs);
        init();
    }

    /**
     * Returns the corner Point object itself, so an icon point tracks later shifts of that corner;
     * any code other than the four locations falls back to left-top.
     */
    private Point LocationToPoint(int location) {

        Point point = null;
        switch (location) {
            case LEFT_TOP:
                point = mLTPoint;
                break;
            case LEFT_BOTTOM:
                point = mLBPoint;
                break;
            case RIGHT_TOP:
                point = mRTPoint;
                break;
            case RIGHT_BOTTOM:
                point = mRBPoint;
                break;
            default:
                point = mLTPoint;
                break;
        }

        return point;
    }


    /**
     * Finger spacing and scale captured when the second pointer goes down; the pinch scale is then
     * oldScale × currentSpacing / oldDist.
     */
    public float oldDist = 0;
    public float oldScale = 0;//与缩放相关

    private static final int SHOW_FRAME = 1;
    private static final int DISMISS_FRAME = 2;
    private static final long AUTO_FADE_FRAME_TIMEOUT = 2000L;


    /**
     * Snaps a center coordinate to the parent's center while the finger is near the point where
     * the snap began. When the finger moves toward the parent center and the center is within
     * adjustCenterRange of it, the turned flag is set and cTempP records the finger position. As
     * long as the finger stays within 30 px of that position, the axis is pinned to the parent
     * center. Once it moves further, the center jumps by the whole finger distance and the state
     * clears. Example: with a parent 1000 wide, center x 480 moving right and finger at 300, a
     * finger at 320 gives x 500, and a finger at 335 gives 480 + 35.
     */
    private PointF adjustCenter(PointF curPoint, PointF prePoint, PointF adjustCenter) {

        int parentWidth = 0;
        int parentHeight = 0;
        ViewGroup parentView = (ViewGroup) getParent();
        if (parentView != null) {
            parentWidth = parentView.getWidth();
            parentHeight = parentView.getHeight();
        }
        // With no parent, or a parent that has not been measured, the center is returned
        // unchanged.
        if (parentWidth == 0 || parentHeight == 0) {
            return adjustCenter;
        }

        PointF wallCenter = new PointF(parentWidth / 2, parentHeight / 2);
        // The direction test uses the finger's movement, not the center's, so only a move toward
        // the parent center starts a snap.
        if (curPoint.x - prePoint.x > 0) {
            if (wallCenter.x > adjustCenter.x && wallCenter.x - adjustCenter.x <= adjustCenterRange) {
                turnedX = true;
                // A cTempP coordinate of 0 means that no snap start has been recorded, so only the
                // first qualifying move records it.
                if (cTempP.x == 0) {
                    cTempP.x = curPoint.x;
                }
            }
        } else {
            if (wallCenter.x < adjustCenter.x && adjustCenter.x - wallCenter.x <= adjustCenterRange) {
                turnedX = true;
                if (cTempP.x == 0) {
                    cTempP.x = curPoint.x;
                }
            }

        }
        if (curPoint.y - prePoint.y > 0) {
            if (wallCenter.y > adjustCenter.y && wallCenter.y - adjustCenter.y <= adjustCenterRange) {
                turnedY = true;
                if (cTempP.y == 0) {
                    cTempP.y = curPoint.y;
                }
            }
        } else {
            if (wallCenter.y < adjustCenter.y && adjustCenter.y - wallCenter.y <= adjustCenterRange) {
                turnedY = true;
                if (cTempP.y == 0) {
                    cTempP.y = curPoint.y;
                }
            }

        }


        // While a snap is active, the finger's distance from the snap start decides whether the
        // center stays pinned or is released.
        if (turnedX) {
            float x1 = curPoint.x;
            float x2 = cTempP.x;

            if (Math.abs(x1 - x2) <= adjustCenterRange) {
                adjustCenter.x = wallCenter.x;
            } else {
                if (x1 > prePoint.x) {
                    adjustCenter.x = adjustCenter.x + Math.abs(x1 - x2);
                } else {
                    adjustCenter.x = adjustCenter.x - Math.abs(x1 - x2);
                }

                // Releasing clears the flag and the recorded start, so the next approach toward
                // the center can snap again.
                turnedX = false;
                cTempP.x = 0;
            }

        }

        if (turnedY) {
            float y1 = curPoint.y;
            float y2 = cTempP.y;
            if (Math.abs(curPoint.y - cTempP.y) <= adjustCenterRange) {
                adjustCenter.y = wallCenter.y;
            } else {
                if (y1 > prePoint.y) {
                    adjustCenter.y = adjustCenter.y + Math.abs(y1 - y2);
                } else {
                    adjustCenter.y = adjustCenter.y - Math.abs(y1 - y2);
                }
                turnedY = false;
                cTempP.y = 0;
            }
        }

        return adjustCenter;

    }



    /**
     * tempDegree accumulates rotation since the last snap, and degreeTurned is true while the
     * angle is held at a snapped value.
     */
    public float tempDegree = 0;
    public boolean hasVibed = false;
    public boolean degreeTurned = false;

    /**
     * Returns the new angle. The incoming degree is first rounded and wrapped into 0..359, so
     * every call drops the fraction and wraps the angle. A rotation step that lands forward in
     * (85,90) or (355,360), or backward in (90,95) or (0,5), snaps to 90 or 0. While snapped, the
     * step is ignored until the steps since the snap total more than 10 degrees in size; the
     * snapped angle is then returned once more with the state cleared. Example: degree 87.4 with
     * rotate +1.2 gives 87 and snaps to 90; later steps of +3 and +4 (total 7) keep 90; a further
     * +5 (total 12) releases the snap.
     */
    private float adjustDegree(float degree, float rotate) {

        // With snapping off, the sum is returned without rounding or wrapping.
        if (!enableAutoAdjust) {

            return degree + rotate;
        }

        tempDegree += rotate;
        // A negative remainder is moved into range; for example, -2.6 rounds to -3 and becomes
        // 357.
        int originDegree = Math.round(degree % 360);
        if (originDegree < 0) {//如果是负数
            originDegree += 360;
        }

        if (!degreeTurned) {

            if (rotate > 0) {
                if (originDegree > 85 && originDegree < 90) {
                    degreeTurned = true;
                    tempDegree = 0;
                    originDegree = 90;//自动修正到90度
                }

                if (originDegree > 355 && originDegree < 360) {
                    degreeTurned = true;
                    tempDegree = 0;
                    originDegree = 0;
                }
            } else {

                if (originDegree < 95 && originDegree > 90) {
                    degreeTurned = true;
                    tempDegree = 0;
                    originDegree = 90;//自动修正到90度
                }

                if (originDegree > 0 && originDegree < 5) {
                    degreeTurned = true;
                    tempDegree = 0;
                    originDegree = 0;
                }
            }


        }

        // hasVibed is only set and cleared here, while degreeTurned and tempDegree decide whether
        // the snapped angle is held.
        if (degreeTurned) {
            if (!hasVibed) {
                hasVibed = true;
            }
            if (Math.abs(tempDegree) <= 10) {//修正到另一个方向或者比反方向要移动修正幅度
                return originDegree;
            } else {
                tempDegree = 0;
                hasVibed = false;
                degreeTurned = false;
                return 0f + originDegree;
            }
        } else {
            return originDegree + rotate;
        }

    }

    /**
     * Sizes the view as the rotated frame's bounding box plus room for the icons, centers it on
     * mCenterPoint and positions it with layout(). The tens digits of the three locations count
     * icons in the right column, and the ones digits count icons in the bottom row. Zero or three
     * icons add half the largest icon size; one or two add the full size. With the default
     * locations, control (10), delete (0) and extra (1), both counts are 1, so the width and the
     * height each grow by the largest icon dimension.
     */
    private void adjustLayout() {
        int viewWidth = mViewWidth;
        int viewHeight = mViewHeight;
        if (isEditable) {
            // widen the view so the control, delete and extra icons fit
            int rightColumnIcons = (deleteLocation / 10 + controlLocation / 10 + extraLocation / 10);
            int bottomRowIcons = (deleteLocation % 10 + controlLocation % 10 + extraLocation % 10);

            int margin = 0;
            switch (rightColumnIcons) {
                case 0:
                    margin = Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth) / 2;
                    viewWidth += margin;
                    break;
                case 1:
                    margin = Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth);
                    viewWidth += margin;
                    break;
                case 2:
                    margin = Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth);
                    viewWidth += margin;
                    break;
                case 3:
                    margin = Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth) / 2;
                    viewWidth += margin;
                    break;
            }
            switch (bottomRowIcons) {
                case 0:
                    margin = Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight) / 2;
                    viewHeight += margin;
                    break;
                case 1:
                    margin = Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight);
                    viewHeight += margin;
                    break;
                case 2:
                    margin = Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight);
                    viewHeight += margin;
                    break;
                case 3:
                    margin = Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight) / 2;
                    viewHeight += margin;
                    break;
            }
        }
        // mCenterPoint is in parent coordinates, so the view's left/top are half its size back
        // from it, using integer division.
        int left = (int) (mCenterPoint.x - viewWidth / 2);
        int top = (int) (mCenterPoint.y - viewHeight / 2);
        //adjust left and top
        mViewPaddingLeft = left;
        mViewPaddingTop = top;

        // Calling layout directly repositions the view inside its parent; onDraw calls
        // adjustLayout on every frame so the view follows the center after a drag.
        layout(left, top, left + viewWidth, top + viewHeight);
    }

    /**
     * 计算旋转后的4个角点位置
     */
    private void computeRect(int left, int top, int right, int bottom, float degree) {

        Point pLT = new Point(left, top);
        Point pRT = new Point(right, top);
        Point pRB = new Point(right, bottom);
        Point pLB = new Point(left, bottom);
        Point centerPoint = new Point((left + right) / 2, (top + bottom) / 2);
        //记录旋转后四个角点的位置
        mLTPoint = obtainRotationPoint(centerPoint, pLT, degree);
        mRTPoint = obtainRotationPoint(centerPoint, pRT, degree);
        mRBPoint = obtainRotationPoint(centerPoint, pRB, degree);
        mLBPoint = obtainRotationPoint(centerPoint, pLB, degree);

        // The corners are boxed into Integers for the varargs helpers, which sort them to find the
        // extremes.
        int roundLeft = getMinValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        int roundRight = getMaxValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        int roundWidth = (roundRight - roundLeft);

        int roundTop = getMinValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);
        int roundBottom = getMaxValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);

        int roundHeight = (roundBottom - roundTop);

        Point offsetCenterPoint = new Point((roundLeft + roundRight) / 2, (roundTop + roundBottom) / 2);

        offsetX = roundWidth / 2 - offsetCenterPoint.x;
        offsetY = roundHeight / 2 - offsetCenterPoint.y;

        mViewWidth = roundWidth;
        mViewHeight = roundHeight;


        // The same shift is applied to the matrix in transformDraw, so the frame outline and the
        // drawn bitmap stay aligned.
        if (isEditable()) {
            int drawableWidthOffset = mDrawableWidth / 2;
            int drawableHeightOffset = mDrawableHeight / 2;
            mLTPoint.x += offsetX + drawableWidthOffset;
            mRTPoint.x += offsetX + drawableWidthOffset;
            mRBPoint.x += offsetX + drawableWidthOffset;
            mLBPoint.x += offsetX + drawableWidthOffset;
            mLTPoint.y += offsetY + drawableHeightOffset;
            mRTPoint.y += offsetY + drawableHeightOffset;
            mRBPoint.y += offsetY + drawableHeightOffset;
            mLBPoint.y += offsetY + drawableHeightOffset;
        }

        // The icon positions are reassigned after every recompute because the corner objects are
        // rebuilt each time.
        mControlPoint = LocationToPoint(controlLocation);
        mDeletePoint = LocationToPoint(deleteLocation);
        mExtraPoint = LocationToPoint(extraLocation);
    }

    /**
     * 计算两个点之间的距离
     */
    private float distance4PointF(PointF pf1, PointF pf2) {
        float disX = pf2.x - pf1.x;
        float disY = pf2.y - pf1.y;
        return (float) Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * Builds the dashed frame paint (10 px on, 10 px off) and loads the default control and delete
     * icons if the XML supplied none. It records the icon sizes, runs transformDraw once so the
     * corners exist before any touch, and creates the gesture detector.
     */
    private void init() {

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setColor(frameColor);
        mPaint.setStrokeWidth(frameWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        if (controlDrawable == null) {
            controlDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_zoom);
        }
        if (deleteDrawable == null) {
            deleteDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_delete_normal);
        }
        // controlDrawable is non-null here because of the fallback above, and its size must be
        // known before transformDraw offsets the frame by half of it.
        mDrawableWidth = controlDrawable.getIntrinsicWidth();
        mDrawableHeight = controlDrawable.getIntrinsicHeight();
        if (deleteDrawable != null) {
            mDeleteDrawableHeight = deleteDrawable.getIntrinsicHeight();
            mDeleteDrawableWidth = deleteDrawable.getIntrinsicWidth();
        }

        if (extraDrawable != null) {
            mExtraDrawableWidth = extraDrawable.getIntrinsicWidth();
            mExtraDrawableHeight = extraDrawable.getIntrinsicHeight();
        }
        transformDraw();

        // onScroll lays the view out again during a drag. onDoubleTapEvent checks whether the
        // second tap of a double tap releases close to where it pressed, and inside the frame.
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

            private long secondDownTime;
            private float downX;
            private float downY;

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onTouchEvent passes events to the detector before its own switch, so this layout
                // uses the center from the previous move; onDraw lays out again with the current
                // one.
                if (mStatus == STATUS_DRAG) {
                    adjustLayout();
                }

                return false;
            }

            // Records the time and raw screen position of the second press. On its release,
            // doubleClick fires only within 400 ms, within 50 raw pixels on each axis, and with
            // the release point inside the rotated frame. The recorded values reset after every
            // release.
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - secondDownTime < 400
                            && Math.abs(e.getRawX() - downX) < 50 && Math.abs(e.getRawY() - downY) < 50) {
                        // The corners are passed as LT, RT, LB, RB because pointInRect reorders
                        // them into a perimeter walk.
                        boolean res = pointInRect(new PointF(e.getX(), e.getY())
                                , new PointF(mLTPoint), new PointF(mRTPoint)
                                , new PointF(mLBPoint), new PointF(mRBPoint));
                        if (res && onDoubleLickListener != null) {
                            onDoubleLickListener.doubleClick(TextTouchView.this);
                        }
                    }
                    secondDownTime = 0;
                    downX = 0;
                    downY = 0;

                } else if (e.getAction() == MotionEvent.ACTION_DOWN) {

                    secondDownTime = System.currentTimeMillis();
                    downX = e.getRawX();
                    downY = e.getRawY();
                }

                return super.onDoubleTapEvent(e);
            }
        });

    }

    /**
     * Converts degrees to radians; radianToDegree below is its inverse.
     */
    public static double degreeToRadian(double degree) {
        return (degree * Math.PI) / 180;
    }

    public static double radianToDegree(double radian) {
        return (radian * 180) / Math.PI;
    }

    /**
     * Rotates a point about a center by the given degrees and returns a new Point rounded to
     * integers. With y pointing down, positive degrees turn clockwise on screen. The vector's
     * polar angle, from +x toward +y over 0..2π, is found per quadrant with asin, the rotation is
     * added, and the result is converted back. When the point equals the center, the center object
     * itself is returned.
     */
    public static Point obtainRotationPoint(Point centerPoint, Point point, float degrees) {
        Point rotationPoint = new Point();
        Point vectorPoint = new Point();
        vectorPoint.x = point.x - centerPoint.x;
        vectorPoint.y = point.y - centerPoint.y;
        rotationPoint = new Point();
        double radius = Math.sqrt(Math.pow(vectorPoint.x, 2)
                + Math.pow(vectorPoint.y, 2));
        double angle = 0;
        if (vectorPoint.x == 0 && vectorPoint.y == 0) {
            return centerPoint;
        }
        // Each branch adds the quadrant's base angle to an asin of the component that grows from
        // that base; for example, the vector (0,-10) takes the last branch and yields 3π/2 (270°).
        if (vectorPoint.x >= 0 && vectorPoint.y >= 0) {
            angle = Math.asin(vectorPoint.y / radius);
        } else if (vectorPoint.x < 0 && vectorPoint.y >= 0) {
            angle = Math.asin(Math.abs(vectorPoint.x) / radius)
                    + (Math.PI / 2);
        } else if (vectorPoint.x < 0 && vectorPoint.y < 0) {
            angle = Math.asin(Math.abs(vectorPoint.y) / radius) + Math.PI;
        } else if (vectorPoint.x >= 0 && vectorPoint.y < 0) {
            angle = Math.asin(vectorPoint.x / radius) + (3 * Math.PI / 2);
        }

        // The angle passes through degrees only so the rotation can be added in degrees.
        angle = degreeToRadian(radianToDegree(angle) + degrees);
        rotationPoint.x = (int) Math.round(Math.cos(angle) * radius);
        rotationPoint.y = (int) Math.round(radius * Math.sin(angle));
        rotationPoint.x += centerPoint.x;
        rotationPoint.y += centerPoint.y;

        return rotationPoint;

    }


    /**
     * Converts the default frame padding and width from dp to pixels, keeping the display metrics
     * for later setters. It then lets XML attributes override geometry, colors, scale, degree,
     * icons and icon locations. Drawables that are absent stay null, and init later fills in
     * defaults for the control and delete icons only.
     */
    private void obtainStyledAttributes(AttributeSet attrs) {

        //0dp padding of frame
        framePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FRAME_PADDING, metrics = getContext().getResources().getDisplayMetrics());
        //1dp stroke of frame
        frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FRAME_WIDTH, metrics);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextTouchView);


        // A BitmapDrawable in this attribute becomes the source bitmap; any other drawable type
        // leaves mBitmap unset.
        Drawable bitmap=a.getDrawable(14);
        if(bitmap instanceof BitmapDrawable){
            mBitmap=((BitmapDrawable) bitmap).getBitmap();
        }

        framePadding = a.getDimensionPixelSize(R.styleable.TextTouchView_framePadding, framePadding);
        enableRotate = a.getBoolean(R.styleable.TextTouchView_enableRotate, true);
        frameWidth = a.getDimensionPixelSize(R.styleable.TextTouchView_frameWidth, frameWidth);
        frameColor = a.getColor(R.styleable.TextTouchView_frameColor, frameColor);
        frameCenterColor = a.getColor(R.styleable.TextTouchView_frameCenterColor, frameCenterColor);
        mScale = a.getFloat(R.styleable.TextTouchView_scale, DEFAULT_SCALE);
        mDegree = a.getFloat(R.styleable.TextTouchView_degree, DEFAULT_DEGREE);

        controlDrawable = a.getDrawable(R.styleable.TextTouchView_controlDrawable);
        extraDrawable = a.getDrawable(R.styleable.TextTouchView_extraDrawable);
        extraLocation = a.getInt(R.styleable.TextTouchView_extraLocation, DEFAULT_EXTRA_LOCATION);
        deleteDrawable = a.getDrawable(R.styleable.TextTouchView_deleteDrawable);

        controlLocation = a.getInt(R.styleable.TextTouchView_controlLocation, DEFAULT_CONTROL_LOCATION);
        deleteLocation = a.getInt(R.styleable.TextTouchView_deleteLocation, DEFAULT_DELETE_LOCATION);
        isEditable = a.getBoolean(R.styleable.TextTouchView_editable, DEFAULT_EDITABLE);
        // The TypedArray is recycled once every value has been read.
        a.recycle();
    }

    /**
     * 判断点point是否在矩形rect内
     */
    private boolean pointInRect(PointF p, PointF a, PointF b, PointF c, PointF d) {
        float px = p.x;
        float py = p.y;
        PointF[] pts = new PointF[]{a, c, d, b};
        int count = 0;
        for (int i = 0; i < 4; ++i) {
            PointF p1 = pts[i];
            PointF p2 = pts[(i + 1) % 4];
            // Horizontal edges are skipped; they cannot cross a horizontal ray, and the
            // intersection formula would divide by zero.
            if (p1.y == p2.y)
                continue;
            if (py < Math.min(p1.y, p2.y))
                continue;
            if (py > Math.max(p1.y, p2.y))
                continue;

            double x = (double) (py - p1.y) * (p2.x - p1.x)
                    / (p2.y - p1.y) + p1.x;
            if (x > px) {
                count++;
            }
        }
        if (count % 2 == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Distance between the first two pointers; 0 when only one finger is down.
     */
    private float spacing(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    /**
     * Hit tests a view-local point in priority order: control icon, delete icon, extra icon, frame
     * interior, otherwise STATUS_INIT. The control icon's radius is its larger dimension (twice
     * its larger half-size). The delete and extra radii are half their smaller dimension. Example:
     * a 48×40 control icon accepts presses within 48 px of its center, and a 40×40 delete icon
     * within 20 px. An extra icon that was never set has size 0 and can never be hit.
     */
    public int JudgeStatus(float x, float y) {
        PointF pressPF = new PointF(x, y);

        PointF controlPF = new PointF(mControlPoint.x, mControlPoint.y);
        PointF deletePF = new PointF(mDeletePoint.x, mDeletePoint.y);
        PointF extraPF = new PointF(mExtraPoint.x, mExtraPoint.y);
        float controlDistance = distance4PointF(pressPF, controlPF);
        float deleteDistance = distance4PointF(pressPF, deletePF);
        float extraDistance = distance4PointF(pressPF, extraPF);

        if (controlDistance < Math.max(mDrawableWidth / 2, mDrawableHeight / 2) * 2) {
            return STATUS_ROTATE_ZOOM;
        } else if (deleteDistance < Math.min(mDeleteDrawableWidth / 2, mDeleteDrawableHeight / 2)) {
            return STATUS_DELETE;
        } else if (extraDistance < Math.min(mExtraDrawableWidth / 2, mExtraDrawableHeight / 2)) {
            return STATUS_EXTRA_CLICK;
        } else if (pointInRect(pressPF, new PointF(mLTPoint),
                new PointF(mRTPoint), new PointF(mLBPoint),
                new PointF(mRBPoint))) {
            return STATUS_DRAG;
        } else {
            return STATUS_INIT;
        }

    }

    /**
     * Set by onProgress so that onDraw requests a fresh bitmap even when the scale has not
     * changed.
     */
    private boolean isChange ;


    /**
     * max value
     */
    public int getMaxValue(Integer... values) {
        List<Integer> list = Arrays.asList(values);
        Collections.sort(list);
        return list.get(list.size() - 1);
    }

    /**
     * mini value
     *
     */
    public int getMinValue(Integer... values) {
        List<Integer> list = Arrays.asList(values);
        Collections.sort(list);
        return list.get(0);
    }


    /**
     * Wraps the current center, in parent coordinates, in a new BgPoint, which the listener
     * callbacks receive.
     */
    public BgPoint getCenter() {
        return new BgPoint(getCenterPoint());
    }

    /**
     * Draws the current bitmap into a canvas in parent coordinates by translating by the view's
     * left/top before applying the matrix. Unlike onDraw, it does not update lastScale or
     * mScaleBitmap, so while the scale differs from lastScale, each call asks the behavior for a
     * new bitmap.
     */
    public void drawBitmap(Canvas canvas) {
        canvas.save();
        canvas.translate(mViewPaddingLeft, mViewPaddingTop);
        mPaint.setColor(frameColor);
        Bitmap bmp = null;
        if (lastScale != mScale || mScaleBitmap == null) {
            synchronized (lock) {

                if (behavior != null) {
                    Log.i("TextTouchView", "onDraw mScale = " + mScale);
                    bmp = behavior.onProgress(mScale);
                }else{
                    bmp=null;
                }
            }
            if (bmp != null) {
                canvas.drawBitmap(bmp, matrix, bitmapPaint);
            }
        } else if (mScaleBitmap != null) {
            canvas.drawBitmap(mScaleBitmap, matrix, bitmapPaint);
        }
        canvas.restore();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Layout runs on every draw so the view follows mCenterPoint after a drag.
        adjustLayout();
        super.onDraw(canvas);
        mPaint.setColor(frameColor);
        ViewGroup father = null;
        father = (ViewGroup) getParent();
        // Example: in a parent 1080 px wide, a center x between 510 and 570 switches the frame to
        // the center color.
        if (father != null
                && ((mCenterPoint.x > father.getWidth() / 2.0f - adjustCenterRange
                && mCenterPoint.x < father.getWidth() / 2.0f + adjustCenterRange)
                || (mCenterPoint.y > father.getHeight() / 2.0f - adjustCenterRange
                && mCenterPoint.y < father.getHeight() / 2.0f + adjustCenterRange)
                || mDegree == 0)) {
            mPaint.setColor(frameCenterColor);

        }
        Bitmap bmp = mScaleBitmap;
        // A new bitmap is requested when the scale has moved, nothing is cached yet, or onProgress
        // has flagged new content.
        if (lastScale != mScale || mScaleBitmap == null || isChange) {
            bmp = null;
            synchronized (lock) {

                if (behavior != null) {
                    Log.i("TextTouchView", "onDraw mScale = " + mScale);
                    bmp = behavior.onProgress(mScale);
                    // lastScale and isChange are updated only when a behavior exists, so without
                    // one every draw tries again.
                    lastScale = mScale;
                    isChange = false;
                }

            }
        }

        if (bmp != null) {
            bitmapPaint.setAlpha(bitmapAlpha);
            // The draw filter turns on anti-aliasing and bitmap filtering for the rotated bitmap.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bmp, matrix, bitmapPaint);
            mScaleBitmap = bmp;
            boolean needDrawFrame = isEditableShow && isEditable
                    && (mLTPoint != null && mRTPoint != null && mRBPoint != null && mLBPoint != null)
                    && (mPaint != null);
            if (needDrawFrame) {
                mPath.reset();
                mPath.moveTo(mLTPoint.x, mLTPoint.y);
                mPath.lineTo(mRTPoint.x, mRTPoint.y);
                mPath.lineTo(mRBPoint.x, mRBPoint.y);
                mPath.lineTo(mLBPoint.x, mLBPoint.y);
                mPath.lineTo(mLTPoint.x, mLTPoint.y);
                canvas.drawPath(mPath, mPaint);

                canvas.save();
                if (controlDrawable != null) {
                    // Icon bounds use integer halves, so an icon with an odd dimension is drawn
                    // one pixel smaller than its intrinsic size.
                    int left = mControlPoint.x - mDrawableWidth / 2;
                    int top = mControlPoint.y - mDrawableHeight / 2;
                    int right = mControlPoint.x + mDrawableWidth / 2;
                    int bottom = mControlPoint.y + mDrawableHeight / 2;
                    controlDrawable.setBounds(left, top, right, bottom);
                    controlDrawable.draw(canvas);
                }

                if (extraDrawable != null) {
                    int left = mExtraPoint.x - mExtraDrawableWidth / 2;
                    int top = mExtraPoint.y - mExtraDrawableHeight / 2;
                    int right = mExtraPoint.x + mExtraDrawableWidth / 2;
                    int bottom = mExtraPoint.y + mExtraDrawableHeight / 2;
                    extraDrawable.setBounds(left, top, right, bottom);
                    extraDrawable.draw(canvas);
                }
                if (deleteDrawable != null && enableDelete) {
                    int left = mDeletePoint.x - mDeleteDrawableWidth / 2;
                    int top = mDeletePoint.y - mDeleteDrawableHeight / 2;
                    int right = mDeletePoint.x + mDeleteDrawableWidth / 2;
                    int bottom = mDeletePoint.y + mDeleteDrawableHeight / 2;
                    deleteDrawable.setBounds(left, top, right, bottom);
                    deleteDrawable.draw(canvas);
                }
            }
        }
    }

    /**
     * Asks the behavior for a new source bitmap, recycles the previous one with BitmapUtil and
     * stores the result (or null), and sets isChange. It then recomputes the geometry and the
     * layout around the unchanged center. All of this runs under the shared lock, so it cannot
     * overlap with any view's onDraw bitmap request.
     */
    public void onProgress() {
        synchronized (lock) {

            if (behavior != null) {
                Bitmap bitmap = behavior.onProgress();
                isChange = true;
                if (bitmap != null) {
                    BitmapUtil.recycleBitmap(mBitmap);

                    mBitmap = bitmap;
                } else {
                    BitmapUtil.recycleBitmap(mBitmap);

                    mBitmap = null;
                }
            } else {
                BitmapUtil.recycleBitmap(mBitmap);
                mBitmap = null;
            }
            transformDraw();
            // The source size may have changed, so the view is laid out again around the same
            // center object.
            setCenterPoint(mCenterPoint);

        }
    }

    /**
     * Returns the parent's bounds at the origin, or a default-constructed BgRect when the view has
     * no parent.
     */
    public BgRect getCanvasRect() {
        ViewGroup father = (ViewGroup) getParent();
        BgRect parentRect = new BgRect();
        if (father != null) {
            parentRect.set(0, 0, father.getWidth(), father.getHeight());
        }
        return parentRect;
    }

    /**
     * Unrotated bitmap rectangle at the current scale, centered on the center point in parent
     * coordinates; it ignores rotation and frame padding. Example: a 200×100 bitmap at scale 1.5
     * centered at (500,400) gives (350,325)–(650,475).
     */
    public BgRect getRect() {
        int bitmapWidth = (int) (getBGWidth() * getImageScale());
        int bitmapHeight = (int) (getBGHeight() * getImageScale());

        float startX = getCenterPoint().x - bitmapWidth / 2.0f;
        float startY = getCenterPoint().y - bitmapHeight / 2.0f;
        int endX = (int) (getCenterPoint().x + bitmapWidth / 2.0f);
        int endY = (int) (getCenterPoint().y + bitmapHeight / 2.0f);
        return new BgRect((int) startX, (int) startY, endX, endY);
    }

    public int lastParentWidth;
    public int lastParentHeight;

    /**
     * Records the parent size into the public fields; nothing else in this view changes.
     */
    public void initSize(int parentWidth, int parentHeight) {
        lastParentWidth = parentWidth;
        lastParentHeight = parentHeight;
    }

    /**
     * Finger position where an axis snap in adjustCenter began; 0 on an axis means no snap has
     * been recorded there.
     */
    public PointF cTempP = new PointF(0, 0);
    /**
     * Center as a fraction of the parent size; the value stays -1 until setCenterPoint sees a
     * center inside the parent.
     */
    public float centerXRatio = -1;//记录X轴的比例
    public float centerYRatio = -1;//记录Y轴的比例

    /**
     * Sets the center without computing ratios or laying out, so the view moves only at the next
     * layout or draw.
     */
    public void initCenter(float x, float y) {
        mCenterPoint.set(x, y);
        mLastCenterPoint.set(x, y);
    }

    //初始化中心点
    public void setCenterPoint(PointF point) {
        mCenterPoint = point;
        if (getParent() != null) {
            ViewGroup father = (ViewGroup) getParent();
            int width = father.getWidth();
            int height = father.getHeight();
            if (point.x <= width && point.x >= 0 && point.y <= height && point.y >= 0) {
                centerXRatio = point.x * 1.0f / width;
                centerYRatio = point.y * 1.0f / height;

            }
        }

        adjustLayout();


    }

    /**
     * 初始化控件的缩放比
     */
    public void initScale() {
        MAX_SCALE = 5.0f;
        MIN_SCALE = 0.1f;
        mScale = 1.0f;
        mDegree = 0;
    }

    /**
     * Per-axis flags that are true while adjustCenter is holding a snap to the parent center.
     */
    public boolean turnedX = false;
    public boolean turnedY = false;

    /**
     * Same reset as initScale but with a maximum scale of 3; geometry is not recomputed here.
     */
    public void initTitleScale() {
        MAX_SCALE = 3.0f;
        MIN_SCALE = 0.1f;
        mScale = 1;
        mDegree = 0;
    }

    /**
     * Sets the scale and degree with limits 0.5..5; the values are not clamped here and geometry
     * is not recomputed.
     */
    public void initScale(float scale, float degree) {
        MAX_SCALE = 5.0f;
        MIN_SCALE = 0.5f;
        mScale = scale;
        mDegree = degree;
    }

    /**
     * 初始化text的大小 And 位置测量
     */
    public void transformDraw() {
        float scale = getImageScale();
        int bitmapWidth = (int) (getBGWidth() * scale);
        int bitmapHeight = (int) (getBGHeight() * scale);
        //控件的位置
        int left = -framePadding;
        int top = -framePadding;
        int right = bitmapWidth + framePadding;
        int bottom = bitmapHeight + framePadding;
        float degree = enableRotate ? mDegree : 0;
        computeRect(left, top, right, bottom, degree);

        // The remainder keeps the matrix angle within ±360; with rotation disabled, the matrix is
        // unrotated.
        degree = enableRotate ? degree % 360 : 0;
        matrix.setRotate(degree, bitmapWidth / 2, bitmapHeight / 2);
        matrix.postTranslate(
                offsetX + (isEditable() ? mDrawableWidth / 2 : 0),
                offsetY + (isEditable() ? mDrawableHeight / 2 : 0));
        // Only a redraw is requested; onDraw performs the matching layout.
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEditable) {
            return super.onTouchEvent(event);
        }
        float xTranslate;
        float yTranslate;


        // The gesture detector sees every event first, for drag layout and double-tap detection.
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 单指
                // A press that hits nothing returns false, so, as standard for Android views, the
                // rest of that gesture is not delivered here.
                mStatus = JudgeStatus(event.getX(), event.getY());
                if (mStatus == STATUS_INIT) {
                    return false;
                }
                setEditableShow(true);
                this.mDownCenterPoint.set(mCenterPoint);
                isPressed = true;
                mPreMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
                if (!isEditableShow) {
                    setEditableShow(true);
                }
                if (onSelectShowListener != null) {
                    onSelectShowListener.onTouch(this);
                }

                break;

            case MotionEvent.ACTION_UP:
                isPressed = false;
                // On release, the listener matching the status gesture is notified, selection is
                // reported for any status other than INIT, and the status is reset.
                if (mStatus == STATUS_DELETE) {
                    if (onDeleteListener != null) {
                        onDeleteListener.onDelete(this, behavior);
                    }
                } else if (mStatus == STATUS_EXTRA_CLICK) {
                    if (onExtraListener != null) {
                        onExtraListener.onExtra(this, behavior);
                    }
                } else if (mStatus == STATUS_ROTATE_ZOOM) {
                    if (onScaleListener != null) {
                        onScaleListener.onActionUp(this, behavior, mScale, mDegree, getCenter());
                    }
                } else if (STATUS_DRAG == mStatus) {
                    if (onScaleListener != null) {
                        onScaleListener.onTranslate(this, behavior, getCenter());
                    }
                }

                if (onSelectShowListener != null) {
                    if (mStatus != STATUS_INIT) {
                        onSelectShowListener.onSelect(this);
                    }
                }

                mStatus = STATUS_INIT;
                break;

            case MotionEvent.ACTION_MOVE:// 移动

                // A move without an accepted press (for example, after the down hit nothing) tests
                // the point again. If it lands inside the frame, a synthetic ACTION_DOWN at the
                // same spot starts a drag from here; otherwise the move is refused.
                if (!isPressed) {
                    if (event.getPointerCount() == 1) {
                        mStatus = JudgeStatus(event.getX(), event.getY());
                        if (STATUS_DRAG == mStatus) {
                            onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), 0, MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0));
                        } else {
                            mStatus = STATUS_INIT;
                            return false;
                        }
                    }
                }
                setEditableShow(true);
                mCurMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
                if (mStatus == STATUS_ROTATE_ZOOM) {
                    // The scale is absolute: the distance from center to finger divided by half
                    // the unscaled bitmap's diagonal, then clamped. Example: a 300×400 bitmap has
                    // half-sizes 150 and 200, so originalR is 250; a finger 375 px from the center
                    // gives scale 1.5.
                    float r = distance4PointF(mCenterPoint, mCurMovePointF);

                    int cWidth = getBGWidth() / 2;
                    int cHeight = getBGHeight() / 2;
                    float originalR = (float) Math.sqrt(cWidth * cWidth + cHeight * cHeight);
                    float newScale = r / originalR;
                    if (newScale <= MIN_SCALE) {
                        newScale = MIN_SCALE;
                    } else if (newScale >= MAX_SCALE) {
                        newScale = MAX_SCALE;
                    }
                    float scale = newScale;

                    // rotation angle between the previous and current touch point around the center (law of cosines)
                    double preR = distance4PointF(mCenterPoint, mPreMovePointF);
                    double moveR = distance4PointF(mPreMovePointF, mCurMovePointF);
                    double curR = distance4PointF(mCenterPoint, mCurMovePointF);
                    double cos = (preR * preR + curR * curR - moveR * moveR) / (preR * 2 * curR);
                    float degree = (float) radianToDegree(Math.acos(cos >= 1 ? 1 : cos));

                    PointF preVector = new PointF(mPreMovePointF.x - mCenterPoint.x, mPreMovePointF.y - mCenterPoint.y);
                    PointF curVector = new PointF(mCurMovePointF.x - mCenterPoint.x, mCurMovePointF.y - mCenterPoint.y);
                    // The sign comes from the 2D cross product. Example: pre (10,0) and cur (0,10)
                    // give +100, so +90°, which is clockwise on screen, matching the positive
                    // direction in obtainRotationPoint.
                    float cross = preVector.x * curVector.y - preVector.y * curVector.x;
                    if (cross < 0) {
                        degree = -degree;
                    }

                    // With rotation disabled the angle is kept, but the scale below still changes.
                    mDegree = enableRotate ? adjustDegree(mDegree, degree) : mDegree;


                    mScale = scale;
                    transformDraw();
                    if (onScaleListener != null) {
                        onScaleListener.OnScale(this, behavior, mScale);
                    }
                } else if (STATUS_DRAG == mStatus) {
                    // The center moves by the finger's step in parent coordinates; layout happens
                    // through onScroll and the redraw that setEditableShow triggers.
                    mLastCenterPoint.set(mCenterPoint);
                    xTranslate = mCenterPoint.x + (mCurMovePointF.x - mPreMovePointF.x);
                    yTranslate = mCenterPoint.y + (mCurMovePointF.y - mPreMovePointF.y);
                    if (xTranslate < 0) {
                        xTranslate = 0;
                    }
                    if (xTranslate > getMeasuredWidth()) {
                        xTranslate = getMeasuredWidth();
                    }
                    if (yTranslate < 0) {
                        yTranslate = 0;
                    }
                    if (yTranslate > getMeasuredHeight()) {
                        yTranslate = getMeasuredHeight();
                    }

                    mCenterPoint.x = xTranslate;
                    mCenterPoint.y = yTranslate;

                } else if (STATUS_ZOOM == mStatus) {
                    // When only one finger remains during a pinch, the view classifies the point
                    // again and synthesizes a down event so the remaining finger continues as a
                    // fresh gesture.
                    if (event.getPointerCount() == 1) {
                        mStatus = JudgeStatus(event.getX(), event.getY());
                        onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), 0, MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0));
                        return true;
                    }
                    // Pinch scale is relative to the scale when the pinch began. Example: oldScale
                    // 1.2 and finger spacing growing from 200 to 300 px give 1.8, then the result
                    // is clamped.
                    float newD = spacing(event);
                    float multi = newD / oldDist;
                    float curScale = oldScale * multi;
                    if (curScale <= MIN_SCALE) {
                        curScale = MIN_SCALE;
                    } else if (curScale >= MAX_SCALE) {
                        curScale = MAX_SCALE;
                    }
                    mScale = curScale;
                    transformDraw();
                }

                // The previous point advances after every move, so rotation and drag work on
                // increments rather than totals from the press.
                mPreMovePointF.set(mCurMovePointF);

                break;
            // Lifting one finger of a pinch reports the final values; the status stays ZOOM until
            // a move with a single pointer starts a new gesture.
            case MotionEvent.ACTION_POINTER_UP:
                setEditableShow(true);
                if (mStatus == STATUS_ZOOM) {
                    if (onScaleListener != null) {
                        onScaleListener.onActionUp(this, behavior, mScale, mDegree, getCenter());
                    }
                }
                break;
            // A pinch starts only if the fingers are at least 30 px apart; otherwise the first
            // pointer's position is classified again.
            case MotionEvent.ACTION_POINTER_DOWN:
                setEditableShow(true);
                oldDist = spacing(event);
                oldScale = mScale;
                if (oldDist >= 30 && event.getPointerCount() > 1) {
                    mStatus = STATUS_ZOOM;
                } else {
                    mStatus = JudgeStatus(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        // Returning true keeps the rest of this gesture coming to the view.
        return true;
    }

    /**
     * Gets behavior
     */
    public B getBehavior() {
        return behavior;
    }

    /**
     * Sets behavior
     */
    public void setBehavior(B b) {
        behavior = b;
    }

    public boolean isEditable() {
        return isEditable;
    }


    /**
     * Sets whether the view can be edited
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        postInvalidate();
    }

    /**
     * Without a source bitmap the width is 0, which collapses the frame to its padding.
     */
    public int getBGWidth() {
        if (mBitmap != null) {
            return mBitmap.getWidth();
        }
        return 0;
    }

    public int getBGHeight() {
        if (mBitmap != null) {
            return mBitmap.getHeight();
        }
        return 0;
    }

    public boolean isEditableShow() {
        return isEditableShow;
    }

    /**
     * Sets whether the frame is shown
     */
    public void setEditableShow(boolean isEditableShow) {
        this.isEditableShow = isEditableShow;
        invalidate();
    }

    public int getControlLocation() {
        return controlLocation;
    }

    /**
     * Sets control view location
     */
    public void setControlLocation(int controlLocation) {
        if (this.controlLocation == controlLocation) {
            return;
        }
        this.controlLocation = controlLocation;
        transformDraw();
    }


    public boolean isEnableRotate() {
        return enableRotate;
    }

    /**
     * set whether the sticker can be rotated
     */
    public void setEnableRotate(boolean enableRotate) {
        this.enableRotate = enableRotate;
    }

    /**
     * Sets delete view location
     */
    public void setDeleteLocation(int deleteLocation) {
        if (extraLocation == deleteLocation) {
            return;
        }
        // The corners are recomputed so the delete point binds to its new corner.
        this.deleteLocation = deleteLocation;
        transformDraw();
    }

    public int getExtraLocation() {
        return extraLocation;
    }

    public void setExtraLocation(int extraLocation) {
        if (this.extraLocation == extraLocation) {
            return;
        }
        this.extraLocation = extraLocation;
        transformDraw();
    }

    public OnDeleteListener getOnDeleteListener() {
        return onDeleteListener;
    }

    /**
     * Sets double click listener
     */
    public void setOnDoubleLickListener(OnDoubleLickListener onDoubleLickListener) {
        this.onDoubleLickListener = onDoubleLickListener;
    }

    /**
     * Sets delete listener
     */
    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Sets extra icon click listener
     */
    public void setOnExtraListener(OnExtraListener onExtraListener) {
        this.onExtraListener = onExtraListener;
    }

    /**
     * Gets scale
     */
    public float getImageScale() {
        return mScale;
    }

    /**
     * Sets the scale to 1 without recomputing geometry.
     */
    public void setScale() {
        this.mScale = 1f;
    }

    /**
     * Sets scale
     */
    public void setImageScale(float scale) {
        if (this.mScale != scale) {
            this.mScale = scale;
            transformDraw();
        }
    }

    public float getImageDegree() {
        return mDegree;
    }

    /**
     * The call is ignored while rotation is disabled or when the angle is unchanged.
     */
    public void setImageDegree(float degree) {
        if (this.mDegree != degree && enableRotate) {
            this.mDegree = degree;
            transformDraw();
        }
    }

    /**
     * Gets center point
     */
    public PointF getCenterPoint() {
        return mCenterPoint;
    }

    public int getFrameColor() {
        return frameColor;
    }

    /**
     * Sets frame stroke color
     */
    public void setFrameColor(int frameColor) {
        if (this.frameColor == frameColor) {
            return;
        }
        this.frameColor = frameColor;
        mPaint.setColor(frameColor);
        invalidate();
    }

    public void setFrameCenterColor(int frameCenterColor) {
        this.frameCenterColor = frameCenterColor;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    /**
     * Sets frame stroke width
     */
    public void setFrameWidth(int frameWidth) {
        if (this.frameWidth == frameWidth) {
            return;
        }
        this.frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frameWidth, metrics);
        mPaint.setStrokeWidth(this.frameWidth);
        invalidate();
    }

    public int getFramePadding() {
        return framePadding;
    }

    /**
     * Sets frame padding
     */
    public void setFramePadding(int framePadding) {
        if (this.framePadding == framePadding) {
            return;
        }
        this.framePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, framePadding, metrics);
        transformDraw();
    }

    public Drawable getDeleteDrawable() {
        return deleteDrawable;
    }


    public Drawable getControlDrawable() {
        return controlDrawable;
    }


    public Drawable getExtraDrawable() {
        return extraDrawable;
    }

    /**
     * Sets frame visibility
     */
    public void setShowFrame(boolean isEditableShow) {
        setEditableShow(isEditableShow);
    }

    /**
     * Recycles the source bitmap through BitmapUtil.
     */
    public void destroy() {
        BitmapUtil.recycleBitmap(mBitmap);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Sets bitmap
     */
    public void setImageResource(int resId) {
        // The resource must resolve to a BitmapDrawable, or setImageDrawable throws.
        Resources res = getContext().getResources();
        this.setImageDrawable(res.getDrawable(resId));
    }

    public void setImageBitmap(Bitmap bitmap) {
        // The view keeps this bitmap; destroy() and onProgress() recycle mBitmap, so the caller
        // should not use it after either.
        mBitmap = bitmap;
        transformDraw();
    }

    /**
     * Sets bitmap
     */
    public void setImageDrawable(Drawable drawable) {

        // A null drawable also fails the instanceof test and throws IllegalArgumentException.
        if (!(drawable instanceof BitmapDrawable)) {
            throw new IllegalArgumentException("TextTouch not support this Drawable " + drawable);
        }
        mBitmap = ((BitmapDrawable) drawable).getBitmap();
        transformDraw();
    }

    /**
     * Sets control bitmap
     */
    public void setControlDrawable(Drawable controlDrawable) {
        this.controlDrawable = controlDrawable;
        mDrawableWidth = controlDrawable.getIntrinsicWidth();
        mDrawableHeight = controlDrawable.getIntrinsicHeight();
        transformDraw();
    }


    /**
     * Sets delete bitmap
     */
    public void setDeleteDrawable(Drawable deleteDrawable) {
        // A null drawable is ignored, and the previous delete icon is kept.
        if (deleteDrawable == null) {
            return;
        }
        this.deleteDrawable = deleteDrawable;
        mDeleteDrawableWidth = deleteDrawable.getIntrinsicWidth();
        mDeleteDrawableHeight = deleteDrawable.getIntrinsicHeight();
        transformDraw();
    }


    /**
     * The new icon is measured immediately, so passing null throws NullPointerException.
     */
    public void setExtraDrawable(Drawable extraDrawable) {
        this.extraDrawable = extraDrawable;
        mExtraDrawableWidth = extraDrawable.getIntrinsicWidth();
        mExtraDrawableHeight = extraDrawable.getIntrinsicHeight();
        transformDraw();
    }


    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * The alpha takes effect at the next onDraw; no redraw is requested here.
     */
    public void setBitmapAlpha(int bitmapAlpha) {
        this.bitmapAlpha = bitmapAlpha;
    }

    public void setOnSelectShowListener(OnSelectShowListener onSelectShowListener) {
        this.onSelectShowListener = onSelectShowListener;

    }

    /**
     * onTouch fires when a press is accepted, and onSelect fires on release after any gesture
     * other than INIT.
     */
    public interface OnSelectShowListener {
        void onSelect(TextTouchView view);

        void onTouch(TextTouchView view);
    }

    public interface OnDeleteListener<B extends TextTouchBehavior> {
        void onDelete(TextTouchView bfv, B b);
    }

    public interface OnExtraListener<B extends TextTouchBehavior> {
        void onExtra(TextTouchView bfv, B b);
    }

    public interface OnDoubleLickListener {
        void doubleClick(TextTouchView bfv);
    }

    /**
     * OnScale fires on each rotate-zoom move; onActionUp fires when a corner drag is released or a
     * pinch finger lifts; onTranslate fires when a drag is released.
     */
    public interface OnScaleListener<B extends TextTouchBehavior> {
        void OnScale(TextTouchView textTouchView, B b, float currentScale);

        void onActionUp(TextTouchView textTouchView, B b, float currentScale, float currentDegree, BgPoint center);//完全松开

        void onTranslate(TextTouchView textTouchView, B b, BgPoint bgPoint);
    }

    /**
     * Hides the delete icon at the next draw; no redraw is requested here.
     */
    public void disableDelete() {
        this.enableDelete = false;
    }


}
