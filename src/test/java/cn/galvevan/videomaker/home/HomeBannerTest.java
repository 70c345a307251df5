/*
 * Runs HomeActivity under Robolectric against the backend that TestSupport.startStandIns starts.
 * The first case checks three things: the home fragment's banner fills from the server, the
 * response is written to the home_banner_cache preference, and a click on a banner page starts
 * WebActivity. The second case seeds that cache and points the API at an address expected to
 * refuse connections. It then checks that the banner falls back to the cached list and that the
 * cache is left as it was. Both cases mark consent as given before any screen is built.
 */
package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import agreement.AgreementHelper;
import app.util.PrefsHelper;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.WebActivity;
import cn.galvevan.videomaker.fragment.HomeFragment;
import network.ApiManager;
import stubs.server.StandIns;

/** The home banner comes from the backend (cached for when it can't be reached); a tap opens its page in WebActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HomeBannerTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        AgreementHelper.setAgreed();
    }

    @Test
    public void bannerIsLoadedCachedAndOpensItsPage() {
        // setup() drives the activity through create, start and resume, but the banner request
        // finishes later, so the following checks must wait for it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment fragment = home.homeFragment;
        // Polls until the banner reports at least one loaded item. Asserting right after setup
        // would race the network answer.
        TestSupport.waitFor("banner pages", () -> fragment.mBanner.getRealCount() > 0);
        // The cache holds the text the backend returned, so a name from the server's list must
        // appear in it.
        assertTrue(PrefsHelper.getString(home, "home_banner_cache", "").contains("banner1"));
        assertEquals("草稿", fragment.titles.get(0));

        // ViewPager2 keeps its pages in an internal RecyclerView, its first child. The banner
        // pages are that RecyclerView's children.
        RecyclerView pages = (RecyclerView) fragment.mBanner.getViewPager2().getChildAt(0);
        // Pages are attached only after a layout pass, so clicking before this would find no
        // child.
        TestSupport.waitFor("banner page laid out", () -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        // Runs the work the click posted, so the activity start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // toUri(0) serialises the extras as well, so the page URL is found even when it travels as
        // an extra rather than as data.
        assertTrue(web.toUri(0).contains("banner"));
    }

    @Test
    public void withTheBackendDownTheCachedBannerIsShown() {
        String cached = "[{\"name\":\"旧横幅\",\"image\":\"\",\"url\":\"http://127.0.0.1:9/old.html\"}]";
        PrefsHelper.putStringSync(BaseApplication.instance, "home_banner_cache", cached);
        // Dropping the cached client makes the next API use build a new one from the property set
        // on the following line. Without this, the client built by an earlier test would still
        // reach the working backend.
        ApiManager.instance = null;
        System.setProperty("videomaker.api.url", "http://127.0.0.1:9");
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            HomeFragment fragment = home.homeFragment;
            // Exactly one page means the single cached entry was used, not an empty or server
            // list.
            TestSupport.waitFor("cached banner", () -> fragment.mBanner.getRealCount() == 1);
            // The failed load may be retried by the next refresh, and the cache is kept.
            assertFalse(fragment.bannerLoading);
            assertEquals(cached, PrefsHelper.getString(home, "home_banner_cache", ""));
        } finally {
            // Restores the API client and properties so later tests in the same process reach the
            // normal backend again.
            ApiManager.instance = null;
            StandIns.setProperties();
        }
    }
}
