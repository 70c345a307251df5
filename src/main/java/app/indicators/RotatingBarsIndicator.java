/*
 * Draws three rectangles, one per color, that swing about the top-right corner from 90 degrees
 * into place one after another. They hold, then swing on to -90 degrees in reverse order. onInit
 * fills the index-aligned rects and rotateAnims, and drawContent uses entry i of each.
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

public class RotatingBarsIndicator extends BaseColorAnimation {
    public List<RectF> rects = new ArrayList<>();
    public List<Animation> rotateAnims = new ArrayList<>();
    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        //fill the paint with color
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < rects.size(); i++) {
            paint.setColor(colors.get(i));
            RectF rectF = rects.get(i);
            //calculate the rotate degree by their animations
            float rotateDegree = (float) rotateAnims.get(i).getValue(progress);
            canvas.save();
            canvas.rotate(rotateDegree, width, 0);
            //draw rect
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        return true;
    }

    @Override
    public void onInit() {
        rects.clear();
        rotateAnims.clear();

        //set the threshold of animations
        threshold = 0.7;
        if (colorValues.size() == 3) {
            colors = colorValues;
        } else {
            //set default color set with 3 colors
            colors = new ArrayList<>();
            colors.add(Color.parseColor("#109DD1"));
            colors.add(Color.parseColor("#14CBFA"));
            colors.add(Color.parseColor("#73F3FC"));
        }
        for (int i = 0; i < colors.size(); i++) {
            //add rectangles which using for bars
            rects.add(new RectF(0, 0, width, height));
            // With threshold 0.7 and three colors, bar i starts entering at 0.1633 × i (0, 0.163,
            // 0.327), and all reach 0 degrees at 0.63. Exit starts at 0.7 + 0.05 × (2 − i), that
            // is 0.8, 0.75 and 0.7, and every bar ends at 1.0, so the last bar in leaves first.
            // One interpolator is given per segment.
            Animation rotateAnim = AnimUtils.createAnimation(AnimUtils.listOf(90., 0., 0., -90.),
                    AnimUtils.listOf(threshold / colors.size() * i * 0.7, threshold * 0.9,
                            threshold + (1 - threshold) / colors.size() * (colors.size() - i - 1) * 0.5, 1.0), duration, 60,
                    AnimUtils.interpolatorsOf(new EaseUtil.EaseInterpolator(), new EaseUtil.PulseInterpolator(),
                            new EaseUtil.EaseInterpolator()));
            rotateAnims.add(rotateAnim);
        }
    }
}
