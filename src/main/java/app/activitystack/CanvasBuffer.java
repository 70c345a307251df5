/*
 * Keeps one shared pair of ARGB_8888 bitmaps, each with a canvas that draws into it. Callers reach
 * the pair through getInstance and size it with refresh before drawing. A bitmap is replaced only
 * when it is too small, so its pixels and any references to it last until the next resize.
 */
package app.activitystack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import app.util.BitmapUtil;

public class CanvasBuffer {
    public Bitmap tempBitmap;
    public Canvas tempCanvas;

    public Bitmap bitmap;
    public Canvas canvas;

    public CanvasBuffer() {
    }

    /**
     * The holder class is loaded on the first call, which creates the instance once and
     * thread-safely.
     */
    public static CanvasBuffer getInstance() {
        return CanvasBufferHolder.getInstance();
    }

    public Bitmap getTempBitmap() {
        return tempBitmap;
    }

    public Canvas getTempCanvas() {
        return tempCanvas;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * Sizes the main buffer first, then the temp buffer, and each one decides on its own whether
     * to reallocate.
     */
    public void refresh(int width, int height) {
        ensureBitmap(width, height);
        ensureTempBitmap(width, height);
    }

    public final void ensureTempBitmap(int width, int height) {
        // Reallocates when either side is short, and the new bitmap takes exactly the requested
        // size: a 1080x1920 buffer asked for 1200x1000 becomes 1200x1000. The old bitmap is
        // recycled, so Bitmap or Canvas references taken earlier must not be used again.
        if (tempBitmap == null || tempBitmap.getWidth() < width || tempBitmap.getHeight() < height) {
            if (tempBitmap != null) {
                tempBitmap.recycle();
            }
            tempBitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            tempCanvas = new Canvas(tempBitmap);
            // The filter clears no paint flags and adds anti-aliasing and bitmap filtering to
            // every draw on this canvas.
            tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
    }

    public final void ensureBitmap(int width, int height) {
        // Follows the same rule as ensureTempBitmap, for the main bitmap and canvas.
        if (bitmap == null || bitmap.getWidth() < width || bitmap.getHeight() < height) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
    }

    public static class CanvasBufferHolder {
        public static final CanvasBuffer instance = new CanvasBuffer();

        public static CanvasBuffer getInstance() {
            return instance;
        }
    }
}
