/*
 * Raises eight full-height columns up from below the view and carries them on out the top,
 * staggered by a fixed weight table. onInit builds one column and one Animation per weight, and
 * drawContent shifts each column vertically by its sampled value.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;
import anim.Interpolator;

public class WaveBarsIndicator extends PaintIndicator {
    public List<RectF> rects = new ArrayList<>();
    public List<anim.Animation> animators = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float interpolatedTime) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            Animation animation = animators.get(i);
            float value = (float) animation.valueAt(interpolatedTime);
            canvas.save();
            // An offset of height hides the column below the view, 0 shows it in place, and
            // -height hides it above.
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
        color = resolveColor("#13C9AF");
        float lastWeight = 0.0f;
        // Weights must stay at or below 0.3. At 0.3 the second key equals threshold and the last
        // key equals exactly 1.0; a larger weight would push both past those limits, since nothing
        // here clamps them.
        float[] weights = {0.3f, 0.1f, 0.2f, 0.15f, 0.25f, 0.1f, lastWeight, 0.3f};
        //矩形宽度
        float barStep = width / (float) weights.length;
        for (int i = 0; i < weights.length; i++) {
            float left = barStep * i;
            RectF rect = new RectF(left, 0, left + barStep + 1, height);
            rects.add(rect);
            List<Double> keyTimes = new ArrayList<>();
            // With threshold 0.5, weight 0.1 gives key times 0.05, 0.4, 0.55 and 0.9, and the zero
            // weight at index 6 gives 0, 0.35, 0.5 and 0.85.
            keyTimes.add(weights[i] * threshold);
            keyTimes.add(weights[i] * threshold + threshold * 0.7);
            keyTimes.add(threshold + weights[i] * (1 - threshold));
            keyTimes.add(weights[i] * (1 - threshold) + threshold + (1 - threshold) * 0.7);
            List<Double> values = new ArrayList<>();
            values.add(height * 1d);
            values.add(0.0d);
            values.add(0.0d);
            values.add(-height * 1d);
            List<Interpolator> interpolators = new ArrayList<>();
            interpolators.add(new EaseUtil.SineInterpolator());
            interpolators.add(new EaseUtil.PulseInterpolator());
            interpolators.add(new EaseUtil.BounceInterpolator());
            Animation animation = AnimUtils.create(values, keyTimes, duration, 60, interpolators);
            animators.add(animation);
        }
    }
}
