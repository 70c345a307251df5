/*
 * Adapts the per-picture ConvertCallback of a batch to the batch's PictureListCallback, which is
 * held with the batch position in a PictureUploadListener. On success it records the SVG path on
 * the picture. For non-GIF sources it also swaps in the cropped PNG and deletes the earlier
 * picture files. It then reports the item done, records the result on the app API and starts the
 * next index. On error it fails the current item and continues, except for code 1, which fails
 * every remaining item and stops. Once onCancel has run, later results only remove produced files
 * or are ignored, so the chain stops here.
 */
package app.util;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.AlbumBean;

import java.io.File;

import prefs.PreferenceStore;
import callbacks.ConvertCallback;
import network.ApiManager;

public class ConvertCallbackWrapper implements ConvertCallback {
    public final PictureUploadListener uploadListener;
    /**
     * Set only by onCancel. It is checked first in onSuccess and onError, so after a cancel no
     * result is reported and no later picture is started.
     */
    public boolean cancelled;

    public ConvertCallbackWrapper(PictureUploadListener uploadListener) {
        this.uploadListener = uploadListener;
        cancelled = false;
    }

    @Override
    public void onSuccess(String id, String svgPath, String pngPath) {
        // A result that arrives after cancel is discarded, including both produced files, so
        // nothing of the cancelled picture stays on disk.
        if (cancelled) {
            MediaFileUtils.deleteFilePath(svgPath);
            MediaFileUtils.deleteFilePath(pngPath);

            return;
        }

        this.uploadListener.callback.onSuccess(id, svgPath, pngPath);
        this.uploadListener.picture.setSVGPath(svgPath);

        // The type check reads the original picture. For a GIF the chosen path keeps pointing at
        // the GIF and none of the earlier files are deleted.
        if (!MediaFileUtils.isGifMime(MediaFileUtils.getImageMime(
                new File(this.uploadListener.picture.getOriginalPicturePath())))) {
            this.uploadListener.picture.setChoosePicturePath(pngPath);
            MediaFileUtils.deleteFilePath(this.uploadListener.picture.getOriginalPicturePath());
            MediaFileUtils.deleteFilePath(this.uploadListener.picture.getCommonPicturePath());
            MediaFileUtils.deleteFilePath(this.uploadListener.picture.getThingPicturePath());
            MediaFileUtils.deleteFilePath(this.uploadListener.picture.getPeoplePicturePath());
        }

        this.uploadListener.callback.onItemDone(this.uploadListener.picture, this.uploadListener.index);

        // 更新服务器记录（这里不用回调）
        String key = PreferenceStore.get(BaseApplication.instance).getString("access_token");

        // Both consumers ignore the outcome of this record call, and the next picture starts at
        // once without waiting for it.
        ApiManager.getInstance().getApiService().saveTransResult(key, id, 1).compose(HandPaintConverter.ioMainSchedulers())
                .subscribe(new UploadResponseConsumer(this), new UploadErrorConsumer(this));

        HandPaintConverter.continueBatch(this.uploadListener.pictures,
                this.uploadListener.index + 1, this.uploadListener.callback);
    }

    @Override
    public void onError(long code) {
        int i;

        // A cancelled wrapper neither reports the error nor continues the batch.
        if (cancelled) {
            return;
        }

        this.uploadListener.callback.onError(code);

        // 错误码 1：剩余的图片全部标记为失败，不再继续
        if (1 == code) {
            // Starts at the current index, so the failing picture is included. For example, index
            // 2 in a list of 5 reports items 2, 3 and 4 as failed.
            for (i = this.uploadListener.index; i < this.uploadListener.pictures.size(); i++) {
                this.uploadListener.callback.onItemFailed(
                        (AlbumBean.PictureBean) this.uploadListener.pictures.get(i), i);
            }

            return;
        }

        // Any other code fails only this picture; the batch goes on with index + 1.
        this.uploadListener.callback.onItemFailed(this.uploadListener.picture, this.uploadListener.index);

        HandPaintConverter.continueBatch(this.uploadListener.pictures,
                this.uploadListener.index + 1, this.uploadListener.callback);
    }

    @Override
    public void onCancel() {
        int i;
        this.cancelled = true;
        // Every picture from the current index to the end is reported cancelled, and continueBatch
        // is not called.
        for (i = this.uploadListener.index; i < this.uploadListener.pictures.size(); i++) {
            this.uploadListener.callback.onItemCancelled((AlbumBean.PictureBean) this.uploadListener.pictures.get(i), i);
        }
    }
}
