/*
 * Handles the startTrans quota reply for one picture of a mode-3 batch, carrying the batch
 * position, the listener and the access token. Every reply, whatever its code, starts
 * ProcessPictureTask on a new thread. That task checks the code, converts the picture and
 * continues the batch.
 */
package app.util;

import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.HandPaintLimitBean;

import java.util.List;

import callbacks.PictureListCallback;
import io.reactivex.rxjava3.functions.Consumer;

public class SubmitResultHandler implements Consumer<BaseResponse<HandPaintLimitBean>> {
    public final int startIndex;
    public final List pictures;
    public final PictureListCallback callback;
    public final AlbumBean.PictureBean picture;
    public final String token;

    public SubmitResultHandler(int startIndex, List list, PictureListCallback listener,
                               AlbumBean.PictureBean item, String key) {
        this.startIndex = startIndex;
        this.pictures = list;
        this.callback = listener;
        this.picture = item;
        this.token = key;
    }

    @Override
    public void accept(BaseResponse<HandPaintLimitBean> response) throws Throwable {
        // A new thread per picture keeps the conversion off the main thread that delivers this
        // reply.
        new Thread(new ProcessPictureTask(this, response)).start();
    }
}
