package cn.galvevan.videomaker.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * The pen drawing a picture in (pictures with an SVG, "手绘"): the stroke drawn so far is
 * the prefix of the path in proportion to the time passed, and the picture rests whole after.
 */
@RunWith(RobolectricTestRunner.class)
public class PenDrawingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void penDrawsThePathPrefixInProportionToTime() throws Exception {
        // A hand-paint SVG as the tracer writes it: the picture underneath, one stroke over it
        // (right along the top, then down the right side).
        File svg = folder.newFile("pic.svg");
        Files.write(svg.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\""
                + " width=\"100\" height=\"100\" viewBox=\"0 0 100 100\">"
                + "<image width=\"100\" height=\"100\" xlink:href=\"data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAD0lEQVR4nGP4jwYYSBcAAHg8P8FY7imoAAAAAElFTkSuQmCC\"/>"
                + "<path d=\"M10 10 L90 10 L90 90\" stroke=\"#ff0000\" stroke-width=\"2\" fill=\"none\"/></svg>")
                .getBytes(StandardCharsets.UTF_8));
        ScenesMaterialEntity sm = RenderTestSupport.material(RenderTestSupport.picture(120, 80), 360, 640,
                "手绘", 1000, 500, "无动作", 0);
        sm.setSvgPath(svg.getPath());
        RenderTestSupport.freshBuffers();
        CanvasBuffer.getInstance().refresh(720, 1280);
        AnimationItem item = new RenderCreator(context, RenderTestSupport.scene(720, 1280, sm), 720, 1280, 0, null)
                .createEnterView(sm);
        assertTrue(String.valueOf(item), item instanceof SvgAnimation);
        SvgAnimation pen = (SvgAnimation) item;
        assertEquals(1, pen.strokes.size());
        SvgPathLoader.Stroke stroke = pen.strokes.get(0);

        assertTrue(pen.totalLength > 0);
        assertFalse(pen.draw(new RecordingCanvas(720, 1280), 0));
        // The drawn prefix grows with time: a quarter, half, three quarters of the stroke.
        for (long t : new long[]{250, 500, 750}) {
            assertTrue(pen.draw(new RecordingCanvas(720, 1280), t));
            assertEquals(pen.totalLength * t / 1000f, stroke.drawLength, 1f);
        }

        // After the drawing phase the picture itself rests at its place.
        RecordingCanvas rest = new RecordingCanvas(720, 1280);
        assertTrue(pen.draw(rest, 1200));
        assertEquals("bitmap[300.0,600.0,420.0,680.0]a255", rest.frame());
    }
}
