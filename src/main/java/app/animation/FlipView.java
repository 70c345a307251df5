/*
 * Exit effect that flips the material twice around its vertical axis with a Camera while fading it
 * from full to zero opacity; initAnimations builds both tracks and drawAt samples them at the
 * given progress.
 */
package app.animation;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class FlipView extends AnimatedView
{
    public Animation alphaAnimator;
    public Animation flipAnimator;

    public Camera camera = new Camera();

    public FlipView(Context context)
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
        canvas.translate(posX, posY);
        float angle = (float)flipAnimator.getValue(progress);
        camera.save();
        // The camera turns about the canvas origin, so the origin is moved to the material's
        // centre for the flip and moved back after it.
        canvas.translate(width / 2.0F, height / 2.0F);
        camera.rotateY(angle);
        camera.applyToCanvas(canvas);
        canvas.translate(-width / 2.0F, -height / 2.0F);
        camera.restore();
        // Added after the flip, the material's own rotation reaches the drawing first, so the flip
        // axis stays upright on screen rather than following that rotation.
        canvas.rotate(transform.getRotation(), width / 2.0F, height / 2.0F);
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
        camera.setLocation(0.0F, 0.0F, -20.0F);
        // 0 to -720 degrees is two full turns.
        flipAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{0.0D, -720.0D}),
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
    }
}
