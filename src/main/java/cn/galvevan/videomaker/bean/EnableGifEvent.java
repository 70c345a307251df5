package cn.galvevan.videomaker.bean;

/**
 * Pauses (false) or resumes (true) GIF playback of the scene's picture materials.
 */
public class EnableGifEvent {
    private final boolean enable;

    public EnableGifEvent(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
