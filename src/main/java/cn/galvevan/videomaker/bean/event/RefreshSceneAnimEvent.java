package cn.galvevan.videomaker.bean.event;

import cn.galvevan.videomaker.bean.ScenesEntity;

/**
 * A transition was set: type 1 on one scene (entity), type 2 on every scene, copied from entity.
 */
public class RefreshSceneAnimEvent {
    private final int type;
    private final ScenesEntity entity;

    public RefreshSceneAnimEvent(int type, ScenesEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    public int getType() {
        return type;
    }

    public ScenesEntity getEntity() {
        return entity;
    }
}
