package audio;

/**
 * Plays a list of recordings one after another on one track and reports which list position is
 * playing: setCurrentIndex marks where the next source starts, and the result callback hears that
 * index when playback reaches it.
 */
public class PcmMixer extends PcmRecorder {

    public PcmMixer(int sampleRate, int channelCount) {
        super(sampleRate, channelCount);
    }

    public void addSource(String wavPath) {
        loadWav(wavPath);
    }

    public void setCurrentIndex(int index) {
        addCallbackAtPosition(index);
    }

    public void setResultCallback(ResultCallback callback) {
        setCallback(callback);
    }

    public interface ResultCallback extends CueListener {
        void onResult(Object position);

        @Override
        default void onTrigger(Object data) {
            onResult(data);
        }
    }
}
