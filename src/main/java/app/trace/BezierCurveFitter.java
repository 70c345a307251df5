package app.trace;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Fits a stroke of points with a chain of cubic bezier curves.
 */
public class BezierCurveFitter {

    // view width.
    public static int viewWidth;
    // view height.
    public static int viewHeight;
    // minimal edge length for a corner to be kept.
    public static int minSegmentLength;

    // users' input points, such as touch events.
    public static List<PointF> inputPoints = new ArrayList<>();

    // points sampled from the fitted curves, one per input point.
    public static List<PointF> fittedPoints = new ArrayList<>();

    // indices of corner points.
    public static List<Integer> cornerIndices = new ArrayList<>();

    // a segment starting at a point index, linked to the next segment.
    public static class SegmentNode {
        /**
         * The curve runs from this node's point index to the next node's. The last node only marks
         * an end index.
         */
        public PointF[] controlPoints;
        public int pointIndex;
        public boolean fitted;
        public SegmentNode next;

        /**
         * default constructor
         */
        public SegmentNode() {
            this.controlPoints = new PointF[4];
            for (int i = 0; i < this.controlPoints.length; i++) {
                this.controlPoints[i] = new PointF();
            }
        }
    }

    // linked list of segments.
    public static class SegmentList {
        public SegmentNode head;
        public int size;
    }

    // cubic bezier curve.
    public static class CubicBezier {
        public PointF[] controlPoints;

        /**
         * default constructor
         */
        public CubicBezier() {
            this.controlPoints = new PointF[4];
            for (int i = 0; i < this.controlPoints.length; i++) {
                this.controlPoints[i] = new PointF();
            }
        }

        /**
         * Copies the coordinates into new points, so fitStroke can keep reusing its scratch curve.
         */
        public CubicBezier(CubicBezier c) {
            this.controlPoints = new PointF[4];
            for (int i = 0; i < this.controlPoints.length; i++) {
                this.controlPoints[i] = new PointF(c.controlPoints[i].x, c.controlPoints[i].y);
            }
        }

        public PointF[] getControlPoints(){
            return controlPoints;
        }
    }

    /**
     * All fitter state is static. One stroke is fitted at a time, and each fitStroke replaces the
     * previous results.
     */
    public static SegmentList segmentList = new SegmentList();
    // fitted curves.
    public static List<CubicBezier> curves = new ArrayList<>();


    // the threshold to decide where should append bezier curve.
    /**
     * 最大偏差
     */
    public static double errorThreshold = 4.0d;

    // the eight directions.
    public static int dirNone = 0;
    public static int dirSE = 1;
    public static int dirS = 2;
    public static int dirSW = 3;
    public static int dirW = 4;
    public static int dirNW = 5;
    public static int dirN = 6;
    public static int dirNE = 7;
    public static int dirE = 8;

    /**
     * samples the bezier curve into the fitted points between the two indices.
     *
     * @param pntIdxS start index.
     * @param pntIdxE end index.
     * @param P       control points
     */
    public static void sampleBezier(int pntIdxS, int pntIdxE, PointF[] P) {
        double t, trange, rt, rt_2, rt_3, t_2, t_3, t2rt, tr2t;

        // One sample per index, with t evenly spaced from 0 to 1. For example, indices 10 to 14
        // give t = 0, 0.25, 0.5, 0.75, 1. Equal indices make trange infinite, but only t = 0 is
        // sampled.
        trange = 1.0d / (pntIdxE - pntIdxS);
        t = 0.0d;
        while (pntIdxS <= pntIdxE) {
            rt = 1.0d - t;
            rt_2 = rt * rt;
            rt_3 = rt_2 * rt;
            t_2 = t * t;
            t_3 = t_2 * t;
            t2rt = 3.0d * t * rt * rt;
            tr2t = 3.0d * t_2 * rt;
            fittedPoints.get(pntIdxS).x = (float) (rt_3 * P[0].x + t2rt * P[1].x + tr2t * P[2].x + t_3 * P[3].x);
            fittedPoints.get(pntIdxS).y = (float) (rt_3 * P[0].y + t2rt * P[1].y + tr2t * P[2].y + t_3 * P[3].y);
            pntIdxS++;
            t += trange;
        }
    }

    /**
     * finds the point with the largest squared distance between input and
     * fitted points, returned through index[0] and err[0].
     */
    public static void findMaxDeviation(int pntIdx1, int pntIdx2, int[] index, double[] err) {
        // Uses a strict comparison, so ties keep the earliest index. err is a squared distance.
        int i, split = pntIdx1;
        double dt, dx, dy, maxError;

        dx = inputPoints.get(pntIdx1).x - fittedPoints.get(pntIdx1).x;
        dy = inputPoints.get(pntIdx1).y - fittedPoints.get(pntIdx1).y;
        maxError = dx * dx + dy * dy;
        for (i = pntIdx1 + 1; i <= pntIdx2; i++) {
            dx = inputPoints.get(i).x - fittedPoints.get(i).x;
            dy = inputPoints.get(i).y - fittedPoints.get(i).y;
            dt = dx * dx + dy * dy;
            if (dt > maxError) {
                split = i;
                maxError = dt;
            }
        }

        index[0] = split;
        err[0] = maxError;
    }

    /**
     * least-squares fit of the two inner control points of a cubic bezier
     * running through the input points P1 to P2.
     *
     * @param P1 start index.
     * @param P2 end index.
     * @param P  control points, filled in.
     */
    public static void fitControlPoints(int P1, int P2, PointF[] P) {
        int c = P2 - P1 + 1;
        double t, trange, t2;
        PointF appVirP = new PointF(0.0f, 0.0f);
        PointF virP_Q = new PointF(0.0f, 0.0f);
        double beta1 = 0.0d, beta2 = 0.0d, beta3 = 0.0d;

        // The end controls are always the first and last input points; only P[1] and P[2] are
        // fitted.
        copyPoint(P[0], inputPoints.get(P1));
        copyPoint(P[3], inputPoints.get(P2));

        // Up to four points skip least squares. One point collapses the curve, two give a straight
        // segment, three put both inner controls on the middle point, and four use the two inner
        // points.
        if (c == 1) {
            copyPoint(P[1], inputPoints.get(P1));
            copyPoint(P[2], inputPoints.get(P1));
            return;
        } else if (c == 2) {
            copyPoint(P[1], inputPoints.get(P1));
            copyPoint(P[2], inputPoints.get(P2));
            return;
        } else if (c == 3) {
            P1 = P1 + 1;
            copyPoint(P[1], inputPoints.get(P1));
            copyPoint(P[2], inputPoints.get(P1));
            return;
        } else if (c == 4) {
            copyPoint(P[1], inputPoints.get(P1 + 1));
            copyPoint(P[2], inputPoints.get(P1 + 2));
            return;
        }

        // t steps by 1/(c - 1), so with c = 11 it runs 0, 0.1, ..., 1.
        trange = 1.0 / (c - 1);
        t = 0.0;

        while (P1 <= P2) {
            t2 = 1.0 - t;
            // The betas sum products of the weights 3t(1-t)^2 and 3t^2(1-t). appVirP and virP_Q
            // sum each weight times the residual left after the endpoint terms.
            beta1 += (3.0d * t * t2 * t2) * (3.0d * t * t2 * t2);
            beta2 += (3.0d * t * t * t2) * (3.0d * t * t * t2);
            beta3 += (3.0d * t * t2 * t2) * (3.0d * t * t * t2);

            appVirP.x = (float) (appVirP.x + 3.0d * t * t2 * t2 * (inputPoints.get(P1).x -
                    (P[0].x * t2 * t2 * t2 + P[3].x * t * t * t)));
            appVirP.y = (float) (appVirP.y + 3.0d * t * t2 * t2 * (inputPoints.get(P1).y -
                    (P[0].y * t2 * t2 * t2 + P[3].y * t * t * t)));
            virP_Q.x = (float) (virP_Q.x + 3.0d * t * t * t2 * (inputPoints.get(P1).x -
                    (P[0].x * t2 * t2 * t2 + P[3].x * t * t * t)));
            virP_Q.y = (float) (virP_Q.y + 3.0d * t * t * t2 * (inputPoints.get(P1).y -
                    (P[0].y * t2 * t2 * t2 + P[3].y * t * t * t)));

            P1 += 1;
            t += trange;
        }
        // A zero determinant of the 2x2 normal equations falls back to inner controls on the
        // endpoints.
        if ((beta1 * beta2 - beta3 * beta3) == 0) {
            copyPoint(P[1], P[0]);
            copyPoint(P[2], P[3]);
            return;
        }
        // Solves for the inner controls by Cramer's rule.
        P[1].x = (float) ((appVirP.x * beta2 - virP_Q.x * beta3) / (beta1 * beta2 - beta3 * beta3));
        P[1].y = (float) ((appVirP.y * beta2 - virP_Q.y * beta3) / (beta1 * beta2 - beta3 * beta3));
        P[2].x = (float) ((virP_Q.x * beta1 - appVirP.x * beta3) / (beta1 * beta2 - beta3 * beta3));
        P[2].y = (float) ((virP_Q.y * beta1 - appVirP.y * beta3) / (beta1 * beta2 - beta3 * beta3));
    }

    public static void copyPoint(PointF to, PointF from) {
        to.x = from.x;
        to.y = from.y;
    }

    /**
     * line for neighbor two points.
     *
     * |-------------------------|
     * |         |         |     |
     * |   NW    |    N    |  NE |
     * |-------------------------|
     * |         |         |     |
     * |    W    | (startIdx)    |  E
     * |-------------------------|
     * |         |         |     |
     * |   SW    |    S    |  SE |
     * |-------------------------|
     *
     * @param startIdx which point be compared with.
     * @param endIdx   which point compare to.
     */
    public static int directionOf(PointF start, PointF end) {

        // Only exact offsets of -1, 0 or 1 on each axis give a direction. Any other offset,
        // including identical points, gives dirNone. findCorners only tests the codes for
        // equality.
        if (start.x - end.x == 1 && start.y - end.y == 1) {
            return dirSE;
        }
        if (start.x - end.x == 0 && start.y - end.y == 1) {
            return dirS;
        }
        if (start.x - end.x == -1 && start.y - end.y == 1) {
            return dirSW;
        }
        if (start.x - end.x == -1 && start.y - end.y == 0) {
            return dirW;
        }
        if (start.x - end.x == -1 && start.y - end.y == -1) {
            return dirNW;
        }
        if (start.x - end.x == 0 && start.y - end.y == -1) {
            return dirN;
        }
        if (start.x - end.x == 1 && start.y - end.y == -1) {
            return dirNE;
        }
        if (start.x - end.x == 1 && start.y - end.y == 0) {
            return dirE;
        }
        return dirNone;
    }

    public static void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        // Kept edges must be at least half the shorter view side; for example, 1080 by 1920 gives
        // 540. Before setViewSize this is 0, so every direction change counts.
        BezierCurveFitter.minSegmentLength = Math.min(BezierCurveFitter.viewWidth, BezierCurveFitter.viewHeight) / 2;
        Math.max(viewWidth, viewHeight);
    }

    public static void reset() {
        // A fresh curves list leaves lists returned earlier by getCurves unchanged. fittedPoints
        // gets one point per input point, so inputPoints must be set first.
        curves = new ArrayList<>();
        fittedPoints.clear();
        cornerIndices.clear();
        segmentList = new SegmentList();
        for (int i = 0; i < inputPoints.size(); i ++) {
            fittedPoints.add(new PointF());
        }
    }

    /**
     * collects the indices of points where the direction changes, skipping
     * edges shorter than minSegmentLength.
     */
    public static void findCorners() {
        // direction of the current edge.
        int baseStartCorner = 0, dStartCorner = directionOf(inputPoints.get(0), inputPoints.get(1));
        // save first corner.
        cornerIndices.add(baseStartCorner);
        // iterating each points, [handling point 2 to last point of input points.]
        for (int i = 2; i < inputPoints.size(); i++) {
            // further direction with base corner.
            int d2 = directionOf(inputPoints.get(i - 1), inputPoints.get(i));

            if (d2 != dStartCorner) {
                // direction had been changed, add a corner if the edge
                // from the base corner is long enough.
                if (distance(inputPoints.get(i - 1), inputPoints.get(baseStartCorner)) >= minSegmentLength) {
                    // One side is an int, so the Integer unboxes and the comparison is numeric.
                    // The base corner is added unless it is already last.
                    if (cornerIndices.get(cornerIndices.size() - 1) != baseStartCorner) {
                        cornerIndices.add(baseStartCorner);
                    }
                    cornerIndices.add(i - 1);
                }
                // start a new edge.
                dStartCorner = d2;
                baseStartCorner = i - 1;
            }
        }
        // Index 0 always opens the list, and the last input index always closes it, added only
        // once.
        if (cornerIndices.get(cornerIndices.size() - 1) != (inputPoints.size() - 1)) {
            cornerIndices.add(inputPoints.size() - 1);
        }
    }

    /**
     * Euclidean distance truncated to an int; for example, (0,0) to (1,1) gives 1.
     */
    public static int distance(PointF a, PointF b) {
        return (int) Math.sqrt(Math.pow(Math.abs(a.x - b.x), 2) + Math.pow(Math.abs(a.y - b.y), 2));
    }

    /**
     * @param inPnts input points
     * @param isClosed decide whether the points are a closed contour.
     * @return whether the fitting succeeded.
     */
    public static boolean fitStroke(List<PointF> inPnts, boolean isClosed) {
        // A closed stroke appends a copy of its first point to the caller's own list, which then
        // becomes inputPoints.
        if (isClosed) {
            if (inPnts.size() < 3) {
                return false;
            }
            inPnts.add(new PointF(inPnts.get(0).x, inPnts.get(0).y));
            inputPoints = inPnts;
        } else {
            if (inPnts.size() < 2) {
                return false;
            }
            inputPoints = inPnts;
        }

        CubicBezier curve = new CubicBezier();

        SegmentNode pp, ppp, qp; // any pointer to a segment for process only.
        int sp; // split point index.
        double slen; // squared error distance.

        // Must follow the inputPoints assignment so fittedPoints matches its size. findCorners
        // then reads indices 0 and 1, which the size checks above guarantee.
        reset();

        findCorners();

        if (isClosed) {
            if (inputPoints.size() < 4) {
                return false;
            }
            cornerIndices.size();
            // convert cornerIndices to segmentList
            qp = pp = segmentList.head = new SegmentNode();
            // A closed stroke starts with one node per corner.
            qp.fitted = false;
            qp.pointIndex = 0;
            segmentList.size = 1;
            for (int i = 1; i < cornerIndices.size(); i++) {
                qp = new SegmentNode();
                qp.fitted = false;
                qp.pointIndex = cornerIndices.get(i);
                qp.next = null;
                pp.next = qp;
                pp = qp;
                segmentList.size++;
            }
        } else {
            if (inputPoints.size() < 2) {
                return false;
            }

            // convert input points to segmentList
            qp = pp = new SegmentNode();
            // An open stroke starts as one segment from the first point to the last.
            qp.fitted = false;
            qp.pointIndex = 0;
            segmentList.head = qp;

            qp = new SegmentNode();
            qp.fitted = false;
            qp.pointIndex = inputPoints.size() - 1;

            pp.next = qp;
            qp.next = null;

            segmentList.size = 2;
        }
        pp = segmentList.head;
        qp = pp.next;

        // split segments until every one is fitted within the threshold.
        while (pp != null) {
            if (!pp.fitted) {
                fitControlPoints(pp.pointIndex, qp.pointIndex, pp.controlPoints);
                sampleBezier(pp.pointIndex, qp.pointIndex, pp.controlPoints);
                final int[] indices = new int[1];
                final double[] errs = new double[1];
                findMaxDeviation(pp.pointIndex, qp.pointIndex, indices, errs);
                sp = indices[0];
                slen = errs[0];

                // err is squared, so a threshold of 4 allows a deviation of 2. Above it, a node is
                // inserted at the worst point and pp is refitted over the shorter range.
                if (slen > errorThreshold) {
                    pp.fitted = false;
                    ppp = new SegmentNode();
                    ppp.pointIndex = sp;
                    ppp.fitted = false;
                    ppp.next = qp;
                    pp.next = ppp;
                    qp = ppp;

                    segmentList.size++;
                } else {
                    // A fitted segment advances to the next one. The loop ends once qp is the last
                    // node.
                    pp.fitted = true;
                    if (qp.next != null) {
                        pp = qp;
                        qp = qp.next;
                    } else {
                        break;
                    }
                }
            } else {
                if (qp.next != null) {
                    pp = qp;
                    qp = qp.next;
                } else {
                    break;
                }
            }
        }

        // Each node with a successor yields one curve, copied out so the scratch curve can be
        // reused.
        pp = segmentList.head;
        while (pp.next != null) {
            copyPoint(curve.controlPoints[0], pp.controlPoints[0]);
            copyPoint(curve.controlPoints[1], pp.controlPoints[1]);
            copyPoint(curve.controlPoints[2], pp.controlPoints[2]);
            copyPoint(curve.controlPoints[3], pp.controlPoints[3]);
            curves.add(new CubicBezier(curve));
            pp = pp.next;
        }
        return true;
    }

    public static List<CubicBezier> getCurves() {
        return curves;
    }


}
