package cn.galvevan.videomaker.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.trace.SvgTracer;

/**
 * The local hand-paint tracer (job #62, mode 3) on a drawn picture.
 */
@RunWith(RobolectricTestRunner.class)
public class SvgTracerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File squarePng(int size, int from, int to) throws Exception {
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean inside = x >= from && x < to && y >= from && y < to;
                pixels[y * size + x] = inside ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        File file = folder.newFile("square.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void blackSquareOnWhiteBecomesAPathAroundTheSquare() throws Exception {
        File png = squarePng(120, 40, 80);
        File svg = new File(folder.getRoot(), "out.svg");

        assertTrue(SvgTracer.convertPngToSvg(png.getPath(), png.getPath(), svg.getPath()));

        String text = new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("viewBox=\"0 0 120 120\""));
        assertTrue(text.contains("href=\"data:image/png;base64,"));
        Matcher path = Pattern.compile("<path d=\"([^\"]*)\"").matcher(text);
        assertTrue("no path in " + text, path.find());
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -1, maxY = -1;
        int paths = 0;
        do {
            paths++;
            Matcher point = Pattern.compile("(-?[0-9.]+),(-?[0-9.]+)").matcher(path.group(1));
            while (point.find()) {
                float x = Float.parseFloat(point.group(1));
                float y = Float.parseFloat(point.group(2));
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }
        } while (path.find());
        assertEquals(1, paths);
        // The outline runs along the square's edges (40..80), within the blur's reach.
        assertEquals(40, minX, 3);
        assertEquals(40, minY, 3);
        assertEquals(80, maxX, 3);
        assertEquals(80, maxY, 3);
    }
}
