/*
 * Shows one image material, either still or animated, through a MaterialDrawableHolder on top of
 * AnimationSmartView's move, scale and rotate handling. setImageRes stores the path and defers
 * init to the next global layout. init takes the drawable from the entity set by setImageEntity,
 * sizes the content and hooks animation callbacks, so setImageEntity must come before that layout
 * pass. drawContent draws the drawable in a rect built from content size, scale and center, then
 * rotates and mirrors it, and fades it when frozen. Animation frames reach the view through
 * invalidateDrawable and scheduleDrawable.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

import java.io.IOException;

import app.util.MediaFileUtils;
import app.util.ToastUtils;

import view.drawable.MaterialDrawableHolder;

public class ImageSmartView extends AnimationSmartView{
    private static final String TAG = "ImageSmartView";
    /**
     * onMirror is called from touchUp right after the mirror flag flips.
     */
    public interface ImageSmartListener extends SmartViewListener{
        void onMirror(ImageSmartView v);
    }

    /**
     * Assigned in init, which returns early once it is non-null, so a later setImageRes with
     * another path keeps the first drawable.
     */
    public MaterialDrawableHolder mDrawable;

    public ImageSmartView(Context context) {
        this(context,null);
    }

    private String mImagePath;

    /**
     * Time of the last animated-GIF redraw, used to space such redraws at least 20 ms apart.
     */
    private long mLastInvalidate;

    private int mMirrorMode = 7;
    private boolean mIsMirror = false;

    /**
     * Checked only when a callback is attached, so turning it off later does not detach a callback
     * that is already set.
     */
    private boolean mEnableGifAnimation = true;

    private boolean mEnableWebPAnimation = true;

    public void enableGifAnimation(boolean enable) {
        mEnableGifAnimation = enable;
    }

    public void enableWebPAnimation(boolean enable){
        mEnableWebPAnimation = enable;
    }

    public ImageSmartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ImageSmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 将Bitmap包装为Drawable
     * @param bitmap bitmap
     * @return drawable
     */
    private Drawable getDrawable(Bitmap bitmap){
        if(null == bitmap || bitmap.isRecycled()) {
            return null;
        }
        return new BitmapDrawable(getContext().getResources(), bitmap);
    }

    private void init() {
        if(mDrawable != null){
            return;
        }
        try {
            // An empty path only shows a toast; no drawable is loaded and nothing is drawn.
            if(!TextUtils.isEmpty(mImagePath)) {
                // The drawable comes from the entity, not from decoding mImagePath. The path
                // serves here only as a non-empty check.
                mDrawable = getEntity().getMaterialDrawable();
                if (mDrawable != null) {
                    // The content size comes from the entity's view width and height, not from the
                    // image's pixel size.
                    setContentSize(getEntity().getPicMaterialViewWidth(),getEntity().getPicMaterialViewHeight());
                } else {
                    Log.i(TAG, " Illegal status");
                }
                if (mDrawable == null) {
                    Log.e(TAG, "mDrawable is null can not draw");
                    return;
                }
                // Making this view the callback lets the animated drawable request redraws through
                // invalidateDrawable.
                if (mDrawable.isAnimated() && mDrawable.getCallback() != this && mEnableGifAnimation) {
                    mDrawable.setCallback(this);
                }
                if (mDrawable.isFrameSequence() && mDrawable.getCallback() != this && mEnableWebPAnimation) {
                    mDrawable.setCallback(this);
                    // Stop then start, so frame-sequence playback begins with this view as its
                    // callback.
                    mDrawable.stop();
                    mDrawable.start();
                }
                // init runs inside a layout callback, so a redraw is posted rather than drawn
                // directly.
                postInvalidate();
            }else {
                ToastUtils.showRepeatingToast("素材异常", 1000L);
            }
        }
        catch (Exception e){}
    }
    /**
     * Returns a rect that fits the image inside a bounding box while keeping its aspect ratio,
     * centered on that box, or null if the file is missing or any step throws. For example, a
     * 4000x3000 file with EXIF rotate 90 counts as 3000x4000. With a 1080x1920 useRect and resize
     * false, the box is 540x960, so scale = min(0.18, 0.24) = 0.18 and the rect is 540x720 around
     * the useRect center.
     */
    public BgRectF decodeResSize(String imgPath, boolean resize, BgRectF useRect){
        try {
            if(MediaFileUtils.pathExists(imgPath)) {
                float imageWidth = 0;
                float imageHeight = 0;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is read, giving the dimensions without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgPath, options);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
                ExifInterface exifInterface;
                try {
                    exifInterface = new ExifInterface(imgPath);
                    // When the tag is missing, 1 (normal orientation) is used, so the sizes are
                    // not swapped.
                    int exifOrientation = exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            1);
                    switch (exifOrientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            imageWidth = options.outHeight;
                            imageHeight = options.outWidth;
                            break;
                        default:
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Without a usable useRect the box defaults to a third of the screen in each
                // direction.
                float maxWidth = getDisplayWidth() / 3f;
                float maxHeight = getDisplayHeight() / 3f;
                if (useRect != null && !useRect.isEmpty()) {
                    if (resize) {
                        maxWidth = useRect.width();
                        maxHeight = useRect.height();
                    } else {
                        maxWidth = useRect.width() / 2f;
                        maxHeight = useRect.height() / 2f;
                    }

                    float scaleW = maxWidth / imageWidth;
                    float scaleH = maxHeight / imageHeight;
                    float scale = Math.min(scaleW, scaleH);
                    return new BgRectF(useRect.centerX() - imageWidth * scale / 2f, useRect.centerY() - imageHeight * scale / 2f
                                    , useRect.centerX() + imageWidth * scale / 2f, useRect.centerY() + imageHeight * scale / 2f);
                }
                // With resize the box becomes the measured size, but centering below uses the
                // current laid-out width and height.
                if (resize) {
                    maxWidth = getMeasuredWidth();
                    maxHeight = getMeasuredHeight();
                }
                float scaleW = maxWidth / imageWidth;
                float scaleH = maxHeight / imageHeight;
                float scale = Math.min(scaleW, scaleH);

                return new BgRectF(getWidth() / 2f - imageWidth * scale / 2f, getHeight() / 2f - imageHeight * scale / 2f
                                , getWidth() / 2f + imageWidth * scale / 2f, getHeight() / 2f + imageHeight * scale / 2f);
            }
        }catch (Exception e){}
        return null;
    }

    public void setImageEntity(ScenesEntity scenesEntity,ScenesMaterialEntity materialEntity) {
        super.setEntity(scenesEntity, materialEntity);
        // The frozen flag is copied from the material so drawBitmap fades the item.
        setFrozen(materialEntity.isFrozen());
    }

    public void setImageRes(String imgPath, boolean resize) {
        setImageRes(imgPath, resize, false);
    }

    public void setImageRes(String imgPath, boolean resize, boolean keep){
        setImageRes(imgPath, resize, keep, null);
    }

    public void setImageRes(String imgPath, boolean resize, boolean keep, BgRectF useRect) {
        mImagePath = imgPath;
        // The listener removes itself after its first run. Repeated calls before layout each add
        // one, but init returns early after the drawable is set.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                init();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public @Nullable
    RectF drawBitmap(Canvas canvas) {
        return drawBitmap(canvas, false);
    }
    @Override
    public @Nullable RectF drawBitmap(Canvas canvas, boolean force) {
        // The rect is the content size times the scale, centered on mCenterPoint, before rotation.
        // For example, 200x100 at scale 1.5 around (500,400) gives (350,325)-(650,475). It is
        // returned even without a drawable so the frame can still be drawn.
        float displayW = getContentWidth() * mScaleX;
        float displayH = getContentHeight() * mScaleY;
        RectF displayRect = new RectF(mCenterPoint.x - displayW / 2, mCenterPoint.y - displayH / 2, mCenterPoint.x + displayW / 2, mCenterPoint.y + displayH / 2);
        if(null == mDrawable || mDrawable.isRecycled()){
            return displayRect;
        }
        // save/restore limits the rotation and mirror to this drawable. The mirror flips
        // horizontally about the same center used for rotation.
        canvas.save();
        canvas.rotate(mAngle, mCenterPoint.x, mCenterPoint.y);
        if(mIsMirror) {
            canvas.scale(-1.0f, 1.0f, mCenterPoint.x, mCenterPoint.y);
        }
        // Bounds and paint alpha are changed on the shared drawable, so they are changed under its
        // lock.
        synchronized (mDrawable) {
            if (isFrozen() && !force) {
                mDrawable.setBounds(Math.round(displayRect.left),
                        Math.round(displayRect.top),
                        Math.round(displayRect.right),
                        Math.round(displayRect.bottom));
                // A frozen item is drawn at alpha 50 of 255 unless force is set. The previous
                // alpha is put back so later draws are not faded.
                int alpha = mDrawable.getPaint2().getAlpha();
                mDrawable.getPaint2().setAlpha(50);
                mDrawable.drawTo(canvas);
                mDrawable.getPaint2().setAlpha(alpha);
            } else {
                mDrawable.setBounds(Math.round(displayRect.left),
                        Math.round(displayRect.top),
                        Math.round(displayRect.right),
                        Math.round(displayRect.bottom));
                mDrawable.drawTo(canvas);
            }
        }
        canvas.restore();

        return displayRect;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if(mDrawable != null){
            try {
                // The animation flags are checked here and in init before callbacks are attached.
                if (mDrawable.isAnimated() && mDrawable.getCallback() != this && mEnableGifAnimation) {
                    mDrawable.setCallback(this);
                }
                if (mDrawable.isFrameSequence() && mDrawable.getCallback() != this && mEnableWebPAnimation) {
                    mDrawable.setCallback(this);
                }
                // The frame gets the unrotated rect from drawBitmap. Any exception is swallowed,
                // and the guide line is drawn even when there is no drawable.
                drawFrameShow(canvas, drawBitmap(canvas));
            } catch (Exception ignored){
            }
        }
        drawGuideLine(canvas);
    }

    @Override
    public void initView() {
        super.initView();
        setLeftBottomDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_edit_frame_mirror));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        super.invalidateDrawable(who);
        // Only main-thread invalidations are handled. Animated GIFs redraw at most once every 20
        // ms, while frame sequences redraw on every call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mDrawable != null && (mDrawable.isAnimated() || mDrawable.isFrameSequence())) {
                long cur = System.currentTimeMillis();
                if (cur - mLastInvalidate >= 20 || mDrawable.isFrameSequence()) {
                    postInvalidate();
                    mLastInvalidate = cur;
                }
            }
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        super.scheduleDrawable(who, what, when);
        // Frame sequences also get the runnable posted here, with the delay clamped at zero; for
        // example, when = now + 33 gives a 33 ms delay.
        if (mDrawable != null && mDrawable.isFrameSequence()) {
            long delay = when - SystemClock.uptimeMillis();
            if (delay < 0) {
                delay = 0;
            }
            Log.i(TAG, "YY delay = " + delay);
            postDelayed(what, delay);
        }
    }

    @Override
    public MaterialDrawableHolder getDrawable() {
        return mDrawable;
    }

    @Override
    public boolean isRunning() {
        // mDrawable must already be set by init, since it is called without a null check.
        return mDrawable.isRunning();
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setMirror(boolean enable) {
        mIsMirror = enable;
    }


    @Override
    public void touchUp() {
        // 镜像模式下抬起时切换镜像状态
        if (mSmartListener != null && mSmartListener instanceof ImageSmartListener && mCurrentMode == 7) {
            mIsMirror = !mIsMirror;
            ((ImageSmartListener) mSmartListener).onMirror(this);
        }

        super.touchUp();
    }


    /**
     * Screen size in pixels from the display metrics, used for the default one-third bound in
     * decodeResSize.
     */
    private int getDisplayWidth(){
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private int getDisplayHeight(){
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
