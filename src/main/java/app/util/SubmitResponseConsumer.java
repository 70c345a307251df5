/*
 * Reply consumer for the saveTransResult record sent by ProcessPictureTask; the reply is accepted
 * and dropped, with no effect on the picture or the batch.
 */
package app.util;

import cn.galvevan.videomaker.bean.BaseResponse;
import io.reactivex.rxjava3.functions.Consumer;

public class SubmitResponseConsumer implements Consumer<BaseResponse<String>> {
    public final ProcessPictureTask task;

    public SubmitResponseConsumer(ProcessPictureTask task) {
        this.task = task;
    }

    @Override
    public void accept(BaseResponse<String> response) throws Throwable {
    }
}
