/*
 * Encodes raw PCM to AAC LC on its own thread. run starts a MediaCodec encoder, then encodeLoop
 * repeatedly takes one PCM chunk, spreads it over as many input buffers as it can get, and drains
 * every ready output buffer to callback.writeSample. When nextPcmChunk has nothing and
 * isInputFinished is true, an end-of-stream buffer is queued, and the loop runs until the encoder
 * emits its end-of-stream output. presentationUs and pendingInput carry state from one pass to the
 * next, and a codec IllegalStateException stops the loop and is reported as onFail.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Pulls PCM chunks from callback.nextPcmChunk, encodes them to AAC LC and hands each output
 * buffer to callback.writeSample. Call setFormat before run, since startEncoder builds the codec
 * format from those fields.
 */
public class AacEncoder extends CodecBase implements Runnable {

    public MediaCodec codec;
    /**
     * Timestamp in microseconds given to each input buffer. All parts of one chunk share it, and
     * it grows only by the duration of the bytes actually queued.
     */
    public long presentationUs = 0;
    /**
     * Checked once per pass; setting it ends the loop without queueing an end-of-stream buffer.
     */
    public volatile boolean stopRequested;
    public int sampleRate;
    public int channelCount;
    public long startTime;
    public int pcmEncoding;
    /**
     * Set when the loop quits on IllegalStateException, so run reports onFail instead of onStop.
     */
    private volatile boolean encodeFailed;
    /**
     * Tail of a chunk that did not fit within the retry budget; it is fed before any new chunk is
     * requested.
     */
    private byte[] pendingInput;

    public AacEncoder(EncoderOutput output) {
        super(output);
    }

    /**
     * Requires startEncoder first. Input is fed before output is drained on every pass, so a
     * pending tail is retried only after the codec has had a chance to free buffers.
     */
    public final void encodeLoop() {
        boolean isInputEnd = false;
        encodeFailed = false;
        while (!stopRequested && !Thread.currentThread().isInterrupted()) {
            try {
                if (!isInputEnd) {
                    byte[] input = pendingInput != null ? pendingInput : callback.nextPcmChunk();
                    pendingInput = null;
                    if (input != null && input.length > 0) {
                        int offSet = 0;
                        int inputBufferIndex;
                        int queueSize = 0;
                        int retryCount = 5;
                        do {
                            // Each attempt waits up to 5 ms for a free input buffer; the do-while
                            // repeats, at most 5 times, while part of the chunk is still unqueued.
                            inputBufferIndex = codec.dequeueInputBuffer(TimeUnit.MILLISECONDS.toMicros(5));
                            if (inputBufferIndex >= 0) {
                                ByteBuffer inputBuffers = codec.getInputBuffer(inputBufferIndex);
                                inputBuffers.clear();
                                // offSet first moves past the part queued on the previous
                                // successful attempt. Example: a 30000-byte chunk with 20480-byte
                                // input buffers queues 20480 bytes at offset 0, then 9520 bytes at
                                // offset 20480, and the loop ends at 30000.
                                offSet += queueSize;
                                queueSize = input.length - offSet > inputBuffers.remaining() ? inputBuffers.remaining() : input.length - offSet;
                                inputBuffers.put(input, offSet, queueSize);
                                codec.queueInputBuffer(inputBufferIndex, 0, queueSize, presentationUs, 0);
                            }
                        } while (offSet + queueSize < input.length && --retryCount > 0);
                        // A failed dequeue leaves offSet and queueSize unchanged, so queued counts
                        // only bytes handed to the codec.
                        int queued = offSet + queueSize;
                        if (queued < input.length) {
                            // The rest is queued on a later pass, after the output below is drained.
                            pendingInput = Arrays.copyOfRange(input, queued, input.length);
                        }
                        // Advance by the queued bytes' duration, using pcmEncoding as bytes per sample
                        // (ENCODING_PCM_16BIT is 2). Example: 4096 bytes at 44100 Hz, 2 bytes, 2
                        // channels adds 23219 us; the fraction is dropped on each add.
                        presentationUs += (long) ((1000000.0f * queued) / (sampleRate * pcmEncoding * channelCount));
                    } else if (callback.isInputFinished()) {
                        // If no input buffer is free, the end-of-stream buffer is retried on the
                        // next pass, after output is drained.
                        int inputBufferIndex = codec.dequeueInputBuffer(TimeUnit.MILLISECONDS.toMicros(5));
                        if (inputBufferIndex >= 0) {
                            isInputEnd = true;
                            Log.i("MMAACEncoder", "AAC encode isFinish");
                            codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, (isInputEnd) ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            // Skips draining on this pass; from now on isInputEnd sends every pass
                            // straight to output.
                            continue;
                        }
                    } else {
                        try {
                            // There is no chunk yet and input is not finished, so the loop waits
                            // for the producer instead of spinning.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                }

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int index = codec.dequeueOutputBuffer(bufferInfo, TimeUnit.MILLISECONDS.toMicros(5));
                if (index >= 0) {
                    if (startTime == 0) {
                        startTime = System.currentTimeMillis();
                    }
                    startTime = System.currentTimeMillis();
                    // Drains every buffer that is ready, not just one, before going back to input.
                    while (index >= 0) {
                        ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                        try {
                            callback.writeSample(outputBuffer, bufferInfo);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restored so the loop condition ends the encoder.
                            Thread.currentThread().interrupt();
                            break;
                        } finally {
                            // Releasing in finally returns the buffer to the codec even when
                            // writeSample is interrupted.
                            codec.releaseOutputBuffer(index, false);
                        }
                        index = codec.dequeueOutputBuffer(bufferInfo, TimeUnit.MILLISECONDS.toMicros(5));
                    }
                } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.d("MMAACEncoder", "readOutputData: " + codec.getOutputFormat());
                    if (callback != null) {
                        // Forwarded so the callback gets the encoder's actual output format.
                        callback.onFormatChanged(codec.getOutputFormat());
                    }
                }
                // Only an output buffer flagged end-of-stream ends the loop normally.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.d("MMAACEncoder", "encode OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    break;
                }
            } catch (IllegalStateException e) {
                // Codec failures end the loop instead of propagating, so run still releases the
                // codec.
                e.printStackTrace();
                encodeFailed = true;
                break;
            }
        }
    }

    /**
     * Reads sampleRate, channelCount and pcmEncoding as set by setFormat. The bit rate is 96000
     * bit/s, and each input buffer is requested to hold up to 20480 bytes.
     */
    public void startEncoder() throws IOException {
        presentationUs = 0;
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

        //配置编码器
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, pcmEncoding);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 20 * 1024);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        Log.i("MMAACEncoder", " New  " + format.toString());

        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    public final void releaseEncoder() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                // A codec that failed while encoding may refuse stop; it is released all the same.
            }
            codec.release();
            codec = null;
        }

        presentationUs = 0;
    }

    /**
     * Must be called before run starts the codec.
     */
    public void setFormat(int sampleRate, int encoding, int channelCount) {
        this.sampleRate = sampleRate;
        pcmEncoding = encoding;
        this.channelCount = channelCount;
    }

    @Override
    public void run() {
        boolean prepare = false;
        try {
            startEncoder();
            prepare = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the start failed, the loop is skipped and the listener hears onFail.
        if (prepare && callback != null) {
            encodeLoop();
        }

        // The codec is freed before listeners are told; onFail(0, null) is reported when
        // startEncoder threw IOException or the codec failed while encoding.
        releaseEncoder();

        EncoderListener listener = this.callback;
        if (listener != null) {
            if (prepare && !encodeFailed) {
                listener.onStop();
            } else {
                listener.onFail(0, null);
            }
        }
    }
}
