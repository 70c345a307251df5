package app.effects;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

/**
 * Entrance "旋转弹入": the layer pops up from nothing, tilted, overshoots and swings upright while
 * fading in (the reverse of the exit RotateScaleView).
 */
public class RotateInEffect extends BaseEffect {
    public Animation spinTrack, scaleTrack, alphaTrack;

    public RotateInEffect(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas, float ratio) {
        drawLayer(canvas, posX, posY, (float) spinTrack.getValue(ratio), (float) scaleTrack.getValue(ratio),
                viewWidth / 2, viewHeight / 2, (int) alphaTrack.getValue(ratio));
    }

    @Override
    public void prepareAnimation() {
        // Tilted -45 degrees until 0.25, swings to 22.5 by 0.65 and is upright at the end.
        spinTrack = AnimUtils.createAnimation(AnimUtils.listOf(-45d, -45d, 22.5d, 0d), AnimUtils.listOf(0d, 0.25d, 0.65d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.LinearInterpolator(), new EaseUtil.DecelerateInterpolator(), new EaseUtil.PulseInterpolator()));
        // Grows to full size by 0.65 with an overshoot, then holds.
        scaleTrack = AnimUtils.createAnimation(AnimUtils.listOf(0d, 1d, 1d), AnimUtils.listOf(0d, 0.65d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.OvershootInterpolator(), new EaseUtil.DecelerateInterpolator()));
        alphaTrack = AnimUtils.createAnimation(AnimUtils.listOf(0d, 255d, 255d), AnimUtils.listOf(0d, 0.65d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.PulseInterpolator()));
    }
}
