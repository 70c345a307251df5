package audio;

import app.audio.SyncAudioPlayer;

/**
 * The streaming PCM player of the dubbing screens: synthesized chunks are written while they
 * arrive and played in order (app.audio.AudioPlayer under the name its callers use).
 */
public class PcmRecorder extends SyncAudioPlayer {

    public PcmRecorder(int sampleRate, int channelCount) {
        super(sampleRate, channelCount);
    }

    /**
     * Creates the track if needed, then starts playing and writing.
     */
    @Override
    public void start() {
        prepare();
        super.start();
    }

    public void play() {
        start();
    }

    public void write(byte[] data) {
        enqueue(data);
    }

    public void release() {
        if (executor != null) {
            stop();
        }
    }

    public void setRecorderCallback(RecorderCallback callback) {
        setListener(callback);
    }

    /**
     * Asked when all written audio has played: true ends the wait for more data.
     */
    public interface RecorderCallback extends PlaybackListener {
        boolean onBufferEnd(long currentTimeMs);

        @Override
        default boolean hasDataAt(long ms) {
            return onBufferEnd(ms);
        }
    }
}
