/*
 * Base for the codec runners; it holds the EncoderOutput callback that their threads call for
 * input, output and lifecycle events.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public abstract class CodecBase {

    public EncoderOutput callback;
    /**
     * A null callback is replaced by an EmptyCallback, so subclasses can call callback methods
     * without checking for null.
     */
    public CodecBase(EncoderOutput callback) {
        if (null == callback) {
            this.callback = new EmptyCallback();
        } else {
            this.callback = callback;
        }
    }

    /**
     * Ignores all output. nextPcmChunk returns null and isInputFinished false, so an AacEncoder with
     * this callback waits until stopped.
     */
    public class EmptyCallback implements EncoderOutput {
        @Override
        public void writeSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        }

        @Override
        public void onFormatChanged(MediaFormat newFormat) {
        }

        @Override
        public void fillBuffer(ByteBuffer buffer, EncoderOutput.SampleInfo info) {

        }

        @Override
        public void writePcm(byte[] buffer) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onFail(int errcode, String msg) {
        }

        @Override
        public void onProgress(long readTimeMs, long writeTimeMs) {

        }

        @Override
        public byte[] nextPcmChunk() {
            return null;
        }

        @Override
        public boolean isInputFinished() {
            return false;
        }
    }
}
