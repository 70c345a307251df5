/*
 * Turns an SVG document into editable polylines for morphing. parse renders the document into
 * SvgRenderer with buildingStrokes set, then samples every contour of each captured path into a
 * PathData of evenly spaced points. Each PathData is wrapped in a Segment together with its scaled
 * stroke width. The static helpers then work on segment lists in place: splitSegments and
 * matchSegments make two lists line up pair by pair, and translate, mirror, rotate, scale and map
 * move their points. PathDataEvaluator blends a matched pair, and toPath turns the result back
 * into a Path for drawing.
 */
package svg;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import svgrender.SvgRenderer;

/**
 * An SVG document as point lists that can be moved, turned and morphed into each other: every
 * contour of every path becomes a Segment of points about 4 px apart, in document coordinates.
 */
public class SvgGraph {
    public final SVG svg;
    /**
     * Filled by parse in render order, one entry per contour of nonzero length; the static helpers
     * change the points of these segments in place.
     */
    public List<Segment> segments = new ArrayList<>();
    /**
     * True when the document holds only filled shapes (closed outlines), no stroked lines.
     */
    public boolean closed = true;

    public SvgGraph(SVG svg) {
        this.svg = svg;
    }

    /**
     * Width and height come from the document's own size, or else from its viewBox; e.g. width 0
     * with a 200 by 100 viewBox renders at 200 by 100. If neither gives a positive size, parse
     * throws.
     */
    public static SvgGraph parse(InputStream in) throws Exception {
        SvgGraph graph = new SvgGraph(SVG.getFromInputStream(in));
        RectF viewBox = graph.svg.getDocumentViewBox();
        float w = graph.svg.getDocumentWidth() > 0 ? graph.svg.getDocumentWidth() : (viewBox != null ? viewBox.width() : 0);
        float h = graph.svg.getDocumentHeight() > 0 ? graph.svg.getDocumentHeight() : (viewBox != null ? viewBox.height() : 0);
        if (w <= 0 || h <= 0) {
            throw new IllegalArgumentException("svg has no size");
        }
        // Without a viewBox the box 0,0 to w,h is rendered at w by h, so the points stay in
        // document units.
        RectF box = viewBox != null ? viewBox : new RectF(0, 0, w, h);
        // buildingStrokes is static, so its previous value is saved and restored in finally even
        // if rendering throws; while it is false SvgRenderer keeps no paths.
        boolean building = SvgRenderer.buildingStrokes;
        SvgRenderer.buildingStrokes = true;
        SvgRenderer renderer;
        try {
            renderer = SvgRenderer.render(graph.svg, box, Math.round(w), Math.round(h));
        } finally {
            SvgRenderer.buildingStrokes = building;
        }
        for (int i = 0; i < renderer.paths.size(); i++) {
            Paint paint = renderer.paints.get(i);
            // Any paint style other than FILL, i.e. STROKE or FILL_AND_STROKE, clears closed for
            // the whole graph.
            if (paint.getStyle() != Paint.Style.FILL) {
                graph.closed = false;
            }
            PathMeasure measure = new PathMeasure(renderer.paths.get(i), false);
            // The do-while samples the current contour before nextContour advances; a contour of
            // zero length returns null and is skipped.
            do {
                PathData data = sample(measure);
                if (data != null) {
                    graph.segments.add(new Segment(data, paint.getStrokeWidth()));
                }
            } while (measure.nextContour());
        }
        return graph;
    }

    public static PathData sample(PathMeasure measure) {
        float length = measure.getLength();
        if (length <= 0) {
            return null;
        }
        // About one point every 4 px, clamped to 2..100 points; e.g. length 10 gives ceil(2.5) + 1
        // = 4 points at 0, 3.33, 6.67 and 10, and length 1000 is capped at 100.
        int count = Math.max(2, Math.min(100, (int) Math.ceil(length / 4f) + 1));
        float[] points = new float[count * 2];
        float[] pos = new float[2];
        for (int i = 0; i < count; i++) {
            // Dividing by count - 1 puts the last sample exactly at the end of the contour.
            measure.getPosTan(length * i / (count - 1), pos, null);
            points[i * 2] = pos[0];
            points[i * 2 + 1] = pos[1];
        }
        return new PathData(points, measure.isClosed());
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Halves the longest segment until the list holds at least count segments, so each of count
     * groups can get one.
     */
    public static void splitSegments(List<Segment> segments, int count) {
        // Each pass picks the segment with the most points, the earliest one on a tie, and splits
        // it in two.
        while (segments.size() < count) {
            int longest = 0;
            for (int i = 1; i < segments.size(); i++) {
                if (segments.get(i).pathData.size() > segments.get(longest).pathData.size()) {
                    longest = i;
                }
            }
            Segment s = segments.get(longest);
            int n = s.pathData.size();
            // The list grows by one on every pass whether the segment is split or repeated, so the
            // loop ends once it reaches count.
            if (n < 4) {
                // Too short to split; repeat it instead.
                segments.add(longest + 1, new Segment(s.pathData.copy(), s.strokeWidth));
                continue;
            }
            // The halves share the middle point: for n = 5, half is 2, so the first half gets
            // points 0..2 and the second gets 2..4 and they still meet. Both halves are open, even
            // when the original was closed.
            int half = n / 2;
            float[] first = new float[(half + 1) * 2];
            float[] second = new float[(n - half) * 2];
            System.arraycopy(s.pathData.points, 0, first, 0, first.length);
            System.arraycopy(s.pathData.points, half * 2, second, 0, second.length);
            segments.set(longest, new Segment(new PathData(first, false), s.strokeWidth));
            segments.add(longest + 1, new Segment(new PathData(second, false), s.strokeWidth));
        }
    }

    /**
     * Prepares each pair (start[i], end[i]) for morphing: both get the same number of points, and
     * the end is reversed when that brings its first point closer to the start's first point.
     */
    public static void matchSegments(List<Segment> start, List<Segment> end) {
        // Only indices present in both lists are paired; the extra segments of the longer list are
        // left unchanged.
        for (int i = 0; i < start.size() && i < end.size(); i++) {
            Segment a = start.get(i);
            Segment b = end.get(i);
            // Both segments of a pair get the larger point count; e.g. 10 and 25 points both
            // become 25.
            int n = Math.max(a.pathData.size(), b.pathData.size());
            a.pathData = a.pathData.resample(n);
            b.pathData = b.pathData.resample(n);
            float[] p = a.pathData.points;
            float[] q = b.pathData.points;
            // The start's first point is compared with the end's first and last points, so a pair
            // drawn in opposite directions does not cross over itself while morphing.
            double same = Math.hypot(p[0] - q[0], p[1] - q[1]);
            double reversed = Math.hypot(p[0] - q[q.length - 2], p[1] - q[q.length - 1]);
            if (reversed < same) {
                b.pathData = b.pathData.reversed();
            }
        }
    }

    public static void translate(List<Segment> segments, float dx, float dy) {
        Matrix m = new Matrix();
        m.setTranslate(dx, dy);
        map(segments, m);
    }

    /**
     * Flips about the vertical line x = axisX.
     */
    public static void mirror(List<Segment> segments, float axisX) {
        for (Segment s : segments) {
            float[] p = s.pathData.points;
            for (int i = 0; i < p.length; i += 2) {
                // Sets x to 2 * axisX - x, e.g. axis 50 maps x 30 to 70; y is unchanged.
                p[i] = 2 * axisX - p[i];
            }
        }
    }

    /**
     * Turns by degrees (clockwise on screen) about (cx, cy), the centre of the width by height box
     * the points lie in.
     */
    public static void rotate(List<Segment> segments, float degrees, float cx, float cy, float width, float height) {
        // Rotates about (cx, cy) through a matrix that map applies to every point.
        Matrix m = new Matrix();
        m.setRotate(degrees, cx, cy);
        map(segments, m);
    }

    /**
     * Scales about the origin, not about a centre; e.g. sx 2 moves x 10 to 20 and leaves x 0 at 0.
     */
    public static void scale(List<Segment> segments, float sx, float sy) {
        for (Segment s : segments) {
            float[] p = s.pathData.points;
            for (int i = 0; i < p.length; i += 2) {
                p[i] *= sx;
                p[i + 1] *= sy;
            }
        }
    }

    /**
     * mapPoints writes the results back into each Segment's points array, so the lists change in
     * place.
     */
    public static void map(List<Segment> segments, Matrix m) {
        for (Segment s : segments) {
            m.mapPoints(s.pathData.points);
        }
    }

    public static Path toPath(PathData data) {
        Path path = new Path();
        float[] p = data.points;
        // The i + 1 bound drops a trailing odd value; an empty array gives an empty Path.
        for (int i = 0; i + 1 < p.length; i += 2) {
            if (i == 0) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[i], p[i + 1]);
            }
        }
        // Closing the path adds the line from the last point back to the first, which is not
        // stored as a point.
        if (data.closed) {
            path.close();
        }
        return path;
    }

    public static class Segment {
        /**
         * Replaced rather than edited by matchSegments; strokeWidth is the paint width after
         * SvgRenderer scaled it to render coordinates.
         */
        public PathData pathData;
        public float strokeWidth;

        public Segment(PathData pathData, float strokeWidth) {
            this.pathData = pathData;
            this.strokeWidth = strokeWidth;
        }

        public PathData getPathData() {
            return pathData;
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }
    }

    /**
     * Points as x0, y0, x1, y1 ...
     */
    public static class PathData {
        public float[] points;
        public boolean closed;

        public PathData(float[] points, boolean closed) {
            this.points = points;
            this.closed = closed;
        }

        public int size() {
            return points.length / 2;
        }

        public PathData copy() {
            // clone makes the copy independent, so moving the points of one does not move the
            // other.
            return new PathData(points.clone(), closed);
        }

        public PathData reversed() {
            // Each x, y pair keeps its order inside the pair: [a,b, c,d] becomes [c,d, a,b].
            float[] r = new float[points.length];
            for (int i = 0; i < points.length; i += 2) {
                r[points.length - 2 - i] = points[i];
                r[points.length - 1 - i] = points[i + 1];
            }
            return new PathData(r, closed);
        }

        /**
         * The same polyline through n points spread evenly along its index range.
         */
        public PathData resample(int n) {
            int size = size();
            // Returns this itself, not a copy, when the count already matches or there are no
            // points.
            if (n == size || size == 0) {
                return this;
            }
            float[] r = new float[n * 2];
            for (int i = 0; i < n; i++) {
                // at is a fractional index into the old points; e.g. going from 3 points to 5
                // gives at values 0, 0.5, 1, 1.5 and 2.
                float at = size == 1 || n == 1 ? 0 : i * (size - 1) / (float) (n - 1);
                // k is capped at size - 2 so k + 1 stays in range at the end, where f becomes 1;
                // e.g. at 2 with 3 points gives k 1 and f 1.
                int k = Math.min((int) at, size - 2 < 0 ? 0 : size - 2);
                float f = size == 1 ? 0 : at - k;
                int k1 = Math.min(k + 1, size - 1);
                r[i * 2] = points[k * 2] + (points[k1 * 2] - points[k * 2]) * f;
                r[i * 2 + 1] = points[k * 2 + 1] + (points[k1 * 2 + 1] - points[k * 2 + 1]) * f;
            }
            return new PathData(r, closed);
        }
    }

    /**
     * Point by point blend of two point lists: fraction 0 gives start, 1 gives end.
     */
    public static class PathDataEvaluator {
        public PathData evaluate(float fraction, PathData start, PathData end) {
            // Both inputs are resampled to the larger count so the arrays line up; the closed flag
            // switches from start's to end's at fraction 0.5.
            int n = Math.max(start.size(), end.size());
            float[] a = start.resample(n).points;
            float[] b = end.resample(n).points;
            float[] r = new float[a.length];
            for (int i = 0; i < r.length; i++) {
                r[i] = a[i] + (b[i] - a[i]) * fraction;
            }
            return new PathData(r, fraction < 0.5f ? start.closed : end.closed);
        }
    }
}
