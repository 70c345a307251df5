/*
 * Shares one ARGB_8888 offscreen bitmap, its canvas and a drawable that wraps it through a lazily
 * created singleton, so the from-scene can be rendered once and reused across frames. ensureSize
 * must run before drawScene. drawScene redraws only when the scene or the nullWhenEmpty flag
 * changes.
 */
package scene.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.ScenesEntity;

import app.util.BitmapUtil;

import view.drawable.MaterialDrawableHolder;

import render.SceneRenderDrawable;

public class SceneBitmapCache {
    public Bitmap bitmap;
    public MaterialDrawableHolder drawable;
    public Canvas canvas;
    public ScenesEntity lastScene;
    /**
     * Flag used for the last render; it starts as true.
     */
    public boolean nullWhenEmpty = true;


    /**
     * The instance is created when this holder class is first initialized, which the JVM's
     * class-initialization rules make thread-safe.
     */
    public static class InstanceHolder {
        public static final SceneBitmapCache INSTANCE = new SceneBitmapCache();

        public static SceneBitmapCache get() {
            return INSTANCE;
        }
    }


    public static SceneBitmapCache getInstance() {
        return InstanceHolder.get();
    }


    public MaterialDrawableHolder getDrawable() {
        return drawable;
    }

    public void ensureSize(int width, int height) {
        // The bitmap only grows: a cached 1920x1080 bitmap is kept for a 1280x720 request, so it
        // can be larger than width by height.
        if (bitmap == null || bitmap.getWidth() < width || bitmap.getHeight() < height) {
            if (bitmap != null) {
                // Drawables obtained earlier from getDrawable still wrap this bitmap after it is
                // recycled; a new wrapper is created below.
                bitmap.recycle();
            }

            bitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            // The draw filter turns on anti-aliasing and bitmap filtering for everything drawn
            // onto this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            drawable = MaterialDrawableHolder.wrap(new BitmapDrawable(BaseApplication.context.getResources(), bitmap));
        }

        // Cleared even when nothing was reallocated, which forces the next drawScene to render.
        lastScene = null;
    }

    public void recycle() {
        // This is the same lock that BaseColorAnimation.drawFrame holds, so recycling cannot
        // interleave with one of its frames.
        synchronized (SceneBitmapCache.class) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            canvas = null;
            drawable = null;
            lastScene = null;
        }
    }

    public void drawScene(ScenesEntity scene, boolean nullWhenEmpty) {
        // The redraw is skipped only for the same scene object (by identity) with the same
        // nullWhenEmpty flag. ensureSize must have run first so canvas exists.
        if (lastScene != scene || this.nullWhenEmpty != nullWhenEmpty) {
            // clear
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // draw
            new SceneRenderDrawable(scene).drawScene(canvas, nullWhenEmpty);

            // If BaseColorAnimation draws scene A with false and SceneAnimation then draws A with
            // true, both calls redraw because the flag differs.
            lastScene = scene;
            this.nullWhenEmpty = nullWhenEmpty;
        }
    }

}
