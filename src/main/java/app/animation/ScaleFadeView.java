/*
 * Exit effect that grows the material slightly while fading it out; initAnimations builds a scale
 * and an alpha track and drawAt samples both at the given progress.
 */
package app.animation;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class ScaleFadeView extends AnimatedView
{
    public Animation alphaAnimator;
    public Animation scaleAnimator;

    public ScaleFadeView(Context context)
    {
        super(context);
    }

    @Override
    public void drawAt(Canvas canvas, float progress)
    {
        if (this.drawable == null)
        {
            return;
        }
        canvas.save();
        canvas.translate(this.posX, this.posY);
        canvas.rotate(this.transform.getRotation(), this.width / 2.0F, this.height / 2.0F);
        applyPivot(canvas, this.width / 2.0F);
        // Set after applyPivot, the scale is the first canvas transform the drawing passes
        // through.
        float scale = (float)scaleAnimator.getValue(progress);
        canvas.scale(scale, scale, this.width / 2.0F, this.height / 2.0F);
        synchronized (drawable)
        {
            // The paint alpha is swapped for the sampled value only for this draw and restored
            // after it, under the drawable's lock.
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
        // Scale goes from 1.0 to 1.2, so a 200-pixel-wide material ends 240 pixels wide.
        this.scaleAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{1.0D, 1.2D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
        // Alpha falls from 255 to 0 across the whole duration, so at the end the material is fully
        // transparent.
        alphaAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{255.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
    }
}
