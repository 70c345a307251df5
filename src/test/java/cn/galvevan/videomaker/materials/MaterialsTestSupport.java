package cn.galvevan.videomaker.materials;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import cn.galvevan.videomaker.TestSupport;
import network.ApiManager;

/** What the material, background, album and cut-out tests share besides TestSupport. */
final class MaterialsTestSupport {

    /** No request of the app is on its way: its calls all go through ApiManager's client. */
    static boolean noRequestOnItsWay() {
        return ApiManager.getInstance().decryptClient.dispatcher().runningCallsCount() == 0;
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
        TestSupport.idle();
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

    private MaterialsTestSupport() {
    }
}
