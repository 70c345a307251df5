package cn.galvevan.videomaker.bean.event;

/**
 * The commentator of the current scene was moved, scaled, mirrored or removed.
 */
public class UpdateCommentatorInfoEvent {
}
