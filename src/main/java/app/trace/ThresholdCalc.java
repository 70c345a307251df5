/*
 * Derives lower and upper Canny thresholds from the gradient strength of a grayscale image.
 * computeEdgeThreshold takes Sobel derivatives in x and y and passes them to computeOtsuThreshold.
 * That method builds a histogram of gradient magnitudes and picks the level below which the given
 * share of pixels lie. Results go into static fields, so all instances share them, and the getters
 * return whatever the latest computation from any instance stored.
 */
package app.trace;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * 灰度处理,  PNG文件转SVG
 *
 */

public class ThresholdCalc {
    public static double threshold = 0.0;
    public static double upperBound = 0.0;

    /**
     * Each pixel's magnitude is |dx|+|dy|; the minimum stays 0, and an all-zero gradient sets both
     * thresholds to 0.
     */
    public static void computeOtsuThreshold(Mat dx, Mat dy, double outlineLevel) {
        Size dxSize = dx.size();
        double minGradientMagnitude = 0;
        double maxGradientMagnitude = 0;
        double gx, gy;
        Mat gradients = Mat.zeros(dxSize, CvType.CV_32FC1);
        double[] dataGrd = {0};
        for (int i = 0; i < dxSize.height; i++) {
            for (int j = 0; j < dxSize.width; j++) {
                gx = Math.abs(dx.get(i, j)[0]);
                gy = Math.abs(dy.get(i, j)[0]);
                dataGrd[0] = gx + gy;
                gradients.put(i, j, dataGrd);
                maxGradientMagnitude = (maxGradientMagnitude < dataGrd[0] ? dataGrd[0] : maxGradientMagnitude);
            }
        }
        if (0 == maxGradientMagnitude) {
            threshold = 0;
            upperBound = 0;
            return;
        }

        int clipLimit = 256;
        // The bin count is the maximum magnitude capped at 256, so each bin is at least one
        // magnitude unit wide.
        clipLimit = (clipLimit > (int) maxGradientMagnitude ? (int) maxGradientMagnitude : clipLimit);
        MatOfInt histSize = new MatOfInt(clipLimit);
        MatOfFloat histRange = new MatOfFloat((float) minGradientMagnitude, (float) maxGradientMagnitude);
        MatOfInt channels = new MatOfInt(0);
        Mat hist = new Mat();
        List<Mat> images = new ArrayList<>();
        images.add(gradients);
        Imgproc.calcHist(images.subList(0, 1), channels, new Mat(), hist, histSize, histRange, false);

        // The loop stops at the first bin whose running count exceeds outlineLevel times the pixel
        // count, and threshold is that bin's upper edge. For example, a maximum of 512 gives 256
        // bins of width 2; stopping at k=10 gives a threshold of 22 and an upper bound of 55.
        double thresholdLevel = dxSize.height * dxSize.width * outlineLevel;
        double normalizedThresh = 0;
        int k = 0;
        int rows = hist.rows();
        while (k < rows) {
            normalizedThresh += hist.get(k, 0)[0];
            if (normalizedThresh > thresholdLevel)
                break;
            k++;
        }
        threshold = (k + 1) * (maxGradientMagnitude - minGradientMagnitude) / clipLimit;
        if (0 == threshold) {
            upperBound = 0;
        } else {
            upperBound = 2.5 * threshold;
            if (upperBound > 255) {
                upperBound = 255;
            }
        }
    }

    public void computeEdgeThreshold(Mat src, int ksize, double outlineLevel) {
        Mat dx = new Mat(src.rows(), src.cols(), CvType.CV_16SC1);
        Mat dy = new Mat(src.rows(), src.cols(), CvType.CV_16SC1);

        Imgproc.Sobel(src, dx, CvType.CV_16SC1, 1, 0, ksize, 1, 0, Core.BORDER_DEFAULT);
        Imgproc.Sobel(src, dy, CvType.CV_16SC1, 0, 1, ksize, 1, 0, Core.BORDER_DEFAULT);

        // Threshold partition;
        computeOtsuThreshold(dx, dy, outlineLevel);
    }

    public double getUpperBound() {
        return upperBound;
    }

    public double getThreshold() {
        return threshold;
    }
}
