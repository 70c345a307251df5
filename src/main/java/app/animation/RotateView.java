/*
 * Exit effect that spins the material counter-clockwise while fading it out; initAnimations builds
 * the angle and alpha tracks and drawAt samples them at the given progress.
 */
package app.animation;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class RotateView extends AnimatedView {
    public Animation alphaAnimator;
    public Animation rotateAnimator;

    public RotateView(Context context)
    {
        super(context);
    }

    @Override
    public void drawAt(Canvas canvas, float progress)
    {
        // Returning on null skips any frame drawn before prepareAnimation has copied a drawable
        // in.
        if (drawable == null)
        {
            return;
        }
        canvas.save();
        canvas.translate(posX, posY);
        canvas.rotate(transform.getRotation(), width / 2.0F, height / 2.0F);
        float angle = (float)rotateAnimator.getValue(progress);
        // The animated angle is stacked on the material's own rotation, both about its centre.
        canvas.rotate(angle, width / 2.0F, height / 2.0F);
        applyPivot(canvas, width / 2.0F);
        synchronized (drawable)
        {
            int nAlpha = drawable.getPaint().getAlpha();
            // The sampled alpha is truncated to an int and set only for this draw; the earlier
            // paint alpha is put back afterwards.
            int nNewAlpha = (int)alphaAnimator.getValue(progress);
            drawable.getPaint().setAlpha(nNewAlpha);
            drawable.setBounds(0, 0, Math.round(width), Math.round(height));
            drawable.draw(canvas);
            drawable.getPaint().setAlpha(nAlpha);
        }
        canvas.restore();
    }

    @Override
    public void initAnimations()
    {
        // -630 degrees is one and three quarter turns, eased by a decelerating interpolator.
        rotateAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{0.0D, -630.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.DecelerateInterpolator())
        );
        alphaAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{255.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
    }
}
