package cn.nt.lib.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps the ztid the server gave this device in a file beside the app's data.
 */
public final class NtDeviceIdFileUtils {

    public static void writeDeviceId2File(Context context, String deviceId) {
        if (context == null || deviceId == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "nt_device_ztid"))) {
            out.write(deviceId.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
