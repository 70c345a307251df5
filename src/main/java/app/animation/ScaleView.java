/*
 * Exit effect that shrinks the material to nothing toward one of its edges, with no change in
 * opacity; the constructor's direction picks the edge and initAnimations builds the single scale
 * track.
 */
package app.animation;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class ScaleView extends AnimatedView
{
    public int direction;
    public Animation scaleAnimator;

    public ScaleView(Context context, int direction)
    {
        super(context);
        this.direction = direction;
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
        applyPivot(canvas, width / 2.0F);
        // One value scales both axes, so the shrink is uniform.
        float scale = (float)scaleAnimator.getValue(progress);
        float pivotY = 0.0F;
        float pivotX = 0.0F;
        // Direction 2 pivots on the bottom centre (width/2, height), 4 on the left centre (0,
        // height/2), 8 on the right centre (width, height/2) and any other value on the top centre
        // (width/2, 0).
        int dir = direction;
        // Scale pivot sits on the edge the view shrinks towards
        if (dir != 2)
        {
            if (dir != 4)
            {
                if (dir != 8)
                {
                    pivotX = width / 2.0F;
                }
                else
                {
                    pivotX = width;
                    pivotY = height / 2.0F;
                }
            }
            else
            {
                pivotY = height / 2.0F;
            }
        }
        else
        {
            pivotX = width / 2.0F;
            pivotY = height;
        }
        canvas.scale(scale, scale, pivotX, pivotY);
        // The paint alpha is not changed here, so the material keeps its current opacity while it
        // shrinks.
        synchronized (drawable)
        {
            drawable.setBounds(0, 0, Math.round(width), Math.round(height));
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void initAnimations()
    {
        // Scale falls from 1.0 to 0 with a decelerating interpolator.
        scaleAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{1.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.DecelerateInterpolator())
        );
    }
}
