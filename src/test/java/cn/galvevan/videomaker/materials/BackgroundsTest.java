/*
 * Checks the three ways a scene background is picked: the scene edit dialog's background page, the
 * full list of more backgrounds, and the background search. Lists and downloads finish off the
 * main thread, so the tests poll with waitFor rather than rely on one idle. A pick on the dialog
 * page shows up in the ScenesEntity's background fields. A pick on either screen shows up as a
 * SceneBackGroundSelectEvent, which this test collects in selected while it is registered on the
 * default EventBus between setUp and tearDown. The backend's request log lets the blank-search
 * test count the list requests sent.
 */
package cn.galvevan.videomaker.materials;

import static cn.galvevan.videomaker.TestSupport.*;
import static cn.galvevan.videomaker.materials.MaterialsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.activitystack.AutoSaveManager;
import app.core.ProjectStorage;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.MoreSceneBackgroundActivity;
import cn.galvevan.videomaker.activity.SceneBackGroundSearchActivity;
import cn.galvevan.videomaker.adapter.ColorFilterAdapter;
import cn.galvevan.videomaker.bean.SceneColorFilterBean;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.event.SceneBackGroundSelectEvent;
import cn.galvevan.videomaker.dialog.SceneEditDialog;
import stubs.server.StandIns;

/** One scene's background, more backgrounds and the background search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BackgroundsTest {
    /**
     * Filled from EventBus in delivery order. JUnit makes a new test instance for each method, so
     * the list starts empty in every test.
     */
    public final List<SceneBackGroundSelectEvent> selected = new ArrayList<>();

    /**
     * Called for every posted SceneBackGroundSelectEvent while this instance is registered, on the
     * posting thread under EventBus's default thread mode.
     */
    @Subscribe
    public void onSelected(SceneBackGroundSelectEvent event) {
        selected.add(event);
    }

    @Before
    public void setUp() {
        startStandIns();
        signInThroughApp("background");
        serveFileDownloaderInProcess();
        // Registration is undone in tearDown, because the default EventBus is shared by the whole
        // process and would otherwise keep delivering to instances of finished tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private long searchRequests() {
        // Counts, across the whole log, the requests whose path ends with the background list
        // call. Only the difference between two counts is meaningful.
        return StandIns.backend.requests.stream().filter(r -> r.endsWith("v1.background/getList")).count();
    }

    /** Each colour id of the filter row shows its own colour, so every colour can be told apart and picked. */
    private static void assertSwatchesDiffer(RecyclerView row) {
        List<SceneColorFilterBean> filters = ((ColorFilterAdapter) row.getAdapter()).getData();
        Set<String> colours = new HashSet<>();
        for (SceneColorFilterBean filter : filters) {
            // A repeated colour makes add return false, and the test fails with that colour as the
            // message.
            assertTrue(filter.getColor(), colours.add(filter.getColor()));
        }
    }

    @Test
    public void aPictureBackgroundIsDownloadedAndSetOnTheScene() {
        // A bare activity hosts the dialog, since only the manager and the started intent are
        // checked.
        AppCompatActivity editor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScenesEntity scene = new ScenesEntity();
        scene.setCurrentScenesEntity(true);
        // A slide transition (the default one trips SceneAdapter, see EDITOR's notes).
        scene.setSceneAnimBean(new cn.galvevan.videomaker.bean.sceneanim.SlideSceneAnimBean("滑动", 1));
        // The manager holds the single scene, marked current, so the background page works on it.
        AutoSaveManager manager = new AutoSaveManager(editor, new ArrayList<>(Collections.singletonList(scene)), new ArrayList<>());
        // This ratio is the one expected below as the resolution extra of the more-backgrounds
        // screen.
        manager.setResolutionType(1);
        SceneEditDialog dialog = new SceneEditDialog(editor);
        dialog.setManager(manager);
        new XPopup.Builder(editor).asCustom(dialog).show();
        idle();

        // The list loads asynchronously; the condition also covers the adapter not existing yet.
        waitFor("the backgrounds", () -> dialog.backgroundPage.backgroundAdapter != null
                && dialog.backgroundPage.backgroundAdapter.getData().size() > 1);
        // Row 0 is the colour header, row 1 the gallery tile, row 2 the first picture.
        clickRow(dialog.backgroundPage.recyclerView, 2);
        // The pick counts as done once the downloaded file's path, ending in .gif, is set on the
        // scene.
        waitFor("the scene background", () -> scene.getSceneBackground() != null && scene.getSceneBackground().endsWith(".gif"));
        assertTrue(scene.getSceneBackground().startsWith(ProjectStorage.getInstance().getSceneBackgroundDir()));
        assertTrue(new File(scene.getSceneBackground()).length() > 0);
        // Right after a pick, the original background and the current one are the same file.
        assertEquals(scene.getSceneBackground(), scene.getSceneOriginalBackground());

        // "More" opens the full background screen for the editor's ratio.
        dialog.backgroundPage.findViewById(R.id.moreButton).performClick();
        Intent more = shadowOf(editor).getNextStartedActivity();
        assertEquals(MoreSceneBackgroundActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("resolution", 0));
    }

    @Test
    public void moreBackgroundsListsTheCategoryAndAPickIsDownloaded() {
        MoreSceneBackgroundActivity more = Robolectric.buildActivity(MoreSceneBackgroundActivity.class,
                new Intent().putExtra("resolution", 1)).setup().get();
        // Both the background list and the type tabs load asynchronously; the wait is for more
        // than one tab.
        waitFor("the list", () -> more.sceneAdapter.getData().size() > 0);
        waitFor("the type tabs", () -> more.typeRv.getAdapter() != null && more.typeRv.getAdapter().getItemCount() > 1);
        assertSwatchesDiffer(more.colorSelectFilterRv);

        more.findViewById(R.id.search_button).performClick();
        Intent search = shadowOf(more).getNextStartedActivity();
        assertEquals(SceneBackGroundSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search is opened with the resolution this screen was given, passed as sid.
        assertEquals(1, search.getIntExtra("sid", 0));

        clickRow(more.scenesBackgroundRv, 0);
        waitFor("the pick", () -> !selected.isEmpty());
        String local = selected.get(0).getLocalPath();
        assertTrue(local, new File(local).length() > 0);
        // A pick downloads the file, posts the event and closes the screen.
        assertTrue(more.isFinishing());
    }

    @Test
    public void aSearchFindsBackgroundsAndAPickClosesTheSearch() {
        // The search screen is built with sid 1; setting its text alone, with no button click,
        // starts the search.
        SceneBackGroundSearchActivity search = Robolectric.buildActivity(SceneBackGroundSearchActivity.class,
                new Intent().putExtra("sid", 1)).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("红色");
        RecyclerView list = search.findViewById(R.id.scenes_background_rv);
        assertSwatchesDiffer(search.colorSelectFilterRv);
        waitFor("the results", () -> search.adapter.getData().size() > 0);
        clickRow(list, 0);
        waitFor("the pick", () -> !selected.isEmpty());
        assertTrue(new File(selected.get(0).getLocalPath()).exists());
    }

    @Test
    public void aSearchWithNoMatchShowsTheNoResultView() {
        SceneBackGroundSearchActivity search = Robolectric.buildActivity(SceneBackGroundSearchActivity.class,
                new Intent().putExtra("sid", 1)).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("没有这种背景");
        // An unmatched query is seen only through the no-result view becoming visible.
        waitFor("the no-result view", () -> search.findViewById(R.id.ll_no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aBlankSearchSendsNoRequest() throws Exception {
        SceneBackGroundSearchActivity search = Robolectric.buildActivity(SceneBackGroundSearchActivity.class,
                new Intent().putExtra("sid", 1)).setup().get();
        // The search screen sends nothing at start-up (its first request needs a non-blank text, a colour or a pull),
        // so what could move the count is a request an earlier test left on its way: counted once the app has none
        // running, checked right after an idle.
        assertTrue(idleUntil(MaterialsTestSupport::noRequestOnItsWay, 30));
        // The baseline is taken only once nothing is on its way; idleUntil gives up at its limit
        // of 30, and the test then fails here.
        long before = searchRequests();
        ((EditText) search.findViewById(R.id.et_search)).setText("  ");
        // Gives a delayed search time to send before the idle and the recount.
        Thread.sleep(300);
        idle();
        assertEquals(before, searchRequests());
        // No results were shown either.
        assertEquals(0, search.adapter.getData().size());
    }
}
