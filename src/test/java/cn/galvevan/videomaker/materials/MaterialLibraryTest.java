/*
 * Drives MaterialActivity under Robolectric against the StandIns backend. It checks that a
 * hot-list pick is downloaded and handed back through the editor's activity result into its first
 * scene, and that a failed download leaves the library open. It also checks that searches behave
 * on no match and on blank text, and that an own photo is either returned as a material or sent to
 * CutOutActivity. Before each test, setUp signs in, grants picture permissions and opens the
 * library with freehandResolutionType 1. List answers and downloads come back asynchronously, so
 * the tests wait with waitFor and idleUntil instead of asserting at once.
 */
package cn.galvevan.videomaker.materials;

import static cn.galvevan.videomaker.TestSupport.*;
import static cn.galvevan.videomaker.materials.MaterialsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.core.ProjectStorage;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.CutOutActivity;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.fragment.HandPaintedScenesFragment;
import org.robolectric.shadows.ShadowActivity;
import cn.galvevan.videomaker.activity.MaterialActivity;
import cn.galvevan.videomaker.bean.MaterialEntity;
import cn.galvevan.videomaker.fragment.PopularLatelySubFragment;
import stubs.server.StandIns;

/** The material library (from the editor's picture button back into its scene), an own photo as material, and cutting out an own photo first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MaterialLibraryTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards; the own-photo tests
     * write the PNGs that squarePng makes into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The first test replaces this with the library built from the editor's own intent, so hotTab
     * and startUpAnswered always read whichever screen is current.
     */
    private MaterialActivity screen;

    /**
     * The sign-in goes through the app to the StandIns backend, so the backend is started first.
     * Permissions are granted before setup() runs the screen's creation.
     */
    @Before
    public void setUp() {
        startStandIns();
        signInThroughApp("material");
        grantPictures();
        // As the editor opens it (HandPaintedScenesFragment, request 4114).
        screen = Robolectric.buildActivity(MaterialActivity.class, new Intent().putExtra("freehandResolutionType", 1)).setup().get();
    }

    /**
     * Searches the fragments attached right now, so the tab must already exist. It throws an
     * AssertionError instead of returning null; the first test therefore waits for the tab before
     * calling it.
     */
    private PopularLatelySubFragment hotTab() {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopularLatelySubFragment && ((PopularLatelySubFragment) f).type == -1) {
                return (PopularLatelySubFragment) f;
            }
        }
        throw new AssertionError("hot tab not shown");
    }

    /**
     * Counts by suffix every recorded request ending in v1.image/getList. The blank-search test
     * compares this number before and after typing.
     */
    private long listRequests() {
        return StandIns.backend.requests.stream().filter(r -> r.endsWith("v1.image/getList")).count();
    }

    /**
     * The screen's start-up requests are all answered: its categories, then the first page of each server list tab
     * those made (the hot tab and its neighbour; shown, empty or failed). And no request of the app is on its way, as
     * an earlier test's screen may still have one.
     */
    private boolean startUpAnswered() {
        // Set once a type -1 tab has been seen. Without it, a screen whose tabs are not attached
        // yet would pass, because the loop would find nothing to reject.
        boolean hot = false;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Only tabs with type -1 or above are checked. Such a tab counts as answered once it
            // holds materials or shows either its no-material view or its network-error view.
            if (f instanceof PopularLatelySubFragment && ((PopularLatelySubFragment) f).type >= -1) {
                PopularLatelySubFragment tab = (PopularLatelySubFragment) f;
                if (tab.materials.isEmpty() && tab.llNoMaterial.getVisibility() != View.VISIBLE
                        && tab.llNetworkError.getVisibility() != View.VISIBLE) {
                    // A tab with an empty list and both views hidden is still waiting for its
                    // first page, so the whole check is false for now.
                    return false;
                }
                hot |= tab.type == -1;
            }
        }
        // Both conditions are needed: the hot tab was seen, and ApiManager's client has no call
        // running.
        return hot && noRequestOnItsWay();
    }

    @Test
    public void aHotMaterialIsDownloadedAndLandsInTheEditorScene() {
        serveFileDownloaderInProcess();
        // The editor as the ratio dialog opens it; its picture button opens the library for a result.
        FreehandActivity editor = Robolectric.buildActivity(FreehandActivity.class,
                new Intent(screen, FreehandActivity.class).putExtra("freehandResolutionType", 1)).setup().get();
        idle();
        // The picture button starts the library for a result. The idle lets the click's posted
        // work run before the started intent is read.
        editor.findViewById(R.id.actionmenu_item_freehand_photo).performClick();
        idle();
        // The same intent is used twice. It builds the library, so the library sees the editor's
        // extras, and it is later passed to receiveResult to route the answer back.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MaterialActivity.class.getName(), started.intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(MaterialActivity.class, started.intent).setup().get();

        // Tabs only appear after the categories answer, so the hot tab is awaited before hotTab()
        // is called.
        waitFor("the hot tab", () -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PopularLatelySubFragment && ((PopularLatelySubFragment) f).type == -1));
        PopularLatelySubFragment hot = hotTab();
        waitFor("the hot list", () -> hot.adapter.getData().size() > 0);
        // Clicks row 0 of the hot tab's RecyclerView once its adapter holds at least one material.
        clickRow(hot.getView().findViewById(R.id.rc_popular_lately), 0);

        // The screen finishes only after the download ends, so isFinishing is used as the
        // download-done signal before the result is read.
        waitFor("the download", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The chosen ListBean comes back under "materialPic". Both its SVG and its PNG local files
        // must exist and be non-empty.
        MaterialEntity.ListBean picked = (MaterialEntity.ListBean) result.getSerializableExtra("materialPic");
        assertTrue(picked.isDownloaded());
        assertTrue(picked.getSvgLocalPath(), new File(picked.getSvgLocalPath()).length() > 0);
        assertTrue(picked.getLocalPath().endsWith(".png") && new File(picked.getLocalPath()).length() > 0);
        // The usage report may land after the screen has finished, so it is awaited on its own.
        waitFor("the usage report", () -> StandIns.backend.requests.stream().anyMatch(r -> r.endsWith("v1.image/setStatistics")));

        // Delivers the library's result to the editor. The editor's first scene must then hold
        // exactly one material whose SVG path is the downloaded one.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
        HandPaintedScenesFragment scene = editor.fragments.get(0);
        assertEquals(1, scene.scenesEntity.getScenesMaterialEntities().size());
        assertEquals(picked.getSvgLocalPath(), scene.scenesEntity.getScenesMaterialEntities().get(0).getSvgPath());
        editor.finish();
    }

    @Test
    public void aFailedDownloadKeepsTheLibraryOpen() {
        serveFileDownloaderInProcess();
        // A bean with id 299 whose SVG and PNG addresses the test expects to fail to download.
        MaterialEntity.ListBean missing = new MaterialEntity.ListBean();
        missing.setId(299);
        missing.setSvg(StandIns.backend.url() + "/files/materials/gone.svg");
        missing.setPng(StandIns.backend.url() + "/files/materials/gone.png");
        // Starts the download directly with MaterialDownloader, bypassing the list.
        app.util.MaterialDownloader.startDownload(missing, screen);
        waitFor("the failure toast", () -> "素材下载失败".equals(toastText()));
        assertTrue(!screen.isFinishing());
        // No SVG file may be left at the material path for "gone.svg" after the failure.
        assertTrue(!new File(ProjectStorage.getInstance().getMaterialFile("gone.svg", false)).exists());
    }

    @Test
    public void aSearchWithNoMatchShowsTheNoResultView() {
        ((EditText) screen.findViewById(R.id.et_search)).setText("没有这种素材");
        // For this search text, the no-result view must become visible while both rc_material and
        // ll_material are hidden.
        waitFor("the no-result view", () -> screen.findViewById(R.id.ll_no_material).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rc_material).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_material).getVisibility());
    }

    @Test
    public void aBlankSearchSendsNoRequest() throws Exception {
        // Counted once the start-up requests are in: one still on its way (the tabs' lists follow the categories'
        // answer) would land after the count and move it. Checked right after an idle, so none is started after.
        assertTrue(idleUntil(this::startUpAnswered, 30));
        // The count is taken only after start-up, so a late tab list request cannot be mistaken
        // for one caused by the search.
        long before = listRequests();
        ((EditText) screen.findViewById(R.id.et_search)).setText("   ");
        // Lets real time pass so that any search the text change might start is queued before
        // idle() runs it.
        Thread.sleep(300);
        idle();
        assertEquals(before, listRequests());
        // Unlike the no-match case, the material view stays visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_material).getVisibility());
    }

    @Test
    public void anOwnPhotoIsCopiedAndReturnedAsAMaterial() throws Exception {
        // The action button opens the picker, and pick() answers it with the temp photo.
        screen.findViewById(R.id.action).performClick();
        File photo = squarePng(folder.getRoot(), "own.png");
        pick(photo.getPath());

        // Asserted right after pick()'s idle, with no wait: copying the photo and finishing the
        // screen both happen within that idle.
        assertTrue(screen.isFinishing());
        MaterialEntity.ListBean picked = (MaterialEntity.ListBean) shadowOf(screen).getResultIntent().getSerializableExtra("materialPic");
        // The returned path lies under the local picture material directory, so it is a copy of
        // the picked file, not the file in the temp folder.
        assertTrue(picked.getLocalPath(), picked.getLocalPath().startsWith(ProjectStorage.getInstance().getLocalPictureMaterialDir()));
        assertTrue(new File(picked.getLocalPath()).exists());
    }

    @Test
    public void anOwnPhotoGoesToTheCutOutScreenFirst() throws Exception {
        // The iv_more button takes the cut-out route for the same picker answer.
        screen.findViewById(R.id.iv_more).performClick();
        File photo = squarePng(folder.getRoot(), "cut.png");
        pick(photo.getPath());

        // CutOutActivity is started through the application, so it is read from the application's
        // shadow, not from the screen's.
        Intent next = nextAppStarted();
        assertNotNull(next);
        assertEquals(CutOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.getPath(), next.getStringExtra("picture_path"));
        CutOutActivity cutOut = Robolectric.buildActivity(CutOutActivity.class, next).setup().get();
        // The cut-out screen keeps its original picture under the local picture directory, not at
        // the picked path.
        assertTrue(cutOut.pictureBean.getOriginalPicturePath().startsWith(ProjectStorage.getInstance().getLocalPictureDir()));
    }
}
