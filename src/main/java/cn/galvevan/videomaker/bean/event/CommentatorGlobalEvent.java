package cn.galvevan.videomaker.bean.event;

/**
 * Sent when the commentator dialog closes: isGlobal tells whether the figure applies to every
 * scene, change whether anything was edited.
 */
public class CommentatorGlobalEvent {
    public boolean isGlobal;
    public boolean change;

    public CommentatorGlobalEvent(boolean isGlobal, boolean change) {
        this.isGlobal = isGlobal;
        this.change = change;
    }
}
