/*
 * Error consumer for the saveTransResult record sent by ProcessPictureTask; it does nothing, so a
 * failed record does not affect the batch.
 */
package app.util;

import io.reactivex.rxjava3.functions.Consumer;

public class SubmitErrorConsumer implements Consumer<Throwable> {
    public final ProcessPictureTask task;

    public SubmitErrorConsumer(ProcessPictureTask task) {
        this.task = task;
    }

    @Override
    public void accept(Throwable throwable) throws Throwable {
    }
}
