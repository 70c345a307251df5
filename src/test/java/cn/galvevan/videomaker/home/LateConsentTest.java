/*
 * Starts HomeActivity without consent, since setUp stores none, and checks the late consent popup
 * shown when a tab that needs it is selected. Agreeing stores consent and starts LaunchActivity
 * with NEW_TASK and CLEAR_TASK. Refusing keeps consent unset and puts both the bottom navigation
 * and the pager back on the home page. Each step idles the main looper so the popup and its button
 * handlers have run before the checks.
 */
package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import agreement.AgreementHelper;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.LaunchActivity;

/** A home tab that needs consent asks for it late; agree restarts the launch, refuse goes back to tab 0. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LateConsentTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
    }

    @Test
    public void agreeOnATabStoresConsentAndRestartsTheLaunchInANewTask() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the copywriter tab without consent is what raises the popup, once the looper
        // has idled.
        home.bnve.setSelectedItemId(R.id.bottom_nav_copywriter);
        shadowOf(Looper.getMainLooper()).idle();
        // The most recent dialog shown in the process is the consent popup.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());

        popup.findViewById(R.id.agreeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AgreementHelper.isAgreed());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        // Only these two flags are masked and compared, so other flags on the intent do not fail
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void refuseLeavesHomeOnTheFirstTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings tab also asks for consent.
        home.bnve.setSelectedItemId(R.id.bottom_nav_settings);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AgreementHelper.isAgreed());
        // After a refusal the selection returns to the homepage item, not just the pager page.
        assertEquals(R.id.bottom_nav_homepage, home.bnve.getSelectedItemId());
        assertEquals(0, home.viewpager2.getCurrentItem());
    }
}
