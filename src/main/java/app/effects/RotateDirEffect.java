package app.effects;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

/**
 * Entrance "顺时缩小" (type 1) / "逆时缩小" (other types): the layer shrinks from 1.5 times its size
 * to full size while swinging 45 degrees into place, clockwise for type 1, and fading in (the
 * reverse of the exit SwingView).
 */
public class RotateDirEffect extends BaseEffect {
    public Animation spinTrack, scaleTrack, alphaTrack;

    public int type;

    public RotateDirEffect(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public void draw(Canvas canvas, float ratio) {
        drawLayer(canvas, posX, posY, (float) spinTrack.getValue(ratio), (float) scaleTrack.getValue(ratio),
                viewWidth / 2, viewHeight / 2, (int) alphaTrack.getValue(ratio));
    }

    @Override
    public void prepareAnimation() {
        // Clockwise comes from -45 to 0.
        spinTrack = AnimUtils.createAnimation(AnimUtils.listOf(type == 1 ? -45d : 45d, 0d), AnimUtils.listOf(0d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.PulseInterpolator()));
        scaleTrack = AnimUtils.createAnimation(AnimUtils.listOf(1.5d, 1d), AnimUtils.listOf(0d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.PulseInterpolator()));
        alphaTrack = AnimUtils.createAnimation(AnimUtils.listOf(0d, 255d), AnimUtils.listOf(0d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.PulseInterpolator()));
    }
}
