/*
 * Extends the encoder lifecycle callbacks with the data side of an encoder. writeSample receives
 * encoded output, while nextPcmChunk, fillBuffer, isInputFinished and writePcm cover raw PCM input
 * moving toward the encoder. writeSample and writePcm may throw InterruptedException, so
 * implementations can block and callers must handle interruption.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface EncoderOutput extends EncoderListener {
    void writeSample(ByteBuffer buffer, MediaCodec.BufferInfo info) throws InterruptedException;

    byte[] nextPcmChunk();

    void fillBuffer(ByteBuffer buffer, EncoderOutput.SampleInfo info);

    boolean isInputFinished();

    void writePcm(byte[] pcm) throws InterruptedException;

    /**
     * A no-op implementation, so subclasses override only what they need. By default
     * nextPcmChunk returns null and isInputFinished returns false.
     */
    public static class EncoderOutputAdapter implements EncoderOutput {
        @Override
        public void onProgress(long current, long total) {
        }

        @Override
        public void writeSample(ByteBuffer buffer, MediaCodec.BufferInfo info) throws InterruptedException {
        }

        @Override
        public byte[] nextPcmChunk() {
            return null;
        }

        @Override
        public void fillBuffer(ByteBuffer buffer, EncoderOutput.SampleInfo info) {
        }

        @Override
        public boolean isInputFinished() {
            return false;
        }

        @Override
        public void onStop() {
        }

        @Override
        public void writePcm(byte[] pcm) throws InterruptedException {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFormatChanged(MediaFormat format) {
        }

        @Override
        public void onFail(int code, String message) {
        }
    }

    /**
     * Plain mutable holder for one sample's byte size and timestamp, passed to fillBuffer together
     * with the buffer; the getters and setters only read and write the public fields.
     */
    public static class SampleInfo {
        public long timestampUs;
        public int size;

        public SampleInfo() {
        }

        public int getSize() {
            return this.size;
        }

        public long getTimestampUs() {
            return this.timestampUs;
        }

        public void setSize(int value) {
            this.size = value;
        }

        public void setTimestampUs(long value) {
            this.timestampUs = value;
        }
    }
}
