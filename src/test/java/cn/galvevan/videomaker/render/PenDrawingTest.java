package cn.galvevan.videomaker.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import anim2.AnimationItem;
import anim2.SvgAnimation;
import app.activitystack.CanvasBuffer;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.render.RenderTestSupport.RecordingCanvas;
import render.RenderCreator;
import svgpath.SvgPathLoader;

/**
 * The pen drawing a picture in (job #23 pictures with an SVG, "手绘"): the stroke drawn so far is
 * the prefix of the path in proportion to the time passed, and the picture rests whole after.
 */
@RunWith(RobolectricTestRunner.class)
public class PenDrawingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void penDrawsThePathPrefixInProportionToTime() throws Exception {
        // One stroke: right along the top, then down the right side.
        File svg = folder.newFile("pic.svg");
        Files.write(svg.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\">"
                + "<path d=\"M10 10 L90 10 L90 90\" stroke=\"#ff0000\" stroke-width=\"2\" fill=\"none\"/></svg>")
                .getBytes(StandardCharsets.UTF_8));
        ScenesMaterialEntity sm = RenderTestSupport.material(RenderTestSupport.picture(120, 80), 360, 640,
                "手绘", 1000, 500, "无动作", 0);
        sm.setSvgPath(svg.getPath());
        RenderTestSupport.freshBuffers();
        CanvasBuffer.getInstance().refresh(720, 1280);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AnimationItem item = new RenderCreator(context, RenderTestSupport.scene(720, 1280, sm), 720, 1280, 0, null)
                .createEnterView(sm);
        assertTrue(String.valueOf(item), item instanceof SvgAnimation);
        SvgAnimation pen = (SvgAnimation) item;
        assertEquals(1, pen.strokes.size());
        SvgPathLoader.Stroke stroke = pen.strokes.get(0);

        float[] x = new float[3], y = new float[3];
        long[] times = {250, 500, 750};
        for (int i = 0; i < times.length; i++) {
            assertTrue(pen.draw(new RecordingCanvas(720, 1280), times[i]));
            assertEquals(pen.totalLength * times[i] / 1000f, stroke.drawLength, 1f);
            x[i] = stroke.position[0];
            y[i] = stroke.position[1];
        }
        // A quarter and half way in, the pen runs right along the top; three quarters in, it has
        // turned down the right side.
        assertEquals(y[0], y[1], 0.5f);
        assertTrue(x[0] < x[1] && x[1] < x[2]);
        assertTrue(y[2] > y[1] + 10);

        // After the drawing phase the picture itself rests at its place.
        RecordingCanvas rest = new RecordingCanvas(720, 1280);
        assertTrue(pen.draw(rest, 1200));
        assertEquals("bitmap[300.0,600.0,420.0,680.0]a255", rest.frame());
    }
}
