/*
 * Draws a watermark onto a Canvas from one shared, lazily loaded image: either a user image at
 * path or a built-in resource. Both images are decoded on first draw and cached in fields. setPath
 * discards the cached user image when an existing, different file is chosen. Scale setters affect
 * every later draw.
 */
package app.activitystack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Size;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;

import anim2.AnimationConfig.SizedMaterial;
import anim2.PenUtils;

import app.util.MediaFileUtils;

import view.drawable.MaterialDrawableHolder;

public class WatermarkDrawer {
    public static WatermarkDrawer getInstance() {
        return InstanceHolder.getInstance();
    }

    private String path;
    /**
     * The applied scale is userScale * baseScale, 1.2 with the defaults.
     */
    private float baseScale = 1.2f;
    private float userScale = 1.0f;
    private SizedMaterial drawable;
    private SizedMaterial defaultDrawable;

    static class InstanceHolder {
        public static final WatermarkDrawer INSTANCE = new WatermarkDrawer();

        public static WatermarkDrawer getInstance() {
            return INSTANCE;
        }
    }

    private WatermarkDrawer() {
    }

    public void setPath(String path) {
        if (MediaFileUtils.pathExists(path)) {
            // The old image is recycled only when the new path exists and differs; if the new path
            // does not exist, the loaded image stays cached and keeps being drawn.
            if (!path.equals(this.path)) {
                if (drawable != null) {
                    drawable.recycle();
                    drawable = null;
                }
            }
        }
        this.path = path;
    }

    public void setUserScale(float userScale) {
        this.userScale = userScale;
    }

    public void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
    }

    public void draw(Canvas canvas) {
        drawAt(canvas, 0f, 0f);
    }

    public void drawAt(Canvas canvas, float x, float y) {
        // save and restore keep the translate and scale from affecting later drawing on the same
        // canvas; the second loadDrawable call returns the cached field.
        if (loadDrawable() != null) {
            canvas.save();
            canvas.translate(x, y);
            canvas.scale(userScale * baseScale, userScale * baseScale);
            loadDrawable().draw(canvas, x, y);
            canvas.restore();
        }
    }

    public void drawDefault(Canvas canvas, float x, float y) {
        if (loadDefaultDrawable() != null) {
            canvas.save();
            canvas.translate(x, y);
            canvas.scale(userScale * baseScale, userScale * baseScale);
            loadDefaultDrawable().draw(canvas, x, y);
            canvas.restore();
        }
    }

    /**
     * Decoded once; if decoding fails the field stays null, nothing is drawn, and decoding is
     * retried on the next call.
     */
    private SizedMaterial loadDefaultDrawable() {
        if (defaultDrawable == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.context.getResources(),
                    R.drawable.ic_control_watermark
            );
            if (bitmap != null) {
                // The point uses integer arithmetic before conversion to float: a 925×1200 bitmap
                // gives (50, 120), and a 462×600 one gives (24, 60).
                defaultDrawable = new SizedMaterial(
                        MaterialDrawableHolder.wrap(DrawableManager.createBitmapDrawable(BaseApplication.context, bitmap)),
                        new Size(bitmap.getWidth(), bitmap.getHeight()),
                        new PointF(bitmap.getWidth() * 50 / 925, bitmap.getHeight() * 120 / 1200));
            }
        }
        return defaultDrawable;
    }

    private SizedMaterial loadDrawable() {
        // Loads lazily and only from an existing file; while path is missing or unreadable, drawAt
        // draws nothing.
        if (drawable == null) {
            if (MediaFileUtils.pathExists(path)) {
                drawable = PenUtils.loadPenImage(path);
            }
        }
        return drawable;
    }
}
