/*
 * Runs a MediaCodec audio decoder on its own thread. run creates the codec from the given format,
 * then decodeLoop alternates between feeding one compressed sample from callback.fillBuffer and
 * draining every ready output buffer into callback.writePcm, forwarding output format changes to
 * callback.onFormatChanged. Other threads steer the loop through the volatile paused and
 * stopRequested flags or by interrupting it; afterwards the codec is released and the callback
 * hears onStop or onFail.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Decodes the samples supplied by callback.fillBuffer and passes each PCM output as a new byte
 * array to callback.writePcm. Runs until stopRequested or an interrupt.
 */
public class AacDecoder extends CodecBase implements Runnable {

    /**
     * Source track format; its mime type picks the decoder, and it is passed unchanged to
     * configure.
     */
    public MediaFormat format;
    /**
     * While true, the loop only sleeps in 10 ms steps and touches neither input nor output.
     */
    public volatile boolean paused;
    /**
     * Read once per outer pass, so a stop takes effect only after the current feed and drain
     * finish.
     */
    public volatile boolean stopRequested;
    public MediaCodec codec;
    /**
     * Wall-clock milliseconds of the most recent decoded output buffer; 0 until the first one
     * arrives.
     */
    public long lastOutputTime;
    public boolean finished = false;
    public AacDecoder(MediaFormat format, EncoderOutput callback) {
        super(callback);
        this.format = format;
    }

    /**
     * Requires startDecoder to have run, since codec is used at once. Each pass queues at most one
     * input sample, then drains output until the codec has nothing ready within 5 ms or an
     * end-of-stream buffer arrives.
     */
    public final void decodeLoop() {
        ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        if (null == callback) {
            return;
        }
        Log.i("AudioDecoder", "loopDecode   start");
        boolean isEndOfStream = false;
        EncoderOutput.SampleInfo sampleInfo = new EncoderOutput.SampleInfo();
        while (!stopRequested && !Thread.currentThread().isInterrupted()) {
            if (paused) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt during the pause sleep ends the loop, just as stopRequested
                    // does.
                    e.printStackTrace();
                    break;
                }
                continue;
            }

            // After the end-of-stream buffer has been queued, no more input is requested and the
            // loop only drains output.
            if (!isEndOfStream) {
                // A negative index means no input buffer freed up within 5 ms, so this pass skips
                // feeding.
                int index = codec.dequeueInputBuffer(TimeUnit.MILLISECONDS.toMicros(5));
                if (index >= 0) {
                    ByteBuffer buffer = codecInputBuffers[index];

                    // fillBuffer sets size and timestamp in sampleInfo; a size of 0 or less, or
                    // isInputFinished returning true, means no more input.
                    callback.fillBuffer(buffer, sampleInfo);

                    int size = sampleInfo.getSize();
                    long timestampUs = sampleInfo.getTimestampUs();
                    //读取到实际的数据大小。
                    if (size > 0 && !callback.isInputFinished()) {
                        codec.queueInputBuffer(index, 0, size, timestampUs, 0);
                    } else {
                        isEndOfStream = true;
                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }
            }

            boolean continueRead = true;
            while (continueRead) {
                int index = codec.dequeueOutputBuffer(info, TimeUnit.MILLISECONDS.toMicros(5));
                switch (index) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        codecOutputBuffers = codec.getOutputBuffers();
                        Log.i("AudioDecoder", "dequeueOutputBuffer INFO_OUTPUT_BUFFERS_CHANGED!");
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        Log.i("AudioDecoder", "dequeueOutputBuffer INFO_OUTPUT_FORMAT_CHANGED!");
                        // Lets the callback react to the decoded PCM layout, for example by
                        // starting an encoder with it.
                        callback.onFormatChanged(codec.getOutputFormat());
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        continueRead = false;
                        break;
                    default:
                        if (lastOutputTime == 0) {
                            lastOutputTime = System.currentTimeMillis();
                        }
                        lastOutputTime = System.currentTimeMillis();
                        ByteBuffer outBuf = codecOutputBuffers[index];
                        // Copy the data out and release the buffer before writePcm, which may
                        // block while the PCM queue is full.
                        byte[] outData = new byte[info.size];
                        outBuf.get(outData, 0, info.size);
                        codec.releaseOutputBuffer(index, false);
                        try {
                            callback.writePcm(outData);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Log.i("AudioDecoder", "loopDecode   end");
                            // Returning here lets run release the codec and report onStop, since
                            // no exception escapes.
                            return;
                        }
                        break;


                }
                // Checked after every dequeue result; an end-of-stream output ends this drain
                // pass.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.i("AudioDecoder", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    continueRead = false;
                }
            }
        }
        Log.i("AudioDecoder", "loopDecode   end");
    }

    /**
     * Throws IOException when no decoder for the mime type can be created. The codec is configured
     * with no output surface, no crypto and flag 0, which selects decoding.
     */
    public void startDecoder() throws IOException {
        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        Log.i("AudioDecoder", "New decode codec start:" + format.toString());
    }

    public final void releaseDecoder() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    @Override
    public void run() {
        Log.i("AudioDecoder", "decodec run");
        // onStart is sent before the codec exists, so listeners hear it even when creation fails.
        EncoderListener startListener = this.callback;
        if (startListener != null) {
            startListener.onStart();
        }
        boolean prepare = false;
        try {
            startDecoder();
            prepare = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i("AudioDecoder", "decodec isPrepare  " + prepare);

        boolean failed = false;
        if (prepare) {
            try {
                decodeLoop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                failed = true;
            }
        }

        // The codec is freed before onStop or onFail, and finished is set last; onFail(0, null)
        // means startDecoder threw IOException or the codec failed while decoding.
        releaseDecoder();
        Log.i("AudioDecoder", "decodec success");
        EncoderListener listener = this.callback;
        if (listener != null) {
            if (prepare && !failed) {
                listener.onStop();
            } else {
                listener.onFail(0, null);
            }
        }

        finished = true;
    }
}
