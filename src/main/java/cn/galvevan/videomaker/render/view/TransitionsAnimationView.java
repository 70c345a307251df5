/*
 * Previews a scene transition described by a SceneAnimBean: a still preview image is shown until
 * start() plays a timed animation that draws the chosen transition frame by frame.
 * setSceneAnimBean waits until the view has been measured, clears the previous state, loads the
 * background and preview drawables, builds the TransitionConfig and transition object through
 * setupTransition, and then reports onSceneReady. start() rebuilds the transition and runs a
 * ProgressAnimator whose integer value is stored in mCurrentAnimationTime and triggers a redraw.
 * onDraw uses that time and duration to choose between a transition frame and the preview image. A
 * finished run, stop() or detaching from the window sets the time back to zero and reports
 * onReset, and all of this state sits in fields shared by these methods, so the order is bean,
 * setup, start.
 */
package cn.galvevan.videomaker.render.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import anim.ProgressAnimator;
import anim2.AnimationItem;
import scene.animation.BaseColorAnimation;
import dialog.PopupDialogs;
import app.indicator.BarsIndicator;
import app.indicator.ColoredBarsIndicator;
import app.indicator.DenseBarsIndicator;
import app.indicator.DoubleBarsIndicator;
import app.indicator.MirroredBarsIndicator;
import app.indicator.RotatedBarsIndicator;
import app.indicator.SpacedBarsIndicator;
import app.indicator.WaveBarsIndicator;
import app.indicators.BarScaleIndicator;
import app.indicators.DoubleSwingIndicator;
import app.indicators.FadingRotateIndicator;
import app.indicators.RotatingBarsIndicator;
import app.indicators.ScaleCutoutIndicator;
import app.indicators.TranslateBarsIndicator;
import app.indicators.ZigzagIndicator;
import app.loader.BounceDrawable;
import app.loader.ColorStackDrawable;
import app.loader.FadeRingDrawable;
import app.loader.PulseLoaderDrawable;
import app.loader.PulseRingDrawable;
import app.loader.RingDrawable;
import app.loader.RotateLoaderDrawable;
import app.loader.ScatterDrawable;
import app.transition.CenterScaleTransition;
import app.transition.FadeTransition;
import app.transition.FlipTransition;
import app.transition.HalfFlipTransition;
import app.transition.PushTransition;
import app.transition.RotateTransition;
import app.transition.ShrinkTransition;
import app.transition.SlideInTransition;
import app.transition.SlideOutTransition;
import app.transition.SlideTransition;
import app.transition.SpinFadeTransition;
import app.transition.SpinShrinkTransition;
import app.transition.SqueezeTransition;
import app.transition.TransitionConfig;
import app.transition.ZoomTransition;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.sceneanim.SceneAnimBean;

import view.drawable.MaterialDrawableHolder;

/**
 * TransitionsAnimationView：转场动画预览视图
 */
public class TransitionsAnimationView extends View {
    /**
     * The scene being previewed; its parent type string, type number, time, direction and color
     * values select and configure both the preview image and the transition.
     */
    public SceneAnimBean animBean;
    /**
     * Settings shared with the transition; created once per bean in setupTransition and cleared by
     * releaseAnimation, so later setupTransition calls only update its duration.
     */
    public TransitionConfig transitionConfig;

    /**
     * Draws the animated frames; stays null for parent type and type combinations that
     * setupTransition does not handle, and then only the preview image is ever drawn.
     */
    public AnimationItem transition;
    /**
     * Receives onSceneReady, onStart and onReset; may be null, and every call site checks for
     * that.
     */
    public TransitionListener listener;
    /**
     * Blank background, reloaded per bean and captured by the TransitionConfig when it is created.
     */
    public MaterialDrawableHolder backgroundDrawable;
    /**
     * Preview image for the chosen transition; drawn whenever no transition frame is due, and also
     * captured by the TransitionConfig.
     */
    public MaterialDrawableHolder foregroundDrawable;


    public TransitionsAnimationView(Context context) {
        super(context);
    }

    public TransitionsAnimationView(Context context, @Nullable AttributeSet attrs ) {
        super(context, attrs);
    }

    //尺寸未就绪时延迟重试
    private void retrySetSceneAnimBean(SceneAnimBean bean) {
        // Runs from a postDelayed callback, so it re-enters setSceneAnimBean on the UI thread
        // after layout has had a chance to give the view a size.
        setSceneAnimBean(bean);
    }

    /**
     * Loads a new scene. The size check comes first because the TransitionConfig is built from the
     * measured width and height; while either is zero the call is retried every 10 ms, and only
     * once both are positive is the old state released and the new one built.
     */
    public void setSceneAnimBean(SceneAnimBean bean) {

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (width <= 0 || height <= 0) {
            this.postDelayed(()->retrySetSceneAnimBean(bean), 10);
            return;
        }
        // Clears the animator, transition, config and drawables left by the previous bean;
        // loadTransitionDrawable needs foregroundDrawable null for its fallback, and
        // setupTransition needs transitionConfig null so it builds a new one with the current size
        // and drawables.
        releaseAnimation();
        animBean = bean;
        // Both drawables must be loaded before setupTransition, because the config captures them
        // at the moment it is created.
        loadBackgroundDrawable();
        loadTransitionDrawable();

        setupTransition();
        postInvalidate(); // 准备完成后再刷新

        // ✅ 通知 UI 可以显示了
        if (listener != null) {
            listener.onSceneReady();
        }
    }



    /**
     * Picks the preview image from the bean's parent type string and type number. A parent type or
     * type that is not listed leaves foregroundDrawable null, and the fallback at the end then
     * uses the first general preview; for example parent type 圆形转场 with type 9 shows that image.
     * getParentType must not return null, since a switch on a null String throws
     * NullPointerException.
     */
    public void loadTransitionDrawable() {
        int type = animBean.getType();
        // 进出效果资源
        switch (animBean.getParentType()) {
            case "普通转场": // 普通转场
                switch (type) {
                    case 1:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_1));
                        break;
                    case 2:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_2));
                        break;
                    case 3:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_3));
                        break;
                    case 4:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_4));
                        break;
                    case 5:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_5));
                        break;
                    case 6:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_pop_5));
                        break;
                    case 7:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_7));
                        break;
                    case 8:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_8));
                        break;
                    case 9:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_9));
                        break;
                    case 10:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_10));
                        break;
                    case 11:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_11));
                        break;
                    case 12:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_12));
                        break;
                    case 13:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_13));
                        break;
                    case 14:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_14));
                        break;
                    case 15:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_15));
                        break;
                }
                break;
            case "圆形转场": // 圆形转场
                switch (type) {
                    case 1:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_ring_1));
                        break;
                    case 2:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_ring_0));
                        break;
                    case 3:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_ring_8));
                        break;
                    case 4:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_ring_2));
                        break;
                    case 5:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_circle_6));
                        break;
                    case 6:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_path_ring_6));
                        break;
                    case 7:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_ring_6));
                        break;
                    case 8:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_path_ring_11));
                        break;
                }
                break;
            case "混合转场": // 混合转场
                switch (type) {
                    case 1:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_mix_26));
                        break;
                    case 2:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_mix_27));
                        break;
                    case 3:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_mix_29));
                        break;
                    case 4:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_mix_13));
                        break;
                    case 5:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_mix_15));
                        break;
                    case 6:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_mix_16));
                        break;
                    case 7:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_mix_7));
                        break;
                    case 8:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_mix_28));
                        break;
                }
                break;
            case "条纹转场": // 条纹转场
                switch (type) {
                    case 1:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_stripe_2));
                        break;
                    case 2:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_stripe_7));
                        break;
                    case 3:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_stripe_10));
                        break;
                    case 4:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_stripe_16));
                        break;
                    case 5:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_stripe_9));
                        break;
                    case 6:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_pop_1));
                        break;
                    case 7:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_pop_3));
                        break;
                    case 8:
                        foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_pop_2));
                        break;
                }
                break;
        }

        // This fallback relies on foregroundDrawable being null on entry, which releaseAnimation
        // guarantees in setSceneAnimBean.
        if (foregroundDrawable == null) {
            foregroundDrawable = MaterialDrawableHolder.wrap(ContextCompat.getDrawable(getContext(), R.mipmap.scene_transition_preview_general_1));
        }
    }


    /**
     * Returns the view to an empty state: the animator is cancelled so no more updates arrive, and
     * the transition, config and drawables are dropped so the next setupTransition builds fresh
     * ones. With duration and time both 0, onDraw draws no transition frame.
     */
    public void releaseAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (transition != null) {
            transition = null;
        }
        duration = 0;
        mCurrentAnimationTime = 0 ;
        backgroundDrawable = null;
        foregroundDrawable = null;
        transitionConfig = null;
    }

    /**
     * Builds or refreshes the transition for the current bean and then sets duration to the bean's
     * time. It runs from setSceneAnimBean and again from every start(), so each branch reuses an
     * existing transition by casting it to the class it would otherwise create, and only
     * reconfigures it. That cast relies on transition having been built for the same parent type
     * and type, which setSceneAnimBean ensures by clearing it before a new bean is assigned.
     */
    public final void setupTransition() {
        int type = animBean.getType();

        long time = animBean.getTime();

        // The first call after releaseAnimation creates the config from the background, the
        // preview drawable in both drawable slots, the measured size and the time; later calls
        // only change the duration, so size and drawables stay as captured at creation.
        if (transitionConfig == null) {
            transitionConfig = new TransitionConfig(backgroundDrawable,
                    foregroundDrawable, foregroundDrawable, getMeasuredWidth(), getMeasuredHeight(),
                    time);
        } else {
            transitionConfig.setDuration(time);
        }

        // The default layer type comes from PopupDialogs.useSoftwareLayer and is set again on
        // every call; a few branches below then force a software layer for their transition
        // regardless of that setting.
        boolean softwareLayer = PopupDialogs.useSoftwareLayer();
        if (softwareLayer) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }else{
            setLayerType(View.LAYER_TYPE_NONE, null);
        }

        // 进出效果资源；已有动画对象时复用
        switch (animBean.getParentType()) {
            // Transitions of this parent type that take a direction receive the bean's direction
            // through applyConfig, the others only setConfig. Type 1 and any unlisted type leave
            // transition null, so start() still runs the timer but onDraw keeps drawing the
            // preview image.
            case "普通转场": // 普通转场
                switch (type) {
                    case 2: {
                        if (transition == null) {
                            transition = new FadeTransition();
                        }
                        transition.setConfig(transitionConfig);
                    }
                    break;
                    case 3: {
                        SlideOutTransition t = transition != null ? (SlideOutTransition) transition : new SlideOutTransition();
                        t.applyConfig(transitionConfig, animBean.getDirection());
                        transition = t;
                    }
                    break;
                    case 4: {
                        if (transition == null) {
                            transition = new ShrinkTransition();
                        }
                        transition.setConfig(transitionConfig);
                    }
                    break;
                    case 5: {
                        SqueezeTransition t = transition != null ? (SqueezeTransition) transition : new SqueezeTransition();
                        t.applyConfig(transitionConfig, animBean.getDirection());
                        transition = t;
                    }
                    break;
                    case 6: {
                        SpinFadeTransition t = transition != null ? (SpinFadeTransition) transition : new SpinFadeTransition();
                        t.applyConfig(transitionConfig, animBean.getDirection());
                        transition = t;
                    }
                    break;
                    case 13: {
                        HalfFlipTransition t = transition != null ? (HalfFlipTransition) transition : new HalfFlipTransition();
                        t.applyConfig(transitionConfig, animBean.getDirection());
                        transition = t;
                    }
                    break;
                    case 9: {
                        PushTransition t = transition != null ? (PushTransition) transition : new PushTransition();
                        t.applyConfig(transitionConfig, animBean.getDirection());
                        transition = t;
                    }
                    break;
                    case 10: {
                        //使用CenterScaleTransition 渲染
                        if (transition == null) {
                            transition = new CenterScaleTransition();
                        }
                        transition.setConfig(transitionConfig);

                    }
                    break;
                    case 8: {
                        FlipTransition t = transition != null ? (FlipTransition) transition : new FlipTransition();
                        t.applyConfig(transitionConfig, animBean.getDirection());
                        transition = t;
                    }
                    break;
                    case 7: {
                        SpinShrinkTransition t = transition != null ? (SpinShrinkTransition) transition : new SpinShrinkTransition();
                        t.applyConfig(transitionConfig, animBean.getDirection());
                        transition = t;
                    }
                    break;
                    case 11: {
                        ZoomTransition t = transition != null ? (ZoomTransition) transition : new ZoomTransition();
                        t.applyConfig(transitionConfig, animBean.getDirection());
                        transition = t;
                    }
                    break;
                    case 12: {
                        SlideInTransition t = transition != null ? (SlideInTransition) transition : new SlideInTransition();
                        t.applyConfig(transitionConfig, animBean.getDirection());
                        transition = t;
                    }
                    break;
                    case 14: {
                        RotateTransition t = transition != null ? (RotateTransition) transition : new RotateTransition();
                        t.applyConfig(transitionConfig, animBean.getDirection());
                        transition = t;
                    }
                    break;
                    case 15: {
                        SlideTransition t = transition != null ? (SlideTransition) transition : new SlideTransition();
                        t.applyConfig(transitionConfig, animBean.getDirection());
                        transition = t;
                    }
                    break;
                }
                break;
            // From here on the animations are configured through setup with the bean's color
            // values instead of a direction. The position of default inside a Java switch does not
            // matter, so type 1 and every unlisted type get RingDrawable.
            case "圆形转场": // 圆形转场
                switch (type) {
                    default: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new RingDrawable();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;

                    }
                    break;
                    case 2: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new PulseLoaderDrawable();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 3: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new PulseRingDrawable();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 4: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new FadeRingDrawable();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                        // Forces a software layer for this animation, overriding the choice made
                        // above.
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    break;
                    case 5: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new RotateLoaderDrawable();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 6: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new ScatterDrawable();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 7: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new ColorStackDrawable();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 8: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new BounceDrawable();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                }
                break;
            case "混合转场": // 混合转场
                switch (type) {
                    case 1: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new ScaleCutoutIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 2: {
                        // Fully qualified because this MirroredBarsIndicator from app.indicators
                        // is a different class from the imported app.indicator one used for stripe
                        // type 5.
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new app.indicators.MirroredBarsIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 3: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new TranslateBarsIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 4: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new RotatingBarsIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 5: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new FadingRotateIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 6: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new DoubleSwingIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    break;
                    case 7: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new ZigzagIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    // Covers type 8 and every unlisted type, and, like type 6, forces a software
                    // layer.
                    default: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new BarScaleIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    break;
                }
                break;
            case "条纹转场": // 条纹转场
                switch (type) {
                    // Default covers type 1 and every unlisted type of this parent type.
                    default: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new BarsIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 2: {

                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new RotatedBarsIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 3: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new SpacedBarsIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 4: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new DenseBarsIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 5: {
                        // The imported app.indicator.MirroredBarsIndicator, not the app.indicators
                        // class used for mixed type 2.
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new MirroredBarsIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 6: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new DoubleBarsIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 7: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new WaveBarsIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                    case 8: {
                        BaseColorAnimation t = transition != null ? (BaseColorAnimation) transition : new ColoredBarsIndicator();
                        t.setup(transitionConfig,animBean.getColorValues());
                        transition = t;
                    }
                    break;
                }
                break;
        }
        // Set even when no transition was created; start() uses it as both the animator's end
        // value and its length, and onDraw treats 0 as nothing to play.
        duration = time;
    }


    /**
     * Length of the current run, equal to the bean's time; 0 before setupTransition and again
     * after releaseAnimation.
     */
    public long duration = 0;
    /**
     * Latest value reported by the animator; 0 when idle, which makes onDraw show the preview
     * image.
     */
    public long mCurrentAnimationTime = 0;


    /**
     * The running animator, or null when idle; updateCurrentTime ignores updates once this has
     * been cleared.
     */
    public ProgressAnimator animator;

    /**
     * Plays the transition once from the beginning. Nothing happens before the view has a width,
     * since the config depends on the measured size. A running animator is cancelled first so two
     * animators never drive mCurrentAnimationTime at once, and setupTransition runs again so a
     * reused transition is reconfigured before the first frame.
     */
    public void start() {
        // 检查宽度是否已稳定
        int width = getMeasuredWidth();

        if (width <= 0) {
           return;
        }



        if (animator != null) {
            animator.cancel();
        }
        //重新设置转场视图
        setupTransition();

        // The end value and the length are both the bean's time, so with a time of 1500 the value
        // runs from 0 to 1500 over 1500 ms and finishes equal to duration, which is what triggers
        // the reset in updateCurrentTime.
        animator = ProgressAnimator.ofInt(0, (int) duration);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> updateCurrentTime(animation));
        animator.start();


        // 通知动画开始
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Stores each animated value and asks for a redraw; the cast to Integer matches the ofInt
     * values. resetAnimation is posted rather than called inline, so it runs after this update
     * callback has returned.
     */
    private void updateCurrentTime(ProgressAnimator animation) {
        // Updates that arrive after stop() or after a finished reset are dropped, so they cannot
        // push the time back above 0.
        if (animator == null) return;
        mCurrentAnimationTime = (Integer) animation.getAnimatedValue();
        Log.i("TransitionsView", "mCurrentAnimationTime = " + mCurrentAnimationTime);
        postInvalidate();

        // Ends the run once the value reaches duration, for example the update carrying 1500 when
        // duration is 1500.
        if (duration <= mCurrentAnimationTime) {
            post(() -> {
                resetAnimation();
            });

        }
    }

    public void setListener(TransitionListener listener) {
        this.listener = listener;
    }

    /**
     * End-of-run cleanup: clears the animator reference without cancelling it, zeroes the time so
     * onDraw falls back to the preview image, and reports onReset.
     */
    private void resetAnimation() {
        animator = null;
        mCurrentAnimationTime = 0;
        postInvalidate();
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * Cancels playback at any point and returns to the preview image; the listener gets onReset as
     * at a normal end, even when nothing was running.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        mCurrentAnimationTime = 0;
        postInvalidate();
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * Stopping on detach cancels the animator so it no longer posts redraws to a view that has
     * left the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Draws a transition frame only while a run is in progress: duration and time must be
     * positive, the time not past duration, and a transition must exist. Otherwise, including time
     * 0 before the first update and after any reset, the preview image is stretched over the
     * canvas; a missing or recycled preview is skipped and only logged.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 动画进行中且有转场对象时绘制转场，否则绘制预览图
        if (duration > 0 && mCurrentAnimationTime > 0 && mCurrentAnimationTime <= duration && transition != null) {
            transition.draw(canvas, mCurrentAnimationTime);

            // 调试日志
            Log.i("TransitionsView", "xxxx mCurrentAnimationTime = " + mCurrentAnimationTime);
        } else {
            if (foregroundDrawable != null && !foregroundDrawable.isRecycled()) {
                // Bounds are set on every frame so the preview follows the current canvas size.
                foregroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                foregroundDrawable.drawTo(canvas);
            } else {
                Log.i("TransitionsView", "onDraw no drawable");
            }
        }
    }

    public SceneAnimBean getSceneAnimBean() {
        return animBean;
    }

    /**
     * Callbacks for the preview's state: onSceneReady after setSceneAnimBean has built everything,
     * onStart after start() has launched the animator, and onReset from resetAnimation and stop(),
     * which detaching also calls.
     */
    public interface TransitionListener {
        void onSceneReady();

        void onReset();

        void onStart();
    }

    // 加载背景资源
    public void loadBackgroundDrawable() {

        // The same blank background serves every bean; it is reloaded on each setSceneAnimBean
        // because releaseAnimation drops it.
        backgroundDrawable = MaterialDrawableHolder.wrap( ContextCompat.getDrawable(getContext(), R.mipmap.blank_bg));

    }
}
