package cn.galvevan.videomaker.audiolib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.UserSession;
import cn.galvevan.videomaker.BaseApplication;
import com.liulishuo.filedownloader.services.FileDownloadService;
import prefs.PreferenceStore;

/** What the audio library tests share: the stand-ins, FileDownloader's service in this process, a signed-in user. */
final class AudioLibTestSupport {

    static void startStandIns() {
        try {
            stubs.server.StandIns.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * FileDownloader binds its download service; Robolectric has no second process, so the bind is answered
     * with the service's own binder, built here.
     */
    static void serveFileDownloaderInProcess() {
        FileDownloadService.SeparateProcessService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
        IBinder binder = service.onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class), binder);
    }

    /** A signed-in (unpaid) user, as the login screen leaves it. */
    static void signIn() {
        PreferenceStore prefs = PreferenceStore.getInstance(BaseApplication.instance);
        prefs.putString("access_token", "test-token");
        prefs.putString("user_id", "7");
        prefs.putString("user_name", "tester");
        UserSession.createUserDirs(7);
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

    private AudioLibTestSupport() {
    }
}
