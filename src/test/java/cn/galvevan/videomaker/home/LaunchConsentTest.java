/*
 * Drives LaunchActivity's first-run consent flow under Robolectric with the main looper under the
 * test's control. On first launch an AgreementDialogFragment tagged "agreement" is shown. Agreeing
 * stores consent at once, and HomeActivity is started only after a delay. Refusing once shows a
 * second popup with three outcomes: agree and continue (consent stored), refuse again (home opens
 * without consent) or exit (the launch finishes with nothing started). The refuseOnce helper
 * produces that second popup for three of the cases. When consent was stored earlier, the launch
 * skips the dialog and goes straight to home.
 */
package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import agreement.AgreementHelper;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.LaunchActivity;
import cn.galvevan.videomaker.dialog.AgreementDialogFragment;

/** The first launch asks for consent, then lands on HomeActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LaunchConsentTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
    }

    @Test
    public void consentDialogAgreeStoresConsentAndOpensHomeAfterTheDelay() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Runs the pending fragment transaction so the dialog exists when it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        AgreementDialogFragment dialog = (AgreementDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        // contentView is the dialog fragment's own inflated layout; the checks read the texts
        // shown to the user.
        TextView text = dialog.contentView.findViewById(R.id.agreement_content);
        assertTrue(text.getText().toString().contains("《乐剪隐私政策》"));
        assertEquals("同意", ((TextView) dialog.contentView.findViewById(R.id.agree)).getText().toString());

        // The clock is held to the 700 ms asked for: a running animation (e.g. a home screen an earlier test left, woken
        // by its late answer) would move it a frame further at each frame, past the 800 ms delay checked here.
        ShadowChoreographer.setPaused(true);
        dialog.contentView.findViewById(R.id.agree).performClick();
        // Consent is written during the click itself, before the delayed start of the home screen.
        assertTrue(AgreementHelper.isAgreed());
        // After 700 ms nothing may have started yet. peekNextStartedActivity reads without
        // removing, so a later get would still see an intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // 200 ms more, 900 ms in total, passes the delay, so the home intent must now be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The launch screen finishes itself when it hands over to the home screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalShowsTheSecondPopupWhoseAgreeStoresConsent() {
        LaunchActivity activity = refuseOnce();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("同意并继续", ((TextView) popup.findViewById(R.id.tv_tips_agree)).getText().toString());

        // The second popup's agree button stores consent immediately, just like the first dialog.
        popup.findViewById(R.id.tv_tips_agree).performClick();
        assertTrue(AgreementHelper.isAgreed());
        // One second covers the delay before the home screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondRefusalGoesOnWithoutConsent() {
        LaunchActivity activity = refuseOnce();
        // A second refusal still leads to HomeActivity, but consent stays false.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AgreementHelper.isAgreed());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitClosesTheAppWithoutHome() {
        LaunchActivity activity = refuseOnce();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.tv_tips_exit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exit finishes the launch activity and closes the popup without starting any screen.
        assertTrue(activity.isFinishing());
        assertFalse(popup.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AgreementHelper.isAgreed());
    }

    @Test
    public void launchAfterConsentSkipsTheDialog() {
        // With consent stored before launch, the dialog must never be added.
        AgreementHelper.setAgreed();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("agreement"));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a fresh launch, refuses the first dialog and idles so the second popup is showing.
     * Callers then reach that popup through ShadowDialog.getLatestDialog. The helper fails the
     * test if consent was stored by the refusal.
     */
    private static LaunchActivity refuseOnce() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AgreementDialogFragment dialog = (AgreementDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement");
        View disagree = dialog.contentView.findViewById(R.id.disagree);
        disagree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AgreementHelper.isAgreed());
        return activity;
    }
}
