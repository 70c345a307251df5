/*
 * Base for timed canvas elements. setConfig checks an AnimationConfig, stores it and has start
 * copy its timing, box and mirror settings into public fields that the subclasses' draw methods
 * use, so later edits to the config count only after start runs again. isVisibleAt turns a time
 * into a phase code kept in state, and isFinishedAt reads that code back, so isVisibleAt must run
 * for the time first. A TransitionConfig must be set before setConfig(AnimationConfig) for it to
 * turn mirroring off.
 */
package anim2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import app.transition.TransitionConfig;

import view.drawable.MaterialDrawableHolder;

/**
 * 处理动画公共逻辑
 */
public abstract class AbsAnimation implements AnimationItem {

    public Context context;
    public AnimationConfig config;
    public Paint paint;
    /**
     * Each draw method locks on this object while it sets bounds and draws.
     */
    public MaterialDrawableHolder material;

    // 动画的初始状态
    public int state = 0;

    // 动画状态相关
    public boolean animatedMaterial;

    public Object tag;

    // 动画配置相关
    public float translateX;
    public float translateY;
    public float width;
    public float height;
    /**
     * Durations and startTime share the unit of the timeMs passed to draw and isVisibleAt.
     */
    public long inDuration;
    public long keepDuration;
    public long outDuration;
    public long tailDuration;
    public int frameWidth;
    public int frameHeight;
    /**
     * 元件的缩放比
     */
    public float scaleRatio;
    public float rotation;
    /**
     * With a positive in phase, isVisibleAt and the draw methods treat every time after the in
     * phase as keep, so the resting pose stays after its keep time ends.
     */
    public boolean holdAfter;
    public long startTime;
    public TransitionConfig transitionConfig;

    /**
     * The config's mirror setting, kept only when no transition config was set; applyMirror reads
     * it.
     */
    private boolean mirror;
    /**
     * 镜像的原点
     */
    protected float mirrorAxis;

    /**
     * This paint is replaced in setConfig by one built with only the anti-alias and dither flags.
     */
    public AbsAnimation(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    /**
     * Needs config to be set; calling it again re-reads every value from the current config.
     */
    @Override
    public void start() {
        translateX = config.getTranslateX();
        translateY = config.getTranslateY();
        width = config.getWidth();
        height = config.getHeight();
        startTime = config.getStartTime();
        inDuration = config.getInDuration();
        keepDuration = config.getKeepDuration();
        holdAfter = config.isHoldAfter();
        outDuration = config.getOutDuration();
        tailDuration = config.getTailDuration();
        frameHeight = config.getFrameHeight();
        frameWidth = config.getFrameWidth();
        scaleRatio = config.getScaleRatio();
        rotation = config.getRotation();
        mirror = config.isMirror() && (transitionConfig == null);
        mirrorAxis = config.getMirrorAxis();
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void setConfig(TransitionConfig config) throws IllegalArgumentException {
        if (config == null) {
            // A null transition config leaves any earlier one in place.
            return;
        }
        transitionConfig = config;
    }

    /**
     * 加入到时间轴之前的准备工作
     * @param animationConfig 动画配置
     */
    @Override
    public void setConfig(AnimationConfig animationConfig) throws IllegalArgumentException {

        if (null == animationConfig) {
            throw new IllegalArgumentException("animationConfig must be not null");
        }

        // The frame width and height must also be positive, despite the message.
        if (animationConfig.getWidth() <= 0 || animationConfig.getHeight() <= 0 || animationConfig.getFrameWidth() <= 0 || animationConfig.getFrameHeight() <= 0) {
            throw new IllegalArgumentException("width or height must be not zero");
        }
        // Keep and tail may be zero, and negative durations pass these checks.
        if (animationConfig.getInDuration() == 0 && animationConfig.getOutDuration() == 0) {
            throw new IllegalArgumentException("both inDuration and outDuration are zero");
        }

        this.config = animationConfig;

        Log.i("AbsAnimation", "mAnimationConfig = " + this.config.toString());

        //initialize variables
        start();

        // The config must carry a material, since isAnimated is called on it.
        material = this.config.getMaterial();
        animatedMaterial = material.isAnimated();

        Log.i("AbsAnimation", "mAnimationConfig.getWidth() = " + this.config.getWidth() + "  mAnimationConfig.getHeight() = " + this.config.getHeight());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    public boolean isActive() {
        return animatedMaterial;
    }

    /**
     * 重置动画状态，一般用于播放时重用动画
     */
    @Override
    public void reset() {

    }

    // state codes: 0 none, 1 in, 2 keep, 4 out, 3/5 past the animation (with or without an in phase)
    @Override
    public boolean isVisibleAt(long timeMs) {
        // Worked case with startTime 1000, in 300, keep 500, out 200: time 1100 gives relative 100
        // and code 1; 1500 gives code 2, as does exactly 1800; 1900 gives relative 900 and code 4;
        // 2000 and later give code 3. Times of zero or less, and times not after startTime when in
        // is positive, keep code 0.
        int state = 0;
        if (timeMs > 0 && (inDuration > 0 || outDuration > 0)
                && (inDuration <= 0 || timeMs > startTime)) {

            long relative = timeMs - startTime;
            if (relative < inDuration) {
                state = 1;
            } else if ((relative >= inDuration && relative <= (inDuration + keepDuration))
                    || (holdAfter && inDuration > 0)) {
                state = 2;
            } else if (relative > (inDuration + keepDuration) && relative < (inDuration + keepDuration + outDuration)) {
                state = 4;
            } else {
                if (inDuration > 0) {
                    state = 3;
                } else {
                    state = 5;
                }
            }
        }

        // Returns true only when the code differs from the one left by the previous call, so the
        // result marks a change of phase rather than visibility.
        if (this.state != state) {
            this.state = state;
            return true;
        }

        return false;
    }

    @Override
    public boolean isStartedAt(long timeMs) {
        if (timeMs > 0 && (inDuration > 0 || outDuration > 0)
                && (inDuration <= 0 || timeMs > startTime)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isFinishedAt(long timeMs) {
        // Ignores timeMs and reads the code left by the last isVisibleAt call: the keep code
        // counts as finished along with both past-the-end codes, while none, in and out do not.
        boolean result = false;
        if (state == 2 || state == 3 || state == 5) {
            result = true;
        }
        return result;
    }

    @Override
    public AnimationConfig getConfig() {
        return this.config;
    }

    @Override
    public long getDuration() {
        // Includes the tail, e.g. 300 + 500 + 200 + 100 = 1100; getEndTime adds startTime to the
        // same sum.
        return inDuration + keepDuration + outDuration + tailDuration;
    }

    @Override
    public long getEndTime() {
        return startTime + inDuration + keepDuration + outDuration + tailDuration;
    }

    @Override
    public long getStartTime() {
        return config.getStartTime();
    }

    @Override
    public Object getTag() {
        return tag;
    }

    /**
     * Flips horizontally around x = pivotX. With pivot 50, x 20 maps to 80. applyMirror uses the
     * same flip.
     */
    public void mirror(Canvas canvas, float pivotX, boolean isMirror) {
        if (isMirror) {
            // Canvas.scale flips about x = 0, so the pivot is moved to the origin, flipped and
            // moved back; the y axis is untouched.
            canvas.translate(pivotX, 0);
            canvas.scale(-1.0f, 1.0f);
            canvas.translate(-pivotX, 0);
        }
    }
    /**
     * 应用视频镜像
     * @param canvas 要镜像的画布
     * @param mirrorCenter 未指定镜像原点时使用的镜像中心
     */
    public void applyMirror(Canvas canvas, float mirrorCenter) {
        // A mirrorAxis of 0 falls back to the caller's center, e.g. width 200 gives 100; nothing
        // is flipped unless the effective mirror flag is set.
        mirror(canvas, mirrorAxis == 0 ? mirrorCenter : mirrorAxis, mirror);
    }
}
