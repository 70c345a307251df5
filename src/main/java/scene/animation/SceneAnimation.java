/*
 * Base for transitions between two scene layers; it turns a timeline time into either an animation
 * frame or the finished end layer. setConfig stores a TransitionConfig and immediately calls
 * start. start copies the config's timing, size and layers into the public fields that subclasses
 * read in drawFrame. draw converts the absolute time into elapsed time, calls drawFrame while the
 * transition runs, and draws finalDrawable afterwards. prepareScene refreshes the start layer from
 * the shared SceneBitmapCache, and reset releases the to-scene background.
 */
package scene.animation;

import android.graphics.Canvas;
import android.util.Log;

import app.transition.TransitionConfig;

import anim2.AnimationConfig;
import anim2.AnimationItem;

import app.activitystack.SceneBackgroundUtil;

import view.drawable.MaterialDrawableHolder;

/**
 * 转场动画抽象
 */
public abstract class SceneAnimation implements AnimationItem {

    public TransitionConfig config;

    public long startTime;
    public long duration;
    /**
     * Progress cut-off used by BaseColorAnimation.drawFrame: at or below it the from-layer is
     * drawn, above it the to-layer.
     */
    public double threshold = 0.5d;
    /**
     * Start layer: the config's single layer if it has one, otherwise the drawable of the shared
     * SceneBitmapCache.
     */
    public MaterialDrawableHolder fromDrawable;
    public MaterialDrawableHolder toDrawable;
    /**
     * Same object as toDrawable after start(). reset() clears only toDrawable, so draw can still
     * show the end layer afterwards.
     */
    public MaterialDrawableHolder finalDrawable;
    public int width, height;

    public abstract boolean drawFrame(Canvas canvas, long elapsed);

    @Override
    public void reset() {
        // Only a live layer is released. Clearing the field means a second reset does nothing.
        if (toDrawable != null && !toDrawable.isRecycled()) {
            SceneBackgroundUtil.releaseBackgroundIf(config.getToScene(), true);
            toDrawable = null;
        }
    }

    /**
     * These AnimationItem queries return fixed values; timing is exposed only through
     * getStartTime, getDuration and getEndTime.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isStartedAt(long timeMs) {
        return false;
    }

    @Override
    public boolean isFinishedAt(long timeMs) {
        return false;
    }

    @Override
    public boolean isVisibleAt(long timeMs) {
        return false;
    }

    @Override
    public AnimationConfig getConfig() {
        return null;
    }

    @Override
    public void setConfig(AnimationConfig config) throws IllegalArgumentException {
    }

    @Override
    public void setTag(Object tag) {

    }

    /**
     * These read config directly, so they throw NullPointerException until
     * setConfig(TransitionConfig) has run.
     */
    @Override
    public long getDuration() {
        return config.getDuration();
    }

    @Override
    public long getEndTime() {
        return config.getStartTime() + config.getDuration();
    }

    @Override
    public long getStartTime() {
        return config.getStartTime();
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public void setConfig(TransitionConfig config) throws IllegalArgumentException {
        this.config = config;
        start();
    }

    @Override
    public void start() {
        startTime = config.getStartTime();
        duration = config.getDuration();
        if (config.getSingleLayer() != null) {
            fromDrawable = config.getSingleLayer();
        } else {
            // The cache drawable is null until SceneBitmapCache.ensureSize has run; prepareScene
            // reads it again after drawing.
            fromDrawable = SceneBitmapCache.getInstance().getDrawable();
        }

        toDrawable = config.getToLayer();
        finalDrawable = config.getToLayer();

        width = config.getWidth();
        height = config.getHeight();
    }

    @Override
    public boolean draw(Canvas canvas, long timeMs) {
        // Times at or before startTime draw nothing and return false, and so does a non-positive
        // duration.
        if (timeMs <= 0 || duration <= 0 || timeMs <= startTime) {
            return false;
        }

        // With startTime 1000, duration 500 and timeMs 1200, elapsed is 200 and the frame is drawn
        // at progress 0.4. From timeMs 1500 on, only finalDrawable is drawn.
        long elapsed = timeMs - startTime;
        if (elapsed < duration) {
            // 绘制动画帧
            drawFrame(canvas, elapsed);
        } else if (finalDrawable != null) {
            synchronized (finalDrawable) {
                finalDrawable.setBounds(0, 0, width, height);
                finalDrawable.drawTo(canvas);
            }
        } else {
            Log.i("AbsSceneAnimation", "no mFinalDrawable");
        }

        // Returns true even when nothing was drawn, including the missing-finalDrawable case; the
        // result of drawFrame is ignored.
        return true;
    }

    /**
     * Renders the from-scene with nullWhenEmpty set to true; BaseColorAnimation overrides this to
     * pass false. A config with a single layer keeps that layer and does not touch the cache.
     */
    public boolean prepareScene() {
        if (config.getSingleLayer() == null) {
            SceneBitmapCache.getInstance().drawScene(config.getFromScene(), true);
            fromDrawable = SceneBitmapCache.getInstance().getDrawable();
        }

        return true;
    }

}
