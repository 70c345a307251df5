package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;

import cn.galvevan.videomaker.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cache.ScreenUtil;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.fragment.HandPaintedScenesFragment;
import net.soulwolf.widget.ratiolayout.widget.RatioFrameLayout;

/** The editor's canvas has the project's ratio (the ratio dialog's types 1-6) on a tall and on a wide screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CanvasRatioTest {

    private static final int[][] RATIOS = {{9, 16}, {16, 9}, {1, 1}, {4, 3}, {3, 4}, {6, 7}};

    private int keptWidth;
    private int keptHeight;

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
        keptWidth = ScreenUtil.getInstance().getScreenWidth(null);
        keptHeight = ScreenUtil.getInstance().getScreenHeight(null);
    }

    @After
    public void tearDown() {
        EditorTestSupport.closeAll();
        // the scene area is measured once per process: give the next tests the one they found
        ScreenUtil.getInstance().setScreenSize(null, keptWidth, keptHeight);
    }

    @Test
    public void everyTypesCanvasHasItsRatioOnATallAndOnAWideScreen() {
        for (String screen : new String[]{"w360dp-h780dp-port", "w780dp-h360dp-land"}) {
            RuntimeEnvironment.setQualifiers(screen);
            for (int type = 1; type <= 6; type++) {
                // a new start of the app: the editor measures its scene area on this screen
                ScreenUtil.getInstance().setScreenSize(null, 0, 0);
                FreehandActivity activity = EditorTestSupport.openNew(type).get();
                HandPaintedScenesFragment scene = activity.fragments.get(0);
                TestSupport.waitFor("the canvas", () -> scene.canvasLayout != null && scene.canvasLayout.getHeight() > 0);
                RatioFrameLayout canvas = scene.canvasLayout;
                String what = screen + " type " + type + ": " + canvas.getWidth() + "x" + canvas.getHeight() + " in "
                        + ScreenUtil.getInstance().getScreenWidth(activity) + "x" + ScreenUtil.getInstance().getScreenHeight(activity);
                int[] ratio = RATIOS[type - 1];
                assertEquals(what, (float) ratio[0] / ratio[1], (float) canvas.getWidth() / canvas.getHeight(), 0.01f);
                EditorTestSupport.closeAll();
            }
        }
    }
}
