package cn.galvevan.videomaker.bean.event;

/**
 * The dubbing screen's Next was tapped: the current tab goes on to the next step.
 */
public class TextSpeechNextEvent {
}
