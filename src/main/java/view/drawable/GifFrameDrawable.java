/*
 * Wraps a GifDrawable so each frame is rendered into a private ARGB_8888 bitmap of the GIF's
 * intrinsic size, then copied from that bitmap into whatever bounds the host sets. The GIF reports
 * new frames through invalidateDrawable, which clears the bitmap, redraws the GIF into it and
 * forwards the invalidation to a weakly held callback. draw only copies the cached bitmap. Work on
 * the GIF and the bitmap locks this instance, so a frame update and a draw cannot overlap. After
 * release, both draw and invalidation return early.
 */
package view.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.ref.WeakReference;

import app.util.BitmapUtil;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 对GifDrawable的同步封装
 * 将每一帧绘制到离屏位图中
 */
public class GifFrameDrawable extends Drawable implements Drawable.Callback {

    public final GifDrawable gifDrawable;

    public final Bitmap bitmap;
    public final Canvas canvas;
    /**
     * Always covers the whole offscreen bitmap; only the destination changes with bounds.
     */
    public final Rect srcRect;
    public final Rect destRect = new Rect();
    //位图过滤与抖动
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Held weakly, so this drawable does not keep the callback target reachable; getCallback
     * returns null once it is collected.
     */
    public WeakReference<Callback> callbackRef = null;

    public GifFrameDrawable(@NonNull String pathname) throws IOException {
        gifDrawable = new GifDrawable(pathname);
        // Fixing the GIF to its intrinsic size makes it fill the offscreen bitmap one to one.
        gifDrawable.setBounds(0, 0, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
        bitmap = BitmapUtil.createBitmap(gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Sets anti-alias and bitmap filtering on every draw made onto the offscreen canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        srcRect = new Rect(0, 0, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());

        // Registers itself so each frame change of the GIF arrives at invalidateDrawable.
        gifDrawable.setCallback(this);
    }

    public boolean isRunning() {
        synchronized (this) {
            return gifDrawable.isRunning();
        }
    }

    public void release() {
        synchronized (this) {
            // The callback is detached before recycling, so the GIF stops sending frame updates
            // into a bitmap that is about to be freed.
            gifDrawable.setCallback(null);
            gifDrawable.recycle();
            bitmap.recycle();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        synchronized (this) {
            if (bitmap.isRecycled()) {
                return;
            }
            // Scales the cached frame from srcRect to destRect; a 100x50 GIF with bounds
            // 0,0,200,100 is drawn at double size.
            canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        }
    }

    public void start() {
        synchronized (this) {
            gifDrawable.start();
        }
    }

    public void stop() {
        synchronized (this) {
            gifDrawable.stop();
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        synchronized (this) {
            //位图已回收时不再通知回调
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // If the GIF is recycled while the bitmap is not, the last rendered frame stays in the
            // bitmap.
            if (!gifDrawable.isRecycled()) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                gifDrawable.draw(canvas);
            }
        }

        // Runs after the lock is released, so host code reached through the callback does not hold
        // this drawable's monitor.
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @NonNull
    public final Paint getPaint() {
        return paint;
    }

    public boolean isRecycled() {
        return gifDrawable.isRecycled();
    }

    /**
     * getCallback reads only this reference, so a callback passed to setCallback is never returned
     * by getCallback or notified of frames.
     */
    public void setWeakCallback(Callback callback) {
        callbackRef = callback != null ? new WeakReference<>(callback) : null;
    }

    @Override
    public Callback getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }

    @Override
    public int getIntrinsicHeight() {
        return gifDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return gifDrawable.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        // Translucent because the bitmap is cleared to transparent before each frame.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

    }

    @Override
    public void setAlpha(@IntRange(from = 0L, to = 255L) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Only destRect is updated; the base Drawable bounds are not set, so getBounds does not
        // reflect this call.
        destRect.set(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

    }
}
