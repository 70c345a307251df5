/*
 * Error consumer for the saveTransResult record sent by ConvertCallbackWrapper.onSuccess; the
 * error is received and nothing is done with it.
 */
package app.util;

import io.reactivex.rxjava3.functions.Consumer;

public class UploadErrorConsumer implements Consumer<Throwable> {
    public final ConvertCallbackWrapper wrapper;

    public UploadErrorConsumer(ConvertCallbackWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void accept(Throwable throwable) throws Throwable {
    }
}
