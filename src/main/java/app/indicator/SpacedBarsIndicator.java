/*
 * Opens eight side-by-side full-height bars from their centre lines and closes them again,
 * sweeping left to right both times. onInit builds each bar and its Animation, and drawContent
 * uses the sampled value as a horizontal scale factor for that bar.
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

public class SpacedBarsIndicator extends PaintIndicator {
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
            float cx = rectF.left + (rectF.right - rectF.left) / 2;
            // Only x is scaled, so the pivot's y has no effect.
            canvas.scale(value, 1, cx, 0);
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        return true;
    }

    @Override
    public void onInit() {
        rects.clear();
        animators.clear();
        color = resolveColor("#00ffff");
        int count = 8;
        float barWidth = getBarWidth();
        for (int i = 0; i < count; i++) {
            float left = barWidth * i;
            // The right edge is rounded up, so neighbouring bars may overlap by less than a pixel
            // but never leave a gap.
            RectF rect = new RectF(left, 0, (float) Math.ceil(left + barWidth), height);
            rects.add(rect);
            List<Double> keyTimes = new ArrayList<>();
            // Opening and closing both start in index order. With threshold 0.5, bar 0 gets 0,
            // 0.35, 0.5 and 0.85, and bar 7 gets 0.4375, 0.48125, 0.9375 and 0.98125.
            keyTimes.add((threshold / count) * i);
            keyTimes.add((threshold / count) * i + (threshold - (threshold / count) * i) * 0.7);
            keyTimes.add(threshold + ((1 - threshold) / count) * i);
            keyTimes.add(threshold + ((1 - threshold) / count) * i + (1 - threshold - ((1 - threshold) / count) * i) * 0.7);
            List<Double> values = new ArrayList<>();
            values.add(0.0d);
            values.add(1.0);
            values.add(1.0d);
            values.add(0.0d);
            List<Interpolator> interpolators = new ArrayList<>();
            interpolators.add(new EaseUtil.EaseInterpolator());
            interpolators.add(new EaseUtil.PulseInterpolator());
            interpolators.add(new EaseUtil.DecelerateInterpolator2());
            Animation animation = AnimUtils.create(values, keyTimes, duration, 60, interpolators);
            animators.add(animation);
        }
    }

    /**
     * The divisor 8 matches count in onInit, so the two must be changed together.
     */
    public final float getBarWidth() {
        return this.width / 8.0f;
    }
}
