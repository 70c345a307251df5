/*
 * Turns the first audio track of a media file into a stream of AAC samples for the sink,
 * optionally limited to startMs through endMs. prepare opens the track. An AAC track is passed
 * through by pushAacFrames on its own thread with ADTS headers skipped; any other codec is decoded
 * by an AacDecoder thread whose PCM goes into pcmQueue, and the decoder's output format starts an
 * AacEncoder thread that drains that queue into the sink. The decodeDone, decoderStopped and
 * encodeDone flags, shared across those threads, decide when input ends and when onFinish is sent;
 * release interrupts and joins every thread before freeing the extractor.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AacFileProvider extends QueuedProvider {

    public String sourcePath;
    public int trackIndex;
    /**
     * Range limits in milliseconds: startMs 0 means from the beginning, and endMs 0 or less means
     * to the end of the track.
     */
    public long startMs;
    public long endMs;
    /**
     * Filled by openTrack from the track format, or from MediaPlayer when the format lacks a
     * duration.
     */
    public long durationMs;
    public MediaExtractor extractor;
    public Thread encodeThread;
    public Thread decodeThread;
    public volatile boolean encodeDone;
    /**
     * Set when decoding input reached endMs or the decoder stopped. Both callbacks report it as
     * isInputFinished, so it also ends the encoder's input once pcmQueue is empty.
     */
    public volatile boolean decodeDone;
    /**
     * Guarded by the provider lock together with encodeDone.
     */
    private boolean decoderStopped;
    public AacDecoder decoder;
    public Thread aacPushThread;
    public Runnable aacPushTask = () -> pushAacFrames();

    public AacFileProvider(String sourcePath, int trackIndex, long startMs, long endMs, EncodeSink sink) {
        super(sink);
        this.sourcePath = sourcePath;
        this.trackIndex = trackIndex;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    private void pushAacFrames() {
        ByteBuffer inputBuffer = ByteBuffer.allocate(100 * 1024);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        //2字节的数据头(一般)
        byte[] parsed_adts_head = new byte[2];
        int len = 0;
        long firstTime = 0;
        if (startMs > 0) {
            // Rounds down to a 100 ms step and converts to microseconds: startMs 1234 becomes
            // 1200000 us.
            long seekTo = ((startMs / 100) * 100) * 1000;
            extractor.seekTo(seekTo, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            // Timestamp of the first sample after seeking; it is subtracted so that output times
            // start near zero.
            firstTime = extractor.getSampleTime();
        }

        while (!Thread.currentThread().isInterrupted()) {
            if (null == extractor) {
                return;
            }
            inputBuffer.clear();
            len = extractor.readSampleData(inputBuffer, 0);
            long sampleTimeUs = extractor.getSampleTime();
            extractor.advance();
            long timeMs = sampleTimeUs / 1000;
            // readSampleData returns -1 at the end of the track. So the end of data, a sample of
            // two bytes or fewer, or reaching endMs each send onFinish.
            if (len > 2 && (endMs <= 0 || timeMs < endMs)) {
                // 第一个字节是0xFF，第二个字节是0XF(1111)，则说明打包了ADTS头
                inputBuffer.get(parsed_adts_head);
                // Stays 0 when the first two bytes lack the ADTS sync pattern, so the whole sample
                // is passed on.
                int adts_header_size = 0;
                if (0xFF == (parsed_adts_head[0] & 0xFF)
                        && 0xF0 == (parsed_adts_head[1] & 0xF0)) {
                    if ((parsed_adts_head[1] & 0x01) != 0) { // 不带CRC
                        adts_header_size = 7;
                    } else {
                        adts_header_size = 9;
                    }
                    Log.i("MXMAACProvider", String.format("head[1] = 0x%x", parsed_adts_head[1]));
                }

                //跳过解析adts header的头部字节, 跳过adts 头
                bufferInfo.size = len - adts_header_size;
                bufferInfo.offset = adts_header_size;
                bufferInfo.presentationTimeUs = sampleTimeUs - firstTime;

                try {
                    // An interrupt while writing ends the loop without onFinish.
                    this.listener.writeSample(inputBuffer, bufferInfo);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } else {
                this.listener.onFinish();
                break;
            }
        }

        Log.i("MXMAACProvider", "aacPushRunnable over");
    }

    /**
     * Selects the first track whose mime type starts with audio and stops looking. If there is
     * none, no thread is started and the sink hears nothing.
     */
    public void openTrack() throws IOException {
        extractor = new MediaExtractor();
        Log.i("MXMAACProvider", "prepare mSrcFilePath = " + sourcePath);
        extractor.setDataSource(sourcePath);

        int trackCount = extractor.getTrackCount();
        Log.i("MXMAACProvider", "numTracks = " + trackCount);
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);//媒体轨道格式
            String mime = format.getString(MediaFormat.KEY_MIME);//格式的类型
            if (!TextUtils.isEmpty(mime))
                if (mime.startsWith("audio")) {
                    extractor.selectTrack(i); // 选择目标媒体轨道

                    try {
                        // KEY_DURATION is in microseconds. getLong throws when the key is missing,
                        // which leads to the MediaPlayer fallback.
                        durationMs = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(sourcePath);
                            mediaPlayer.prepare();
                            durationMs = mediaPlayer.getDuration();
                        } finally {
                            mediaPlayer.release();
                        }
                    }

                    //编码格式
                    if (mime.startsWith(MediaFormat.MIMETYPE_AUDIO_AAC)) {
                        // For AAC the track format goes to the sink as is, since samples are
                        // passed through undecoded.
                        listener.onFormatChanged(format);
                        aacPushThread = new Thread(aacPushTask);
                        aacPushThread.start();
                    } else {
                        startDecoder(format);
                        Log.i("MXMAACProvider", "New decode codec start:" + format.toString());
                    }
                    break;
                }
        }
    }

    /**
     * Returns true once openTrack succeeds, and by then the push or decode thread may already be
     * running.
     */
    public boolean prepare() {
        if (null == listener) {
            return false;
        }
        try {
            openTrack();
            return true;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            Log.e("MXMAACProvider", "prepare error msg:" + ex.getMessage());
        }

        return false;
    }

    public final void startDecoder(MediaFormat format) {
        if (startMs > 0) {
            long seekTo = ((startMs / 100) * 100) * 1000;
            extractor.seekTo(seekTo, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }

        decoder = new AacDecoder(format, new DecoderCallback());
        // A decode thread is started only if none exists, so only the first decoder built here
        // runs.
        if (null == decodeThread) {
            decodeThread = new Thread(decoder);
            decodeThread.start();
        }

        Log.i("MXMAACProvider", "New format " + format.toString());
    }

    /**
     * Called on the decoder thread once its output format is known, so the encoder matches the
     * decoded sample rate and channel count.
     */
    public final void startEncoder(MediaFormat format) {
        AacEncoder encoder = new AacEncoder(new EncoderCallback());
        //采样率, PCM 编码, 声道数
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        // KEY_PCM_ENCODING may be absent, in which case 16-bit PCM is assumed.
        try {
            pcmEncoding = format.getInteger(MediaFormat.KEY_PCM_ENCODING);
        } catch (Exception ex) {
        }
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        encoder.setFormat(sampleRate, pcmEncoding, channelCount);

        encodeThread = new Thread(encoder);
        encodeThread.start();
        Log.i("MXMAACProvider", "New format " + format.toString());
    }

    /**
     * Interrupts and waits for the decode, encode and push threads in that order. The extractor is
     * freed only after all have ended, since the decode and push threads read it.
     */
    public void release() {
        if (decodeThread != null) {
            try {
                decodeThread.interrupt();
                decodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e("MXMAACProvider", "e:", e);
            }
        }

        if (encodeThread != null) {
            try {
                encodeThread.interrupt();
                encodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e("MXMAACProvider", "e:", e);
            }

        }

        if (null != aacPushThread) {
            aacPushThread.interrupt();
            try {
                aacPushThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                aacPushThread = null;
            }
        }

        synchronized (this) {
            if (null != extractor) {
                extractor.release();
                extractor = null;
            }
        }
    }

    public class DecoderCallback extends EncoderOutput.EncoderOutputAdapter {
        @Override
        public void fillBuffer(ByteBuffer buffer, EncoderOutput.SampleInfo info) {
            synchronized (this) {
                // len is -1 at the end of the track, which the decoder takes as end of input.
                int len = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                extractor.advance();
                long timeMs = timeUs / 1000;
                // A sample at or past endMs is dropped, and size -1 ends the decoder's input.
                if (endMs > 0 && timeMs >= endMs) {
                    decodeDone = true;
                    info.setSize(-1);
                    return;
                }

                info.setTimestampUs(timeUs);
                info.setSize(len);
            }
        }

        @Override
        public void writePcm(byte[] buffer) throws InterruptedException {
            // May block while pcmQueue holds more than 50 chunks, which holds the decoder to the
            // encoder's pace.
            enqueuePcm(buffer);
        }

        @Override
        public void onFormatChanged(MediaFormat format) {
            startEncoder(format);
        }

        @Override
        public void onStop() {
            boolean finish;
            synchronized (AacFileProvider.this) {
                decoderStopped = true;
                decodeDone = true;
                // Both onStop handlers set their flag and test both flags under the provider lock,
                // so whichever runs second sends the single onFinish.
                finish = encodeDone && decoderStopped;
            }
            if (finish) {
                listener.onFinish();
            }
        }

        @Override
        public void onFail(int errcode, String msg) {
            listener.onAbort();
        }

        @Override
        public boolean isInputFinished() {
            return decodeDone;
        }
    }

    public class EncoderCallback extends EncoderOutput.EncoderOutputAdapter {

        @Override
        public void writeSample(ByteBuffer buffer, MediaCodec.BufferInfo info) throws InterruptedException {
            listener.writeSample(buffer, info);
        }

        @Override
        public void onFormatChanged(MediaFormat newFormat) {
            listener.onFormatChanged(newFormat);
        }

        @Override
        public byte[] nextPcmChunk() {
            // Returns null when pcmQueue is empty, which makes the encoder wait or, once
            // decodeDone is set, finish.
            return pollPcm();
        }

        @Override
        public boolean isInputFinished() {
            return decodeDone;
        }

        @Override
        public void writePcm(byte[] buffer) throws InterruptedException {
            enqueueEncoded(buffer);
        }

        @Override
        public void onStop() {
            boolean finish;
            synchronized (AacFileProvider.this) {
                encodeDone = true;
                finish = encodeDone && decoderStopped;
            }
            if (finish) {
                listener.onFinish();
            }
        }

        @Override
        public void onFail(int errcode, String msg) {
            listener.onAbort();

        }
    }
}
