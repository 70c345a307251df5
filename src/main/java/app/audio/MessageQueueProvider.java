/*
 * Gives providers two unbounded LinkedBlockingQueue fields, one for event objects and one for byte
 * arrays.
 */
package app.audio;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class MessageQueueProvider extends ProviderBase {
    public Queue<Object> eventQueue = new LinkedBlockingQueue<>();
    public Queue<byte[]> dataQueue = new LinkedBlockingQueue<>();

    public MessageQueueProvider(EncodeSink listener) {
        super(listener);
    }
}
