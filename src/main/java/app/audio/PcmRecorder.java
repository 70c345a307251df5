package app.audio;

/**
 * Streaming PCM player of the single-voice screens.
 */
public class PcmRecorder extends audio.PcmRecorder {

    private boolean finished;

    public PcmRecorder(int sampleRate, int channelCount) {
        super(sampleRate, channelCount);
    }

    public void feed(byte[] data) {
        enqueue(data);
    }

    /** True once finish() has marked the wait for the first data over; the playing goes on until stop(). */
    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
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
