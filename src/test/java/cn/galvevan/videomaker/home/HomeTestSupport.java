package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.activitystack.ActivityStackManager;
import app.activitystack.PendingFileHolder;
import app.core.UserSession;
import app.util.ClickUtil;
import cn.galvevan.videomaker.BaseApplication;
import prefs.PreferenceStore;
import stubs.server.BackendStandIn;
import stubs.server.StandIns;

/** What the home tests share: the server stand-ins on 127.0.0.1, a signed-in user, waiting for answers. */
final class HomeTestSupport {

    /**
     * Starts stubs/server's stand-ins; the outside addresses the home screens reach point at 127.0.0.1. Also
     * gives this test's application what a fresh process has: the activity tracker on it, no recorded taps, no
     * pending shared-in file.
     */
    static void startStandIns() {
        mountStorage();
        ActivityStackManager.instance = null;
        ActivityStackManager.getInstance(BaseApplication.instance);
        ClickUtil.clickRecords = null;
        PendingFileHolder.getInstance().setUri(null);
        PendingFileHolder.getInstance().setDescriptor(null);
        System.setProperty("videomaker.analytics.url", System.getProperty("videomaker.analytics.url", "http://127.0.0.1:9"));
        System.setProperty("videomaker.nettime.url", System.getProperty("videomaker.nettime.url", "http://127.0.0.1:9"));
        try {
            StandIns.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's shared storage is there (Robolectric starts without it; the user folders live on it). */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** An (unpaid) account of the backend stand-in, signed in as the login screen leaves it. */
    static BackendStandIn.Account signIn() {
        BackendStandIn.Account account = StandIns.backend.newAccount("tester", 1);
        PreferenceStore prefs = PreferenceStore.getInstance(BaseApplication.instance);
        prefs.putString("access_token", account.token);
        prefs.putString("user_id", String.valueOf(account.id));
        prefs.putString("user_name", account.name);
        UserSession.createUserDirs(account.id);
        return account;
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, at most 10 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeTestSupport() {
    }
}
