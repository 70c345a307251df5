package app.util;

import cn.galvevan.videomaker.bean.BaseResponse;

/**
 * Receives the record-update response. Nothing is done with it, and the batch does not wait for
 * it.
 */
public class SubmitResponseConsumer implements x9.d<BaseResponse<String>> {
    public final ProcessPictureTask task;

    public SubmitResponseConsumer(ProcessPictureTask task) {
        this.task = task;
    }

    @Override
    public void accept(BaseResponse<String> response) throws Throwable {
    }
}
