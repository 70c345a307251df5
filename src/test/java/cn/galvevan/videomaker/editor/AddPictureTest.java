package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import app.core.ProjectStorage;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.activity.MaterialActivity;
import cn.galvevan.videomaker.fragment.HandPaintedScenesFragment;
import cn.galvevan.videomaker.view.ImageSmartView;

/** The toolbar's picture button opens the material library; its answer (an own photo) becomes an ImageSmartView on the scene. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AddPictureTest {

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
    }

    @After
    public void tearDown() {
        EditorTestSupport.closeAll();
    }

    @Test
    public void pickedPictureIsAddedToTheCurrentScene() throws Exception {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        String path = EditorTestSupport.writePicture("apple.png");

        ShadowActivity.IntentForResult started = EditorTestSupport.addPicture(activity, path);
        assertEquals(MaterialActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10012, started.requestCode);

        HandPaintedScenesFragment scene = activity.fragments.get(0);
        assertEquals(1, scene.scenesEntity.getScenesMaterialEntities().size());
        // the library's own copy of the photo, which the editor cuts to its content
        String placed = scene.scenesEntity.getScenesMaterialEntities().get(0).getPath();
        assertTrue(placed, placed.startsWith(ProjectStorage.getInstance().getLocalPictureMaterialDir()) && placed.endsWith("_cut.png"));
        assertTrue(new File(placed).length() > 0);
        assertTrue(scene.smartViews.get(0) instanceof ImageSmartView);
        assertEquals(1, scene.adapter.getData().size());
        assertTrue(activity.freehandController.isChanged());
    }

    /** A picked file named like a photo that holds no picture: the editor places the file as it is, and stays open. */
    @Test
    public void undecodablePictureIsPlacedAsPicked() throws Exception {
        // As on a phone: bytes that are no picture decode to nothing (Robolectric makes a picture up by default).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        FreehandActivity activity = EditorTestSupport.openNew().get();
        File broken = new File(activity.getCacheDir(), "broken.png");
        Files.write(broken.toPath(), "not a picture at all".getBytes("UTF-8"));

        EditorTestSupport.addPicture(activity, broken.getAbsolutePath());

        HandPaintedScenesFragment scene = activity.fragments.get(0);
        assertEquals(1, scene.scenesEntity.getScenesMaterialEntities().size());
        // the library's copy itself: nothing to cut it to
        String placed = scene.scenesEntity.getScenesMaterialEntities().get(0).getPath();
        assertTrue(placed, placed.startsWith(ProjectStorage.getInstance().getLocalPictureMaterialDir()) && placed.endsWith(".png") && !placed.endsWith("_cut.png"));
        assertEquals("not a picture at all", new String(Files.readAllBytes(new File(placed).toPath()), "UTF-8"));
        assertTrue(scene.smartViews.get(0) instanceof ImageSmartView);
        assertFalse(activity.isFinishing());
    }
}
