package cn.galvevan.videomaker.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import app.activitystack.CanvasBuffer;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.view.BgPoint;
import scene.animation.SceneBitmapCache;
import view.drawable.MaterialDrawableHolder;

/**
 * LEGACY graphics keep no pixels for canvas draws, so frames are compared as what a canvas is
 * asked to draw: every bitmap/path draw with the box it lands on (through the canvas matrix) and
 * its paint alpha.
 */
public final class RenderTestSupport {
    private RenderTestSupport() {
    }

    /** A canvas that tracks its matrix itself and records each draw. */
    public static class RecordingCanvas extends Canvas {
        public final List<String> ops = new ArrayList<>();
        public final List<Bitmap> bitmaps = new ArrayList<>();
        public final List<RectF> boxes = new ArrayList<>();
        public final List<Integer> alphas = new ArrayList<>();
        private final Deque<Matrix> stack = new ArrayDeque<>();
        private Matrix matrix = new Matrix();

        public RecordingCanvas(int width, int height) {
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public int save() {
            stack.push(new Matrix(matrix));
            return super.save();
        }

        @Override
        public void restore() {
            if (!stack.isEmpty()) {
                matrix = stack.pop();
            }
            super.restore();
        }

        @Override
        public void translate(float dx, float dy) {
            matrix.preTranslate(dx, dy);
        }

        @Override
        public void scale(float sx, float sy) {
            matrix.preScale(sx, sy);
        }

        @Override
        public void rotate(float degrees) {
            matrix.preRotate(degrees);
        }

        @Override
        public void concat(Matrix m) {
            if (m != null) {
                matrix.preConcat(m);
            }
        }

        private void record(String kind, Bitmap bitmap, RectF box, Paint paint) {
            RectF mapped = new RectF(box);
            matrix.mapRect(mapped);
            int alpha = paint == null ? 255 : paint.getAlpha();
            bitmaps.add(bitmap);
            boxes.add(mapped);
            alphas.add(alpha);
            String op = String.format(java.util.Locale.ROOT, "%s[%.1f,%.1f,%.1f,%.1f]a%d", kind,
                    mapped.left, mapped.top, mapped.right, mapped.bottom, alpha);
            if (bitmap == null && paint != null) {
                // Shapes also differ by colour and by their (scaled) stroke.
                op += String.format(java.util.Locale.ROOT, "c%08xw%.1f", paint.getColor(),
                        matrix.mapRadius(paint.getStrokeWidth()));
            }
            ops.add(op);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            record("bitmap", bitmap, new RectF(dst), paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            record("bitmap", bitmap, dst, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            record("bitmap", bitmap, new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight()), paint);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            record("path", null, bounds, paint);
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            record("rect", null, new RectF(left, top, right, bottom), paint);
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            record("rect", null, rect, paint);
        }

        @Override
        public void drawRect(Rect rect, Paint paint) {
            record("rect", null, new RectF(rect), paint);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            record("circle", null, new RectF(cx - radius, cy - radius, cx + radius, cy + radius), paint);
        }

        public String frame() {
            return String.join(" ", ops);
        }
    }

    /** A plain picture material of the given size, as MaterialActivity would load one. */
    public static MaterialDrawableHolder picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawn into its bounds as the platform's BitmapDrawable does (the LEGACY shadow draws the
        // bitmap at its own size).
        BitmapDrawable drawable = new BitmapDrawable(ApplicationProvider.getApplicationContext().getResources(), bitmap) {
            @Override
            public void draw(Canvas canvas) {
                canvas.drawBitmap(getBitmap(), null, getBounds(), getPaint());
            }
        };
        // A real paint starts opaque; the LEGACY paint starts at alpha 0.
        drawable.setAlpha(255);
        return MaterialDrawableHolder.wrap(drawable);
    }

    /**
     * The drawing buffers are process-wide singletons; each test gets fresh ones, since the
     * previous test's canvases died with its sandbox state.
     */
    public static void freshBuffers() {
        CanvasBuffer.getInstance().bitmap = null;
        CanvasBuffer.getInstance().tempBitmap = null;
        SceneBitmapCache.getInstance().bitmap = null;
        SceneBitmapCache.getInstance().canvas = null;
        SceneBitmapCache.getInstance().drawable = null;
    }

    /**
     * A picture material centred at (cx, cy) shown width x height, entering with enter for inMs
     * then resting restMs, and leaving with exit for outMs.
     */
    public static ScenesMaterialEntity material(MaterialDrawableHolder picture, float cx, float cy,
                                                String enter, long inMs, long restMs, String exit, long outMs) {
        ScenesMaterialEntity sm = new ScenesMaterialEntity();
        sm.setPath("/sdcard/material_" + System.identityHashCode(picture) + ".png");
        sm.setMaterialDrawable(picture);
        sm.setBgPoint(new BgPoint(cx, cy));
        sm.setPicMaterialViewWidth(picture.getSourceWidth());
        sm.setPicMaterialViewHeight(picture.getSourceHeight());
        sm.setAdmissionAnimationType(enter);
        sm.setAnimDuration(inMs);
        sm.setPauseDuration(restMs);
        sm.setAppearanceAnimationType(exit);
        sm.setOutAnimDuration(outMs);
        sm.setHaveGestures(false);
        sm.setAppearanceHaveGestures(false);
        return sm;
    }

    public static ScenesEntity scene(int width, int height, ScenesMaterialEntity... materials) {
        ScenesEntity scene = new ScenesEntity();
        scene.setFreehandContainerWidth(width);
        scene.setFreehandContainerHeight(height);
        List<ScenesMaterialEntity> list = new ArrayList<>();
        for (ScenesMaterialEntity m : materials) {
            list.add(m);
        }
        scene.setScenesMaterialEntities(list);
        return scene;
    }
}
