/*
 * Pulses 28 narrow full-height bars by scaling each one vertically about its own centre, from flat
 * to full height and back. onInit fixes threshold at 0.6, lays the bars across the width and gives
 * each bar a weight from a fixed table that shifts when its animation starts. drawContent samples
 * each bar's Animation and uses the result as the vertical scale factor.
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

public class DenseBarsIndicator extends PaintIndicator {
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
            canvas.scale(1, value, rectF.left + (rectF.right - rectF.left) / 2, rectF.top + (rectF.bottom - rectF.top) / 2);
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        return true;
    }

    @Override
    public void onInit() {
        rects.clear();
        animators.clear();
        threshold = 0.6;
        color = resolveColor("#91D4FB");
        float lastWeight = 0.0f;
        // The table must hold at least barCount entries, because weights[i] is read for every bar.
        float[] weights = {0.3f, 0.4f, 0.2f, 0.25f, 0.4f, 0.1f, 0.35f, 0.25f, 0.3f, lastWeight,
                0.22f, 0.21f, 0.25f, 0.3f, 0.15f, 0.3f, 0.4f, 0.2f, 0.3f, 0.21f, 0.37f, 0.4f, 0.24f,
                0.2f, 0.14f, 0.33f, 0.36f, 0.28f};
        //矩形宽度
        int barCount=28;
        float barStep = width / (float) barCount;
        for (int i = 0; i < barCount; i++) {
            float left = barStep * i;
            // Each bar extends one pixel into its right neighbour.
            RectF rect = new RectF(left, 0, left + barStep + 1, height);
            rects.add(rect);
            List<Double> keyTimes = new ArrayList<>();
            // For weight 0.3 the key times are 0.18, 0.474, 0.72 and 1.0. For weight 0.4 the last
            // key would be 1.04, which Math.min clamps to 1.0.
            keyTimes.add(weights[i] * threshold);
            keyTimes.add(weights[i] * threshold + (1 - weights[i]) * threshold * 0.7);
            keyTimes.add(threshold + weights[i] * (1 - threshold));
            keyTimes.add(Math.min(1.0, weights[i] * (1 - threshold) + threshold + (1 - threshold) * 0.7));
            List<Double> values = new ArrayList<>();
            values.add(0.0d);
            values.add(1.0d);
            values.add(1.0d);
            values.add(0.0d);
            List<Interpolator> interpolators = new ArrayList<>();
            interpolators.add(new EaseUtil.AccelerateInterpolator());
            interpolators.add(new EaseUtil.PulseInterpolator());
            interpolators.add(new EaseUtil.AccelerateInterpolator());
            Animation animation = AnimUtils.create(values, keyTimes, duration, 60, interpolators);
            animators.add(animation);
        }
    }
}
