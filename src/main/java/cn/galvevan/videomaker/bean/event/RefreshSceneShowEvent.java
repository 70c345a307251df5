package cn.galvevan.videomaker.bean.event;

/**
 * The scene list changed; index is the scene to redraw, or -1 for the whole list.
 */
public class RefreshSceneShowEvent {
    private int index = -1;

    public RefreshSceneShowEvent() {
    }

    public RefreshSceneShowEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
