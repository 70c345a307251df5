/*
 * Three tracks, for spin, scale and alpha, are built from the copied duration. Each draw samples
 * all three at the phase fraction and draws the layer at its resting place, scaled about its
 * centre.
 */
package app.effects;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

/**
 * Entrance "旋转放大": the layer grows from nothing to full size while turning 630 degrees into place
 * and fading in (the reverse of the exit SpinFadeView).
 */
public class RotateZoomEffect extends BaseEffect {
    public Animation spinTrack, scaleTrack, alphaTrack;

    public RotateZoomEffect(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas, float ratio) {
        // The centre pivot makes the layer grow out of its middle while it spins about that same
        // point.
        drawLayer(canvas, posX, posY, (float) spinTrack.getValue(ratio), (float) scaleTrack.getValue(ratio),
                viewWidth / 2, viewHeight / 2, (int) alphaTrack.getValue(ratio));
    }

    @Override
    public void prepareAnimation() {
        // From 630 to 0 degrees is 1.75 counter-clockwise turns, since positive canvas angles are
        // clockwise.
        spinTrack = AnimUtils.createAnimation(AnimUtils.listOf(630d, 0d), AnimUtils.listOf(0d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.PulseInterpolator()));
        // Scale alone uses deceleration, so the size rises fastest early on, while spin and alpha
        // use the pulse curve.
        scaleTrack = AnimUtils.createAnimation(AnimUtils.listOf(0d, 1d), AnimUtils.listOf(0d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.DecelerateInterpolator()));
        alphaTrack = AnimUtils.createAnimation(AnimUtils.listOf(0d, 255d), AnimUtils.listOf(0d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.PulseInterpolator()));
    }
}
