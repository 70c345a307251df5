package cn.galvevan.videomaker.bean.event;

/**
 * Asks the editor to open the commentator dialog (double tap on the commentator).
 */
public class CommentatorShowEvent {
}
