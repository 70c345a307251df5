/*
 * Opens AudioClippingActivity for a result with a generateWaveform extra, from either an Activity
 * or a Fragment, once the storage permission named READ_IMAGES_STORAGE is granted. If it is
 * already granted, the intent starts at once. Otherwise a PermissionPopup explaining the request
 * stays on screen while ZPermission asks. Its callback then either launches the same intent or,
 * after a permanent denial, opens a storage permission dialog. The overloads without the flag pass
 * false.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.galvevan.videomaker.activity.AudioClippingActivity;
import cn.galvevan.videomaker.utils.permission.ZPermission;

import java.util.List;

public class AudioClippingLauncher {
    public static void startAudioClipping(final Activity activity, final boolean generateWaveform) {
        // Checking first means the explanatory popup and the request only appear when the
        // permission is actually missing.
        if (ZPermission.with(activity).isGranted("READ_IMAGES_STORAGE")) {
            Intent intent = new Intent(activity, AudioClippingActivity.class);
            // With CLEAR_TOP, an AudioClippingActivity already in the task is brought forward and
            // the activities above it are closed, instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("generateWaveform", generateWaveform);
            // The caller's onActivityResult has to match request code 288 to receive the clipping
            // result.
            activity.startActivityForResult(intent, 288);
        } else {
            // The popup shows itself inside its constructor. It is final so both callbacks can
            // dismiss it, whichever way the request ends.
            final PermissionPopup popup = new PermissionPopup(activity,"读取文件权限","读取本地文件，方便用户返回信息，请点击下方\"示例应用\"获取权限");
            ZPermission.with(activity, "READ_IMAGES_STORAGE").callback(new ZPermission.PermissionCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    popup.dismiss();
                    Intent intent = new Intent(activity, AudioClippingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("generateWaveform", generateWaveform);
                    activity.startActivityForResult(intent, 288);
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    popup.dismiss();
                    // Only a permanent denial opens the follow-up dialog; an ordinary denial just
                    // closes the popup.
                    if (deniedForever.size() > 0) {
                        PermissionDialogs.showStoragePermissionDialog(activity, "无法打开本地图库");
                    }
                }
            }).request();
        }
    }

    /**
     * This runs the same flow as the Activity overload. Permission checks and dialogs use the host
     * activity, but fragment.startActivityForResult delivers the result to the fragment's own
     * onActivityResult.
     */
    public static void startAudioClipping(final Fragment fragment, final boolean generateWaveform) {
        if (ZPermission.with(fragment.getActivity()).isGranted("READ_IMAGES_STORAGE")) {
            Intent intent = new Intent(fragment.getContext(), AudioClippingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("generateWaveform", generateWaveform);
            fragment.startActivityForResult(intent, 288);
        } else {
            final PermissionPopup popup = new PermissionPopup(fragment.getActivity(), "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"示例应用\"获取权限");
            ZPermission.with(fragment.getActivity(), "READ_IMAGES_STORAGE").callback(new ZPermission.PermissionCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    popup.dismiss();
                    Intent intent = new Intent(fragment.getContext(), AudioClippingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("generateWaveform", generateWaveform);
                    fragment.startActivityForResult(intent, 288);
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    popup.dismiss();
                    if (deniedForever.size() > 0) {
                        PermissionDialogs.showStoragePermissionDialog(fragment.getActivity(), "无法打开本地图库");
                    }
                }
            }).request();
        }
    }

    public static void startAudioClipping(final Activity activity) {
        startAudioClipping(activity, false);
    }

    public static void startAudioClipping(final Fragment fragment) {
        startAudioClipping(fragment, false);
    }
}
