/*
 * Exit effect that spins the material counter-clockwise while shrinking it to nothing and fading
 * it out; initAnimations builds the three tracks and drawAt samples them at the given progress,
 * stacking spin and scale about the material's centre.
 */
package app.animation;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class SpinFadeView extends AnimatedView
{
    public Animation alphaAnimator;
    public Animation rotateAnimator;
    public Animation scaleAnimator;

    public SpinFadeView(Context context)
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
        // The spin is added on top of the material's own rotation; value is then reused for the
        // scale.
        float value = (float)this.rotateAnimator.getValue(progress);
        canvas.rotate(value, this.width/ 2.0F, this.height/ 2.0F);
        applyPivot(canvas, this.width / 2.0F);
        value = (float)this.scaleAnimator.getValue(progress);
        canvas.scale(value, value, this.width / 2.0F, this.height / 2.0F);
        synchronized (drawable)
        {
            int nAlpha = drawable.getPaint().getAlpha();
            // The sampled alpha is truncated to an int and set just for this draw, then the
            // earlier paint alpha is restored.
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
        // -630 degrees is one and three quarter turns counter-clockwise.
        rotateAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{0.0D, -630.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
        alphaAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{255.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
        // Scale falls from 1.0 to 0, decelerating, while alpha falls from 255 to 0, so the
        // material shrinks and fades over the same span.
        scaleAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{1.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.DecelerateInterpolator())
        );
    }
}
