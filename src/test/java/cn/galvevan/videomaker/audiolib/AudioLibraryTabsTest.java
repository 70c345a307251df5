/*
 * Checks the audio library's tab strip, both in Home's copywriter tab and in
 * CopywritingDubbingActivity opened as a picker. Backend categories come first, followed by the
 * two local tabs. The tests wait for tabViews to reach the expected count before comparing labels.
 * The intent extras decide which tabs appear and which one is current: requestType 100 with
 * selectTab 256 starts on the last tab, the editor's add-audio request adds one more category, and
 * requestType 7 gives only the two local tabs. texts turns a tab list into its ordered labels for
 * the comparisons.
 */
package cn.galvevan.videomaker.audiolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import agreement.AgreementHelper;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.CopywritingDubbingActivity;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.fragment.CopywriterFragment;
import cn.galvevan.videomaker.fragment.DubbingFragment;
import cn.galvevan.videomaker.fragment.LocalAudioFragment;
import cn.galvevan.videomaker.fragment.LocalMusicFileFragment;

/**
 * The audio library, as Home tab 1 and as the picker (the editor's add-audio picker asks for every
 * category); tabs from the backend's categories, then My and Device audio.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AudioLibraryTabsTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
    }

    @Test
    public void homeTabOneListsTheBackendCategoriesThenMyAudioAndDeviceAudio() {
        // The agreement flag is set before HomeActivity is built; this is the state Home starts
        // from in this test.
        AgreementHelper.setAgreed();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Selecting the bottom-nav item brings up the copywriter fragment. Its category tabs are
        // polled until all four exist.
        home.bnve.setSelectedItemId(R.id.bottom_nav_copywriter);
        CopywriterFragment library = home.copywriterFragment;
        TestSupport.waitFor("the category tabs", () -> library.tabViews.size() == 4);

        assertEquals(Arrays.asList("轻快", "舒缓", "我的音频", "本地音频"), texts(library.tabViews));
        // Fragments line up with tabs by index: a category tab holds a DubbingFragment, index 2 a
        // LocalAudioFragment and index 3 a LocalMusicFileFragment.
        assertTrue(library.fragments.get(0) instanceof DubbingFragment);
        assertTrue(library.fragments.get(2) instanceof LocalAudioFragment);
        assertTrue(library.fragments.get(3) instanceof LocalMusicFileFragment);
        // Clicking a tab moves the pager to the same index and selects that tab while deselecting
        // the first one.
        library.tabViews.get(2).performClick();
        assertEquals(2, library.vpCopywriter.getCurrentItem());
        assertTrue(library.tabViews.get(2).isSelected());
        assertTrue(!library.tabViews.get(0).isSelected());
    }

    @Test
    public void pickerAskedForTheDeviceTabOpensOnIt() {
        // With requestType 100 and selectTab 256, the picker must show all four tabs and be on
        // index 3, the device tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopywritingDubbingActivity.class)
                .putExtra("requestType", 100).putExtra("id", "2").putExtra("selectTab", 256);
        CopywritingDubbingActivity picker = Robolectric.buildActivity(CopywritingDubbingActivity.class, intent).setup().get();
        TestSupport.waitFor("the category tabs", () -> picker.tabViews.size() == 4);

        assertEquals(Arrays.asList("轻快", "舒缓", "我的音频", "本地音频"), texts(picker.tabViews));
        assertEquals(3, picker.vpCopywriter.getCurrentItem());
        assertTrue(picker.tabViews.get(3).isSelected());
    }

    @Test
    public void editorsAddAudioPickerListsEveryOnlineCategory() {
        TestSupport.signIn("picker");
        Intent editorIntent = new Intent(RuntimeEnvironment.getApplication(), FreehandActivity.class).putExtra("freehandResolutionType", 1);
        ActivityController<FreehandActivity> editor = Robolectric.buildActivity(FreehandActivity.class, editorIntent).setup();
        try {
            // Tapping add-audio in the editor must start the picker for a result. That intent is
            // used unchanged, so the picker receives exactly the editor's extras.
            editor.get().findViewById(R.id.bt_add_audio).performClick();
            Intent intent = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
            CopywritingDubbingActivity picker = Robolectric.buildActivity(CopywritingDubbingActivity.class, intent).setup().get();
            // From the editor, five tabs appear: an extra category at index 2, also backed by a
            // DubbingFragment.
            TestSupport.waitFor("the category tabs", () -> picker.tabViews.size() == 5);
            assertEquals(Arrays.asList("轻快", "舒缓", "背景音乐", "我的音频", "本地音频"), texts(picker.tabViews));
            assertTrue(picker.fragments.get(2) instanceof DubbingFragment);
        } finally {
            // the editor leaves without its leave-time save, off the app-wide event bus
            editor.get().isExiting = true;
            // The finally block takes the editor down even when an assertion fails.
            editor.pause().stop().destroy();
        }
    }

    @Test
    public void pickerForAnotherRequestShowsOnlyTheTwoLocalTabs() {
        // Request type 7 gives no category tabs and starts on the first local tab. The labels are
        // checked at once, without waiting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopywritingDubbingActivity.class)
                .putExtra("requestType", 7).putExtra("id", "2");
        CopywritingDubbingActivity picker = Robolectric.buildActivity(CopywritingDubbingActivity.class, intent).setup().get();

        assertEquals(Arrays.asList("我的音频", "本地音频"), texts(picker.tabViews));
        assertEquals(0, picker.vpCopywriter.getCurrentItem());
    }

    /**
     * Collects each tab's text in order, so comparisons cover both the labels and their order.
     */
    static List<String> texts(List<TextView> views) {
        List<String> out = new ArrayList<>();
        for (TextView v : views) {
            out.add(v.getText().toString());
        }
        return out;
    }
}
