/*
 * Feeds Bitmaps to an H264Encoder through a pool of two reusable ARGB frame buffers. queueFrame
 * runs on the caller's thread: it copies each bitmap into an empty buffer and queues it as filled.
 * A worker thread started by startEncoding starts the encoder, encodes filled buffers in order,
 * clears them and returns them to the pool. stop waits until both buffers are back, ends the
 * stream, stops the worker and releases the encoder and every bitmap.
 */
package app.audio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import androidx.annotation.RequiresApi;

import app.util.BitmapUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class H264Provider extends MessageQueueProvider {
    public H264Encoder encoder;
    public Queue<FrameBuffer> filledFrames;
    public Queue<FrameBuffer> emptyFrames;
    public Thread workerThread;

    public int width, height;

    public H264Provider(int width, int height, EncodeSink sink) {
        super(sink);
        this.width = width;
        this.height = height;
        this.filledFrames = new LinkedBlockingQueue<>();
        this.emptyFrames = new LinkedBlockingQueue<>();
        this.emptyFrames.offer(new FrameBuffer(width, height));
        this.emptyFrames.offer(new FrameBuffer(width, height));
    }

    /**
     * Spins until both buffers are back in the empty pool, which means every queued frame has been
     * encoded, then drains the encoder to end of stream; this runs on the thread calling stop, not
     * on the worker.
     */
    public final void waitForFrames() {
        while (true) {
            if (emptyFrames.size() >= 2) {
                encoder.finishEncoding();
                return;
            }
        }
    }

    @RequiresApi(api = 21)
    public void startEncoding() throws IOException {
        encoder = new H264Encoder(width, height, new EncoderCallback());
        workerThread = new Thread(new Runnable() {
            public void run() {
                // startEncoder runs here so the EGL context is made current on this worker, the
                // thread that later calls writeFrame.
                H264Provider.this.encoder.startEncoder();
                Log.i("H264Provider", "prepare 222");

                while(true) {
                    // The interrupt from stop is checked only here, between frames, so the frame
                    // being encoded always finishes.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    int numFilled = filledFrames.size();
                    if (numFilled > 0) {
                        FrameBuffer frameBuffer = H264Provider.this.filledFrames.poll();
                        H264Provider.this.encoder.writeFrame(frameBuffer.bitmap);
                        // Clearing to transparent before reuse keeps this frame's pixels from
                        // showing through a smaller or translucent next bitmap.
                        frameBuffer.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        H264Provider.this.emptyFrames.offer(frameBuffer);
                    } else {
                        Thread.yield();
                    }
                }
            }
        });
        workerThread.start();
        Log.i("H264Provider", "prepare 111");
    }

    @RequiresApi(api = 21)
    public boolean startSafely() {
        try {
            startEncoding();
            return true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            stop();
            return false;
        }
    }

    @RequiresApi(api = 21)
    public void stop() {
        // Frames are finished and the stream ended before the worker is stopped, and the encoder
        // is released only after the worker has joined, so no writeFrame runs on a released codec.
        if (workerThread != null) {
            waitForFrames();

            try {
                Log.i("H264Provider", "stop begin");
                workerThread.interrupt();
                workerThread.join();
                workerThread = null;
                Log.i("H264Provider", "stop succ");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (encoder != null) {
            encoder.stopEncoder();
            encoder = null;
        }

        // After stop both pools are empty and their bitmaps recycled, so queueFrame must not be
        // called again.
        while (!filledFrames.isEmpty()) {
            FrameBuffer filledFrame = filledFrames.poll();
            filledFrame.bitmap.recycle();
        }

        while (!emptyFrames.isEmpty()) {
            FrameBuffer emptyFrame = emptyFrames.poll();
            emptyFrame.bitmap.recycle();
        }

        Log.i("H264Provider", "stop succ");
    }

    @RequiresApi(api = 21)
    public void queueFrame(Bitmap sourceBmp) {
        int numEmpty = emptyFrames.size();

        // Yields while both buffers are in use, which keeps the producer at most two frames ahead
        // of the encoder.
        while(numEmpty <= 0) {
            Thread.yield();
            numEmpty = emptyFrames.size();
        }

        FrameBuffer frameBuffer = emptyFrames.poll();
        // The source is drawn at the origin without scaling; parts beyond the buffer size are
        // clipped.
        frameBuffer.canvas.drawBitmap(sourceBmp, (float)0, (float)0, null);
        filledFrames.offer(frameBuffer);
    }

    public class EncoderCallback extends EncoderOutput.EncoderOutputAdapter {
        public EncoderCallback() {
        }

        public void writeSample(ByteBuffer buffer, MediaCodec.BufferInfo info) throws InterruptedException {
            H264Provider.this.listener.writeSample(buffer, info);
        }

        public void onFormatChanged(MediaFormat format) {
            H264Provider.this.listener.onFormatChanged(format);
        }

        /**
         * The failure code and message are dropped; the listener only learns that encoding was
         * aborted.
         */
        public void onFail(int code, String message) {
            H264Provider.this.listener.onAbort();
        }
    }

    public class FrameBuffer {
        public Bitmap bitmap;
        public Canvas canvas;
        public Rect bounds;

        public FrameBuffer(int width, int height) {
            this.bitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
            this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            this.bounds = new Rect(0, 0, width, height);
        }
    }
}
