package callbacks;

import cn.galvevan.videomaker.bean.AlbumBean;

/**
 * Progress of a batch conversion of album pictures (HandPaintConverter.startBatch): every picture
 * is first reported queued, then each one in turn starts and ends done, failed, cancelled or with
 * its upload refused. The ConvertCallback methods report each picture's result and the errors that
 * stop the batch.
 */
public interface PictureListCallback extends ConvertCallback {
    void onQueued(AlbumBean.PictureBean picture);

    void onItemStart(AlbumBean.PictureBean picture);

    void onItemDone(AlbumBean.PictureBean picture, int index);

    void onItemFailed(AlbumBean.PictureBean picture, int index);

    void onItemCancelled(AlbumBean.PictureBean picture, int index);

    void onItemUploadError(AlbumBean.PictureBean picture, int index);
}
