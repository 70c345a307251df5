package app.audio;

/**
 * Streaming PCM player of the single-voice screens.
 */
public class PcmRecorder extends audio.PcmRecorder {

    public PcmRecorder(int sampleRate, int channelCount) {
        super(sampleRate, channelCount);
    }

    public void feed(byte[] data) {
        enqueue(data);
    }

    public boolean isFinished() {
        return executor == null;
    }

    public void finish() {
        stop();
    }

    public void setCallback(RecorderCallback callback) {
        setListener(callback);
    }

    /**
     * Asked when all written audio has played: true ends the wait for more data.
     */
    public interface RecorderCallback extends PlaybackListener {
        boolean onProgress(long ms);

        @Override
        default boolean hasDataAt(long ms) {
            return onProgress(ms);
        }
    }
}
