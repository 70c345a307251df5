package cn.galvevan.videomaker.bean.event;

import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

/**
 * Material loading work for the editor: type 1 loads entity at width x height, type 2 recycles
 * what was loaded for path, type 3 loads every material of scenesEntity.
 */
public class MaterialEvent {
    public ScenesMaterialEntity entity;
    public ScenesEntity scenesEntity;
    public int type;
    public int width;
    public int height;
    public String path;

    public MaterialEvent(ScenesMaterialEntity entity, int type, int width, int height) {
        this.entity = entity;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public MaterialEvent(ScenesMaterialEntity entity, int type, String path) {
        this.entity = entity;
        this.type = type;
        this.path = path;
    }

    public MaterialEvent(ScenesEntity scenesEntity, int type) {
        this.scenesEntity = scenesEntity;
        this.type = type;
    }
}
