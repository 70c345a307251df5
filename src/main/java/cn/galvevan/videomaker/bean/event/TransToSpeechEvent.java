package cn.galvevan.videomaker.bean.event;

/**
 * State of a text-to-speech synthesis for the dubbing screen's Next button: 2 converting, 1 done,
 * 3 stopped or failed.
 */
public class TransToSpeechEvent {
    public final int code;

    public TransToSpeechEvent(int code) {
        this.code = code;
    }
}
