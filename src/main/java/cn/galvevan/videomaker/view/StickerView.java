/*
 * Renders one drawable as a movable sticker inside a view, placed by center, mScale and
 * mRotateAngle, and lets touch gestures change those three values. Each draw lays the content rect
 * around center, stores it in mHelpBoxRect and, while the frame is visible, positions the corner
 * handle squares. Touch handling then hit-tests against those stored rects, so a draw must happen
 * before a touch can select anything. One finger drags the content, or rotates and scales it when
 * it grabs the handle matching rotateLocation; two fingers pinch-scale and can also rotate and
 * follow their midpoint. Images arrive by path: after the next layout pass the bounds are decoded
 * to size the content, then Glide loads the drawable, and GIFs are played and released through
 * start and stop.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import ui.DisplayUtils;

import java.io.IOException;
import java.util.List;

import app.util.ToastUtils;
import app.util.RectUtils;
import app.util.MediaFileUtils;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.SimpleTarget;

/**
 * D is the drawable type Glide delivers into currentDrawable; the playback logic in start, stop,
 * isRunning and pause applies only when the loaded instance is a GifDrawable.
 */
public class StickerView<D extends Drawable> extends View implements TickerAnimated {

    private StickerListener tickerListener;
    /**
     * Accumulate each clamped move delta, truncated to int by the compound assignment, and are
     * reset to the view's middle by resetView; drawing positions content from center, not from
     * these.
     */
    public int layoutX = 0;
    public int layoutY = 0;
    /**
     * Unscaled content size taken from the sizing rect in onSizeObserveDone; drawBitmap multiplies
     * it by mScale, so 400 wide at scale 1.5 draws 600 wide.
     */
    private float contentWidth;
    private float contentHeight;
    /**
     * Pivot for both the drawn content and its rotation, in view pixels; getCenter and the
     * listener callbacks hand out this same object, so its values keep changing while the user
     * drags.
     */
    public PointF center = new PointF(0, 0);
    /**
     * Degrees passed to Canvas.rotate; the handle path passes it through adjustDegree, whereas the
     * two-finger path adds raw deltas without wrapping.
     */
    public float mRotateAngle = 0;
    public float mScale = 1;
    /**
     * Corner handle icons; a null icon leaves its hit square empty, so that corner is neither
     * drawn nor hittable.
     */
    private Drawable leftTopBitmap, leftBottomBitmap, rightBottomBitmap, rightTopBitmap;
    private Paint guideLinePaint = new Paint();
    private Paint mHelpPaint = new Paint();
    /**
     * Unrotated bounds of the last drawn content, refreshed on every draw; adjustMode and
     * isInRange test touches against it and updateRotateAndScale uses its center as pivot.
     */
    private RectF mHelpBoxRect = new RectF();
    private Rect leftTopRect = new Rect(), leftBottomRect = new Rect(), rightBottomRect = new Rect(), rightTopRect = new Rect();
    /**
     * Screen squares of the corner handles, repositioned only while the frame is drawn; between
     * such draws they keep their last positions, and adjustMode checks them before the content
     * box.
     */
    private RectF leftTopDstRect = new RectF(), rightBottomDstRect = new RectF(), rightTopDstRect = new RectF(), leftBottomDstRect = new RectF();
    private int frameColor = Color.WHITE;
    private float frameWidth = 1f;
    /**
     * Which corner's handle rotates and scales; it is compared directly with mCurrentMode, so it
     * shares values with the corner mode constants.
     */
    private int rotateLocation = RIGHT_BOTTOM_MODE;
    /**
     * Gesture state: IDLE_MODE, MOVE_MODE, a corner mode, MODE_ZOOM or MODE_SCALE_ZOOM, chosen on
     * the down events and set back to IDLE_MODE on up or cancel.
     */
    private int mCurrentMode = 2;
    public static final int IDLE_MODE = 2;
    public static final int MOVE_MODE = 3;
    public static final int LEFT_TOP_MODE = 6;
    public static final int LEFT_BOTTOM_MODE = 7;
    public static final int RIGHT_TOP_MODE = 8;
    public static final int RIGHT_BOTTOM_MODE = 9;
    private boolean enableAutoAdjustDegree = true;
    private boolean enableAutoAdjustCenter = true;
    /**
     * Last position of the first pointer, used to turn moves into per-event deltas for dragging
     * and handle rotation.
     */
    private float lastX = 0, lastY = 0;
    private int guideLineColor = Color.WHITE;
    private float guideLineWidth = 5f;
    private boolean guideLineShow = true;
    /**
     * True only from an accepted ACTION_DOWN until up or cancel, so guide lines appear only during
     * a gesture.
     */
    private boolean guideLineShowOntouch = false;
    /**
     * The frame and handles are drawn only when this and enableFrameShow are both true.
     */
    private boolean frameShow = false;
    private boolean enableFrameShow = true;
    /**
     * Selects the two-finger mode: true gives scale, rotation and midpoint following, false gives
     * scale alone.
     */
    private boolean enableScaleZoom = false;
    /**
     * Message codes handled by GestureHandler to show or hide the frame.
     */
    private static final int SHOW_FRAME = 1;
    public static final int DISMISS_FRAME = 2;
    public static final int STICKER_BTN_HALF_SIZE = 30;
    private GestureDetector mGestureDetector;
    private OnDoubleLickListener onDoubleLickListener;
    /**
     * Cached GIF playback flag; isRunning refreshes it from the drawable.
     */
    private boolean isRunning = false;
    private Vibrator vibrator;
    /**
     * Latch so the alignment vibration fires once per entry into a guide band; drawGuideLine
     * clears it when the center leaves both bands.
     */
    public boolean hasVibrated = false;

    public static final long AUTO_FADE_FRAME_TIMEOUT = 2000;//ms

    public static final int MODE_ZOOM = 10;
    public static final int MODE_SCALE_ZOOM = 11;
    /**
     * Last positions of pointer 0 (s) and pointer 1 (f) during a two-finger gesture; rewritten on
     * each move so rotation is measured step by step between events.
     */
    public float sX, sY, fX, fY;
    /**
     * Pointer distance and mScale captured at ACTION_POINTER_DOWN; zoom sets mScale to oldScale
     * times the distance ratio, so fingers going from 200 px to 300 px apart at scale 1 give 1.5.
     */
    public float oldDist = 0;
    public float oldScale = 0;
    /**
     * Clamp bounds for mScale in every gesture path; setScale bypasses them.
     */
    public float MAX_SCALE = 4;
    public float MIN_SCALE = 0.25f;

    public boolean isPersistentShowFrame = false;

    /**
     * Snap hold state for adjustDegree: once snapped, the angle stays fixed until the deltas
     * summed in tempDegree exceed 10 degrees.
     */
    public boolean degreeTurned = false;
    public float tempDegree = 0f;
    /**
     * Pixel distance from the view's middle within which adjustCenter pulls the center onto it;
     * the move fields collect drag distance while it is held there.
     */
    public float autoCenterRange = 30f;
    public float autoCenterMoveX = 0, autoCenterMoveY = 0;

    public final RequestOptions options = new RequestOptions().centerCrop();

    /**
     * Shows or hides the frame on SHOW_FRAME or DISMISS_FRAME messages, redrawing only when the
     * visibility actually flips.
     */
    public class GestureHandler extends Handler {
        /**
         * Binds to the looper of the thread constructing the view, since the field initializer
         * below runs during construction.
         */
        public GestureHandler() {
        }

        /**
         * Shares the looper of an existing handler.
         */
        public GestureHandler(Handler handler) {
            super(handler.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_FRAME:
                    if (!frameShow) {
                        frameShow = true;
                        invalidate();
                    }
                    break;
                case DISMISS_FRAME:
                    if (frameShow) {
                        frameShow = false;
                        invalidate();
                    }
                    break;
            }
        }
    }

    /**
     * Created during construction; destroy removes any messages queued on it.
     */
    public final GestureHandler handler = new GestureHandler();

    /**
     * 旋转角度接近 0° 或 90° 时自动吸附。
     */
    private float adjustDegree(float degree, float delta) {

        // With snapping off the delta is simply added. Otherwise the current angle is rounded and
        // wrapped to 0..359, and an angle within five degrees short of 90 or 360 in the turning
        // direction locks to 90 or 0; 86.4 turned by +1 rounds to 86, lies in 86..89, so 90 is
        // returned and held. Only 0 and 90 snap, and a delta of zero takes the decreasing branch.
        if (!enableAutoAdjustDegree) {
            return degree + delta;
        } else {

            // This field accumulates every delta since the last snap.
            tempDegree += delta;

            // Java's remainder keeps the sign, so -30 stays -30 and is shifted to 330.
            int roundedDegree = Math.round(degree % 360);

            if (roundedDegree < 0) {
                roundedDegree += 360;
            }

            // No new snap is taken while a previous one is still being held.
            if (!degreeTurned) {
                if (delta > 0) {
                    if (roundedDegree > 90 - 5) { //85~90, 90
                        if (roundedDegree < 90) {
                            degreeTurned = true;
                            this.tempDegree = 0;
                            roundedDegree = 90;
                        }
                    }
                    if (roundedDegree > 360 - 5) { //355~360, 360
                        if (roundedDegree < 360) {
                            degreeTurned = true;
                            this.tempDegree = 0;
                            roundedDegree = 0;
                        }
                    }
                } else {
                    if (roundedDegree < 90 + 5) { //90~95, 90
                        if (roundedDegree > 90) {
                            degreeTurned = true;
                            this.tempDegree = 0;
                            roundedDegree = 90;
                        }
                    }
                    if (roundedDegree < 0 + 5) { //0~5, 0
                        if (roundedDegree > 0) {
                            degreeTurned = true;
                            this.tempDegree = 0;
                            roundedDegree = 0;
                        }
                    }
                }
            }

            if (degreeTurned) { //保持在每次幅度最大±10度
                // During the hold every call returns the snapped angle and its delta is discarded;
                // after deltas of 4, 4 and 3 the sum 11 exceeds 10, the hold ends, that call still
                // returns the snapped angle, and the next call turns normally again.
                if (Math.abs(this.tempDegree) > 10) {
                    this.tempDegree = 0;
                    degreeTurned = false;
                    return roundedDegree;
                } else {
                    return roundedDegree;
                }
            }

            // Normal path drops the fractional part of the previous angle, so 45.6 turned by 2
            // returns 48.
            return roundedDegree + delta;
        }
    }

    /**
     * Returns the signed change, in degrees, of the direction from the second point to the first
     * between the old pair and the new pair; atan2 gives each direction in -180..180 and
     * calculateAngleDelta wraps the difference.
     */
    private float calculateAngleBetweenLines(float fx, float fy,
                                             float sx, float sy, float nfx, float nfy, float nsx, float nsy) {
        float angle1 = (float) Math.atan2((fy - sy), (fx - sx));
        float angle2 = (float) Math.atan2((nfy - nsy), (nfx - nsx));
        return calculateAngleDelta(
            (float) Math.toDegrees(angle1),
            (float) Math.toDegrees(angle2)
        );
    }

    /**
     * 计算移动的角度。
     */
    private float calculateAngleDelta(float angle1, float angle2) {
        // Wraps the difference into -180..180 so crossing the atan2 seam is not read as a
        // near-full turn; 170 to -170 gives -340, corrected to 20.
        float diff = (angle2 % 360) - (angle1 % 360);
        if (diff < -180.f) {
            diff += 360.0f;
        } else if (diff > 180.f) {
            diff -= 360.0f;
        }
        return diff;
    }


    /**
     * Every constructor ends in the three-argument one, which reads attributes and builds the
     * paints and the gesture detector.
     */
    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private int getMaxDisplayHeight() {
        return Math.max(getMeasuredWidth(), getMeasuredHeight());
    }

    private int getMinDisplayWidth() {
        return Math.min(getMeasuredWidth(), getMeasuredHeight());
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read by raw position, so each index must match the attribute's position
        // in the StickerView styleable array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickerView);
        leftTopBitmap = a.getDrawable(11);
        leftBottomBitmap = a.getDrawable(10);
        rightTopBitmap = a.getDrawable(13);
        rightBottomBitmap = a.getDrawable(12);
        rotateLocation = a.getInteger(2, RIGHT_BOTTOM_MODE);
        guideLineColor = a.getColor(7, Color.WHITE);
        guideLineWidth = a.getDimension(9, 5f);
        enableAutoAdjustDegree = a.getBoolean(1, true);
        // The attribute default here is false, so center snapping stays off unless the layout
        // turns it on, whatever the field's initial true; guideLineShow likewise defaults to
        // false.
        enableAutoAdjustCenter = a.getBoolean(0, false);
        guideLineShow = a.getBoolean(8, false);
        frameColor = a.getColor(4, getResources().getColor(2131034177));
        frameWidth = a.getDimension(6, 1f);
        enableFrameShow = a.getBoolean(5, true);
        enableScaleZoom = a.getBoolean(3, false);
        a.recycle();

        // Initial paint settings; drawGuideLine overwrites color and stroke width from
        // guideLineColor and guideLineWidth before every line it draws.
        guideLinePaint.setColor(Color.parseColor("#000000"));
        guideLinePaint.setStrokeWidth(20);
        guideLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Each handle gets a fixed 60 by 60 px square whatever the icon's intrinsic size; the icon
        // is stretched into it and the same square is the touch target.
        if (leftTopBitmap != null) {
            leftTopRect.set(0, 0, leftTopBitmap.getIntrinsicWidth(), leftTopBitmap.getIntrinsicHeight());
            leftTopDstRect = new RectF(0, 0, 60, 60);
        }
        if (rightBottomBitmap != null) {
            rightBottomRect.set(0, 0, rightBottomBitmap.getIntrinsicWidth(), rightBottomBitmap.getIntrinsicHeight());
            rightBottomDstRect = new RectF(0, 0, 60, 60);
        }
        if (leftBottomBitmap != null) {
            leftBottomRect.set(0, 0, leftBottomBitmap.getIntrinsicWidth(), leftBottomBitmap.getIntrinsicHeight());
            leftBottomDstRect = new RectF(0, 0, 60, 60);
        }
        if (rightTopBitmap != null) {
            rightTopRect.set(0, 0, rightTopBitmap.getIntrinsicWidth(), rightTopBitmap.getIntrinsicHeight());
            rightTopDstRect = new RectF(0, 0, 60, 60);
        }
        //frame
        mHelpPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        // The frame is a dashed, stroked outline whose width is given in dp and converted to
        // pixels through the application context.
        mHelpPaint.setColor(frameColor);
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setStrokeWidth(DisplayUtils.dpToPx(BaseApplication.context, frameWidth));

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Only double taps are handled: the listener sees the events of the second tap and reports
        // a double click when that tap lifts within 400 ms of its own down and within 50 raw px of
        // where it went down.
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            private long secondDownTime;
            private float downX, downY;
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - secondDownTime < 400
                            && Math.abs(e.getRawX() - downX) < 50
                            && Math.abs(e.getRawY() - downY) < 50) {
                        if (onDoubleLickListener != null) {
                            onDoubleLickListener.doubleClick(StickerView.this);
                        }
                    }
                    // Resetting after every second-tap lift makes the next double tap start from
                    // fresh values.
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

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 根据手势，获取当前点击在何种模式范围内。
     */
    public int adjustMode(float x, float y) {
        // Priority is left-top, left-bottom, right-top, right-bottom handle, then the content box,
        // so a handle overlapping the box wins. The result is always one of the four corner modes,
        // MOVE_MODE or IDLE_MODE.
        if (leftTopDstRect != null && leftTopDstRect.contains(x, y)) {
            return LEFT_TOP_MODE;
        }
        if (leftBottomDstRect != null && leftBottomDstRect.contains(x, y)) {
            return LEFT_BOTTOM_MODE;
        }
        if (rightTopDstRect != null && rightTopDstRect.contains(x, y)) {
            return RIGHT_TOP_MODE;
        }
        if (rightBottomDstRect != null && rightBottomDstRect.contains(x, y)) {
            return RIGHT_BOTTOM_MODE;
        }
        if (isIn(mHelpBoxRect, x, y, mRotateAngle)) {
            return MOVE_MODE;
        }
        return IDLE_MODE;
    }

    /**
     * Reads only the image bounds, swaps them for an EXIF 90 or 270 degree rotation, and fits the
     * image, keeping aspect ratio, into half of withRect (or all of it when full) centered on
     * withRect; without a usable withRect it fits into half or all of the view, centered in it.
     * Returns null when the path does not exist or anything throws.
     */
    public BgRectF decodeResSize(String path, boolean full, BgRectF withRect) {
        try {
            if (MediaFileUtils.pathExists(path)) {
                //获取图片长宽
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 若该属性为true，则解码不返回Bitmap,只返回此图片尺寸
                options.inJustDecodeBounds = true;
                // 读取路径返回
                BitmapFactory.decodeFile(path, options);
                // 获取位图宽高
                float width = options.outWidth;
                float height = options.outHeight;

                //获取旋转参数
                ExifInterface exif = null;
                // A failed EXIF read only leaves width and height unswapped; sizing continues.
                try {
                    exif = new ExifInterface(path);
                    int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            width = options.outHeight;
                            height = options.outWidth;
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Example without withRect: a 1000x500 image in an 800x1200 view, not full, gets
                // limits 400x600 and scale min(0.4, 1.2) = 0.4, giving a 400x200 rect from
                // (200,500) to (600,700).
                float maxWidth = getMeasuredWidth() / 2f;
                float maxHeight = getMeasuredHeight() / 2f;
                if (withRect != null && !withRect.isEmpty()) {
                    if (full) {
                        maxWidth = withRect.width();
                        maxHeight = withRect.height();
                    } else {
                        maxWidth = withRect.width() / 2f;
                        maxHeight = withRect.height() / 2f;
                    }
                    float scale = Math.min(maxWidth / width, maxHeight / height);
                    float dw = width * scale / 2f;
                    float dh = height * scale / 2f;
                    return new BgRectF(
                            withRect.centerX() - dw,
                            withRect.centerY() - dh,
                            withRect.centerX() + dw,
                            withRect.centerY() + dh
                    );
                } else {
                    if (full) {
                        maxWidth = getMeasuredWidth();
                        maxHeight = getMeasuredHeight();
                    }
                    float scale = Math.min(maxWidth / width, maxHeight / height);
                    float dw = width * scale / 2f;
                    float dh = height * scale / 2f;
                    return new BgRectF(
                            getWidth() / 2f - dw,
                            getHeight() / 2f - dh,
                            getWidth() / 2f + dw,
                            getHeight() / 2f + dh
                    );
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same fitting as the path variant, for a drawable resource and without EXIF handling; -1 or
     * any exception gives null.
     */
    public BgRectF decodeResSize(int resId, boolean full, BgRectF withRect) {
        if (resId != -1) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), resId, options);
                float width = options.outWidth;
                float height = options.outHeight;
                float maxWidth = getMeasuredWidth() / 2f;
                float maxHeight = getMeasuredHeight() / 2f;
                if (withRect != null && !withRect.isEmpty()) {
                    if (full) {
                        maxWidth = withRect.width();
                        maxHeight = withRect.height();
                    } else {
                        maxWidth = withRect.width() / 2f;
                        maxHeight = withRect.height() / 2f;
                    }
                    float scale = Math.min(maxWidth / width, maxHeight / height);
                    float dw = width * scale / 2f;
                    float dh = height * scale / 2f;
                    return new BgRectF(
                            withRect.centerX() - dw,
                            withRect.centerY() - dh,
                            withRect.centerX() + dw,
                            withRect.centerY() + dh
                    );
                } else {
                    if (full) {
                        maxWidth = getMeasuredWidth();
                        maxHeight = getMeasuredHeight();
                    }
                    float scale = Math.min(maxWidth / width, maxHeight / height);
                    float dw = width * scale / 2f;
                    float dh = height * scale / 2f;
                    return new BgRectF(
                            getWidth() / 2f - dw,
                            getHeight() / 2f - dh,
                            getWidth() / 2f + dw,
                            getHeight() / 2f + dh
                    );
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Drops every queued message and releases the current drawable through stop; the view draws
     * nothing afterwards until a new drawable arrives.
     */
    public void destroy() {
        //清理所有待机事件
        if (handler != null) {
            handler.removeMessages(SHOW_FRAME);
            handler.removeMessages(DISMISS_FRAME);
            handler.removeCallbacksAndMessages(null);
        }

        stop();
    }

    /**
     * 画图片
     */
    public RectF drawBitmap(Canvas canvas) {
        //控件显示区域
        RectF dstRect = new RectF(center.x - contentWidth * mScale / 2f, center.y - contentHeight * mScale / 2f,
                center.x + contentWidth * mScale / 2f, center.y + contentHeight * mScale / 2f);
        //绘制图片
        if (currentDrawable != null) {
            // The returned rect is the unrotated, scaled content area around center; the canvas is
            // rotated only for the drawable and restored afterwards, and bounds are truncated to
            // int.
            canvas.save();
            canvas.rotate(mRotateAngle, center.x, center.y);
            currentDrawable.setBounds((int) dstRect.left, (int) dstRect.top, (int) dstRect.right, (int) dstRect.bottom);
            currentDrawable.draw(canvas);
            canvas.restore();
        }
        return dstRect;
    }

    public void drawContent(Canvas canvas) {
        // Nothing, guide lines included, is drawn without a drawable; exceptions from the content
        // or frame are swallowed so the guide lines still draw.
        if (currentDrawable != null) {
            try {
                //画图片，得到图片区域，大小，角度.
                RectF size = drawBitmap(canvas);
                //显示贴图变换框架，以及变换点。
                drawFrameShow(canvas, size);
            } catch (Exception e) {
            }
            //显示中心对齐线
            drawGuideLine(canvas);
        }
    }

    /*
     * 绘制边框
     */
    public void drawFrameShow(Canvas canvas, RectF dstRect) {
        // mHelpBoxRect is refreshed on every draw, even with the frame hidden, so hit testing
        // follows the content wherever it was last drawn.
        mHelpBoxRect.set(dstRect);
        RectUtils.inflateRect(mHelpBoxRect, 5);

        if (frameShow && enableFrameShow) {
            // edge is half the first present handle's square, so each square is centered on a box
            // corner: with 60 px squares and a box at left 100, top 50, the left-top square spans
            // (70,20) to (130,80).
            int edge = 0;
            if (leftTopBitmap != null) {
                edge = (int) leftTopDstRect.width() >> 1;
            } else if (rightTopBitmap != null) {
                edge = (int) rightTopDstRect.width() >> 1;
            } else if (leftBottomBitmap != null) {
                edge = (int) leftBottomDstRect.width() >> 1;
            } else if (rightBottomBitmap != null) {
                edge = (int) rightBottomDstRect.width() >> 1;
            }
            leftTopDstRect.offsetTo(mHelpBoxRect.left - edge, mHelpBoxRect.top - edge);
            rightBottomDstRect.offsetTo(mHelpBoxRect.right - edge, mHelpBoxRect.bottom - edge);
            leftBottomDstRect.offsetTo(mHelpBoxRect.left - edge, mHelpBoxRect.bottom - edge);
            rightTopDstRect.offsetTo(mHelpBoxRect.right - edge, mHelpBoxRect.top - edge);

            // Handle squares go through RectUtils.rotateRect with the box center and angle, and
            // the icons are drawn after the canvas is restored, on an unrotated canvas.
            RectUtils.rotateRect(leftTopDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
            RectUtils.rotateRect(rightBottomDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
            RectUtils.rotateRect(leftBottomDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
            RectUtils.rotateRect(rightTopDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);

            canvas.save();
            canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
            canvas.drawRoundRect(mHelpBoxRect, 10, 10, mHelpPaint);
            canvas.restore();

            if (leftTopBitmap != null) {
                leftTopBitmap.setBounds((int) leftTopDstRect.left, (int) leftTopDstRect.top, (int) leftTopDstRect.right, (int) leftTopDstRect.bottom);
                leftTopBitmap.draw(canvas);
            }
            if (rightBottomBitmap != null) {
                rightBottomBitmap.setBounds((int) rightBottomDstRect.left, (int) rightBottomDstRect.top, (int) rightBottomDstRect.right, (int) rightBottomDstRect.bottom);
                rightBottomBitmap.draw(canvas);
            }
            if (leftBottomBitmap != null) {
                leftBottomBitmap.setBounds((int) leftBottomDstRect.left, (int) leftBottomDstRect.top, (int) leftBottomDstRect.right, (int) leftBottomDstRect.bottom);
                leftBottomBitmap.draw(canvas);
            }
            if (rightTopBitmap != null) {
                rightTopBitmap.setBounds((int) rightTopDstRect.left, (int) rightTopDstRect.top, (int) rightTopDstRect.right, (int) rightTopDstRect.bottom);
                rightTopBitmap.draw(canvas);
            }
        }
    }

    /**
     * 中心线对齐标识。
     */
    public void drawGuideLine(Canvas canvas) {
        // Drawn only during a gesture with guide lines enabled. A line appears when center is
        // within 25 px of the canvas middle on that axis, as two stubs of 20 percent of the
        // smaller canvas side from opposite edges; on a 1080x1920 canvas the vertical stubs at x =
        // 540 span 0..216 and 1704..1920.
        if (isGuideLineShow() && center != null && canvas != null && guideLineShowOntouch) {
            boolean hit = false;
            guideLinePaint.setStrokeWidth(guideLineWidth);
            guideLinePaint.setColor(guideLineColor);
            int maxWidth = canvas.getWidth();
            int maxHeight = canvas.getHeight();
            float borderSize = Math.min(maxWidth, maxHeight) * 0.2f;
            if (center.x < maxWidth / 2f + 25 && center.x > maxWidth / 2f - 25) {
                hit = true;
                //竖线。
                canvas.drawLine(maxWidth / 2f, 0, maxWidth / 2f, borderSize, guideLinePaint);
                canvas.drawLine(maxWidth / 2f, maxHeight, maxWidth / 2f, maxHeight - borderSize, guideLinePaint);
            }
            if (center.y < maxHeight / 2f + 25 && center.y > maxHeight / 2f - 25) {
                hit = true;
                //横线。
                canvas.drawLine(0, maxHeight / 2f, borderSize, maxHeight / 2f, guideLinePaint);
                canvas.drawLine(maxWidth, maxHeight / 2f, maxWidth - borderSize, maxHeight / 2f, guideLinePaint);
            }

            // Vibrates once on entering either band; leaving both resets the latch.
            if (hit) {
                if (!hasVibrated) {
                    vibrate();
                    hasVibrated = true;
                }
            } else if (!hit) {
                hasVibrated = false;
            }
        }
    }

    /**
     * Builds a centered, padded text layout with no extra line spacing, using the builder from API
     * 23 on and the older constructor with the same settings below that.
     */
    public StaticLayout getStaticLayout(String text, TextPaint paint, int width) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
                    .setLineSpacing(0f, 1f)
                    .setIncludePad(true)
                    .build();
        }
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
    }

    private synchronized void vibrate() {
    }

    /**
     * Euclidean distance between two points.
     */
    private float spacing(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    /**
     * Distance between the first two pointers, or 0 with a single pointer.
     */
    private float spacing(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    /**
     * 系统方法，组件显示到屏幕上后的操作。
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The draw filter adds anti-aliasing and bitmap filtering to every paint used on this
        // canvas; any exception while drawing is swallowed so one bad frame does not throw out of
        // onDraw.
        super.onDraw(canvas);
        try {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            drawContent(canvas);
        } catch (Exception e) {
        }
    }

    public void action(int mode, float scale, float rotateAngle, float centerX, float centerY) {
    }

    /**
     * 判断坐标是否在贴图范围内。
     */
    public boolean isInRange(float x, float y) {
        // Uses the box and angle from the last draw.
        return isIn(mHelpBoxRect, x, y, mRotateAngle);
    }

    /**
     * 判断触摸的区域在某个矩阵之内。
     */
    public boolean isIn(RectF rectF, float x, float y, float rotate) {
        // mapRect yields the axis-aligned bounds of the rotated rect, so the test accepts that
        // larger box: a 100x100 rect at 45 degrees accepts points within about 141x141 around its
        // center. The input rect is copied, not changed.
        RectF tempRectF = new RectF(rectF);
        if (rotate != 0) {
            Matrix tempMatrix = new Matrix();
            tempMatrix.setRotate(rotate, tempRectF.centerX(), tempRectF.centerY());
            tempMatrix.mapRect(tempRectF);
        }
        if (tempRectF.contains(x, y)) {
            return true;
        }
        return false;
    }

    private boolean isInCenterX(PointF pointF) {
        // Strictly closer than autoCenterRange to the horizontal middle of the view; null never
        // matches.
        if (pointF != null && Math.abs(pointF.x - getWidth() / 2f) < autoCenterRange) {
            return true;
        }
        return false;
    }

    private boolean isInCenterY(PointF pointF) {
        if (pointF != null && Math.abs(pointF.y - getHeight() / 2f) < autoCenterRange) {
            return true;
        }
        return false;
    }

    /**
     * True for null or for a list with no elements.
     */
    public static boolean isEmpty(List datas) {
        if (datas == null || datas.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ACTION_DOWN picks the mode from adjustMode and returns false on empty space so the rest of
     * that gesture goes elsewhere; ACTION_POINTER_DOWN switches to a two-finger mode; moves apply
     * drag, zoom or handle rotation; up and cancel report the end and return to IDLE_MODE. The
     * base handler and the gesture detector see every event first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        mGestureDetector.onTouchEvent(event);

        float deltaX = 0, deltaY = 0;
        // Masking strips the pointer index so secondary down and up are recognized for any finger.
        int actionMask = event.getAction() & MotionEvent.ACTION_MASK;
        // Coordinates of the first pointer only.
        float x = event.getX(), y = event.getY();

        switch (actionMask) {
            case MotionEvent.ACTION_DOWN:
                mCurrentMode = adjustMode(x, y);
                if (mCurrentMode == IDLE_MODE) {
                    return false;
                }

                lastX = x;
                lastY = y;
                guideLineShowOntouch = true;

                if (tickerListener != null) {
                    tickerListener.onActionStart(this, mCurrentMode, mScale, mRotateAngle, center);
                }

                //边框
                if (enableFrameShow) {
                    if (!frameShow) {
                        frameShow = true;
                        invalidate();
                    }

                    handler.removeMessages(DISMISS_FRAME);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline for zoom; in MODE_SCALE_ZOOM sX/sY and fX/fY become the starting
                // pointer positions for step-by-step rotation.
                oldDist = spacing(event);
                oldScale = mScale;
                if (event.getPointerCount() > 1) {
                    mCurrentMode = enableScaleZoom ? MODE_SCALE_ZOOM : MODE_ZOOM;
                    sX = event.getX(0);
                    sY = event.getY(0);

                    fX = event.getX(1);
                    fY = event.getY(1);
                } else {
                    mCurrentMode = adjustMode(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentMode == IDLE_MODE) {
                    return false;
                } else if (mCurrentMode == MOVE_MODE) {
                    mCurrentMode = MOVE_MODE;
                    deltaX = x - lastX;
                    deltaY = y - lastY;

                    // Deltas are trimmed so center stays within the measured view: with width 1000
                    // and center.x 980, a deltaX of 50 becomes 20.
                    if (center.x + deltaX > getMeasuredWidth()) {
                        deltaX = getMeasuredWidth() - center.x;
                    } else if (center.x + deltaX < 0) {
                        deltaX = 0 - center.x;
                    }

                    if (center.y + deltaY > getMeasuredHeight()) {
                        deltaY = getMeasuredHeight() - center.y;
                    } else if (center.y + deltaY < 0) {
                        deltaY = 0 - center.y;
                    }

                    layoutX += deltaX;
                    layoutY += deltaY;
                    // adjustCenter may snap or hold the center, so the real movement can differ
                    // from deltaX and deltaY.
                    adjustCenter(deltaX, deltaY);
                    invalidate();
                    lastX = x;
                    lastY = y;
                } else if (mCurrentMode == MODE_ZOOM) {
                    // When a finger lifts during MODE_ZOOM the remaining one is hit-tested again;
                    // adjustMode never returns MODE_ZOOM, so a synthetic ACTION_DOWN at that point
                    // is always fed back through this method, restarting the gesture as a drag,
                    // handle rotation or idle.
                    if (event.getPointerCount() == 1) {
                        mCurrentMode = adjustMode(event.getX(), event.getY());
                        if (mCurrentMode != MODE_ZOOM) {
                            onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), 0, 0, event.getX(), event.getY(), 0));
                            return true;
                        }
                    }
                    // Scale follows the ratio to the distance at ACTION_POINTER_DOWN, not to the
                    // previous move, and is clamped to MIN_SCALE..MAX_SCALE.
                    float newDist = spacing(event);
                    float newScale = oldScale * (newDist / oldDist);
                    if (newScale <= MIN_SCALE) {
                        newScale = MIN_SCALE;
                    } else if (newScale >= MAX_SCALE) {
                        newScale = MAX_SCALE;
                    }
                    mScale = newScale;
                    invalidate();
                } else if (mCurrentMode == MODE_SCALE_ZOOM) {
                    // With fewer than two pointers the scale-zoom gesture ignores moves until it
                    // ends.
                    if (event.getPointerCount() < 2) {
                        return true;
                    }
                    float newDist = spacing(event);
                    float newScale = oldScale * (newDist / oldDist);
                    if (newScale <= MIN_SCALE) {
                        newScale = MIN_SCALE;
                    } else if (newScale >= MAX_SCALE) {
                        newScale = MAX_SCALE;
                    }
                    mScale = newScale;

                    float nX = event.getX(0);
                    float nY = event.getY(0);

                    float nfX = event.getX(1);
                    float nfY = event.getY(1);

                    // Rotation is the change in direction of the line from pointer 0 to pointer 1
                    // since the last move, added without adjustDegree, so this path does not snap
                    // the angle.
                    mRotateAngle += calculateAngleBetweenLines(fX, fY, sX, sY, nfX, nfY, nX, nY);
                    // x is pointer 0's position, so these deltas move center to the fingers'
                    // midpoint: pointers at x 200 and 600 with center.x 350 give deltaX 50.
                    deltaX = Math.min(x, nfX) + (Math.abs(x - nfX) / 2) - center.x;
                    deltaY = Math.min(y, nfY) + (Math.abs(y - nfY) / 2) - center.y;
                    adjustCenter(deltaX, deltaY);
                    invalidate();
                    fX = nfX;
                    fY = nfY;
                    sX = nX;
                    sY = nY;

                } else if (mCurrentMode == rotateLocation) {
                    deltaX = x - lastX;
                    deltaY = y - lastY;
                    float sx, sy;
                    // The handle's center is the start of the drag vector, which
                    // updateRotateAndScale measures from the box center.
                    if (rotateLocation == LEFT_TOP_MODE) {
                        sx = leftTopDstRect.centerX();
                        sy = leftTopDstRect.centerY();
                    } else if (rotateLocation == LEFT_BOTTOM_MODE) {
                        sx = leftBottomDstRect.centerX();
                        sy = leftBottomDstRect.centerY();
                    } else if (rotateLocation == RIGHT_TOP_MODE) {
                        sx = rightTopDstRect.centerX();
                        sy = rightTopDstRect.centerY();
                    } else {
                        sx = rightBottomDstRect.centerX();
                        sy = rightBottomDstRect.centerY();
                    }
                    updateRotateAndScale(deltaX, deltaY, sx, sy);
                    invalidate();
                    lastX = x;
                    lastY = y;

                }

                // Called after every move that was not returned from early, with the resulting
                // mode and transform.
                action(mCurrentMode, mScale, mRotateAngle, center.x, center.y);
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentMode == IDLE_MODE) {
                    return false;
                }
                // The end is reported before touchEnd, then the case continues into the cancel
                // reset below.
                if (tickerListener != null) {
                    tickerListener.onActionEnd(this, mCurrentMode, mScale, mRotateAngle, center);
                }
                touchEnd(mCurrentMode);
                // 继续执行 ACTION_CANCEL 的复位
            case MotionEvent.ACTION_CANCEL:
                // Cancel alone skips the end report; both hide the guide lines and return to
                // IDLE_MODE.
                if (mCurrentMode == IDLE_MODE) {
                    return false;
                }
                guideLineShowOntouch = false;
                invalidate();
                mCurrentMode = IDLE_MODE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only MODE_ZOOM reports an end on a secondary lift; the mode stays, so the
                // remaining finger is re-evaluated on its next move.
                if (mCurrentMode == MODE_ZOOM) {
                    if (tickerListener != null) {
                        tickerListener.onActionEnd(this, mCurrentMode, mScale, mRotateAngle, center);
                    }
                }
                break;
        }
        return true;
    }

    public void touchEnd(int mode) {

    }

    public void resetView() {
        // Centers the content in the measured view and clears rotation and scale without
        // requesting a redraw; integer division truncates odd sizes, so width 1001 gives 500.
        layoutX = getMeasuredWidth() / 2;
        layoutY = getMeasuredHeight() / 2;
        center.set(layoutX, layoutY);
        mRotateAngle = 0;
        mScale = 1;
    }

    /**
     * 调整中心点对齐。
     */
    private void adjustCenter(float deltaX, float deltaY) {
        // Per axis: if center is already within autoCenterRange of the middle it stays put while
        // deltas pile up in autoCenterMoveX or autoCenterMoveY, and once that total reaches the
        // range center jumps by it and the current delta is dropped; otherwise a move that would
        // land within range snaps exactly onto the middle.
        if (!enableAutoAdjustCenter) {
            center.offset(deltaX, deltaY);
            return;
        }

        if (isInCenterX(center)) {
            if (Math.abs(autoCenterMoveX) >= autoCenterRange) {
                center.offset(autoCenterMoveX, 0);
                autoCenterMoveX = 0;
            } else {
                autoCenterMoveX += deltaX;
            }
        } else {
            // With width 1000, center.x 450 and deltaX 25 the target 475 is 25 from 500, so
            // center.x becomes 500; three more +10 moves collect 30, and the fourth releases the
            // center to 530.
            if (Math.abs(center.x + deltaX - getWidth() / 2f) < autoCenterRange) {
                autoCenterMoveX = 0;
                center.set(getWidth() / 2f, center.y);
            } else {
                center.offset(deltaX, 0);
            }
        }

        if (isInCenterY(center)) {
            if (Math.abs(autoCenterMoveY) >= autoCenterRange) {
                center.offset(0, autoCenterMoveY);
                autoCenterMoveY = 0;
            } else {
                autoCenterMoveY += deltaY;
            }
        } else {
            if (Math.abs(center.y + deltaY - getHeight() / 2f) < autoCenterRange) {
                autoCenterMoveY = 0;
                center.set(center.x, getHeight() / 2f);
            } else {
                center.offset(0, deltaY);
            }
        }
    }

    /**
     * Compares the handle's vector from the box center before and after the drag: the length ratio
     * multiplies mScale, and the angle between them, signed by the cross product, turns the
     * content through adjustDegree. A handle 100 px right of the pivot dragged 100 px down gives
     * ratio 1.414 and +45 degrees.
     */
    public void updateRotateAndScale(float dx, float dy, float sx, float sy) {
        float ox = mHelpBoxRect.centerX();
        float oy = mHelpBoxRect.centerY();

        float tempX = sx - ox;
        float tempY = sy - oy;
        float tx = dx + sx - ox;
        float ty = dy + sy - oy;
        // 使用三角函数，计算缩放比例
        float length1 = (float) Math.sqrt(tempX * tempX + tempY * tempY);
        float length2 = (float) Math.sqrt(tx * tx + ty * ty);
        float scale = length2 / length1;
        mScale *= scale;
        // 防止缩放的太大或者太小
        if (mScale < MIN_SCALE) {
            mScale = MIN_SCALE;
        } else if (mScale > MAX_SCALE) {
            mScale = MAX_SCALE;
        }

        // 旋转的角度
        double cosB = (tempX * tx + tempY * ty)
                / (length1 * length2);
        // Rounding can push cosB slightly outside -1..1, where acos would give NaN; such a step
        // keeps the scale change but skips rotation.
        if (!(cosB > 1) && !(cosB < -1)) {
            // 叉积的符号决定旋转方向
            float degrees = (tempX * ty - tx * tempY > 0 ? 1 : -1) * (float) Math.toDegrees(Math.acos(cosB));
            mRotateAngle = adjustDegree(mRotateAngle, degrees);
        }
    }


    /////////////////accessor//////////////////////

    public int getFrameColor() {
        return frameColor;
    }

    /**
     * Updates the frame paint at once and redraws.
     */
    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        mHelpPaint.setColor(frameColor);
        invalidate();
    }

    public int getGuideLineColor() {
        return guideLineColor;
    }

    /**
     * Redraws only when the value changes and guide lines are enabled.
     */
    public void setGuideLineColor(int guideLineColor) {
        if (this.guideLineColor != guideLineColor) {
            this.guideLineColor = guideLineColor;
            if (isGuideLineShow()) {
                invalidate();
            }
        }
    }

    public boolean isGuideLineShow() {
        return guideLineShow;
    }

    public void setGuideLineShow(boolean guideLineShow) {
        if (guideLineShow != this.guideLineShow) {
            this.guideLineShow = guideLineShow;
            invalidate();
        }
    }

    public float getGuideLineWidth() {
        return guideLineWidth;
    }

    public void setGuideLineWidth(float guideLineWidth) {
        if (this.guideLineWidth != guideLineWidth) {
            this.guideLineWidth = guideLineWidth;
            if (isGuideLineShow()) {
                invalidate();
            }
        }
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(float frameWidth) {
        this.frameWidth = frameWidth;
    }

    /**
     * The angle and scale setters neither clamp nor redraw.
     */
    public void setDegree(float degree) {
        this.mRotateAngle = degree;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    public float getScale() {
        return mScale;
    }

    public void setLeftTopBitmap(Drawable mLeftTopBitmap) {
        // A null icon is ignored; otherwise the handle's hit square ends as 60 by 60 px, placed at
        // the next draw with the frame shown.
        if (null != mLeftTopBitmap) {
            leftTopBitmap = mLeftTopBitmap;
            leftTopDstRect.set(0, 0, mLeftTopBitmap.getIntrinsicWidth(), mLeftTopBitmap.getIntrinsicHeight());
            leftTopDstRect = new RectF(0, 0, 60, 60);
        }
    }

    public void setRightBottomBitmap(Drawable mRightBottomBitmap) {
        if (null != mRightBottomBitmap) {
            rightBottomBitmap = mRightBottomBitmap;
            rightBottomRect.set(0, 0, mRightBottomBitmap.getIntrinsicWidth(), mRightBottomBitmap.getIntrinsicHeight());
            rightBottomDstRect = new RectF(0, 0, 60, 60);
        }
    }

    public void setLeftBottomBitmap(Drawable mLeftBottomBitmap) {
        if (null != mLeftBottomBitmap) {
            leftBottomBitmap = mLeftBottomBitmap;
            leftBottomDstRect.set(0, 0, mLeftBottomBitmap.getIntrinsicWidth(), mLeftBottomBitmap.getIntrinsicHeight());
            leftBottomDstRect = new RectF(0, 0, 60, 60);
        }
    }

    public void setRightTopBitmap(Drawable mRightTopBitmap) {
        if (null != mRightTopBitmap) {
            rightTopBitmap = mRightTopBitmap;
            rightTopDstRect.set(0, 0, mRightTopBitmap.getIntrinsicWidth(), mRightTopBitmap.getIntrinsicHeight());
            rightTopDstRect = new RectF(0, 0, 60, 60);
        }
    }

    public float getContentWidth() {
        return contentWidth;
    }

    public void setContentWidthAndHeight(float contentWidth, float contentHeight) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    public PointF getCenter() {
        return center;
    }

    public void setCenter(float cx, float cy) {
        // Reuses the existing point so holders of getCenter see the change; no redraw is
        // requested.
        if (center == null) {
            center = new PointF(cx, cy);
        } else {
            center.set(cx, cy);
        }
    }

    public void setShowFrame(boolean showFrame) {
        // Changes visibility without redrawing.
        this.frameShow = showFrame;
    }

    /**
     * 设置旋转控制点所在的角。
     */
    public void setRotateLocation(int mRotateLocation) {

        // Only the four corner constants can reach the handle-rotation branch of onTouchEvent, and
        // the chosen corner needs a non-null icon to be hittable.
        rotateLocation = mRotateLocation;

    }

    public void setOnDoubleLickListener(OnDoubleLickListener onDoubleLickListener) {
        this.onDoubleLickListener = onDoubleLickListener;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Drawn by drawBitmap; set by the Glide callback or setCurrentDrawable and cleared by stop.
     */
    public D currentDrawable = null;

    public void setImageRes(String resPath, boolean isAutoRun) {
        setImageRes(resPath, isAutoRun, false);
    }

    public void setImageRes(String resPath, boolean isAutoRun, boolean full) {
        setImageRes(resPath, isAutoRun, full, null);
    }

    public void setImageRes(String resPath, boolean isAutoRun, boolean full, BgRectF withRect) {
        // Work waits for the next global layout so measured sizes exist for decodeResSize; the
        // listener removes itself first so it runs once, and each call registers its own listener.
        // An empty or null path only shows a toast.
        if (!TextUtils.isEmpty(resPath)) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BgRectF sizeRect = decodeResSize(resPath, full, withRect);
                    onSizeObserveDone(resPath, isAutoRun, sizeRect);
                }
            });
        } else {
            ToastUtils.showRepeatingToast("素材异常", 1000L);
        }
    }

    /**
     * Path of the last image whose load was started, set before that load completes.
     */
    private String resPath = null;

    public String getResPath() {
        return resPath;
    }

    public void onSizeObserveDone(String resPath, boolean isAutoRun, BgRectF withRect) {
        // A null or empty sizing rect, such as from a failed decode, leaves the current content
        // untouched. Otherwise the old drawable is released first, the rect becomes the content
        // size, and onResize is reported before the load finishes.
        if (withRect != null && !withRect.isEmpty()) {
            stop();
            this.resPath = resPath;
            setContentWidthAndHeight(withRect.width(), withRect.height());
            RequestManager glideRequestManager = Glide.with(getContext());
            RequestBuilder requestBuilder;
            // GIF decoding is chosen by a case-sensitive .gif suffix; anything else loads as a
            // plain drawable.
            if (resPath.endsWith(".gif")) {
                requestBuilder = glideRequestManager.asGif();
            } else {
                requestBuilder = glideRequestManager.asDrawable();
            }
            if (tickerListener != null) {
                tickerListener.onResize(this, mCurrentMode, mScale, mRotateAngle, center, contentWidth, contentHeight);
            }
            // Glide decodes at twice the truncated content size, so 400.7 wide becomes 800; the
            // drawable is assigned, and started when isAutoRun is set, only once it is ready.
            requestBuilder.load(resPath)
                    .apply(this.options.override((int) contentWidth * 2, (int) contentHeight * 2))
                    .into(new SimpleTarget<D>() {
                        @Override
                        public void onResourceReady(@NonNull D d, @Nullable com.bumptech.glide.request.transition.Transition<? super D> transition) {
                            currentDrawable = d;
                            if (isAutoRun) {
                                start();
                            }
                            invalidate();
                        }
                    });
        }
    }

    public void setCurrentDrawable(D drawable) {
        // Replaces the drawable without stopping or releasing the previous one.
        currentDrawable = drawable;
        invalidate();
    }

    public D getCurrentDrawable() {
        return currentDrawable;
    }

    public void disappearIconBorder() {
        invalidate();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // GIF frames call back here once start makes this view the callback; the extra invalidate
        // redraws because the base method only acts on drawables the view recognizes as its own.
        super.invalidateDrawable(drawable);
        invalidate();
    }

    @Override
    public void start() {
        // Only GIFs animate: if not already running the view becomes the drawable's callback and
        // playback restarts from the first frame. A missing or non-GIF drawable leaves the flag
        // untouched.
        try {
            if (currentDrawable != null && currentDrawable instanceof GifDrawable) {
                if (!isRunning()) {
                    currentDrawable.setCallback(this);
                    ((GifDrawable) currentDrawable).startFromFirstFrame();
                }
                isRunning = true;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void stop() {
        // A GIF is paused, detached and recycled, any other drawable is just dropped with a
        // redraw, and a garbage collection is then requested; onSizeObserveDone and destroy rely
        // on this to clear the old content.
        try {
            if (currentDrawable != null && currentDrawable instanceof GifDrawable) {
                pause();
                currentDrawable.setCallback(null);
                ((GifDrawable) currentDrawable).recycle();
                currentDrawable = null;
                isRunning = false;
            } else {
                currentDrawable = null;
                invalidate();
                isRunning = false;
            }
            Runtime.getRuntime().gc();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isRunning() {
        // True when there is no drawable or it is not a GIF; for a GIF it reads the drawable's own
        // state and caches it in the field.
        if (currentDrawable != null) {
            if (currentDrawable instanceof GifDrawable) {
                isRunning = ((GifDrawable) currentDrawable).isRunning();
                return isRunning;
            }
        }
        return true;
    }

    @Override
    public void pause() {
        // Stops GIF playback but keeps the drawable and its callback, so start can replay it from
        // the first frame.
        try {
            if (currentDrawable != null && currentDrawable instanceof GifDrawable) {
                ((GifDrawable) currentDrawable).stop();
            }
        } catch (Exception e) {

        }
    }

    public void update() {
        // Requests a redraw.
        invalidate();
    }

    public StickerListener getTickerListener() {
        return tickerListener;
    }

    public void setTickerListener(StickerListener tickerListener) {
        this.tickerListener = tickerListener;
    }

    /**
     * onActionStart fires on an accepted down, onActionEnd on up and on a secondary lift in
     * MODE_ZOOM, and onResize when a new image size is applied; offset receives the live center
     * object.
     */
    public interface StickerListener {

        void onActionStart(StickerView stickerView, int mode, float scale, float angle, PointF offset);

        void onActionEnd(StickerView stickerView, int mode, float scale, float angle, PointF offset);

        void onResize(StickerView stickerView, int mode, float scale, float angle, PointF offset, float width, float height);

    }

    /**
     * Receives the view once the second tap passes the time and distance check in the gesture
     * listener.
     */
    public interface OnDoubleLickListener {

        void doubleClick(StickerView view);

    }

}
