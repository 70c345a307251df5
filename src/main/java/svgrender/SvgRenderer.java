package svgrender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The canvas an SVG document is rendered into to take it apart instead of rasterizing it: it keeps
 * its own matrix stack and, while buildingStrokes is set, keeps every path drawn (mapped to canvas
 * coordinates) with a copy of its paint whose stroke width is scaled the same way. Embedded images
 * are only counted.
 */
public class SvgRenderer extends Canvas {
    /**
     * 构建笔画路径期间置位: paths are kept only while this is set.
     */
    public static boolean buildingStrokes;

    public final int width;
    public final int height;
    public Matrix matrix = new Matrix();
    public ArrayDeque<Matrix> stack = new ArrayDeque<>();
    public List<Path> paths = new ArrayList<>();
    public List<Paint> paints = new ArrayList<>();
    public int imageCount;

    public SvgRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Renders the part of svg inside viewBox stretched onto a width by height canvas and returns
     * the renderer holding the result.
     */
    public static SvgRenderer render(SVG svg, RectF viewBox, int width, int height) {
        SvgRenderer renderer = new SvgRenderer(width, height);
        RenderOptions options = RenderOptions.create()
                .viewBox(viewBox.left, viewBox.top, viewBox.width(), viewBox.height())
                .viewPort(0, 0, width, height)
                .preserveAspectRatio(PreserveAspectRatio.STRETCH);
        svg.renderToCanvas(renderer, options);
        return renderer;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int save() {
        stack.push(new Matrix(matrix));
        return stack.size();
    }

    @Override
    public int saveLayer(RectF bounds, Paint paint, int saveFlags) {
        return save();
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) {
        return save();
    }

    @Override
    public void restore() {
        if (!stack.isEmpty()) {
            matrix = stack.pop();
        }
    }

    @Override
    public int getSaveCount() {
        return stack.size() + 1;
    }

    @Override
    public void restoreToCount(int saveCount) {
        while (stack.size() + 1 > saveCount && !stack.isEmpty()) {
            restore();
        }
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
    public void skew(float sx, float sy) {
        matrix.preSkew(sx, sy);
    }

    @Override
    public void concat(Matrix m) {
        if (m != null) {
            matrix.preConcat(m);
        }
    }

    @Override
    public void setMatrix(Matrix m) {
        if (m == null) {
            matrix.reset();
        } else {
            matrix.set(m);
        }
    }

    @Override
    public void getMatrix(Matrix out) {
        out.set(matrix);
    }

    @Override
    public boolean clipPath(Path path) {
        return true;
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        return true;
    }

    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {
        return true;
    }

    @Override
    public void drawColor(int color) {
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        imageCount++;
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        if (!buildingStrokes) {
            return;
        }
        Path mapped = new Path();
        path.transform(matrix, mapped);
        Paint copy = new Paint(paint);
        copy.setStrokeWidth(paint.getStrokeWidth() * scaleFactor());
        paths.add(mapped);
        paints.add(copy);
    }

    /**
     * How much the current matrix enlarges lengths: the square root of its area scale, e.g. 2 for
     * scale(2, 2).
     */
    public final float scaleFactor() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.sqrt(Math.abs(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y]));
    }
}
