/*
 * Exit effect that nudges the material backwards, pauses, then slides it out along one axis,
 * fading it in the second half. The constructor's direction picks the axis and sign in
 * initAnimations, and drawAt reads it again to decide whether the offset replaces posX or posY.
 */
package app.animation;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class SlideFadeView extends AnimatedView
{
    public Animation alphaAnimator;
    public int direction;
    public Animation offsetAnimator;

    public SlideFadeView(Context context, int direction)
    {
        super(context);
        this.direction = direction;
    }

    @Override
    public void drawAt(Canvas canvas, float progress)
    {
        if (drawable == null)
        {
            return;
        }
        canvas.save();
        float offset = (float)this.offsetAnimator.getValue(progress);
        // Directions 4 and 8 move horizontally, so the offset replaces posX; the others move
        // vertically and replace posY.
        if (direction != 4 && direction != 8)
        {
            canvas.translate(this.posX, offset);
        }
        else
        {
            canvas.translate(offset, this.posY);
        }
        canvas.rotate(this.transform.getRotation(), this.width / 2.0F, this.height / 2.0F);
        applyPivot(canvas, this.width / 2.0F);
        synchronized (drawable)
        {
            int nAlpha = drawable.getPaint().getAlpha();
            int nNewAlpha = (int)alphaAnimator.getValue(progress);
            drawable.getPaint().setAlpha(nNewAlpha);
            drawable.setBounds(0, 0, Math.round(this.width), Math.round(this.height));
            drawable.draw(canvas);
            drawable.getPaint().setAlpha(nAlpha);
        }
        canvas.restore();
    }

    @Override
    public void initAnimations()
    {
        // The slide length comes from the frame, not from the material.
        float distance = Math.max(frameHeight, frameWidth);
        int dir = direction;
        float start;
        float bounce;
        float end;
        // Moves a little against the slide direction first, then slides out by half the larger view side
        if (dir != 2)
        {
            if (dir != 4)
            {
                if (dir != 8)
                {
                    start = this.posY;
                    end = start - distance / 2.0F;
                    bounce = this.posY + this.height * 0.15F;
                }
                else
                {
                    start = this.posX;
                    end = start + distance / 2.0F;
                    bounce = this.posX - this.height * 0.15F;
                }
            }
            else
            {
                start = this.posX;
                end = start - distance / 2.0F;
                bounce = this.posX + this.height * 0.15F;
            }
        }
        else
        {
            start = this.posY;
            end = start + distance / 2.0F;
            bounce = this.posY - this.height * 0.15F;
        }
        // The repeated bounce value holds the material still between fractions 0.4 and 0.5 before
        // it slides out.
        offsetAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{start, bounce, bounce, end}),
                AnimUtils.keyValues(new double[]{0.0D, 0.4D, 0.5D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator(), new EaseUtil.BounceInterpolator(), new EaseUtil.PulseInterpolator(), new EaseUtil.PulseInterpolator())
        );
        // Alpha stays at 255 until halfway, so the fade starts as the slide out begins.
        alphaAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{255.0D, 255.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 0.5D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
    }
}
