package app.effects;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

/**
 * Entrance "缩小淡入": the layer shrinks from 1.2 times its size to full size while fading in (the
 * reverse of the exit ScaleFadeView).
 */
public class ShrinkFadeEffect extends BaseEffect {
    public Animation scaleTrack, alphaTrack;

    public ShrinkFadeEffect(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas, float ratio) {
        drawLayer(canvas, posX, posY, 0f, (float) scaleTrack.getValue(ratio),
                viewWidth / 2, viewHeight / 2, (int) alphaTrack.getValue(ratio));
    }

    @Override
    public void prepareAnimation() {
        scaleTrack = AnimUtils.createAnimation(AnimUtils.listOf(1.2d, 1d), AnimUtils.listOf(0d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.PulseInterpolator()));
        alphaTrack = AnimUtils.createAnimation(AnimUtils.listOf(0d, 255d), AnimUtils.listOf(0d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.PulseInterpolator()));
    }
}
