/*
 * Builds the transition played when leaving a scene, using the scene's SceneAnimBean. The bean's
 * parent type picks a family, and its numeric type picks one class within that family. All
 * branches share one TransitionConfig, built from the two scenes, their background layers, the
 * output size, startTime and the bean's time. The "普通转场" family yields SceneAnimation subclasses
 * configured through setConfig or applyConfig. The other three families yield BaseColorAnimation
 * subclasses configured through setup with the bean's color values. The result is null for a
 * missing bean, a time that is not positive, an unknown parent type, or a "普通转场" type outside 2 to
 * 15.
 */
package scene.animation;

import android.content.Context;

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

import app.loader.BounceDrawable;
import app.loader.PulseLoaderDrawable;
import app.loader.RotateLoaderDrawable;
import app.loader.PulseRingDrawable;
import app.loader.ColorStackDrawable;
import app.loader.FadeRingDrawable;
import app.loader.RingDrawable;
import app.loader.ScatterDrawable;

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

import app.activitystack.SceneBackgroundUtil;

import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.sceneanim.SceneAnimBean;

import anim2.AnimationItem;

import view.drawable.MaterialDrawableHolder;

public class SceneAnimFactory {

    public Context context;
    /**
     * The scene being left; its SceneAnimBean decides which transition is built.
     */
    public ScenesEntity fromScene;
    /**
     * The scene being entered; both layers of the config are taken from its background.
     */
    public ScenesEntity toScene;
    /**
     * Timeline position where the transition begins, passed unchanged into TransitionConfig.
     */
    public long startTime;
    /**
     * Output size in pixels; it goes into TransitionConfig, and animations later read it in
     * start() to set drawable bounds.
     */
    public int width;
    public int height;

    /**
     * Only stores its arguments; nothing is built until createAnimation runs.
     */
    public SceneAnimFactory(Context context, ScenesEntity fromScene, ScenesEntity toScene,
                            int width, int height, long startTime) {
        this.context = context;
        this.fromScene = fromScene;
        this.toScene = toScene;
        this.startTime = startTime;
        this.width = width;
        this.height = height;
    }

    /**
     * Each call builds and configures a new animation object from the current bean of fromScene.
     */
    public AnimationItem createAnimation() {
        BaseColorAnimation baseColorAnimationLayer;
        SceneAnimBean sceneAnimBean = fromScene.getSceneAnimBean();
        // A missing bean or a time of zero or less means no transition, so null is returned
        // instead of a zero-length animation.
        if (sceneAnimBean == null || sceneAnimBean.getTime() <= 0) {
            return null;
        }

        // The same type number means a different class in each family: type 3 is
        // SlideOutTransition under "普通转场" but BarsIndicator under "条纹转场". parentType must be
        // non-null when it reaches the switch below, because switching on a null String throws
        // NullPointerException.
        String parentType = sceneAnimBean.getParentType();
        // Both layers come from toScene. For "普通转场" the start layer comes from
        // SceneBackgroundUtil.resolveBackground(toScene, true). For the other families the start
        // layer is the same getPicBgDrawable() result that is used as the end layer.
        int type = sceneAnimBean.getType();
        // The bean's time is the transition's length; it starts at the factory's startTime.
        long duration = sceneAnimBean.getTime();

        // 开始转场时刻场景对象
        MaterialDrawableHolder fromLayer = "普通转场".equals(parentType) ? SceneBackgroundUtil.resolveBackground(toScene, true) : toScene.getPicBgDrawable();
        // 结束转场时刻场景对象
        MaterialDrawableHolder toLayer = toScene.getPicBgDrawable();

        // 转场初始配置
        TransitionConfig config = new TransitionConfig(fromScene, fromLayer, toScene, toLayer,
                width, height, startTime, duration);

        // 转场动画类型
        switch (parentType) {
            // Types 2 to 15 each map to one SceneAnimation subclass. Any other type returns null,
            // whereas the other three families fall back to a default class.
            case "普通转场":
                // Declared as the common base so every variant leaves through the single return
                // after the inner switch.
                SceneAnimation sceneAnimationLayer;
                switch (type) {
                    // Variants without a direction are configured with setConfig, which stores the
                    // config and immediately calls start().
                    case 2:
                        sceneAnimationLayer = new FadeTransition();
                        sceneAnimationLayer.setConfig(config);
                        break;
                    // Directional variants receive the bean's direction through their own
                    // applyConfig, so a cast to the concrete class is needed to reach that method.
                    case 3:
                        sceneAnimationLayer = new SlideOutTransition();
                        ((SlideOutTransition) sceneAnimationLayer).applyConfig(config, sceneAnimBean.getDirection());
                        break;
                    // Types 4 and 10 (ShrinkTransition and CenterScaleTransition) also ignore the
                    // bean's direction, like type 2.
                    case 4:
                        sceneAnimationLayer = new ShrinkTransition();
                        sceneAnimationLayer.setConfig(config);
                        break;
                    case 5:
                        sceneAnimationLayer = new SqueezeTransition();
                        ((SqueezeTransition) sceneAnimationLayer).applyConfig(config, sceneAnimBean.getDirection());
                        break;
                    case 6:
                        sceneAnimationLayer = new SpinFadeTransition();
                        ((SpinFadeTransition) sceneAnimationLayer).applyConfig(config, sceneAnimBean.getDirection());
                        break;
                    case 7:
                        sceneAnimationLayer = new SpinShrinkTransition();
                        ((SpinShrinkTransition) sceneAnimationLayer).applyConfig(config, sceneAnimBean.getDirection());
                        break;
                    case 8:
                        // 翻转
                        sceneAnimationLayer = new FlipTransition();
                        ((FlipTransition) sceneAnimationLayer).applyConfig(config, sceneAnimBean.getDirection());
                        break;
                    case 9:
                        // 滑动推
                        sceneAnimationLayer = new PushTransition();
                        ((PushTransition) sceneAnimationLayer).applyConfig(config, sceneAnimBean.getDirection());
                        break;
                    case 10:
                        sceneAnimationLayer = new CenterScaleTransition();
                        sceneAnimationLayer.setConfig(config);
                        break;
                    case 11:
                        sceneAnimationLayer = new ZoomTransition();
                        ((ZoomTransition) sceneAnimationLayer).applyConfig(config, sceneAnimBean.getDirection());
                        break;
                    case 12:
                        sceneAnimationLayer = new SlideInTransition();
                        ((SlideInTransition) sceneAnimationLayer).applyConfig(config, sceneAnimBean.getDirection());
                        break;
                    case 13:
                        sceneAnimationLayer = new HalfFlipTransition();
                        ((HalfFlipTransition) sceneAnimationLayer).applyConfig(config, sceneAnimBean.getDirection());
                        break;
                    case 14:
                        sceneAnimationLayer = new RotateTransition();
                        ((RotateTransition) sceneAnimationLayer).applyConfig(config, sceneAnimBean.getDirection());
                        break;
                    case 15:
                        sceneAnimationLayer = new SlideTransition();
                        ((SlideTransition) sceneAnimationLayer).applyConfig(config, sceneAnimBean.getDirection());
                        break;
                    default:
                        return null;
                }
                // Reached only for types 2 to 15; this family gets no color values and no setup
                // call.
                return sceneAnimationLayer;
            // Types 2 to 8 pick a bar indicator from app.indicator. Every other type, including 0,
            // 1 and anything above 8, falls back to SpacedBarsIndicator, so this family never
            // returns null.
            case "条纹转场":
                switch (type) {
                    case 2:
                        baseColorAnimationLayer = new RotatedBarsIndicator();
                        break;
                    case 3:
                        baseColorAnimationLayer = new BarsIndicator();
                        break;
                    case 4:
                        baseColorAnimationLayer = new DenseBarsIndicator();
                        break;
                    case 5:
                        baseColorAnimationLayer = new MirroredBarsIndicator();
                        break;
                    case 6:
                        baseColorAnimationLayer = new DoubleBarsIndicator();
                        break;
                    case 7:
                        baseColorAnimationLayer = new WaveBarsIndicator();
                        break;
                    case 8:
                        baseColorAnimationLayer = new ColoredBarsIndicator();
                        break;
                    default:
                        baseColorAnimationLayer = new SpacedBarsIndicator();
                        break;
                }

                // setup stores the config, which runs start(), then stores the color values,
                // creates a Paint and calls onInit, so the item is ready to draw when returned.
                baseColorAnimationLayer.setup(config, sceneAnimBean.getColorValues());
                return baseColorAnimationLayer;
            // Classes here come from app.indicators. Type 2 is written fully qualified because the
            // imported MirroredBarsIndicator is the app.indicator class used by "条纹转场". Unmatched
            // types fall back to BarScaleIndicator.
            case "混合转场":
                switch (type) {
                    case 2:
                        baseColorAnimationLayer = new app.indicators.MirroredBarsIndicator();
                        break;
                    case 3:
                        baseColorAnimationLayer = new TranslateBarsIndicator();
                        break;
                    case 4:
                        baseColorAnimationLayer = new RotatingBarsIndicator();
                        break;
                    case 5:
                        baseColorAnimationLayer = new FadingRotateIndicator();
                        break;
                    case 6:
                        baseColorAnimationLayer = new DoubleSwingIndicator();
                        break;
                    case 7:
                        baseColorAnimationLayer = new ZigzagIndicator();
                        break;
                    case 8:
                        baseColorAnimationLayer = new ScaleCutoutIndicator();
                        break;
                    default:
                        baseColorAnimationLayer = new BarScaleIndicator();
                        break;
                }

                baseColorAnimationLayer.setup(config, sceneAnimBean.getColorValues());
                return baseColorAnimationLayer;
            // Circle variants come from app.loader; unmatched types fall back to RingDrawable, so
            // this family also never returns null.
            case "圆形转场":
                switch (type) {
                    case 2:
                        baseColorAnimationLayer = new PulseLoaderDrawable();
                        break;
                    case 3:
                        baseColorAnimationLayer = new PulseRingDrawable();
                        break;
                    case 4:
                        baseColorAnimationLayer = new FadeRingDrawable();
                        break;
                    case 5:
                        baseColorAnimationLayer = new RotateLoaderDrawable();
                        break;
                    case 6:
                        baseColorAnimationLayer = new ScatterDrawable();
                        break;
                    case 7:
                        baseColorAnimationLayer = new ColorStackDrawable();
                        break;
                    case 8:
                        baseColorAnimationLayer = new BounceDrawable();
                        break;
                    default:
                        baseColorAnimationLayer = new RingDrawable();
                        break;
                }

                // Same setup step as the other two color families, with the same shared config and
                // the bean's color values.
                baseColorAnimationLayer.setup(config, sceneAnimBean.getColorValues());

                return baseColorAnimationLayer;
        }

        // Reached only when parentType matches none of the four family names.
        return null;
    }
}
