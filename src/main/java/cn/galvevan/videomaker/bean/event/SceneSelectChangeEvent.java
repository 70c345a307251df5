package cn.galvevan.videomaker.bean.event;

/**
 * The current scene changed after a scene edit of the given EditSceneEvent type.
 */
public class SceneSelectChangeEvent {
    private final int type;

    public SceneSelectChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
