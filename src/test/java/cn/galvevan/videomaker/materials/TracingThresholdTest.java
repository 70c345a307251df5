package cn.galvevan.videomaker.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;

import app.trace.SvgTracer;
import app.trace.ThresholdCalc;

/** The local tracer of the batch hand-paint: its Canny thresholds (from the gradient histogram) and the outline it draws. */
@RunWith(RobolectricTestRunner.class)
public class TracingThresholdTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 10x10 gradients: {@code strong} pixels of |dx| = value, the rest flat. */
    private static Mat[] gradients(int strong, int value) {
        Mat dx = Mat.zeros(10, 10, CvType.CV_16SC1);
        Mat dy = Mat.zeros(10, 10, CvType.CV_16SC1);
        for (int i = 0; i < strong; i++) {
            dx.put(i / 10, i % 10, new short[]{(short) (i % 2 == 0 ? value : -value)});
        }
        return new Mat[]{dx, dy};
    }

    @Test
    public void mostlyFlatPicturesGetLowThresholdsSoTheirFewEdgesShow() {
        Mat[] g = gradients(10, 100);
        ThresholdCalc.computeOtsuThreshold(g[0], g[1], 0.8);
        // 90 of 100 pixels are flat: the 80 % level is passed in the first of 100 bins.
        assertEquals(1.0, ThresholdCalc.threshold, 1e-9);
        assertEquals(2.5, ThresholdCalc.upperBound, 1e-9);
    }

    @Test
    public void theUpperBoundStopsAt255() {
        Mat[] g = gradients(50, 400);
        g[0].put(9, 9, new short[]{600});
        ThresholdCalc.computeOtsuThreshold(g[0], g[1], 0.8);
        // Negative derivatives count by size: 400 lies in bin 170 of 256 over 0..600, where the count passes 80.
        assertEquals(171 * 600 / 256.0, ThresholdCalc.threshold, 1e-9);
        assertEquals(255.0, ThresholdCalc.upperBound, 1e-9);
    }

    @Test
    public void aBlackSquareOnWhiteIsTracedAlongItsEdges() throws Exception {
        int[] pixels = new int[120 * 120];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 120, y = i / 120;
            pixels[i] = x >= 40 && x < 80 && y >= 40 && y < 80 ? 0xFF000000 : 0xFFFFFFFF;
        }
        File png = folder.newFile("square.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File svg = new File(folder.getRoot(), "square.svg");
        assertTrue(SvgTracer.convertPngToSvg(png.getPath(), png.getPath(), svg.getPath()));

        String text = new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8);
        Matcher path = Pattern.compile("<path d=\"([^\"]*)\"").matcher(text);
        assertTrue(text, path.find());
        Matcher point = Pattern.compile("(-?[0-9.]+),(-?[0-9.]+)").matcher(path.group(1));
        // The points on the curve (the start and every third point after it) lie on the square's outline.
        for (int i = 0; point.find(); i++) {
            if (i % 3 == 0) {
                float x = Float.parseFloat(point.group(1));
                float y = Float.parseFloat(point.group(2));
                float fromEdge = Math.min(Math.min(Math.abs(x - 40), Math.abs(x - 80)), Math.min(Math.abs(y - 40), Math.abs(y - 80)));
                assertTrue(x + "," + y, fromEdge <= 3 && x > 36 && x < 84 && y > 36 && y < 84);
            }
        }
        assertTrue("one outline only", !path.find());
    }

    @Test
    public void aRegionWithoutGradientHasNoThresholds() {
        Mat[] g = gradients(0, 0);
        ThresholdCalc.threshold = 7;
        ThresholdCalc.computeOtsuThreshold(g[0], g[1], 0.8);
        assertEquals(0.0, ThresholdCalc.threshold, 1e-9);
        assertEquals(0.0, ThresholdCalc.upperBound, 1e-9);
    }
}
