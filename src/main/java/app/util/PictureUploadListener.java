/*
 * Receives the result of one picture's OssUploader upload in a batch, keeping the picture, the
 * list, its index and the batch listener. Success converts the local chosen file through
 * convertPicture, wrapped in a ConvertCallbackWrapper over this object. Failure reports an upload
 * error and starts the next index.
 */
package app.util;

import cn.galvevan.videomaker.bean.AlbumBean;

import java.util.List;

import callbacks.PictureListCallback;

public class PictureUploadListener implements OssUploader.UploadCallback {
    public final AlbumBean.PictureBean picture;
    public final PictureListCallback callback;
    public final int index;
    public final List pictures;

    public PictureUploadListener(AlbumBean.PictureBean item, PictureListCallback listener, int index, List list) {
        this.picture = item;
        this.callback = listener;
        this.index = index;
        this.pictures = list;
    }

    @Override
    public void onSuccess(String url) {
        HandPaintConverter.convertPicture(this.picture.getChoosePicturePath(),
                new ConvertCallbackWrapper(this));
    }

    @Override
    public void onError() {
        // 上传失败
        this.callback.onItemUploadError(this.picture, this.index);

        // The picture is skipped without conversion, and the chain continues with index + 1.
        HandPaintConverter.continueBatch(this.pictures, this.index + 1, this.callback);
    }
}
