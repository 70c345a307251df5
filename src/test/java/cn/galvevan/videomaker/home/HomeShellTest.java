/*
 * Builds HomeActivity with consent given and checks the navigation shell around its view pager.
 * Selecting a bottom-navigation item moves the pager to a fixed page: home 0, picture album 2,
 * settings 3. Resuming the screen fetches the signed-in user and the editor fonts from the
 * backend, and the freehand tip shows on the home page while there are no drafts. A second case
 * checks that one back press keeps the activity open. It also checks that a new intent with index
 * "me" jumps to page 3.
 */
package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import agreement.AgreementHelper;
import app.activitystack.FontManager;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.HomeActivity;
import prefs.PreferenceStore;
import stubs.server.BackendStandIn;

/** The home shell, its four tabs, the freehand tip while there are no drafts, the user refresh on resume. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HomeShellTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        AgreementHelper.setAgreed();
    }

    @Test
    public void bottomNavigationSwitchesTheFourPagesAndResumeRefreshesTheUser() {
        // The name is changed on the backend account after sign-in, so the stored name only
        // changes if the home screen re-reads the user from the server.
        BackendStandIn.Account account = TestSupport.signIn("tester");
        account.name = "新名字";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The adapter holds exactly the four pages the bottom navigation switches between.
        assertEquals(4, home.viewpager2.getAdapter().getItemCount());
        TestSupport.waitFor("user info refreshed from the backend",
                () -> "新名字".equals(PreferenceStore.getInstance(BaseApplication.instance).getString("user_name")));
        // The fonts the editor offers are fetched from the backend on resume too.
        TestSupport.waitFor("fonts from the backend", () -> !FontManager.getInstance().fetchedFonts.isEmpty());
        // The backend's first font must be the first entry in the fetched list, proving the list
        // was filled from that response.
        assertEquals("方块体", FontManager.getInstance().fetchedFonts.get(0).getName());
        // No drafts yet: the freehand tip points at the centre button.
        TestSupport.waitFor("freehand tip", () -> home.rlFreehandTipContainer.getVisibility() == View.VISIBLE);

        // Leaving the home page both moves the pager and hides the freehand tip.
        home.bnve.setSelectedItemId(R.id.bottom_nav_picturealbum);
        assertEquals(2, home.viewpager2.getCurrentItem());
        assertEquals(View.GONE, home.rlFreehandTipContainer.getVisibility());
        home.bnve.setSelectedItemId(R.id.bottom_nav_settings);
        assertEquals(3, home.viewpager2.getCurrentItem());
        home.bnve.setSelectedItemId(R.id.bottom_nav_homepage);
        assertEquals(0, home.viewpager2.getCurrentItem());
    }

    @Test
    public void oneBackPressStaysAndIndexMeOpensSettings() {
        // The controller is kept so a new intent can be delivered to the same activity later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Lets the posted start-up work finish before the back press, so the press is judged on a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        // A single back press must leave the activity open.
        assertFalse(home.isFinishing());

        // Delivered through onNewIntent on the running activity; index "me" maps to page 3, the
        // settings page.
        controller.newIntent(new Intent().putExtra("index", "me"));
        assertEquals(3, home.viewpager2.getCurrentItem());
    }
}
