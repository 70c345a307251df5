package listener;

/**
 * A speaking speed was picked in the speed list (VoiceSpeedDialog); speed is its label.
 */
public interface OnSpeedSelectListener {
    void onSpeedSelected(String speed);
}
