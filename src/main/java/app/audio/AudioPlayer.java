/*
 * Streams raw 16-bit PCM chunks from a queue into an AudioTrack and does all track work on one
 * single-thread executor. prepare queues track creation and start queues play and then writeTask.
 * writeTask writes one chunk per run and resubmits itself, so the executor thread loops until stop
 * shuts it down or the thread is interrupted. Producers fill the queue through enqueue or loadWav.
 * While writing, the player keeps a wall-clock timeline, reports each chunk's start through
 * onPlaybackPosition, and asks PlaybackListener whether more data is due when the queue runs dry.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import app.util.MediaFileUtils;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioPlayer {

    private final static String TAG = "MXMAudioPlayer2";

    /**
     * Passed as the final, mode argument of the six-argument AudioTrack constructor, where 1 is
     * AudioTrack.MODE_STREAM.
     */
    public static int audioSessionId = 1;

    /**
     * writeTask, start and stop all take this lock, so writeTask is never resubmitted to an
     * executor that stop has already shut down.
     */
    public final Object lock = new Object();

    public int sampleRate = 44100;
    public int channelCount;
    public int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    public int encoding = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Held by enqueue and for the whole of loadWav, so a file's chunks enter the queue with no
     * other enqueued chunk between them.
     */
    public Object queueLock = new Object();
    public ExecutorService executor;
    public Queue<byte[]> dataQueue;

    public PlaybackListener listener;

    public AudioTrack audioTrack;
    public int bufferSize;

    public int bufferMillis = 50;

    /**
     * True until the first chunk after start, and again whenever the listener answers true; the
     * next chunk then re-anchors the timeline to the current wall clock.
     */
    public boolean waitingForStart = true;

    // 已写入数据指向的时间戳
    public long playbackPositionMs;

    // 上次写入时间戳
    public long lastWriteMs;

    // 当前播放到的数据的下一组数据写入deadline
    public long nextWriteDeadlineMs;

    /**
     * Only a track that was created successfully is started; without prepare beforehand this does
     * nothing and writeTask keeps idling.
     */
    public Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
            }
        }
    };

    /**
     * Flushing after pause discards audio already handed to the track but not yet played.
     */
    public Runnable pauseTask = new Runnable() {
        @Override
        public void run() {
            if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.pause();
                audioTrack.flush();
            }
        }
    };

    public Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                audioTrack.play();
            }
        }
    };

    public Runnable writeTask = new Runnable() {
        @Override
        public void run() {
            // An interrupted thread falls through without resubmitting, which ends the loop.
            if (!Thread.currentThread().isInterrupted()) {
                if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                    byte[] data = pollChunk();
                    if (data != null) {
                        // The first chunk starts the timeline at the current time with position 0.
                        // Later chunks start at the previous chunk's deadline, so the timeline
                        // stays contiguous instead of following actual write times.
                        if (waitingForStart) {
                            waitingForStart = false;
                            lastWriteMs = System.currentTimeMillis();
                            playbackPositionMs = 0;
                        } else {
                            lastWriteMs  = nextWriteDeadlineMs;
                        }

                        // Example: 17,640 bytes at 44,100 Hz stereo is 17,640 * 1000 / (44,100 * 2
                        // * 2) = 100 ms, so the next deadline is 100 ms after this chunk's start.
                        long duration = durationOf(data.length);
                        Log.i(TAG, "duration = " + duration);

                        nextWriteDeadlineMs = lastWriteMs + duration;
                        // The hook gets the position at the start of this chunk, and the position
                        // then moves past it.
                        onPlaybackPosition(playbackPositionMs);
                        playbackPositionMs += duration;

                        audioTrack.write(data, 0, data.length);

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        // Only once playback has begun and the wall clock has passed the end of
                        // the written audio does the loop ask the listener about data at that
                        // time. A true answer makes the next chunk restart the timeline from now;
                        // otherwise the loop waits 10 ms.
                        if (!waitingForStart && listener != null && System.currentTimeMillis() >= nextWriteDeadlineMs) {
                            waitingForStart = listener.hasDataAt(nextWriteDeadlineMs);
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // Resubmitting after the isShutdown check keeps the loop running; once stop has
                // shut the executor down, the loop ends after this run.
                synchronized (lock) {
                    if (!executor.isShutdown()) {
                        executor.execute(writeTask);
                    }
                }
            }
        }
    };

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Null chunks are ignored, and data is queued only while dataQueue exists, so after stop it is
     * dropped.
     */
    public void enqueue(byte[] data) {
        if (data == null) {
            return;
        }

        if (dataQueue != null) {
            synchronized (queueLock) {
                Queue<byte[]> queue = dataQueue;
                if (queue != null) {
                    queue.offer(data);
                }
            }
        }
    }

    /**
     * A non-positive sampleRate keeps the 44,100 Hz default. Channel counts other than 1, 2 or 4
     * keep the mono track configuration, while channelCount holds the given value.
     */
    public AudioPlayer(int sampleRate, int channelCount) {
        Log.i(TAG, "sampleRate = " + sampleRate);
        Log.i(TAG, "channelCount = " + channelCount);
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }
        this.channelCount = channelCount;
        switch (channelCount) {
            case 1:
                this.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case 4:
                this.channelConfig = AudioFormat.CHANNEL_OUT_QUAD;
                break;
        }
        executor = Executors.newSingleThreadExecutor();
        dataQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Returns the oldest chunk, or null when the queue is empty.
     */
    public final byte[] pollChunk() {
        byte[] chunk = null;
        if (dataQueue.size() > 0) {
            synchronized (this) {
                chunk = dataQueue.poll();
            }
        }
        return chunk;
    }

    /**
     * Creation runs on the executor so that, when called before start, it finishes before playTask
     * runs on the same single thread.
     */
    public void prepare() {
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    createTrack();
                }
            });
        }
    }

    /**
     * Does nothing if a track already exists; the buffer is the platform minimum for the
     * configured rate, channels and encoding.
     */
    public final void createTrack() {

        if (audioTrack != null) {
            Log.i(TAG, "mAudioTrack != null");
            return;
        }

        // 通过AudioTrack.getMinBufferSize方法获取最小缓冲区
        bufferSize = AudioTrack.getMinBufferSize(
                sampleRate, // 采样率
                channelConfig,// 通道
                encoding); // 采样精度

        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC, // 播放类型：音乐
                sampleRate,// 采样率
                channelConfig,// 通道
                encoding, // 采样精度
                bufferSize,// 缓冲区大小
                audioSessionId);// 播放模式：数据流动态写入，另一种是一次性写入
    }

    /**
     * playTask is queued before writeTask so the track is already playing when the first write
     * check runs.
     */
    public void start() {
        synchronized (lock) {
            if (executor != null && !executor.isShutdown()) {
                executor.execute(playTask);
                executor.execute(writeTask);
            }
        }
    }

    /**
     * Shuts the executor down and spins until the running writeTask ends, which takes at most one
     * 10 ms sleep. Only then is the track released, so no write can reach a released track. A
     * second call skips the executor and track steps but still calls onStop.
     */
    public void stop() {
        if (executor != null && !executor.isShutdown()) {
            synchronized (lock) {
                executor.shutdown();
            }
            do {
            } while (!executor.isTerminated());
            executor = null;
        }

        releaseTrack();

        synchronized (this) {
            dataQueue = null;
        }

        if (listener != null) {
            listener.onStop();
        }

        Log.i(TAG, "stop succ!!");
    }

    public final void releaseTrack() {
        if (audioTrack != null) {
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.stop();
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * Accepts track 0 only if its MIME type is audio/raw or audio/pcm and copies each sample into
     * its own byte array in the queue. Throws IllegalArgumentException when the path does not
     * exist, neither the path nor a file descriptor can be opened, or the track is not raw PCM.
     */
    public void loadWav(String path) throws IllegalArgumentException {
        if (!MediaFileUtils.pathExists(path)) {
            throw new IllegalArgumentException("路径: " + path + " 不存在");
        }
        synchronized (queueLock) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    try (FileInputStream fis = new FileInputStream(path)) {
                        extractor.setDataSource(fis.getFD());
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    extractor.release();
                    throw new IllegalArgumentException("路径: " + path + " 错误");
                }
            }
            MediaFormat format = extractor.getTrackFormat(0);
            String mime = format.containsKey(MediaFormat.KEY_MIME) ? format.getString(MediaFormat.KEY_MIME) : "";
            if (!mime.equals("audio/raw") && !mime.equals("audio/pcm")) {
                //不是wav
                extractor.release();
                throw new IllegalArgumentException("路径: " + path + " 不是wav流");
            }
            extractor.selectTrack(0);
            ByteBuffer byteBuffer = ByteBuffer.allocate(100 * 1024);
            while (true) {
                int size = extractor.readSampleData(byteBuffer, 0);
                // readSampleData returns a negative size at end of stream, which ends the loop.
                if (size <= 0) {
                    break;
                }
                extractor.advance();
                byte[] array = new byte[size];
                byteBuffer.get(array, 0, size);
                Queue<byte[]> queue = dataQueue;
                if (queue != null) {
                    queue.offer(array);
                }
            }
            extractor.release();
        }
    }

    // 每秒字节数：sampleRate * 声道数 * 每个采样2字节
    public final long durationOf(int dataLength) {
        // Integer division truncates: 1,000 bytes at 44,100 Hz mono is 1,000,000 / 88,200 = 11 ms.
        return dataLength * 1000/(sampleRate * 2 * channelCount);
    }

    /**
     * hasDataAt is asked with the timeline time at which the written audio ran out; onStop is
     * called at the end of stop.
     */
    public interface PlaybackListener {
        boolean hasDataAt(long ms);
        void onStop();
    }

    /**
     * No-op hook, called on the executor thread with each chunk's start position in ms before that
     * chunk is written.
     */
    public void onPlaybackPosition(long ms) {

    }

    public boolean isPlaying() {
        return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }
}
