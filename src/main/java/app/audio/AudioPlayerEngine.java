/*
 * Plays an audio file by pulling compressed samples from its first audio track with
 * MediaExtractor, decoding them with MediaCodec, and writing the PCM output to an AudioTrack that
 * is built once the decoder reports its output format. Decoding, pausing, resuming and seeking all
 * run as tasks on one single-thread executor, so they never overlap. decodeTask re-queues itself
 * after each pass until end of stream, or until the track stops playing. The executor must first
 * be created by initialize or prepareAsync, and stop shuts it down before releasing the codec,
 * track and extractor. Positions and durations are in milliseconds.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioPlayerEngine {

    /**
     * Shared by all engines: configureAudioTrack adds one for each track it builds and
     * releaseAudioTrack subtracts one for each track it releases.
     */
    public static int trackCount;
    // AudioTrack buffer mode passed to the AudioTrack constructor
    public static int trackMode = 1;
    public AudioTrack audioTrack;
    public MediaCodec codec;
    public MediaCodec.BufferInfo bufferInfo;
    public MediaExtractor extractor;
    public String dataSource;
    /**
     * Time in ms of the next sample the extractor will read; feedInput updates it and seekTo sets
     * it directly, and progress reports and getProgress read it.
     */
    public long position;
    /**
     * With 1, decodeTask feeds extractor samples into the codec before draining; with any other
     * value it only drains output, and isPlaying reports false.
     */
    public int mode = 1;
    public EncoderListener progressListener;
    public int sampleRate = 44100;
    /**
     * Guards executor creation, task submission and shutdown, so decodeTask's re-queue check
     * cannot interleave with stop's shutdown.
     */
    public final Object lock = new Object();
    public ExecutorService executor;
    public int minBufferSize;
    public int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public long duration;
    /**
     * Bounds in ms, where zero or below means no bound: prepareSource uses startPosition as an
     * initial seek, and feedInput uses endPosition as an early end of stream.
     */
    public long startPosition, endPosition;

    public AudioPlayerEngine(String filePath, int mode) {
        this(filePath, mode, -1, -1);
    }

    public AudioPlayerEngine(String filePath, int mode, long startPosition, long endPosition) {
        this.dataSource = filePath;
        this.mode = mode;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    public boolean isPlaying() {
        return mode == 1 && audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    //执行MediaCodec 解码任务
    public Runnable decodeTask = new Runnable() {
        @Override
        public void run() {
            // A track that exists but is not playing, because it is paused or was never started,
            // ends the loop here; before the first format change the track is still null, so
            // decoding goes on and builds it.
            if (Thread.currentThread().isInterrupted() || audioTrack != null && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                return;
            }
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            if (mode == 1) {
                feedInput();
            }
            // keep decoding until the end of stream has been reached
            if (!drainOutput()) {
                // The shutdown check runs under lock, so once stop has called shutdown no further
                // pass is queued and the executor can terminate.
                synchronized (lock) {
                    if (!executor.isShutdown()) {
                        executor.execute(decodeTask);
                    }
                }
            }
        }
    };
    /**
     * bufferInfo must exist before drainOutput dequeues into it.
     */
    public final void startCodec(MediaFormat format) throws IOException {
        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        bufferInfo = new MediaCodec.BufferInfo();
        Log.i("MXMAudioPlayer2", "New decode codec start:" + format.toString());
    }

    public final void prepareSource() throws IOException {
        // A null or missing file leaves extractor null, so play and seekTo do nothing.
        if(dataSource == null){
            return;
        }
        File tmpFile = new File(dataSource);
        if (!tmpFile.exists()) {
            Log.e("MXMAudioPlayer2", "mFilePath:" + dataSource + "not exists");
            return;
        }
        extractor = new MediaExtractor();
        //设置数据源
        Log.i("MXMAudioPlayer2", "prepare mSrcFilePath = " + dataSource);
        extractor.setDataSource(dataSource);
        //得到音频hz，单双声道等信息
        int numTracks = extractor.getTrackCount();
        Log.i("MXMAudioPlayer2", "numTracks = " + numTracks);
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Only the first track whose MIME type starts with audio is selected and decoded; the
            // break skips any later audio tracks.
            if (!TextUtils.isEmpty(mime) && mime.startsWith("audio")) {
                extractor.selectTrack(i);
                try {
                    // KEY_DURATION is in microseconds, so dividing by 1000 gives ms; if the key is
                    // missing, getLong throws and the duration comes from a temporary MediaPlayer,
                    // which already reports ms.
                    duration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(dataSource);
                        mp.prepare();
                        duration = mp.getDuration();
                    } finally {
                        mp.release();
                    }
                }
                Log.i("MXMAudioPlayer2", "mDuration = " + duration);
                startCodec(format);
                if(startPosition > 0){
                    // Rounds down to a whole 100 ms before converting to microseconds: 1234 ms
                    // becomes 1200 ms, then 1,200,000 µs, and the extractor moves to the closest
                    // sync sample.
                    extractor.seekTo(startPosition / 100 * 100 * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }
                break;
            }
        }
    }

    /**
     * Moves one sample from the extractor into the codec if an input buffer frees up within 5 ms.
     * Returns -1 once it has queued the end-of-stream flag and the current position otherwise;
     * exceptions are only logged.
     */
    public final long feedInput() {
        if (extractor == null || codec == null) {
            return position;
        }
        boolean end = false;
        try {
            //得到当前帧数据放入到byteBuffer数组
            int index = codec.dequeueInputBuffer(5000);
            if (index >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(index);
                int size = extractor.readSampleData(buffer, 0);
                long timestamp = extractor.getSampleTime();
                long timeMs = timestamp / 1000;
                //得到一个帧数据，并且再下一帧
                extractor.advance();
                // With endPosition 5000, a sample at 5023 ms is not queued; an empty buffer
                // carrying the end-of-stream flag goes in its place.
                if (size <= 0 || (endPosition > 0 && timeMs >= endPosition)) {
                    Log.i("MXMAudioPlayer2", "mRangeEnd = " + endPosition+ " timestamp = " + timeMs);
                    codec.queueInputBuffer(index, 0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    end = true;
                } else {
                    //把当前帧数据放入到队列中去
                    codec.queueInputBuffer(index, 0, size, timestamp, 0);
                }
                // This is read after advance(), so position is the time of the next sample, in ms.
                // When no sample is left, position keeps its last value.
                long nextSampleTime = extractor.getSampleTime();
                if (nextSampleTime >= 0) {
                    position = nextSampleTime / 1000;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return end ? -1 : position;
    }

    public long lastReportedPosition;

    //缓冲区数据写入缓冲区
    public final boolean drainOutput() {
        // Dequeues output until none is ready within 5 ms and writes each buffer to the track.
        // Returns true at end of stream or when there is no codec; otherwise, and after an
        // exception, it returns false, so decodeTask queues another pass.
        if (codec == null) {
            return true;
        }
        boolean ended = false;
        boolean hasOutput = true;
        while (hasOutput) {
            try {
                //得到缓冲区数据
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 5000);
                switch (outputBufferIndex) {
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        Log.i("MXMAudioPlayer2", "dequeueOutputBuffer INFO_OUTPUT_FORMAT_CHANGED!");
                        MediaFormat format = codec.getOutputFormat();
                        // The track is built from the first output format; later format changes
                        // have no effect because configureAudioTrack returns once a track exists.
                        configureAudioTrack(format);
                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        Log.i("MXMAudioPlayer2", "dequeueOutputBuffer INFO_OUTPUT_BUFFERS_CHANGED!");
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        hasOutput = false;
                        break;
                    default:
                        ByteBuffer buffer = codec.getOutputBuffer(outputBufferIndex);
                        // Output that arrives while no track exists is still copied and released,
                        // so it is dropped rather than played.
                        byte[] outData = new byte[bufferInfo.size];
                        buffer.get(outData, 0, bufferInfo.size);
                        if(audioTrack != null){
                            //如果数据添加到缓冲区不成功,那么就线程阻塞,等待播放过程中,缓冲区有足够空间时存入音频数据,
                            // 然后接着会播放缓冲区中的音频数据
                            audioTrack.write(outData, 0, outData.length);
                            // Reports only after position has moved at least 40 ms: with
                            // lastReportedPosition 1000, a position of 1039 is skipped and 1040 is
                            // reported.
                            if(progressListener != null && position - lastReportedPosition >= 40){
                                lastReportedPosition = position;
                                progressListener.onProgress(duration, position);
                            }
                        }
                        // Each dequeued buffer goes back to the codec whether or not it was
                        // played, so the codec can reuse it.
                        codec.releaseOutputBuffer(outputBufferIndex, false);
                        break;
                }

                // bufferInfo keeps its flags across INFO_* results, so this is checked only after a
                // dequeued buffer. Returning true stops decodeTask from re-queueing.
                if (outputBufferIndex >= 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    ended = true;
                    if(progressListener != null){
                        progressListener.onStop();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return ended;
            }
        }
        return false;
    }

    /**
     * A channel count other than 1, 2 or 4 keeps the previous channelConfig, and a missing PCM
     * encoding key keeps the 16-bit default.
     */
    public final void configureAudioTrack(MediaFormat format) {
        if (audioTrack != null) {
            Log.i("MXMAudioPlayer2", "mAudioTrack != null");
            return;
        }
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        switch (channelCount) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case 4:
                channelConfig = AudioFormat.CHANNEL_OUT_QUAD;
                break;
        }
        try {
            audioFormat = format.getInteger(MediaFormat.KEY_PCM_ENCODING);
        } catch (Exception e) {
        }
        Log.i("MXMAudioPlayer2", "mSampleRateInHz = " + sampleRate);
        Log.i("MXMAudioPlayer2", "channelCount = " + channelCount);
        Log.i("MXMAudioPlayer2", "mAudioFormat = " + audioFormat);
        // The minimum size for this rate, layout and encoding becomes the track's buffer size.
        minBufferSize = android.media.AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                audioFormat, minBufferSize, trackMode);
        trackCount++;
        Log.i("MXMAudioPlayer2", "A static trackCount = " + trackCount);
        // Checks the state up to five times, 10 ms apart, with System.gc between tries; if the
        // track never reports initialized, play is never called, and decodeTask then stops at its
        // play-state check.
        for (int i = 0; i < 5; i++) {
            int ret = audioTrack.getState();
            if (ret == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
                break;
            } else {
                System.gc();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface PrepareCallback {
        void onPrepared(AudioPlayerEngine player);
    }

    /**
     * Prepares on the calling thread; an IOException is only logged and leaves extractor null.
     */
    public void initialize() {
        try {
            synchronized (lock) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
            prepareSource();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback runs on the executor thread from finally, so it also runs after prepareSource
     * failed; the caller must inspect the engine to tell success from failure.
     */
    public void prepareAsync(final PrepareCallback callback) {
        synchronized (lock) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        prepareSource();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if(callback != null){
                            callback.onPrepared(AudioPlayerEngine.this);
                        }
                    }
                }
            });
        }
    }

    public void setProgressListener(EncoderListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Shutdown lets queued tasks finish but stops decodeTask from re-queueing; the loop spins
     * until they end, so the codec, track and extractor are released only after no task can still
     * use them.
     */
    public void stop() {
        if (executor != null && !executor.isShutdown()) {
            synchronized (lock) {
                executor.shutdown();
            }
            while (!executor.isTerminated()) {
                //等待子线程任务执行结束
            }
            executor = null;
        }
        releaseCodec();
        releaseAudioTrack();
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        Log.i("MXMAudioPlayer2", "stop succ!!");
    }

    public final void releaseCodec() {
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
        } catch (Exception e) {

        }
    }

    public final void releaseAudioTrack() {
        if (audioTrack != null) {
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.stop();
            }
            audioTrack.release();
            audioTrack = null;
            trackCount--;
            Log.i("MXMAudioPlayer2", "B static trackCount = " + trackCount);
        }
    }


    public long getDuration() {
        return duration;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public long getProgress() {
        // Integer percentage: position 30000 of duration 120000 gives 25; a zero duration gives 0.
        return duration > 0 ? position * 100 / duration : 0;
    }



    /**
     * resumeTask is queued ahead of decodeTask so the track is already playing when decodeTask
     * checks it; otherwise a paused track would end the loop at once.
     */
    public void play() {
        if(extractor == null){
            return;
        }
        synchronized (lock) {
            if (executor != null && !executor.isShutdown()) {
                executor.execute(resumeTask);
                executor.execute(decodeTask);
            }
        }
    }

    public void pause() {
        synchronized (lock) {
            if (executor != null && !executor.isShutdown()) {
                executor.execute(pauseTask);
            }
        }
    }

    /**
     * percent is a fraction of the duration: 0.5 with a duration of 200000 ms seeks to 100000 ms.
     */
    public void seekToFraction(float percent) {
        long milliseconds = (long)(percent * duration);
        seekTo(milliseconds);
    }

    public void seekTo(final long milliseconds) {
        if(extractor == null){
            return;
        }
        synchronized (lock) {
            if (executor != null && !executor.isShutdown()) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (extractor == null) {
                            return;
                        }
                        startPosition = milliseconds;
                        // Runs after any queued decode pass and uses the same 100 ms rounding as
                        // prepareSource; flushing the playing track and the codec discards audio
                        // decoded before the seek.
                        extractor.seekTo(milliseconds / 100 * 100 * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                            audioTrack.pause();
                            audioTrack.flush();
                            audioTrack.play();
                        }
                        if (codec != null) {
                            codec.flush();
                        }
                    }
                });
            }
        }
        // Set at once on the calling thread, before the queued seek runs, so getProgress and the
        // 40 ms report gate count from the new point.
        position = lastReportedPosition = milliseconds;
    }

    public void resume() {
        play();
    }

    /**
     * Restarts only a paused track; decoding restarts only because play queues decodeTask after
     * this task.
     */
    public Runnable resumeTask = new Runnable() {
        public void run() {
            if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                audioTrack.play();
            }
        }
    };

    /**
     * Flushing both track and codec drops buffered and in-flight audio; with the track paused,
     * decodeTask's next pass returns without re-queueing, so decoding stays stopped until play.
     */
    public Runnable pauseTask = new Runnable() {
        public void run() {
            if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.pause();
                audioTrack.flush();
                codec.flush();
            }
        }
    };
}
