/*
 * Drops four coloured columns into view from above and pushes them out below. onInit picks the
 * colours, then builds one full-height column per colour and an Animation whose value is a
 * vertical offset. drawContent paints column i in colors.get(i), shifted by that offset. The
 * colors, rects and animators lists are indexed together, so they must keep the same length.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;
import anim.Interpolator;

public class ColoredBarsIndicator extends PaintIndicator {
    public List<RectF> rects = new ArrayList<>();
    public List<anim.Animation> animators = new ArrayList<>();
    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float interpolatedTime) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < rects.size(); i++) {
            paint.setColor(colors.get(i));
            RectF rectF = rects.get(i);
            Animation animation = animators.get(i);
            float value = (float) animation.valueAt(interpolatedTime);
            canvas.save();
            // An offset of -height puts the column wholly above the view, 0 puts it in place, and
            // height puts it wholly below.
            canvas.translate(0, value);
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        return true;
    }

    @Override
    public void onInit() {
        rects.clear();
        animators.clear();
        // Supplied colours are used only when there are exactly four, and the list is shared by
        // reference, not copied; any other count, including a single colour, falls back to the
        // four defaults.
        if (colorValues.size() == 4) {
            colors = colorValues;
        } else {
            colors = new ArrayList<>();
            colors.add(Color.parseColor("#109DD1"));
            colors.add(Color.parseColor("#14CBFA"));
            colors.add(Color.parseColor("#73F3FC"));
            colors.add(Color.parseColor("#10A5D0"));
        }
        //矩形宽度
        float barStep = width / (float) colors.size();
        for (int i = 0; i < colors.size(); i++) {
            float left = barStep * i;
            RectF rect = new RectF(left, 0, left + barStep + 1, height);
            rects.add(rect);
            List<Double> keyTimes = new ArrayList<>();
            // Entry slots split threshold evenly and exit slots run in reverse order. With
            // threshold 0.6, column 0 gets 0, 0.15, 0.9 and 1.0, and column 3 gets 0.45, 0.6, 0.6
            // and 0.7, so the rightmost column arrives last and leaves first.
            keyTimes.add((threshold / colors.size()) * i);
            keyTimes.add(threshold / colors.size() * i + threshold / colors.size());
            keyTimes.add(threshold + (1 - threshold) / colors.size() * (colors.size() - 1 - i));
            keyTimes.add(threshold + (1 - threshold) / colors.size() * (colors.size() - 1 - i) + (1 - threshold) / colors.size());
            List<Double> values = new ArrayList<>();
            values.add(-height * 1d);
            values.add(0.0d);
            values.add(0.0d);
            values.add(height * 1d);
            List<Interpolator> interpolators = new ArrayList<>();
            interpolators.add(new EaseUtil.ElasticInterpolator());
            interpolators.add(new EaseUtil.PulseInterpolator());
            interpolators.add(new EaseUtil.OvershootInterpolator());
            Animation animation = AnimUtils.create(values, keyTimes, duration, 60, interpolators);
            animators.add(animation);
        }
    }
}
