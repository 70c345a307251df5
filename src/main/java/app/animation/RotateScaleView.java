/*
 * Exit effect that holds the material at full size and opacity while rocking it, then shrinks and
 * fades it out. initAnimations builds three tracks that share a split at fraction 0.35, and drawAt
 * samples them at the given progress and stacks translate, rotations and scale on the canvas.
 */
package app.animation;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class RotateScaleView extends AnimatedView
{
    public Animation alphaAnimator;
    public Animation rotateAnimator;
    public Animation scaleAnimator;

    public RotateScaleView(Context context)
    {
        super(context);
    }

    @Override
    public void drawAt(Canvas canvas, float progress)
    {
        if (drawable == null)
        {
            return;
        }
        canvas.save();
        float scale = (float)this.scaleAnimator.getValue(progress);
        float angle = (float)this.rotateAnimator.getValue(progress);
        int alpha = (int)this.alphaAnimator.getValue(progress);
        canvas.translate(this.posX, this.posY);
        canvas.rotate(this.transform.getRotation(), this.width / 2.0F, this.height / 2.0F);
        // The animated angle is added on top of the material's own rotation, both about the
        // material's centre.
        canvas.rotate(angle, this.width / 2.0F, this.height / 2.0F);
        canvas.scale(scale, scale, this.width / 2.0F, this.height / 2.0F);
        applyPivot(canvas, this.width / 2.0F);
        synchronized (drawable)
        {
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
        // Scale holds at 1.0 until fraction 0.35, then falls to 0 by the end.
        scaleAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{1.0D, 1.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 0.35D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(
                        new EaseUtil.OvershootInterpolator(),
                        new EaseUtil.DecelerateInterpolator()
                )
        );
        // Alpha also stays at 255 until 0.35 and then fades to 0, so the shrink and the fade start
        // together.
        alphaAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{255.0D, 255.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 0.35D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
        // The angle swings 22.5 degrees clockwise by 0.35, then to 45 degrees counter-clockwise by
        // 0.75; its last key frame sits at 0.75, not 1.0.
        rotateAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{0.0D, 22.5D, -45.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 0.35D, 0.75D}),
                duration,
                60,
                AnimUtils.interpolators(
                        new EaseUtil.PulseInterpolator(),
                        new EaseUtil.DecelerateInterpolator(),
                        new EaseUtil.LinearInterpolator()
                )
        );
    }
}
