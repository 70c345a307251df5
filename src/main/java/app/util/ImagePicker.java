/*
 * Opens the gallery picker in several modes: one image for cut-out, one image cropped to a preset
 * ratio, one image added as a material, or videos. The three image entry points first check
 * READ_IMAGES_STORAGE through ZPermission; if it is missing they build a PermissionPopup, request
 * the permission, dismiss the popup on either answer and, on grant, open the same picker as the
 * direct path. Callback modes pass the first result's compressed path to CutOutActivity or copy it
 * into the project's picture material directory and post an AddMaterialEvent. The other modes
 * return results to the activity under request codes 188 and 10059.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.CutOutActivity;
import cn.galvevan.videomaker.bean.event.AddMaterialEvent;
import cn.galvevan.videomaker.utils.permission.ZPermission;

import app.core.ProjectStorage;
import config.PickerConfig;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.List;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * 图片选择器工具类
 */
public class ImagePicker {
    /**
     * 选择图片后打开抠图页面
     */
    public static void pickAndCutImage(Activity activity) {
        // When the permission is already held, the picker opens at once and no popup or request is
        // made.
        if (ZPermission.with(activity).hasPermission("READ_IMAGES_STORAGE")) {
            openCutOutPicker(activity);
        } else {
            // The popup is created only on the request path and is dismissed in both callbacks.
            final PermissionPopup permissionPopup = new PermissionPopup(activity, "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"示例应用\"获取权限");
            ZPermission.permission(activity, "READ_IMAGES_STORAGE").callback(new ZPermission.PermissionCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    permissionPopup.dismiss();
                    openCutOutPicker(activity);
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    permissionPopup.dismiss();
                    // Only a permanent denial leads to showStoragePermissionDialog; an ordinary
                    // denial just closes the popup.
                    if (deniedForever.size() > 0) {
                        PermissionDialogs.showStoragePermissionDialog(activity, "无法打开本地图库");
                    }

                }
            }).request();
        }
    }


    public static void openCutOutPicker(Activity activity) {
        // Compression is on and onResult reads getCompressPath, so those two settings go together.
        // At most one image can be chosen, and the camera entry is shown.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(1)
                .isEnablePreviewAudio(false)
                .theme(R.style.picture_white_style)
                .isPreviewVideo(false)
                .isCamera(true)
                .imageEngine(PickerConfig.createEngine())
                .minSelectNum(1)
                .isReturnEmpty(true)
                .imageSpanCount(4)
                .isOpenClickSound(false)
                .isCompress(true)
                .isPreviewEggs(false)
                .setRequestedOrientation(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // A null or empty result is ignored, and only the first item is used, matching
                // maxSelectNum(1).
                if (result != null) {
                    if (result.size() > 0) {
                        LocalMedia media = result.get(0);

                        // The activity is started from the application context rather than the
                        // picking activity, which is why FLAG_ACTIVITY_NEW_TASK is set; without
                        // it, startActivity from a non-activity context fails.
                        Intent intent = new Intent(BaseApplication.instance, CutOutActivity.class);
                        // The cut-out page reads the image from the "picture_path" extra, and that
                        // path is the compressed copy, not the original.
                        intent.putExtra("picture_path", media.getCompressPath());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.instance.startActivity(intent);
                    }
                }
            }
            @Override
            public void onCancel() {
                //取消
            }
        });
    }

    /**
     * 选择图片并按指定宽高比裁剪
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void pickCroppedImage(Activity activity, boolean isCircleCut, int widthHeight) {
        int aspect_ratio_x, aspect_ratio_y;
        // Maps widthHeight to the crop ratio x:y: 1 gives 9:16, 2 gives 16:9, 3 gives 1:1, 4 gives
        // 4:3 and 5 gives 3:4. Because default falls through into case 6, 6 or any other value
        // gives 6:7, so 0 gives 6:7.
        switch (widthHeight) {
            case 1:
                aspect_ratio_x = 9;
                aspect_ratio_y = 16;
                break;
            case 2:
                aspect_ratio_x = 16;
                aspect_ratio_y = 9;
                break;
            case 3:
                aspect_ratio_x = 1;
                aspect_ratio_y = 1;
                break;
            case 4:
                aspect_ratio_x = 4;
                aspect_ratio_y = 3;
                break;
            case 5:
                aspect_ratio_x = 3;
                aspect_ratio_y = 4;
                break;
            default:
            case 6:
                aspect_ratio_x = 6;
                aspect_ratio_y = 7;
                break;
        }

        if (ZPermission.with(activity).hasPermission("READ_IMAGES_STORAGE")) {
            // Crop is enabled with the chosen ratio, with a circular dimmed layer when isCircleCut
            // is set. No callback is given, so the cropped result reaches the activity only
            // through request code 188.
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .imageEngine(PickerConfig.createEngine())
                    .minSelectNum(1)
                    .isReturnEmpty(true)
                    .imageSpanCount(4)
                    .selectionMode(1)
                    .isEnableCrop(true)
                    .isOpenClickSound(false)
                    .isSingleDirectReturn(true)
                    .circleDimmedLayer(isCircleCut)
                    .isCompress(true)
                    .withAspectRatio(aspect_ratio_x, aspect_ratio_y)
                    .isPreviewEggs(false)
                    .setRequestedOrientation(1)
                    .forResult(188);

        } else {
            final PermissionPopup permissionPopup = new PermissionPopup(activity, "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"示例应用\"获取权限");

            int finalAspect_ratio_x = aspect_ratio_x;
            int finalAspect_ratio_y = aspect_ratio_y;
            // On grant, the same crop picker chain is rebuilt here, so an option changed in one
            // copy must be changed in the other to keep both paths alike.
            ZPermission.permission(activity, "READ_IMAGES_STORAGE").callback(new ZPermission.PermissionCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    permissionPopup.dismiss();
                    PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .imageEngine(PickerConfig.createEngine())
                            .minSelectNum(1)
                            .isReturnEmpty(true)
                            .imageSpanCount(4)
                            .selectionMode(1)
                            .isEnableCrop(true)
                            .isOpenClickSound(false)
                            .isSingleDirectReturn(true)
                            .circleDimmedLayer(isCircleCut)
                            .isCompress(true)
                            .withAspectRatio(finalAspect_ratio_x, finalAspect_ratio_y)
                            .isPreviewEggs(false)
                            .setRequestedOrientation(1)
                            .forResult(188);
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    permissionPopup.dismiss();
                    if (deniedForever.size() > 0) {
                        PermissionDialogs.showStoragePermissionDialog(activity, "无法打开本地图库");
                    }
                }
            }).request();
        }
    }

    /**
     * 选择图片
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void pickMaterial(Activity activity) {
        if (ZPermission.with(activity).hasPermission("READ_IMAGES_STORAGE")) {
            pickAndAddMaterial(activity);
        } else {
            final PermissionPopup permissionPopup = new PermissionPopup(activity, "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"示例应用\"获取权限");
            ZPermission.permission(activity, "READ_IMAGES_STORAGE").callback(new ZPermission.PermissionCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    permissionPopup.dismiss();
                    pickAndAddMaterialNow(activity);
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    permissionPopup.dismiss();
                    if (deniedForever.size() > 0) {
                        PermissionDialogs.showStoragePermissionDialog(activity, "无法打开本地图库");
                    }
                }
            }).request();
        }
    }

    /**
     * 直接添加素材
     */
    public static void pickAndAddMaterial(Activity activity) {
        // Picks one image, with the camera entry shown and compression on. The chosen image's
        // compressed file is copied into the local picture material directory and announced on the
        // default EventBus.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(1)
                .selectionMode(1)
                .isEnablePreviewAudio(false)
                .isZoomAnim(true)
                .isPreviewVideo(false)
                .isCamera(true)
                .imageEngine(PickerConfig.createEngine())
                .minSelectNum(1)
                .isReturnEmpty(true)
                .imageSpanCount(4)
                .isOpenClickSound(false)
                .isSingleDirectReturn(true)
                .isCompress(true)
                .isPreviewEggs(false)
                .setRequestedOrientation(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // A cancelled or empty pick posts no event.
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        // Only the first item is used, since at most one can be chosen.
                        LocalMedia media = result.get(0);
                        // The copy source is the compressed path, matching isCompress(true) above,
                        // not the original file.
                        String path = media.getCompressPath();

                        // 1. 复制到本地图片素材目录
                        String newPath = MediaFileUtils.copyFileStamped(
                                new File(path),
                                ProjectStorage.getInstance().getLocalPictureMaterialDir(),
                                true);

                        // 2. 发送AddMaterialEvent，通知添加素材
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AddMaterialEvent(newPath, null));
                    }
                    @Override
                    public void onCancel() {
                        //取消
                    }
                });
    }

    /**
     * 选择视频文件
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void pickVideo(Activity activity, int maxValue) {
        // No permission check runs here. Up to maxValue videos can be chosen, and with no callback
        // the selection reaches the activity under request code 10059.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(maxValue)
                .isReturnEmpty(true)
                .imageEngine(PickerConfig.createEngine())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(1)
                .isEnableCrop(true)
                .isOpenClickSound(false)
                .isSingleDirectReturn(true)
                .setRequestedOrientation(1)
                .forResult(10059);
    }

    /**
     * 选择图片并添加为素材
     */
    public static void pickAndAddMaterialNow(Activity activity) {
        // Does nothing beyond pickAndAddMaterial. pickMaterial calls it after a grant and calls
        // the direct method when the permission is already held, so both paths open the same
        // picker.
        pickAndAddMaterial(activity);
    }
}
