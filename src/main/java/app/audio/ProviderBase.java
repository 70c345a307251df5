/*
 * Base for providers, holding the EncodeSink that receives samples, format changes and the finish
 * or abort signal.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public abstract class ProviderBase {
    public EncodeSink listener;
    /**
     * A null sink becomes an EmptyListener that drops every call, so listener is non-null once
     * construction ends.
     */
    public ProviderBase(EncodeSink listener) {
        if (null == listener) {
            this.listener = new EmptyListener();
        } else {
            this.listener = listener;
        }
    }

    public class EmptyListener implements EncodeSink {

        @Override
        public void writeSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        }

        @Override
        public void onFormatChanged(MediaFormat newFormat) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onAbort() {

        }
    }

}
