package app.util;

import android.app.Activity;

import cn.galvevan.videomaker.dialog.PermissionDeniedDialog;

import com.lxj.xpopup.XPopup;

/**
 * Dialogs shown after a permission was refused for good: they say what cannot be done and offer
 * the app's settings page, where the permission can still be granted.
 */
public class PermissionDialogs {

    /** title says what failed (e.g. "无法打开本地图库"); the dialog names the storage permission. */
    public static void showStoragePermissionDialog(Activity activity, String title) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PermissionDeniedDialog dialog = new PermissionDeniedDialog(activity);
        dialog.setTitle(title);
        dialog.setPermission("存储权限");
        new XPopup.Builder(activity).asCustom(dialog).show();
    }
}
