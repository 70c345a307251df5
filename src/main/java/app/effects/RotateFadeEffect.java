/*
 * Two tracks are built from the copied duration. Each draw samples both at the phase fraction and
 * draws the layer at its resting place and size.
 */
package app.effects;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

/**
 * Entrance "旋转淡入": the layer turns 630 degrees into place at full size while fading in (the
 * reverse of the exit RotateView).
 */
public class RotateFadeEffect extends BaseEffect {
    public Animation spinTrack, alphaTrack;

    public RotateFadeEffect(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas, float ratio) {
        // Scale 1 with a centre pivot means only the angle and alpha change; the alpha value is
        // truncated to an int.
        drawLayer(canvas, posX, posY, (float) spinTrack.getValue(ratio), 1f,
                viewWidth / 2, viewHeight / 2, (int) alphaTrack.getValue(ratio));
    }

    @Override
    public void prepareAnimation() {
        // Because canvas rotation is clockwise for positive angles, going from 630 to 0 turns the
        // layer 1.75 turns counter-clockwise, slowing as it nears rest.
        spinTrack = AnimUtils.createAnimation(AnimUtils.listOf(630d, 0d), AnimUtils.listOf(0d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.DecelerateInterpolator()));
        alphaTrack = AnimUtils.createAnimation(AnimUtils.listOf(0d, 255d), AnimUtils.listOf(0d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.PulseInterpolator()));
    }
}
