/*
 * Draws concentric filled circles centred in the indicator that grow in one after another and
 * then, after threshold, drop out through the bottom edge in the same order. onInit must run
 * before drawContent. It fills circles, scales, offsets and colors as parallel lists with one
 * entry per colour, and drawContent reads them by the same index for the given progress. Larger
 * circles come first in the lists, so each smaller one is painted over them.
 */
package app.loader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import anim.AnimUtils;
import anim.Animation;
import anim.EaseUtil;
import anim.Interpolator;
import app.indicator.PaintIndicator;

/**
 * 一组同心圆，依次缩放并向下移出
 */

public class BounceDrawable extends PaintIndicator {

    public List<Dot> circles = new ArrayList<>();
    public List<Animation> scales = new ArrayList<>();
    public List<Animation> offsets = new ArrayList<>();


    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        for(int index=0;index<circles.size();index++) {
            Dot circle = circles.get(index);
            paint.setColor(colors.get(index));
            float scale = (float) scales.get(index).getValue(progress);
            float offset = (float) offsets.get(index).getValue(progress);
            canvas.save();
            // The translate runs after the scale, so the circle actually moves by offset times the
            // current scale.
            canvas.scale(scale, scale, circle.x, circle.y);
            canvas.translate(0, offset);
            canvas.drawCircle(circle.x, circle.y, circle.radius, paint);
            canvas.restore();
        }
        return true;
    }

    @Override
    public void onInit() {
        circles.clear();
        scales.clear();
        offsets.clear();
        if(colorValues.size() == 5){
            // Caller colours are used only when exactly five are given. The list object itself is
            // taken, not copied.
            colors = colorValues;
        }else {
            colors = new ArrayList<>();
            colors.add(Color.parseColor("#66DAAD"));
            colors.add(Color.parseColor("#DEFDF1"));
            colors.add(Color.parseColor("#68DCAF"));
            colors.add(Color.parseColor("#E0FFF4"));
            colors.add(Color.parseColor("#69DCB1"));
        }
        // This is half the diagonal of a square whose side is the larger of width and height, so
        // the biggest circle covers every corner; 100 by 100 gives about 70.7.
        float radius = (float) (Math.sqrt(Math.pow(Math.max(width, height), 2) + Math.pow(Math.max(width, height), 2))/2);
        int size = colors.size();
        for(int index=0;index<size;index++){
            // Radii step down evenly: with five colours and a radius of 70.7 they are about 70.7,
            // 56.6, 42.4, 28.3 and 14.1.
            float dotRadius = radius - radius / size * index;
            circles.add(new Dot(width / 2, height / 2, dotRadius, 1));

            // Each keyTimes entry pairs with the keyValues entry at the same index. Each
            // interpolator list holds one entry fewer, one per gap.
            List<Double> keyTimes2 = new ArrayList<>();
            // Later circles start growing later, but all reach 0.85 at half of threshold and full
            // size at threshold; with threshold 0.5 and five circles, index 2 starts at 0.06.
            keyTimes2.add(threshold / size * index * 0.3);
            keyTimes2.add(threshold * 0.5);
            keyTimes2.add(threshold * 1d);
            List<Double> keyValues2 = new ArrayList<>();
            keyValues2.add(0d);
            keyValues2.add(0.85);
            keyValues2.add(1d);
            List<Interpolator> interpolatorList2 = new ArrayList<>();
            interpolatorList2.add(new EaseUtil.PulseInterpolator());
            interpolatorList2.add(new EaseUtil.OvershootInterpolator());
            Animation<Double> scaleAnim = AnimUtils.create(keyValues2,
                    keyTimes2,
                    duration,
                    60,
                    interpolatorList2);
            scales.add(scaleAnim);

            List<Double> keyTimes = new ArrayList<>();
            // Each drop starts a staggered time after threshold and lasts 0.8 of a slot of (1 -
            // threshold) / size; with threshold 0.5, index 2 drops from 0.64 to 0.72.
            keyTimes.add(threshold + (1 - threshold) / size * index * 0.7);
            keyTimes.add(threshold +(1 - threshold) / size * index * 0.7 + (1 - threshold) /  size * 0.8);
            List<Double> keyValues = new ArrayList<>();
            keyValues.add(0d);
            // Moving the centre down by half the height plus the radius puts the circle's top edge
            // on the bottom edge, fully out of view.
            keyValues.add((double) (dotRadius + height / 2));
            List<Interpolator> interpolatorList = new ArrayList<>();
            interpolatorList.add(new EaseUtil.PulseInterpolator());
            Animation<Double> offsetAnim = AnimUtils.create(keyValues,
                    keyTimes,
                    duration,
                    60,
                    interpolatorList);
            offsets.add(offsetAnim);
        }

    }
}
