/*
 * Exit effect that slides the material off along one axis while turning it in 3D with a Camera and
 * fading it out. The orientation given to the constructor picks the slide axis, its sign and the
 * signs of the X and Y turns in initAnimations, and drawAt reads the same value to choose which
 * coordinate the offset replaces. The scale track is derived from the X rotation track, so
 * rotateXAnimator must be built first, and drawAt reads all five tracks, so initAnimations must
 * have run before it.
 */
package app.animation;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

import java.util.List;

public class CubeView extends AnimatedView
{
    public Animation alphaAnimator;
    public Animation offsetAnimator;
    public int orientation;
    public Animation scaleAnimator;
    public Animation<Double> rotateXAnimator;
    public Animation rotateYAnimator;

    /**
     * One Camera per view holds the 3D turn between save and restore in drawAt; its location is
     * set once in initAnimations.
     */
    public Camera camera = new Camera();

    public CubeView(Context context, int orientation)
    {
        super(context);
        this.orientation = 1;
        this.orientation = orientation;
    }

    /**
     * Converts degrees to radians before the cosine: 45 becomes about 0.785 radians, whose cosine
     * is about 0.707.
     */
    public final double cosDegrees(float degrees)
    {
        return Math.cos(degrees / 180.0F * 3.141592653589793);
    }

    @Override
    public void drawAt(Canvas canvas, float progress)
    {
        if (drawable == null)
        {
            return;
        }
        canvas.save();
        float offset = (float)offsetAnimator.getValue(progress);
        // Orientations 4 and 8 slide horizontally, so the offset replaces posX; any other value
        // slides vertically and replaces posY.
        if (orientation != 4 && orientation != 8)
        {
            canvas.translate(posX, offset);
        }
        else
        {
            canvas.translate(offset, posY);
        }
        canvas.rotate(transform.getRotation(), width / 2.0F, height / 2.0F);
        float rotateXValue = (float)rotateXAnimator.getValue(progress);
        float rotateYValue = (float)rotateYAnimator.getValue(progress);
        // Camera turns happen about the canvas origin, so the origin is moved to the material's
        // centre first and moved back afterwards; for a 200 by 100 material that centre is (100,
        // 50).
        canvas.translate(width / 2.0F, height / 2.0F);
        camera.save();
        // 3D turns do not commute, so orientation 2, which applies X before Y, tilts differently
        // from the others for the same angles.
        if (orientation != 2)
        {
            camera.rotateY(rotateYValue);
            camera.rotateX(rotateXValue);
        }
        else
        {
            camera.rotateX(rotateXValue);
            camera.rotateY(rotateYValue);
        }
        camera.applyToCanvas(canvas);
        camera.restore();
        canvas.translate(-width / 2.0F, -height / 2.0F);
        rotateXValue = (float)scaleAnimator.getValue(progress);
        canvas.scale(rotateXValue, rotateXValue, width / 2.0F, height / 2.0F);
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
        // The camera's distance on the z axis sets how strong the perspective of the 3D turns
        // looks.
        camera.setLocation(0.0F, 0.0F, -20.0F);
        List<Double> offsetValues;
        List<Double> yAngles;
        List<Double> xAngles;
        alphaAnimator = AnimUtils.createAnimation(
                AnimUtils.keyValues(new double[]{255.0D, 0.0D}),
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );

        // The slide length is half the larger frame side: a 1080 by 1920 frame gives 960 pixels.
        float max = Math.max(frameHeight, frameWidth);
        int dir = orientation;
        // Orientation 2 slides down with both angles at -45; 4 slides left with both at 45; 8
        // slides right with Y at 45 and X at -45; any other value slides up with Y at 45 and X at
        // -45.
        if (dir != 2)
        {
            if (dir != 4)
            {
                if (dir != 8)
                {
                    offsetValues = AnimUtils.keyValues(new double[]{posY, posY - max / 2.0F});
                    yAngles = AnimUtils.keyValues(new double[]{0.0D, 45.0F});
                    xAngles = AnimUtils.keyValues(new double[]{0.0D, -45.0F});
                }
                else
                {
                    offsetValues = AnimUtils.keyValues(new double[]{posX, posX + max / 2.0F});
                    yAngles = AnimUtils.keyValues(new double[]{0.0D, 45.0F});
                    xAngles = AnimUtils.keyValues(new double[]{0.0D, -45.0F});
                }
            }
            else
            {
                offsetValues = AnimUtils.keyValues(new double[]{posX, posX - max / 2.0F});
                yAngles = AnimUtils.keyValues(new double[]{0.0D, 45.0F});
                xAngles = AnimUtils.keyValues(new double[]{0.0D, 45.0F});
            }
        }
        else
        {
            offsetValues = AnimUtils.keyValues(new double[]{posY, max / 2.0F + posY});
            yAngles = AnimUtils.keyValues(new double[]{0.0D, -45.0F});
            xAngles = AnimUtils.keyValues(new double[]{0.0D, -45.0F});
        }
        offsetAnimator = AnimUtils.createAnimation(
                offsetValues,
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
        rotateXAnimator = AnimUtils.createAnimation(
                xAngles,
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
        rotateYAnimator = AnimUtils.createAnimation(
                yAngles,
                AnimUtils.keyValues(new double[]{0.0D, 1.0D}),
                duration,
                60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator())
        );
        // Scale key frames share the X rotation's fractions, each scaled by 1 / cos of its angle
        scaleAnimator = new Animation();
        // With X angles 0 and -45 at fractions 0 and 1, the scales are 1 / cos 0 = 1.0 and 1 / cos
        // 45° ≈ 1.414.
        for (int size = rotateXAnimator.getFractions().size(), index = 0; index < size; index++) {
            scaleAnimator.addFraction(rotateXAnimator.getFractions().get(index));
            scaleAnimator.addScale(1.0D / cosDegrees(
                    (float)Math.abs(rotateXAnimator.getValues().get(index))
            ));
        }
    }
}
