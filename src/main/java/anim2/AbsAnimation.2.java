package anim2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import view.drawable.MaterialDrawableHolder;
import app.transition.TransitionConfig;

/**
 * 处理动画公共逻辑
 */
public abstract class AbsAnimation implements AnimationItem {
    protected Paint paint;
    protected MaterialDrawableHolder material;
    protected AnimationConfig config;
    protected float width;
    protected float height;
    protected float rotation;
    protected float translateX;
    protected float translateY;
    /**
     * 元件的缩放比
     */
    protected float scaleRatio;
    protected long startTime;
    protected long inDuration;
    protected long keepDuration;
    protected long outDuration;
    protected boolean fitScreen;
    protected TransitionConfig transitionConfig;
    protected boolean holdAfter;

    /**
     * Set only when no transition config is attached yet, so a transition config applied before
     * setConfig(AnimationConfig) suppresses mirroring.
     */
    private boolean mirror;
    /**
     * 镜像的原点
     */
    protected float mirrorAxis;

    private Object tag;

    /**
     * 是否active，有active的动画才会绘制
     */
    private boolean active;

    /**
     * 应用视频镜像
     * @param canvas 要镜像的画布
     * @param mirrorCenter 未指定镜像原点时使用的镜像中心
     */
    protected void applyMirror(Canvas canvas, float mirrorCenter) {
        if (mirror) {
            // A mirror axis of 0 counts as unset and falls back to mirrorCenter.
            if (mirrorAxis == 0) {
                // Flips horizontally about the vertical line x = pivot; the y pivot has no effect
                // on a horizontal flip.
                canvas.scale(-1, 1, mirrorCenter, 0);
            } else {
                canvas.scale(-1, 1, mirrorAxis, 0);
            }
        }
    }

    public AbsAnimation(Context context) {
        paint = new Paint();
        // Subclasses reuse this paint for masks and alpha; filtering and anti-aliasing smooth
        // rotated or scaled material.
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }


    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        // Sum of all three phases, e.g. in 500 + keep 2000 + out 500 = 3000 ms.
        return inDuration + keepDuration + outDuration;
    }

    @Override
    public long getEndTime() {
        return startTime + getDuration();
    }

    @Override
    public AnimationConfig getConfig() {
        return null;
    }

    public void start() {
        // Only active items are drawn; reset() clears the flag.
        active = true;
    }

    public boolean isFinishedAt(long timeVal) {
        // Strictly greater: at exactly the end time the item is not finished and still counts as
        // visible.
        return timeVal > startTime + getDuration();
    }

    public boolean isVisibleAt(long timeVal) {
        // Both bounds are inclusive.
        return timeVal >= startTime &&
                timeVal <= startTime + inDuration + keepDuration + outDuration;
    }

    @Override
    public boolean isStartedAt(long timeVal) {
        return timeVal >= startTime && timeVal <= (startTime + inDuration + keepDuration + outDuration);
    }

    /**
     * 加入到时间轴之前的准备工作
     * @param config 动画配置
     */
    public void setConfig(AnimationConfig config) throws IllegalArgumentException {
        // This overwrites fitScreen, keepDuration, rotation and scaleRatio, so a transition config
        // must be applied after this call for its values to stick.
        this.config = config;
        material = config.getMaterial();
        width = config.getWidth();
        height = config.getHeight();
        rotation = config.getRotation();

        mirror = config.isMirror() && (transitionConfig == null);
        mirrorAxis = config.getMirrorAxis();
        translateX = config.getTranslateX();
        translateY = config.getTranslateY();
        startTime = config.getStartTime();
        inDuration = config.getInDuration();
        keepDuration = config.getKeepDuration();
        outDuration = config.getOutDuration();
        fitScreen = config.isFitScreen();
        holdAfter = config.isHoldAfter();
        scaleRatio = config.getScaleRatio();
    }

    /**
     * 重置动画状态，一般用于播放时重用动画
     */
    public void reset() {
        active = false;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setConfig(TransitionConfig config) throws IllegalArgumentException {
        // A null transition leaves every field unchanged.
        if (config == null) {
            return;
        }
        transitionConfig = config;
        fitScreen = config.isFitScreen();
        keepDuration = config.getKeepDuration();
        if (config.isCustomRotation()) {
            rotation = 0;
        }
        // -1 means the transition brings no scale of its own, so the configured scaleRatio stays.
        if (config.getScaleRatio() != -1) {
            scaleRatio = config.getScaleRatio();
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
