package app.util;

/**
 * Errors from the record update are dropped; the item stays done.
 */
public class UploadErrorConsumer implements x9.d<Throwable> {
    public final ConvertCallbackWrapper wrapper;

    public UploadErrorConsumer(ConvertCallbackWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void accept(Throwable throwable) throws Throwable {
    }
}
