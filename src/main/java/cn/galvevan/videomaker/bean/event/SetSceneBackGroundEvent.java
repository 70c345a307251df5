/*
 * An immutable event that hands one ScenesEntity to subscribers; the constructor sets the
 * reference once and it is never replaced.
 */
package cn.galvevan.videomaker.bean.event;

import cn.galvevan.videomaker.bean.ScenesEntity;

/**
 * The background of this scene changed.
 */
public class SetSceneBackGroundEvent {
    private final ScenesEntity entity;

    public SetSceneBackGroundEvent(ScenesEntity entity) {
        this.entity = entity;
    }

    public ScenesEntity getEntity() {
        return entity;
    }
}
