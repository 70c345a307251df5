package cn.galvevan.videomaker.bean.event;

/**
 * The text tool was tapped: the current scene adds a text or edits the selected one.
 */
public class TextTouchEvent {
}
