/*
 * Contract for a consumer of encoded output: each sample with its buffer info, changes to the
 * output format, and finish or abort signals.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface EncodeSink {
    public void writeSample(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) throws InterruptedException;
    public void onFinish();
    public void onFormatChanged(MediaFormat newFormat);
    public void onAbort();
}
