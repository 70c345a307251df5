package cn.galvevan.videomaker.bean.event;

/**
 * The editor canvas got a new size; materials are rescaled to it.
 */
public class ResizeEvent {
    public int width;
    public int height;

    public ResizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
