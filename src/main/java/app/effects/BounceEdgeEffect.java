package app.effects;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

/**
 * Entrance "顶部/底部/左边/右边弹入": the layer slides in from half the larger frame side beyond one
 * side (type 1 the top, 2 the bottom, 4 the left, 8 the right), overshoots its place by 15 percent
 * of its height, bounces back and fades in over the first half (the reverse of the exit
 * SlideFadeView).
 */
public class BounceEdgeEffect extends BaseEffect {
    public Animation offsetTrack, alphaTrack;

    public int type;

    public BounceEdgeEffect(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public void draw(Canvas canvas, float ratio) {
        float offset = (float) offsetTrack.getValue(ratio);
        // Types 4 and 8 move along x, all others along y.
        boolean horizontal = type == 4 || type == 8;
        drawLayer(canvas, horizontal ? offset : posX, horizontal ? posY : offset, 0f, 1f,
                viewWidth / 2, viewHeight / 2, (int) alphaTrack.getValue(ratio));
    }

    @Override
    public void prepareAnimation() {
        float distance = Math.max(canvasWidth, canvasHeight) / 2;
        float overshoot = viewHeight * 0.15f;
        double rest, start, bounce;
        switch (type) {
            case 2:
                rest = posY; start = posY + distance; bounce = posY - overshoot;
                break;
            case 4:
                rest = posX; start = posX - distance; bounce = posX + overshoot;
                break;
            case 8:
                rest = posX; start = posX + distance; bounce = posX - overshoot;
                break;
            default:
                rest = posY; start = posY - distance; bounce = posY + overshoot;
                break;
        }
        offsetTrack = AnimUtils.createAnimation(AnimUtils.listOf(start, bounce, bounce, rest),
                AnimUtils.listOf(0d, 0.5d, 0.6d, 1d), duration, 60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator(), new EaseUtil.PulseInterpolator(),
                        new EaseUtil.BounceInterpolator()));
        alphaTrack = AnimUtils.createAnimation(AnimUtils.listOf(0d, 255d, 255d), AnimUtils.listOf(0d, 0.5d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.PulseInterpolator()));
    }
}
