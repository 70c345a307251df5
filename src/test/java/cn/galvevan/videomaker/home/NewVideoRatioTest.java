/*
 * Tests the centre bottom-navigation button, which never stays selected and only opens something.
 * With a signed-in user it shows a FreehandDialogFragment offering the ratios. A pick there starts
 * FreehandActivity with the chosen type in the freehandResolutionType extra. When signed out,
 * LoginActivity is started instead and no ratio dialog is added. freehandDialog finds the dialog
 * among the activity's fragments for the test and for others in this package.
 */
package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import agreement.AgreementHelper;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.LoginActivity;
import cn.galvevan.videomaker.dialog.FreehandDialogFragment;

/** The centre button (consent and login given) offers the ratios; a pick starts FreehandActivity with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class NewVideoRatioTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        AgreementHelper.setAgreed();
    }

    @Test
    public void centreButtonPicksARatioAndOpensTheEditor() {
        // Signing in first is what lets the centre button open the ratio dialog instead of the
        // login screen.
        TestSupport.signIn("tester");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.bnve.setSelectedItemId(R.id.bottom_nav_freehand);
        shadowOf(Looper.getMainLooper()).idle();
        // The centre item is never selected.
        assertEquals(R.id.bottom_nav_homepage, home.bnve.getSelectedItemId());
        // Fails the test with an AssertionError if the centre button did not add the dialog.
        FreehandDialogFragment dialog = freehandDialog(home);

        // This button's pick is passed on as type 3.
        dialog.getDialog().findViewById(R.id.auto_moment_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(FreehandActivity.class.getName(), editor.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check, not pass it.
        assertEquals(3, editor.getIntExtra("freehandResolutionType", 0));
    }

    @Test
    public void centreButtonAsksASignedOutUserToLogIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.bnve.setSelectedItemId(R.id.bottom_nav_freehand);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a session the centre button goes to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // No ratio dialog may be added while signed out.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            assertTrue(!(f instanceof FreehandDialogFragment));
        }
    }

    /**
     * Package-private and static so other tests in this package can reuse it. Returns the first
     * FreehandDialogFragment found, or throws.
     */
    static FreehandDialogFragment freehandDialog(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FreehandDialogFragment) {
                return (FreehandDialogFragment) f;
            }
        }
        throw new AssertionError("no ratio dialog");
    }
}
