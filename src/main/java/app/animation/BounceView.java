/*
 * Exit effect that pulses the material, then shrinks and fades it out. initAnimations builds a
 * scale track and an alpha track over the inherited duration, and drawAt samples both at the
 * progress that drawFrame passes in, which is elapsed time over duration.
 */
package app.animation;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;
import anim.Interpolator;

import java.util.List;

public class BounceView extends AnimatedView
{
    public Animation alphaAnimator;
    public Animation scaleAnimator;

    public BounceView(Context context)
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
        float scale = (float)this.scaleAnimator.getValue(progress);
        int alpha = (int)this.alphaAnimator.getValue(progress);
        canvas.translate(this.posX, this.posY);
        canvas.rotate(this.transform.getRotation(), this.width / 2.0F, this.height / 2.0F);
        canvas.scale(scale, scale, this.width / 2.0F, this.height / 2.0F);
        applyPivot(canvas, this.width / 2.0F);
        synchronized (drawable)
        {
            // The paint alpha is saved, replaced and put back around the draw, so the shared
            // drawable keeps its own opacity; the int cast truncates, so 127.9 becomes 127.
            int nAlpha = drawable.getPaint().getAlpha();
            drawable.getPaint().setAlpha(alpha);
            drawable.setBounds(0, 0, Math.round(this.width), Math.round(this.height));
            drawable.draw(canvas);
            drawable.getPaint().setAlpha(nAlpha);
        }
        canvas.restore();
    }

    @Override
    public void initAnimations()
    {
        List<Interpolator> interpolators = AnimUtils.interpolators(
                new EaseUtil.PulseInterpolator(),
                new EaseUtil.PulseInterpolator(),
                new EaseUtil.DecelerateInterpolator(),
                new EaseUtil.PulseInterpolator()
        );
        // Scale dips to 0.9 at fraction 0.2, overshoots to 1.2 at 0.5 and shrinks to 0 at 1.0.
        scaleAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{1.0D, 0.9D, 1.2D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 0.2D, 0.5D, 1.0D}),
                duration,
                60,
                interpolators
        );
        // Alpha stays at 255 for the first half and fades to 0 over the second.
        alphaAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{255.0D, 255.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 0.5D, 1.0D}),
                duration,
                60,
                interpolators
        );
    }
}
