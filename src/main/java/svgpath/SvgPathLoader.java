package svgpath;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.Log;

import com.caverock.androidsvg.SVG;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import svgrender.SvgRenderer;

/**
 * Loads an SVG file and takes it apart into the strokes the pen draws, one per path element, in
 * document order.
 */
public class SvgPathLoader {
    /**
     * The loaded document, or null when the stream could not be parsed.
     */
    public Document document;

    /**
     * Parses the stream and closes it. A parse failure leaves document null.
     */
    public void load(InputStream in) {
        document = null;
        if (in == null) {
            return;
        }
        try {
            document = new Document(SVG.getFromInputStream(in));
        } catch (Exception e) {
            Log.e("SvgPathLoader", "load", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Maps the part of the document inside documentBounds onto a width by height box and returns
     * its paths as strokes. The caller sets SvgRenderer.buildingStrokes around this call.
     */
    public List<Stroke> buildStrokes(RectF documentBounds, int width, int height) {
        List<Stroke> strokes = new ArrayList<>();
        if (document == null || width <= 0 || height <= 0 || documentBounds.width() <= 0 || documentBounds.height() <= 0) {
            return strokes;
        }
        SvgRenderer renderer = SvgRenderer.render(document.svg, documentBounds, width, height);
        for (int i = 0; i < renderer.paths.size(); i++) {
            strokes.add(new Stroke(renderer.paths.get(i), renderer.paints.get(i)));
        }
        return strokes;
    }

    public static class Document {
        /**
         * The version mark SvgTracer writes into the hand-drawing SVGs it traces from pictures.
         */
        public static final String SKETCH_VERSION = "examplesoft";

        public final SVG svg;
        public final boolean hasImage;

        public Document(SVG svg) {
            this.svg = svg;
            RectF box = new RectF(0, 0, Math.max(1, getDocumentWidth()), Math.max(1, getDocumentHeight()));
            hasImage = SvgRenderer.render(svg, box, Math.round(box.width()), Math.round(box.height())).imageCount > 0;
        }

        public float getDocumentWidth() {
            RectF viewBox = svg.getDocumentViewBox();
            float w = svg.getDocumentWidth();
            return w > 0 ? w : (viewBox != null ? viewBox.width() : 0);
        }

        public float getDocumentHeight() {
            RectF viewBox = svg.getDocumentViewBox();
            float h = svg.getDocumentHeight();
            return h > 0 ? h : (viewBox != null ? viewBox.height() : 0);
        }

        /**
         * A traced sketch draws its strokes over the picture it came from, which fills the whole
         * document, so its strokes line up with the document box rather than their own bounds.
         */
        public boolean useDocumentBounds() {
            return hasImage;
        }

        /**
         * 是否为涂鸦: traced by the app's own SvgTracer (many thin strokes).
         */
        public boolean isSketch() {
            return SKETCH_VERSION.equals(svg.getDocumentSVGVersion());
        }
    }

    /**
     * One path and its paint. path holds the part drawn so far (all of it until setDrawLength) and
     * position the point the pen is at.
     */
    public static class Stroke {
        public final Path fullPath;
        public Path path = new Path();
        public Paint paint;
        public float[] position = new float[2];
        public List<Float> contourLengths = new ArrayList<>();
        public float length;
        public float drawLength;

        public Stroke(Path fullPath, Paint paint) {
            this.fullPath = fullPath;
            this.paint = paint;
            PathMeasure measure = new PathMeasure(fullPath, false);
            do {
                contourLengths.add(measure.getLength());
                length += measure.getLength();
            } while (measure.nextContour());
            path.set(fullPath);
            drawLength = length;
        }

        public float getLength() {
            return length;
        }

        /**
         * Keeps the first len of the stroke (over all its contours) in path and moves position to
         * where it ends. Example: a 100 long line from (0,0) to (100,0) with len 25 keeps (0,0) to
         * (25,0) and puts the pen at (25,0).
         */
        public void setDrawLength(float len) {
            drawLength = Math.max(0, Math.min(len, length));
            path.reset();
            PathMeasure measure = new PathMeasure(fullPath, false);
            float remaining = drawLength;
            int contour = 0;
            do {
                float contourLength = contour < contourLengths.size() ? contourLengths.get(contour) : measure.getLength();
                float take = Math.min(remaining, contourLength);
                if (take > 0 && !measure.getSegment(0, take, path, true)) {
                    appendSampled(measure, take, path);
                }
                measure.getPosTan(take, position, null);
                remaining -= take;
                contour++;
            } while (remaining > 0 && measure.nextContour());
        }

        /**
         * Builds the first len of the current contour from points 2 px apart, for platforms whose
         * PathMeasure cannot cut segments.
         */
        public static void appendSampled(PathMeasure measure, float len, Path dst) {
            float[] pos = new float[2];
            int steps = Math.max(1, (int) Math.ceil(len / 2f));
            for (int i = 0; i <= steps; i++) {
                measure.getPosTan(len * i / steps, pos, null);
                if (i == 0) {
                    dst.moveTo(pos[0], pos[1]);
                } else {
                    dst.lineTo(pos[0], pos[1]);
                }
            }
        }
    }
}
