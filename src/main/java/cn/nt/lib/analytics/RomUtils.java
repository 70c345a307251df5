package cn.nt.lib.analytics;

import android.text.TextUtils;

/**
 * Which vendor ROM the device runs.
 */
public final class RomUtils {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemPropertyUtils.get("ro.miui.ui.version.name"));
    }
}
