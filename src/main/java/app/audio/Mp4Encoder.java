/*
 * Builds an MP4 from an optional AAC audio track read from audioPath and an optional H.264 video
 * track made from bitmaps given to feedBitmap, both written through one Mp4Muxer. Bit 0 of
 * trackMask requests audio and bit 1 requests video. The muxer starts only after every requested
 * track has reported its output format: each provider's onFormatChanged stores the format and
 * calls startPacket. Samples that arrive earlier wait in writeSample while state is 2. Expected
 * order: optional setTimeRange, start, feedBitmap calls, then stop.
 */
package app.audio;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;

public class Mp4Encoder {
    private final static String TAG = "MXMMp4Encoder";

    /**
     * volatile because writeSample polls it on provider threads while other calls change it.
     */
    public volatile int state = 1;//1:init 2:start 3:packing 4:stopped

    public String outputPath;
    public int trackMask;//bit0 audio,bit1 video
    public int width=0;
    public int height=0;
    public long startTimeMs = 0;
    public long endTimeMs = 0;
    public long durationMs = 0;
    public Mp4Muxer mp4Muxer;
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;
    public String audioPath;
    public String subtitlePath;
    public AacFileProvider aacEncoder;
    public H264Provider h264Encoder;

    /**
     * Both start true, so a track that was not requested counts as finished.
     */
    public boolean audioFinished = true;
    public boolean videoFinished = true;

    /**
     * Presentation time of the last audio sample written; earlier samples are dropped.
     */
    public long lastPts = 0;

    public Mp4Encoder(int trackMask, String audioPath, int width, int height, long durationMs, String outputPath) {
        this(trackMask, audioPath, null, width, height, durationMs, outputPath);
    }

    public Mp4Encoder(int trackMask, String audioPath, String subtitlePath, int width, int height, long durationMs, String outputPath) {
        this.trackMask = trackMask;
        this.audioPath = audioPath;
        this.subtitlePath = subtitlePath;
        this.width = width;
        this.height = height;
        this.durationMs = durationMs;
        Log.i(TAG, "MXMMp4Encoder w = " + width + "h = " + height);
        this.outputPath = outputPath;
    }

    public void setTimeRange(long startTimeMs, long endTimeMs){
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }

    /**
     * Fails without an output path, when audio is requested without audioPath, or when the video
     * provider cannot start. Leaves state at 2; the muxer itself starts later, from startPacket().
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean start() {
        if(outputPath == null){
            Log.e(TAG, "Mp4 File Path is null");
            return false;
        }
        if(((trackMask&0x01) != 0) && (audioPath == null)) {
            Log.e(TAG, "Illegal Parameters");
            return false;
        }
        mp4Muxer = new Mp4Muxer(outputPath);
        //分别start 音频和视频 Provider, 在onFormatChanged 里调用startPacket()
        state = 2;
        if((trackMask&0x01) != 0) {
            // The time range is read here, so setTimeRange must come before start to affect the
            // audio.
            aacEncoder = new AacFileProvider(audioPath, 0, startTimeMs, endTimeMs, new  AudioCallback());
            aacEncoder.prepare();
            audioFinished = false;
            Log.i(TAG, "MXMAACProvider 000");
        }
        if((trackMask&0x02) != 0) {
            Log.i(TAG, "H264Provider 000");
            h264Encoder = new H264Provider(width, height, new VideoCallback());
            // On failure the muxer and any audio provider already created stay set; stop releases
            // whatever is non-null.
            if (!h264Encoder.startSafely()) {
                return false;
            }
            Log.i(TAG, "H264Provider start");
            videoFinished = false;
        }
        Log.i(TAG, "start succ");
        return true;
    }

    /**
     * start mp4Muxer
     * 如果aacEncoder的format已经就绪,  或 没有音频流, 并且 h264Encoder的format已经就绪, 或 没有视频流
     * mp4Muxer.start
     * 会在aac的onFormatChanged() 和h264的onFormatChanged() 里调用
     */
    public final synchronized void startPacket(){
        // Returning at state 3 keeps the muxer from starting twice. With both tracks requested,
        // the first format to arrive finds the other still null and returns. The second adds both
        // tracks, starts the muxer and sets state 3, which releases the waiting writeSample calls.
        if(state == 3){
            return;
        }
        Log.i(TAG, "startPacket 00");
        if (((trackMask & 0x01) != 0) && (audioFormat == null)) {
            Log.i(TAG, "aFormat is not ready");
            return;
        }else if (((trackMask & 0x02) != 0) && (videoFormat == null)) {
            Log.i(TAG, "vFormat is not ready");
            return;
        }

        if ((trackMask & 0x01) != 0) {
            if (mp4Muxer != null) {
                mp4Muxer.addAudioTrack(audioFormat);
            }
        }

        if ((trackMask & 0x02) != 0) {
            if (mp4Muxer != null) {
                mp4Muxer.addVideoTrack(videoFormat);
            }
        }
        mp4Muxer.start();
        state = 3;
        Log.i(TAG, "startPacket succ");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean stop() {
        Log.i(TAG, "stop AACProvider");
        if (aacEncoder != null) {
            aacEncoder.release();
            aacEncoder = null;
        }
        Log.i(TAG, "stop AACProvider succ");

        //停止 h264Encoder
        Log.i(TAG, "stop H264Provider");
        if (h264Encoder != null) {
            h264Encoder.stop();
            h264Encoder = null;
        }
        Log.i(TAG, "stop H264Provider succ");

        // 停止 mp4Muxer
        Log.i(TAG, "stop Mp4Packer");
        if (mp4Muxer != null) {
            mp4Muxer.stop();
            mp4Muxer = null;
        }
        state = 4;
        Log.i(TAG, "stop Mp4Packer succ");

        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void feedBitmap(Bitmap bitmap) {
        if (h264Encoder != null) {
            h264Encoder.queueFrame(bitmap);
        }
    }

    public class AudioCallback implements EncodeSink {
        @Override
        public void writeSample(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) throws InterruptedException {
            // Blocks the calling provider thread until the muxer starts or the encoder stops; an
            // interrupt is rethrown so the provider can end.
            while (state == 2){
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (mp4Muxer != null && state == 3) {
                // Keeps only samples before durationMs and not earlier than the last written one:
                // with durationMs 5000, a sample at 5,000,000 us or later is dropped.
                if (bufferInfo.presentationTimeUs < durationMs*1000 && bufferInfo.presentationTimeUs >= lastPts) {
                    mp4Muxer.writeAudioSample(buffer, bufferInfo);
                    lastPts = bufferInfo.presentationTimeUs;
                }
            }
        }

        @Override
        public void onFormatChanged(MediaFormat mediaFormat) {
            audioFormat = mediaFormat;
            Log.i(TAG, "audio OnOutputFormat");
            startPacket();
        }

        @Override
        public void onAbort() {
            Log.e(TAG, "mMXMAACProvider onFail");
            audioFinished = true;
            // The muxer stops here only if the video side is finished too. VideoCallback never
            // sets videoFinished, so with video requested, stopping the muxer is left to stop.
            if(audioFinished && videoFinished){
                mp4Muxer.stop();
            }
        }

        @Override
        public void onFinish(){
            audioFinished = true;
            if(audioFinished && videoFinished){
                mp4Muxer.stop();
            }
        }
    }

    public class VideoCallback implements EncodeSink {
        @Override
        public void writeSample(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) throws InterruptedException {
            // Same wait as the audio side, but video samples are written without a time filter.
            while (state == 2){
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (mp4Muxer != null && state == 3) {
                mp4Muxer.writeVideoSample(buffer, bufferInfo);
            }
        }

        @Override
        public void onFormatChanged(MediaFormat mediaFormat) {
            videoFormat = mediaFormat;
            Log.i(TAG, "video OnOutputFormat");
            startPacket();
        }

        @Override
        public void onAbort() {

        }

        @Override
        public void onFinish() {

        }
    }
}
