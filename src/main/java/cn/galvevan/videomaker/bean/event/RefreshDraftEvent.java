package cn.galvevan.videomaker.bean.event;

/**
 * A draft was saved or removed: the draft list and its thumbnails reload.
 */
public class RefreshDraftEvent {
}
