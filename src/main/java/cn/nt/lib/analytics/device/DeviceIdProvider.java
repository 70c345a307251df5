package cn.nt.lib.analytics.device;

import android.content.Context;

import cn.nt.lib.analytics.DeviceInfo;

/**
 * The hardware id the SDK prefers for a device: the IMEI where the app may read it, else "".
 */
public final class DeviceIdProvider {

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = DeviceInfo.getDeviceId(context);
        return id == null ? "" : id;
    }
}
