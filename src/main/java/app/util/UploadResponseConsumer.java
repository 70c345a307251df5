package app.util;

import cn.galvevan.videomaker.bean.BaseResponse;

/**
 * The record-update response is ignored, as in the local-trace case.
 */
public class UploadResponseConsumer implements x9.d<BaseResponse<String>> {
    public final ConvertCallbackWrapper wrapper;

    public UploadResponseConsumer(ConvertCallbackWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void accept(BaseResponse<String> response) throws Throwable {
    }
}
