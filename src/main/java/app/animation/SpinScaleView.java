/*
 * Exit effect that spins the material clockwise while growing it to one and a half times its size
 * and fading it out; initAnimations builds the three tracks and drawAt samples them at the given
 * progress.
 */
package app.animation;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class SpinScaleView extends AnimatedView
{
    public Animation alphaAnimator;
    public Animation rotateAnimator;
    public Animation scaleAnimator;

    public SpinScaleView(Context context)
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
        canvas.translate(this.posX, this.posY);
        canvas.rotate(this.transform.getRotation(), this.width / 2.0F, this.height / 2.0F);
        float angle = (float)this.rotateAnimator.getValue(progress);
        // The animated angle is added on top of the material's own rotation, both about its
        // centre.
        canvas.rotate(angle, this.width / 2.0F, this.height / 2.0F);
        // The scale is sampled here but applied only after applyPivot.
        float scale = (float)this.scaleAnimator.getValue(progress);
        applyPivot(canvas, this.width / 2.0F);
        canvas.scale(scale, scale, this.width / 2.0F, this.height / 2.0F);
        synchronized (drawable)
        {
            // The paint alpha is swapped for the sampled value only for this draw and put back
            // after it.
            int nAlpha = drawable.getPaint().getAlpha();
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
        alphaAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{255.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
        // Scale rises from 1.0 to 1.5, so a 200-pixel-wide material ends 300 pixels wide.
        scaleAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{1.0D, 1.5D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
        // +630 degrees is one and three quarter turns clockwise.
        rotateAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{0.0D, 630.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
    }
}
