/*
 * Stacks concentric filled circles centred on the bottom edge. Before threshold they rise into
 * view smallest first; after it they fly off the top largest first. onInit fills circles, offsets
 * and colors as parallel lists, and drawContent only shifts each circle vertically by its offset
 * at the given progress. Larger circles are drawn first, so smaller ones stay on top.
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

public class ColorStackDrawable extends PaintIndicator {

    public List<Dot> circles = new ArrayList<>();
    public List<Animation> offsets = new ArrayList<>();


    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        for(int index=0;index<circles.size();index++) {
            Dot circle = circles.get(index);
            paint.setColor(colors.get(index));
            float offset = (float) offsets.get(index).getValue(progress);
            canvas.save();
            canvas.translate(0, offset);
            canvas.drawCircle(circle.x, circle.y, circle.radius, paint);
            canvas.restore();
        }
        return true;
    }

    @Override
    public void onInit() {
        circles.clear();
        offsets.clear();
        if(colorValues.size() == 6){
            colors = colorValues;
        }else {
            colors = new ArrayList<>();
            colors.add(Color.parseColor("#FEB48D"));
            colors.add(Color.parseColor("#E6DADE"));
            colors.add(Color.parseColor("#F8D9DE"));
            colors.add(Color.parseColor("#C7E4B3"));
            colors.add(Color.parseColor("#FFF27F"));
            colors.add(Color.parseColor("#8FD4AC"));
        }
        // The local width is the larger side. The radius is the distance from the bottom centre to
        // a top corner of that square, so the largest circle fills it.
        float width = Math.max(this.width, height);
        float radius = (float) Math.sqrt(Math.pow(width/2,2)+Math.pow(width,2));
        int size = colors.size();
        for(int index=0;index<size;index++){
            float dotRadius = radius - radius / size * index;
            circles.add(new Dot(this.width / 2, this.height, dotRadius, 1));

            List<Double> keyTimes = new ArrayList<>();
            // Entry order is reversed, so the last and smallest circle starts at 0; with six
            // colours and threshold 0.5, index 0 enters from 0.125 to about 0.483.
            keyTimes.add(threshold / size * (size - index - 1) * 0.3);
            keyTimes.add(threshold / size  * (size - index - 1) + threshold/size*0.8);
            // Exit goes in list order; with the same numbers, index 5 leaves from about 0.79 to
            // 0.86.
            keyTimes.add(threshold + (1-threshold)/size*index*0.7);
            keyTimes.add(threshold + (1-threshold)/size*index*0.7 + (1-threshold)/size*0.8);
            List<Double> keyValues = new ArrayList<>();
            // A starting offset equal to the radius puts the top of a circle centred on the bottom
            // edge exactly at that edge, out of view. The last value moves the circle's bottom
            // edge up to the top edge.
            keyValues.add((double) dotRadius);
            keyValues.add(0d);
            keyValues.add(0d);
            keyValues.add((double) (0-dotRadius-this.height));
            List<Interpolator> interpolatorList = new ArrayList<>();
            interpolatorList.add(new EaseUtil.PulseInterpolator());
            interpolatorList.add(new EaseUtil.PulseInterpolator());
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
