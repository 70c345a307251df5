/*
 * Stand-in for android.support.rastermill.FrameSequenceDrawable of AOSP's framesequence library
 * (native animated WebP decoder), which no Maven registry serves. Written from the app's callers
 * (DrawableManager, MaterialDrawableHolder): it decodes the stream's first frame with BitmapFactory
 * and shows it as a still picture; start/stop only switch the running state.
 */
package android.support.rastermill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Shows only the first frame, decoded by BitmapFactory, as a still picture, unlike the library,
 * whose native decoder plays every frame; start and stop only switch a flag here.
 */
public class FrameSequenceDrawable extends Drawable implements Animatable {
    public static final int LOOP_FINITE = 1;
    public static final int LOOP_INF = 2;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Bitmap frame;
    private boolean running;
    private boolean destroyed;
    private int loopBehavior = LOOP_FINITE;

    public FrameSequenceDrawable(InputStream in) {
        frame = BitmapFactory.decodeStream(in);
    }

    /**
     * The loop behavior is stored but never read here, since no frames are played.
     */
    public void setLoopBehavior(int loopBehavior) {
        this.loopBehavior = loopBehavior;
    }

    public final Paint getPaint() {
        return paint;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        running = false;
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
    }

    @Override
    public void start() {
        if (!destroyed) {
            running = true;
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frame == null ? -1 : frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame == null ? -1 : frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
