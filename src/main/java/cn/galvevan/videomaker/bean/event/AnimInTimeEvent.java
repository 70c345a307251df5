package cn.galvevan.videomaker.bean.event;

/**
 * Starts (start = true) or stops the preview of the selected material's entrance
 * (isAdmission = true) or exit animation in the scene editor.
 */
public class AnimInTimeEvent {
    public boolean start;
    public boolean isAdmission;

    public AnimInTimeEvent() {
    }

    public AnimInTimeEvent(boolean start, boolean isAdmission) {
        this.start = start;
        this.isAdmission = isAdmission;
    }

    /**
     * Reuses this instance for the next post.
     */
    public AnimInTimeEvent setEvent(boolean start, boolean isAdmission) {
        this.start = start;
        this.isAdmission = isAdmission;
        return this;
    }
}
