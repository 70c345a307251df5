/*
 * Animates a layer that slides in from half a canvas away, spinning about its centre and fading in
 * from transparent. prepareAnimation builds the slide, spin and alpha tracks over the whole
 * duration according to type, and draw samples all three at one ratio, so it must run first. Types
 * 4 and 8 slide horizontally from the left and the right, type 2 enters from below, and every
 * other type enters from above.
 */
package app.effects;

import android.content.Context;
import android.graphics.Canvas;


import java.util.List;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

/**
 * Slides the layer in from one side while spinning it.
 */
public class SlideSpinEffect extends BaseEffect {
    public Animation translationTrack;

    public Animation alphaTrack;
    public Animation rotationTrack;

    public int type;

    public SlideSpinEffect(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public void draw(Canvas canvas, float ratio) {
        if (layer == null)
            return;

        canvas.save();
        // The track holds only the moving coordinate: x for types 4 and 8, y otherwise, with the
        // other axis fixed at posX or posY.
        float offset = (float) translationTrack.getValue(ratio);
        // types 4 and 8 slide horizontally, all others vertically
        if (type == 4
                || type == 8) {
            canvas.translate(offset, posY);
        } else {
            canvas.translate(posX, offset);
        }

        canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);
        // The spin is added after the layer's fixed rotation, both about the view centre, so the
        // animated angle is relative to the resting angle.
        canvas.rotate((float) rotationTrack.getValue(ratio), viewWidth / 2, viewHeight / 2);

        applyCanvasEffect(canvas, viewWidth / 2);

        // Alpha is swapped on the layer's paint for this draw only, under the layer's lock, and
        // the previous value is put back.
        synchronized (layer) {
            int oldAlpha = layer.getPaint().getAlpha();
            int alpha = (int) alphaTrack.getValue(ratio);
            layer.getPaint().setAlpha(alpha);

            layer.setBounds(0, 0, Math.round(viewWidth), Math.round(viewHeight));
            layer.draw(canvas);
            layer.getPaint().setAlpha(oldAlpha);
        }
        canvas.restore();
    }

    @Override
    public void prepareAnimation() {
        // Alpha rises from 0 to 255 across the whole duration, key times 0 to 1.
        alphaTrack = AnimUtils.createAnimation(AnimUtils.listOf(0d, 255d),
                AnimUtils.listOf(0d, 1d),
                duration, 60,
                AnimUtils.interpolators(new EaseUtil.EaseInterpolator()));

        List<Double> translationKeyValues = null;
        List<Double> rotationKeyValues = null;

        switch (type) {
            default:
                translationKeyValues = AnimUtils.listOf(posY - canvasHeight / 2, posY);
                // Enters from above, turning from -180 to 360 degrees: a 540-degree sweep that
                // ends upright.
                rotationKeyValues = AnimUtils.listOf(-180d, 360d);
                break;
            case 4:
                translationKeyValues = AnimUtils.listOf(posX - canvasWidth / 2, posX);
                rotationKeyValues = AnimUtils.listOf(-180d, 360d);
                break;
            case 8:
                translationKeyValues = AnimUtils.listOf(posX + canvasWidth / 2, posX);
                // Right and bottom entries spin the other way, from 180 down to -360, mirroring
                // the left and top entries.
                rotationKeyValues = AnimUtils.listOf(180d, -360d);
                break;
            case 2:
                translationKeyValues = AnimUtils.listOf(posY + canvasHeight / 2, posY);
                rotationKeyValues = AnimUtils.listOf(180d, -360d);
                break;
        }

        translationTrack = AnimUtils.createAnimation(
                translationKeyValues,
                AnimUtils.listOf(0d, 1d),
                duration, 60,
                AnimUtils.interpolators(
                        new EaseUtil.PulseInterpolator()
                ));

        rotationTrack = AnimUtils.createAnimation(
                rotationKeyValues,
                AnimUtils.listOf(0d, 1d),
                duration, 60,
                AnimUtils.interpolators(
                        new EaseUtil.PulseInterpolator()
                ));
    }
}
