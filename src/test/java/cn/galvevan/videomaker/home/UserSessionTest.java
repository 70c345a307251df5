/*
 * Calls UserSession.refreshUserInfo against the backend that TestSupport.startStandIns starts and
 * checks what it leaves behind. A refresh stores the user's uuid and VIP flag, creates the
 * internal user folder named by the account id, and reports the device on the first refresh only.
 * When the backend no longer knows the token, a refresh clears the session, so the access token
 * reads "" and there is no user folder. setUp gives each run a unique device model, so
 * deviceReports counts only the reports this test caused.
 */
package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import android.os.Build;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import app.core.UserSession;
import cn.galvevan.videomaker.BaseApplication;
import prefs.PreferenceStore;
import stubs.server.BackendStandIn;
import stubs.server.StandIns;

/** The session upkeep: a refresh stores the user, makes the user's folders and reports the device once; 405 logs out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class UserSessionTest {

    @Before
    public void setUp() {
        // System.nanoTime makes the model unique for each run, so reports from other tests never
        // match this run's prefix.
        TestSupport.startStandIns();
        // A device report an earlier test sent may reach the stand-in during this one: this test's device has a model
        // of its own, and only its reports are counted.
        ShadowBuild.setModel("UserSessionTest-" + System.nanoTime());
    }

    @Test
    public void refreshStoresTheUserMakesItsFoldersAndReportsTheDeviceOnce() {
        BackendStandIn.Account account = TestSupport.signIn("tester");
        // Counted before the refresh so that reports already received do not affect the check.
        int reportsBefore = deviceReports();
        UserSession.refreshUserInfo();
        // Exactly one new report must arrive for the first refresh.
        TestSupport.waitFor("device reported", () -> deviceReports() == reportsBefore + 1);

        PreferenceStore prefs = PreferenceStore.getInstance(BaseApplication.instance);
        assertEquals(account.uuid, prefs.getString("user_uuid"));
        // The VIP flag is stored as the string "false", not as a boolean.
        assertEquals("false", prefs.getString("is_vip"));
        // The internal user folder is named by the account id and must exist after the refresh.
        assertTrue(new File(UserSession.getInternalUserDir()).getPath().endsWith("/" + account.id));
        assertTrue(new File(UserSession.getInternalUserDir()).isDirectory());

        account.name = "第二次";
        UserSession.refreshUserInfo();
        TestSupport.waitFor("second refresh", () -> "第二次".equals(prefs.getString("user_name")));
        // The count stays at one more than before: the second refresh stored the new name but sent
        // no further report.
        assertEquals(reportsBefore + 1, deviceReports());
    }

    @Test
    public void aTokenTheBackendRefusesLogsOut() {
        BackendStandIn.Account account = TestSupport.signIn("tester");
        // Removing the token from those the backend accepts makes the next refresh fail with the
        // refusal that logs the user out.
        StandIns.backend.tokens.remove(account.token);
        UserSession.refreshUserInfo();
        TestSupport.waitFor("logged out", () -> !UserSession.isLoggedIn());
        assertEquals("", PreferenceStore.getInstance(BaseApplication.instance).getString("access_token"));
        // With no session there is no internal user folder, so the path is null.
        assertNull(UserSession.getInternalUserDir());
    }

    /**
     * Reads the backend's report list under its own lock because the server adds entries from
     * other threads. The trailing space after the model keeps one model from matching another that
     * starts with it, for example UserSessionTest-12 against UserSessionTest-123.
     */
    private static int deviceReports() {
        int n = 0;
        synchronized (StandIns.backend.reports) {
            for (String r : StandIns.backend.reports) {
                if (r.startsWith("device model:" + Build.MODEL + " ")) {
                    n++;
                }
            }
        }
        return n;
    }
}
