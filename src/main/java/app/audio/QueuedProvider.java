/*
 * Adds two queues of byte arrays to a provider, with a 50-entry soft limit on writers and a read
 * that never waits.
 */
package app.audio;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class QueuedProvider extends ProviderBase {

    public Queue<byte[]> pcmQueue = new LinkedBlockingQueue<>();
    public Queue<byte[]> encodedQueue = new LinkedBlockingQueue<>();
    public QueuedProvider(EncodeSink listener) {
        super(listener);
    }

    /**
     * Returns null instead of waiting when the queue is empty.
     */
    public byte[] pollPcm() {
        if (pcmQueue.size() > 0) {
            synchronized (pcmQueue) {
                return pcmQueue.poll();
            }
        }
        return null;
    }

    /**
     * Null arrays are dropped. The writer sleeps in 10 ms steps until the queue holds 50 or fewer
     * entries; an interrupt while waiting is rethrown and the array is not added.
     */
    public final void offerBytes(Queue queue, byte[] pcm) throws InterruptedException {
        if(null != pcm) {
            int queueSize = queue.size();
            while (queueSize > 50) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw e;
                }
                queueSize = queue.size();
            }

            synchronized (queue) {
                queue.offer(pcm);
            }
        }
    }

    public void enqueuePcm(byte[] pcm) throws InterruptedException{
        offerBytes(pcmQueue, pcm);
    }

    public void enqueueEncoded(byte[] encoded) throws InterruptedException {
        offerBytes(encodedQueue, encoded);
    }
}
