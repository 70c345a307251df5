package audio;

/**
 * The player a single synthesized segment is previewed with while it is written.
 */
public class CrashCallback extends PcmRecorder {

    public CrashCallback(int sampleRate, int channelCount) {
        super(sampleRate, channelCount);
    }
}
