/*
 * Slides full-size bars, one per color, in from the right edge to x = 0 one after another, holds
 * them, then slides them out to the left in reverse order. onInit fills the index-aligned rects
 * and offsetAnims. drawContent shifts rectangle i by its offset along x only.
 */
package app.indicators;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import scene.animation.BaseColorAnimation;
import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class TranslateBarsIndicator extends BaseColorAnimation {
    public List<RectF> rects = new ArrayList<>();
    public List<Animation> offsetAnims = new ArrayList<>();
    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        //fill the paint with color
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < rects.size(); i++) {
            paint.setColor(colors.get(i));
            RectF rectF = rects.get(i);
            //calculate the translate offset by their animations
            float xTranslate = (float) offsetAnims.get(i).getValue(progress);

            canvas.save();
            canvas.translate(xTranslate, 0);
            //draw rect
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        return true;
    }

    @Override
    public void onInit() {
        rects.clear();
        offsetAnims.clear();

        //set the threshold of animations
        threshold = 0.7;
        // Caller colors are used only when exactly two are given; otherwise the two defaults
        // apply.
        if (colorValues.size() == 2) {
            colors = colorValues;
        } else {
            //set default color set with 2 colors
            colors = new ArrayList<>();
            colors.add(Color.parseColor("#109DD1"));
            colors.add(Color.parseColor("#14CBFA"));
        }
        for (int i = 0; i < colors.size(); i++) {
            //add rectangles which using for bars
            rects.add(new RectF(0, 0, width, height));

            //translate the bars along x axis, from width to 0, then from 0 to -width
            Animation offsetAnim = AnimUtils.createAnimation(AnimUtils.listOf((double) width, 0., 0., -width),
                    AnimUtils.listOf(threshold / colors.size() * i * 0.7, threshold * 0.9,
                            threshold + (1 - threshold) / colors.size() * (colors.size() - i - 1) * 0.5, 1.), duration, 60,
                    AnimUtils.interpolatorsOf(new EaseUtil.EaseInterpolator(), new EaseUtil.PulseInterpolator(),
                            new EaseUtil.EaseInterpolator()));
            offsetAnims.add(offsetAnim);
        }
    }

}
