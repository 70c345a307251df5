/*
 * Holds what a transition needs, namely layers, canvas size, start time and duration, and each
 * transition's applyConfig passes it to SceneAnimation.setConfig. The two constructors fill
 * different sets of fields. setDuration is the only setter, though every field is public and can
 * be assigned directly.
 */
package app.transition;

import cn.galvevan.videomaker.bean.ScenesEntity;
import view.drawable.MaterialDrawableHolder;

public class TransitionConfig {
    public ScenesEntity fromScene;
    public ScenesEntity toScene;
    /**
     * Set only by the layer-only constructor; the scene-based one leaves it null.
     */
    public MaterialDrawableHolder singleLayer;

    public MaterialDrawableHolder fromLayer;
    public MaterialDrawableHolder toLayer;
    public int width;
    public int height;

    /**
     * 根据时间，发生在哪一段开头
     */
    public long startTime;
    public long duration;

    /**
     * Scene-based form: singleLayer stays null.
     */
    public TransitionConfig(ScenesEntity fromScene, MaterialDrawableHolder fromLayer, ScenesEntity toScene, MaterialDrawableHolder toLayer, int width, int height, long startTime, long duration) {
        this.fromScene = fromScene;
        this.fromLayer = fromLayer;
        this.toScene = toScene;
        this.toLayer = toLayer;
        this.width = width;
        this.height = height;
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * Layer-only form: fromScene and toScene stay null and startTime stays 0, so their getters
     * return those defaults.
     */
    public TransitionConfig(MaterialDrawableHolder singleLayer, MaterialDrawableHolder fromLayer, MaterialDrawableHolder toLayer, int width, int height, long duration) {
        this.singleLayer = singleLayer;
        this.fromLayer = fromLayer;
        this.toLayer = toLayer;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public MaterialDrawableHolder getFromLayer() {
        return fromLayer;
    }

    public MaterialDrawableHolder getToLayer() {
        return toLayer;
    }

    public long getDuration() {
        return duration;
    }

    public ScenesEntity getToScene() {
        return toScene;
    }

    public ScenesEntity getFromScene() {
        return fromScene;
    }

    public MaterialDrawableHolder getSingleLayer() {
        return singleLayer;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
