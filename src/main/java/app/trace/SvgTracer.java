/*
 * Traces the outline PNG into vector paths and writes an SVG that also embeds a PNG file as a
 * base64 image. convertPngToSvg flattens the outline image onto a solid background and blurs it.
 * It then sets Canny thresholds with ThresholdCalc from the center of the frame, finds outer
 * contours, keeps at most the 150 longest, orders them by their first point, fits cubic curves
 * with BezierCurveFitter and hands them to writeSvg. BezierCurveFitter is used through static
 * calls: setViewSize runs before any fitting, and getCurves is read right after each successful
 * fitStroke.
 */
package app.trace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Base64;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import app.core.IoUtils;
import app.trace.BezierCurveFitter.CubicBezier;
import app.util.BitmapUtil;

/**
 * Convert png to svg file
 *
 */

public class SvgTracer {

    static {
        // OpenCV's native library must be loaded before the first Mat is made.
        OpenCVLoader.initDebug();
    }

    /**
     * Closed contours with an arc length below this many pixels are dropped.
     */
    private static final int COUNT_LEN_MIN = 12;
    public static boolean convertPngToSvg(String inputPngInputPath, String outlaidInputPngInputPath, String outputSvgFileOutputPath) {
        Mat hierarchy = new Mat();
        List<MatOfPoint> srcContours = new ArrayList<MatOfPoint>();
        // Starts as opaque white; if that pass finds no contours, it becomes opaque black and the
        // loop body runs once more.
        int backgroundColor = 0xFFFFFFFF;
        boolean succ = false;
        do {
            Bitmap inputBmpEffect = BitmapUtil.decodeFile(outlaidInputPngInputPath);
            if (null == inputBmpEffect) {
                return false;
            }

            Bitmap flattened = BitmapUtil.createBitmap(inputBmpEffect.getWidth(), inputBmpEffect.getHeight(), Bitmap.Config.ARGB_8888);
            if (null == flattened) {
                inputBmpEffect.recycle();
                return false;
            }

            // Drawing over a solid background removes transparency, so transparent areas take the
            // background color in the grayscale image.
            Canvas canvas = new Canvas(flattened);
            canvas.drawColor(backgroundColor);
            canvas.drawBitmap(inputBmpEffect, 0, 0, null);
            inputBmpEffect.recycle();

            Mat tempGrayscale = new Mat();
            Utils.bitmapToMat(flattened, tempGrayscale);
            flattened.recycle();

            // A 3x3 Gaussian blur, then a 3x3 median blur after gray conversion, smooth pixel
            // noise before edge detection.
            Imgproc.GaussianBlur(tempGrayscale, tempGrayscale, new Size(3, 3), 2);
            Mat tempMat = tempGrayscale.clone();
            Imgproc.cvtColor(tempGrayscale, tempMat, Imgproc.COLOR_BGR2GRAY);
            Imgproc.medianBlur(tempMat, tempMat, 3);

            Mat matThreshold = new Mat();
            int widthTemp = tempMat.cols();
            int heightTemp = tempMat.rows();
            // The threshold sample is the central region, skipping 1/12 of the width and 1/8 of
            // the height on each side; for 120x80 this is Rect(10, 10, 100, 60), covering columns
            // 10-109 and rows 10-69.
            Rect border = new Rect((int)(widthTemp / 12.0), (int)(heightTemp / 8.0), (int) ((widthTemp * 5) / 6.0), (int)((heightTemp * 3) / 4.0));
            Mat inRect = new Mat(tempMat, border);
            ThresholdCalc calc = new ThresholdCalc();
            // The lower Canny threshold becomes the upper edge of the gradient histogram bin where
            // the running count passes 80% of the region's pixels; the upper bound is 2.5 times
            // that, capped at 255.
            calc.computeEdgeThreshold(inRect, 3, 0.8);

            Imgproc.Canny(tempMat, matThreshold, calc.getThreshold(), calc.getUpperBound());
            int width = matThreshold.width();
            int height = matThreshold.height();
            BezierCurveFitter.setViewSize(width, height);
            // RETR_CCOMP records outer boundaries and holes in two levels, and CHAIN_APPROX_NONE
            // keeps every boundary pixel, which gives the curve fitter dense point lists.
            Imgproc.findContours(matThreshold, srcContours, hierarchy, Imgproc.RETR_CCOMP, Imgproc.CHAIN_APPROX_NONE);
            Log.i("PngToSvgUtil", " contours =" + srcContours.size());
            tempGrayscale.release();
            tempMat.release();
            matThreshold.release();

            // Only the white pass can take this branch, so the loop runs at most twice; an empty
            // second pass still writes an SVG that holds only the header and the image.
            if (srcContours.isEmpty() && backgroundColor == 0xFFFFFFFF) {
                backgroundColor = -0x1000000;
            } else {
                List<List<CubicBezier>> beziers = new ArrayList<>();
                List<List<PointF>> allPoints = new ArrayList<>();
                for (int i = 0; i < srcContours.size(); ++i) {
                    MatOfPoint cont = srcContours.get(i);
                    double[] hierarchyEntry = hierarchy.get(0, i);
                    // Index 3 of a hierarchy entry is the parent index; -1 keeps outer contours
                    // and skips holes.
                    if (hierarchyEntry[3] == -1) {
                        Point[] contourPoints = cont.toArray();

                        MatOfPoint2f mat2f = new MatOfPoint2f(contourPoints);
                        if (!(Imgproc.arcLength(mat2f, true) < COUNT_LEN_MIN)) {
                            List<PointF> points = new ArrayList<>();
                            for (int j = 0; j < contourPoints.length; ++j) {
                                points.add(new PointF((float) contourPoints[j].x, (float) contourPoints[j].y));
                            }
                            allPoints.add(points);
                        }
                    }
                }

                List<List<PointF>> tempAllPoints = limitContours(allPoints);
                // Sorts by first point, top row first and then leftmost, so the paths are written
                // in reading order; each kept contour is non-empty because it passed the
                // arc-length test.
                Collections.sort(tempAllPoints, new Comparator<List<PointF>> (){
                    @Override
                    public int compare(List<PointF> pointFS1, List<PointF> pointFS2) {
                        PointF p1 = pointFS1.get(0);
                        PointF p2 = pointFS2.get(0);
                        if (p1.y != p2.y) {
                            return p1.y < p2.y ? -1: 1;
                        }

                        if (p1.x != p2.x) {
                            return p1.x < p2.x ? -1: 1;
                        }

                        return 0;
                    }
                });

                for (int i = 0; i < tempAllPoints.size(); ++i) {
                    // The curves are read from getCurves straight after fitStroke, before the next
                    // contour is fitted; contours that fail to fit are left out of the SVG.
                    boolean fitted = BezierCurveFitter.fitStroke(tempAllPoints.get(i), true);
                    if (fitted) {
                        List<CubicBezier> allBeziers = BezierCurveFitter.getCurves();
                        beziers.add(allBeziers);
                    }
                }
                writeSvg(inputPngInputPath, beziers, width, height, outputSvgFileOutputPath);
                succ = true;
            }
        } while (false == succ);

        // Returns true once decoding and bitmap creation have succeeded, whatever happens inside
        // writeSvg.
        return true;
    }

    /**
     * Keeps at most 150 contours: the ones with the most points. Each contour past slot 150 is
     * carried through the first 150 slots. It is swapped into any slot that holds a shorter list,
     * and the list it displaces is carried on. The list still carried at the end is no longer than
     * any slot, so it is the one dropped. Ties keep the earlier contour. The first 150 slots of
     * allPoints itself are rewritten.
     */
    public static List<List<PointF>> limitContours(List<List<PointF>> allPoints) {
        int kCurvesLimit = 150;


        int size = allPoints.size();
        if (size <= kCurvesLimit) {
            return allPoints;
        }

        // find top kCurvesLimit longest contours
        for (int i = kCurvesLimit; i < size; ++i) {
            List<PointF> next = allPoints.get(i);
            for (int j = 0; j < kCurvesLimit; ++j) {
                List<PointF> start = allPoints.get(j);
                int sizeNext = next.size();
                int sizeStart = start.size();
                if (sizeNext > sizeStart) {
                    allPoints.set(j, next);
                    next = start;
                }

            }
        }

        List<List<PointF>> ret = new ArrayList<>();
        for (int i = 0; i < kCurvesLimit; ++i) {
            List<PointF> points = allPoints.get(i);
            ret.add(points);
        }

        return ret;
    }

    /**
     * Writes, in order: the XML declaration; the svg root sized width by height with a matching
     * viewBox; the pathIn file as a base64 PNG data URI image; a group with no fill and a thin
     * black stroke; one path per contour; and the closing tags. If pathIn cannot be read, the
     * image is left out. If pathOut cannot be opened, nothing is written.
     */
    public static void writeSvg(String pathIn, List<List<CubicBezier>> allBeziers, int width, int height, String pathOut) {
        StringBuffer strBuffer = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(pathOut);
        }catch (FileNotFoundException e2) {
            e2.printStackTrace();
            return;
        }

        FileInputStream inBuffer = null;
        String embeddedImage = null;
        try {
            inBuffer = new FileInputStream(pathIn);
            final int BUFFER_LEN = inBuffer.available();

            byte[] buffer = new byte[BUFFER_LEN];
            inBuffer.read(buffer);

            StringBuilder builder = new StringBuilder();
            builder.append("<image");
            builder.append(" id=\"image0\"");
            builder.append(" width=\"").append(width).append("\"");
            builder.append(" height=\"").append(height).append("\"");
            builder.append(" x=\"0\"");
            builder.append(" y=\"0\"");
            builder.append(" href=\"data:image/png;base64,");
            builder.append(new String(Base64.encode(buffer, Base64.DEFAULT)));
            builder.append("\"");
            builder.append(">");
            builder.append("</image>");
            embeddedImage = builder.toString();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (null != inBuffer) {
                try {
                    inBuffer.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("<svg");
        builder.append(" version=\"examplesoft\"");
        builder.append(" width=\"").append(width).append("\"");
        builder.append(" height= ").append("\"").append(height).append("\"");
        builder.append(" viewBox=\"0 0 ").append(width).append(" ").append(height).append("\"");
        builder.append(" preserveAspectRatio=\"xMidYMid meet\"");
        builder.append(" xmlns=\"http://www.w3.org/2000/svg\"");
        builder.append(">  \n");
        String prefix = builder.toString();
        String privateSvgExtends = null;
        try {
            privateSvgExtends = "<?xml version=\"1.0\" standalone=\"no\"?>   \n";
            out.write(privateSvgExtends.getBytes());
            out.write(prefix.getBytes());
            if (null != embeddedImage) {
                out.write(embeddedImage.getBytes());
            }
            privateSvgExtends = "<g transform=\"scale(1.00000,1.00000)\"  fill=\"none\" stroke=\"#000000\" stroke-width=\"0.1\">   \n";
            out.write(privateSvgExtends.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
        for (List<CubicBezier> pathCurves : allBeziers) {
            strBuffer = new StringBuffer();
            // Each path moves to the first curve's start point and issues a single C command; SVG
            // reads each following triple of coordinates as another cubic segment that starts
            // where the previous one ended.
            strBuffer.append("  <path d=\"M ");
            strBuffer.append(pathCurves.get(0).getControlPoints()[0].x + "," + pathCurves.get(0).getControlPoints()[0].y + " ");
            strBuffer.append(" C ");
            for (int i = 0; i < pathCurves.size(); i++) {
                CubicBezier cubicData = pathCurves.get(i);
                StringBuffer strPathData = new StringBuffer(" ");
                PointF[] controlPoints = cubicData.getControlPoints();
                // Only control points 1 to 3 are written for each curve, because point 0 of each
                // segment is the current point the path has already reached.
                strPathData.append(controlPoints[1].x).append(",").append(controlPoints[1].y).
                        append(" ");
                strPathData.append(controlPoints[2].x).append(",").append(controlPoints[2].y).
                        append(" ");

                strPathData.append(controlPoints[3].x).append(",").append(controlPoints[3].y).
                        append(" ");
                strBuffer.append(strPathData);
            }


            strBuffer.append("\"/>\n");
            try {
                out.write(strBuffer.toString().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 结束字符串
        try {
            privateSvgExtends = "</g> \n";
            out.write(privateSvgExtends.getBytes());
            privateSvgExtends = "</svg>";
            out.write(privateSvgExtends.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        } finally {
            // The output stream is closed here whether or not the writes above succeeded.
            IoUtils.closeQuietly(out);
        }
    }
}
