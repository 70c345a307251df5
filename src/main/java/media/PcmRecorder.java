package media;

/**
 * Streaming PCM player of the basic text-to-speech screen.
 */
public class PcmRecorder extends audio.PcmRecorder {

    public PcmRecorder(int sampleRate, int channelCount) {
        super(sampleRate, channelCount);
    }

    public void writeData(byte[] data) {
        enqueue(data);
    }

    public boolean isStopped() {
        return executor == null;
    }

    public void setCallback(RecorderCallback callback) {
        setListener(callback);
    }

    /**
     * Asked when all written audio has played: true ends the wait for more data.
     */
    public interface RecorderCallback extends PlaybackListener {
        boolean onTick(long totalMilliseconds);

        @Override
        default boolean hasDataAt(long ms) {
            return onTick(ms);
        }
    }
}
