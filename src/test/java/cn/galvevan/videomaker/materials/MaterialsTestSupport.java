package cn.galvevan.videomaker.materials;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.core.UserSession;
import cn.galvevan.videomaker.bean.UserInfoEntity;
import stubs.server.BackendStandIn;
import stubs.server.StandIns;

/** What the material, background, album and cut-out tests share. */
final class MaterialsTestSupport {

    static void startStandIns() {
        try {
            StandIns.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** FileDownloader binds its download service; Robolectric has no second process, so the bind gets the service's binder. */
    static void serveFileDownloaderInProcess() {
        FileDownloadService.SeparateProcessService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
        IBinder binder = service.onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class), binder);
        // Service and app share this process (and FileDownloader's statics): a new service takes over the
        // snapshot flow, so it is handed back to the app side, which the app's first download set up only once.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // The connection of an earlier test (to a service that is gone) is dropped; the next download binds this one.
        try {
            java.lang.reflect.Field handler = FileDownloadServiceProxy.class.getDeclaredField("handler");
            handler.setAccessible(true);
            Object guard = handler.get(FileDownloadServiceProxy.getImpl());
            if (((com.liulishuo.filedownloader.IFileDownloadServiceProxy) guard).isConnected()) {
                ((android.content.ServiceConnection) guard).onServiceDisconnected(null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An email account of the backend stand-in, signed in as the login screen leaves it (unpaid). */
    static BackendStandIn.Account signIn(String name) {
        // A device's shared storage is mounted (Robolectric starts with it removed).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendStandIn.Account account = StandIns.backend.newAccount(name, 1);
        account.email = name + "@example.com";
        UserInfoEntity user = new Gson().fromJson(StandIns.backend.user(account).toString(), UserInfoEntity.class);
        UserSession.handleUserInfo(user);
        // The one-popup-at-a-time registry is static: a popup left by an earlier test must not block ours.
        app.activitystack.PopupManager.getInstance().setPopupView(null);
        return account;
    }

    static void grantPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the open picture picker as if the user chose this file. */
    static void pick(String path) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(path);
        media.setCompressPath(path);
        media.setCompressed(true);
        media.setMimeType("image/png");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        idle();
    }

    /** A PNG on white with a black square in the middle. */
    static File squarePng(File dir, String name) throws IOException {
        // Set pixel by pixel: in the legacy graphics mode a Canvas does not paint into a bitmap.
        // 240 px: the tracer doubles pictures under 200 px with a Canvas, which draws nothing there.
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                pixels[y * 240 + x] = x >= 80 && x < 160 && y >= 80 && y < 160 ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (letting io threads answer) until the condition holds, at most 10 s. */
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
        idle();
    }

    /** The activity a screen started, built from its recorded intent as the system would. */
    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Started by the application (NEW_TASK) rather than by a screen. */
    static Intent nextAppStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text of the latest toast (the app's toasts are a TextView of their own). */
    static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof android.widget.TextView ? ((android.widget.TextView) toast.getView()).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Lays a list out and returns the row at that position. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // Laid out at a phone's size here (a page of a pager may still have no height in the test).
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " not laid out");
        }
        return holder.itemView;
    }

    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    private MaterialsTestSupport() {
    }
}
