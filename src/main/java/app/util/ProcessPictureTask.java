/*
 * Runs the local conversion of one mode-3 batch picture on the worker thread started by
 * SubmitResultHandler. ImageConverter turns the chosen picture into a PNG and a gray PNG, and
 * SvgTracer traces those into an SVG. On success the picture gets the SVG path, and a non-GIF
 * picture also gets the PNG as its chosen path. The result is then recorded on the app API. A
 * cancel, a 430 reply or a failed image conversion stops the batch and reports every remaining
 * item. A tracing failure fails only this item, and the batch continues with the next index.
 */
package app.util;

import app.core.ProjectStorage;
import app.trace.ImageConverter;
import app.trace.SvgTracer;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.HandPaintLimitBean;

import java.io.File;

import network.ApiManager;

public class ProcessPictureTask implements Runnable {
    public final SubmitResultHandler handler;
    public final BaseResponse response;

    public ProcessPictureTask(SubmitResultHandler handler, BaseResponse response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        int i;

        // Cancel is checked before any work and again after tracing. Both times each item from
        // this index on is reported cancelled, and continueBatch is not called.
        if (HandPaintConverter.isCancelled()) {
            for (i = handler.startIndex; i < handler.pictures.size(); i++) {
                handler.callback.onItemCancelled((AlbumBean.PictureBean) handler.pictures.get(i), i);
            }

            return;
        }

        // 430 reports 1 and fails this and every later item, the same rule as
        // ConvertCallbackWrapper.onError.
        if ("430".equals(response.getError_code())) {
            handler.callback.onError(1);

            for (i = handler.startIndex; i < handler.pictures.size(); i++) {
                handler.callback.onItemFailed((AlbumBean.PictureBean) handler.pictures.get(i), i);
            }

            return;
        }

        String bitmapPath;
        String grayPath;
        String svgPath;
        boolean success;

        String localPictureHandDir = ProjectStorage.getInstance().getLocalPictureDir();

        bitmapPath = localPictureHandDir + java.io.File.separator + System.currentTimeMillis() + ".png";

        String localPictureDir = ProjectStorage.getInstance().getLocalPictureDir();

        // The + 1 keeps the gray PNG's name apart from the PNG's when both are built in the same
        // millisecond; for example, 1000.png and 1001.png.
        grayPath = localPictureDir + java.io.File.separator + (System.currentTimeMillis() + 1) + ".png";
        success = ImageConverter.convertImage(handler.picture.getChoosePicturePath(), bitmapPath, grayPath);

        if (!success) {
            // 1 << 20 = 1048576 marks a failed image conversion, which, unlike a tracing failure,
            // ends the whole batch.
            handler.callback.onError(1 << 20);

            MediaFileUtils.deleteFilePath(bitmapPath);
            MediaFileUtils.deleteFilePath(grayPath);

            for (i = handler.startIndex; i < handler.pictures.size(); i++) {
                handler.callback.onItemFailed((AlbumBean.PictureBean) handler.pictures.get(i), i);
            }

            return;
        }

        String localPictureDir2 = ProjectStorage.getInstance().getLocalPictureDir();
        svgPath = localPictureDir2 + java.io.File.separator + System.currentTimeMillis() + ".svg";
        success = SvgTracer.convertPngToSvg(bitmapPath, grayPath, svgPath);
        // A cancel during tracing discards all three outputs before any result is reported.
        if (HandPaintConverter.isCancelled()) {
            MediaFileUtils.deleteFilePath(svgPath);
            MediaFileUtils.deleteFilePath(grayPath);
            MediaFileUtils.deleteFilePath(bitmapPath);
            for (i = handler.startIndex; i < handler.pictures.size(); i++) {
                handler.callback.onItemCancelled((AlbumBean.PictureBean) handler.pictures.get(i), i);
            }
            return;
        }

        if (success) {
            // A non-GIF picture switches to the generated PNG, and its original and variant files
            // are deleted.
            if (!MediaFileUtils.isGifMime(MediaFileUtils.getImageMime(new File(handler.picture.getOriginalPicturePath())))) {
                handler.picture.setChoosePicturePath(bitmapPath);
                MediaFileUtils.deleteFilePath(handler.picture.getOriginalPicturePath());
                MediaFileUtils.deleteFilePath(handler.picture.getCommonPicturePath());
                MediaFileUtils.deleteFilePath(handler.picture.getThingPicturePath());
                MediaFileUtils.deleteFilePath(handler.picture.getPeoplePicturePath());
            }
            else {
                MediaFileUtils.deleteFilePath(bitmapPath); // GIF 原图保留，删掉生成的 PNG
            }

            // The gray PNG is needed only by the tracer.
            MediaFileUtils.deleteFilePath(grayPath);
            handler.picture.setSVGPath(svgPath);
            handler.callback.onItemDone(handler.picture, handler.startIndex);

            // The id from the quota reply names the record. The untyped response is cast to reach
            // it, and both consumers ignore the outcome.
            String svgId = ((HandPaintLimitBean) this.response.getData()).getId();
            ApiManager.getInstance().getApiService()
                    .saveTransResult(handler.token, svgId, 1).compose(HandPaintConverter.ioMainSchedulers()).subscribe(new SubmitResponseConsumer(this), new SubmitErrorConsumer(this));
        }
        else {
            // 1 << 12 = 4096 for a tracing failure, which fails only this item.
            handler.callback.onError(1 << 12);

            MediaFileUtils.deleteFilePath(svgPath);
            MediaFileUtils.deleteFilePath(grayPath);
            MediaFileUtils.deleteFilePath(bitmapPath);
            handler.callback.onItemFailed(handler.picture, handler.startIndex);
        }

        // Reached after success and after a tracing failure, so the batch goes on in both cases.
        HandPaintConverter.continueBatch(handler.pictures, handler.startIndex + 1, handler.callback);
    }
}
