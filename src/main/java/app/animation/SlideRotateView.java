/*
 * Exit effect that slides the material off along one axis while spinning and fading it. The
 * constructor's direction sets the axis, the slide sign and the spin sign in initAnimations;
 * drawAt reads it again to choose whether the offset replaces posX or posY, then stacks the spin
 * on the material's own rotation.
 */
package app.animation;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

import java.util.List;

public class SlideRotateView extends AnimatedView
{
    public Animation alphaAnimator;
    public int direction;
    public Animation offsetAnimator;
    public Animation rotateAnimator;

    public SlideRotateView(Context context, int direction)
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
        // Directions 4 and 8 slide horizontally and replace posX with the offset; the others slide
        // vertically and replace posY.
        float value = (float)offsetAnimator.getValue(progress);
        if (direction != 4 && direction != 8)
        {
            canvas.translate(posX, value);
        }
        else
        {
            canvas.translate(value, posY);
        }
        canvas.rotate(transform.getRotation(), width / 2.0F, height / 2.0F);
        // value is reused for the spin angle once the translate has used the offset.
        value = (float)rotateAnimator.getValue(progress);
        canvas.rotate(value, width / 2.0F, height / 2.0F);
        applyPivot(canvas, width / 2.0F);
        synchronized (drawable)
        {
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
        List<Double> offsetValues;
        List<Double> spinValues;
        alphaAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{255.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );

        // Half the larger frame side sets the slide length: a 1080 by 1920 frame gives 960 pixels.
        float max = Math.max(frameHeight, frameWidth);
        int dir = direction;
        // Direction 2 slides down and spins +630, 4 slides left and spins -630, 8 slides right and
        // spins +630, and any other value slides up and spins -630; positive canvas angles turn
        // clockwise, so downward and rightward exits turn clockwise.
        if (dir != 2)
        {
            if (dir != 4)
            {
                if (dir != 8)
                {
                    offsetValues = AnimUtils.keyValues(new double[]{posY, posY - max / 2.0F});
                    spinValues = AnimUtils.keyValues(new double[]{0.0D, -630.0D});
                }
                else
                {
                    offsetValues = AnimUtils.keyValues(new double[]{posX, posX + max / 2.0F});
                    // 630 degrees is one and three quarter turns.
                    spinValues = AnimUtils.keyValues(new double[]{0.0D, 630.0D});
                }
            }
            else
            {
                offsetValues = AnimUtils.keyValues(new double[]{posX, posX - max / 2.0F});
                spinValues = AnimUtils.keyValues(new double[]{0.0D, -630.0D});
            }
        }
        else
        {
            offsetValues = AnimUtils.keyValues(new double[]{posY, posY + max / 2.0F});
            spinValues = AnimUtils.keyValues(new double[]{0.0D, 630.0D});
        }
        offsetAnimator = AnimUtils.createAnimation(
                offsetValues,
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
        rotateAnimator = AnimUtils.createAnimation(
                spinValues,
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
    }
}
