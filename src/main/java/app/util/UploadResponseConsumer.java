/*
 * Reply consumer for the saveTransResult record sent by ConvertCallbackWrapper.onSuccess; the
 * reply is accepted and dropped, and the batch does not wait for it.
 */
package app.util;

import cn.galvevan.videomaker.bean.BaseResponse;
import io.reactivex.rxjava3.functions.Consumer;

public class UploadResponseConsumer implements Consumer<BaseResponse<String>> {
    public final ConvertCallbackWrapper wrapper;

    public UploadResponseConsumer(ConvertCallbackWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void accept(BaseResponse<String> response) throws Throwable {
    }
}
