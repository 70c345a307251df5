/*
 * Slides two sets of eight bars in from the left and right sides of a square that covers the view.
 * The whole drawing is turned 45 degrees one way for the first half of the time and the other way
 * for the second half. onInit sizes that square and builds the rects and their Animations in
 * matching order. drawContent shifts each rect horizontally by its sampled value inside the
 * rotated canvas. The left and right sets go through identical loops, and only the sign of the
 * offset differs.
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

public class RotatedBarsIndicator extends PaintIndicator {
    public List<RectF> leftRects = new ArrayList<>();
    public List<RectF> rightRects = new ArrayList<>();
    public List<anim.Animation> leftAnimators = new ArrayList<>();
    public List<anim.Animation> rightAnimators = new ArrayList<>();
    /**
     * Side of the covering square: the view's longer edge times the square root of two, which is
     * large enough to keep the view covered at any rotation about its centre.
     */
    public float diagonal;

    @Override
    public boolean drawContent(Canvas canvas, float interpolatedTime) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.save();
        // The switch from 45 to -45 degrees happens at time 0.5, whatever the threshold.
        if (interpolatedTime <= 0.5) {
            canvas.rotate(45, width / 2, height / 2);
        } else {
            canvas.rotate(-45, width / 2, height / 2);
        }
        for (int i = 0; i < leftRects.size(); i++) {
            RectF rectF = leftRects.get(i);
            Animation animation = leftAnimators.get(i);
            float value = (float) animation.valueAt(interpolatedTime);
            canvas.save();
            canvas.translate(value, 0);
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        for (int i = 0; i < rightRects.size(); i++) {
            RectF rectF = rightRects.get(i);
            Animation animation = rightAnimators.get(i);
            float value = (float) animation.valueAt(interpolatedTime);
            canvas.save();
            canvas.translate(value, 0);
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        canvas.restore();
        return true;
    }

    @Override
    public void onInit() {
        leftRects.clear();
        rightRects.clear();
        leftAnimators.clear();
        rightAnimators.clear();
        color = resolveColor("#00ffff");
        int changeCount = 8;
        //矩形宽度
        double edge = (float) Math.max(width, height);
        diagonal = (float) Math.sqrt(Math.pow(edge, 2) + Math.pow(edge, 2));
        // Example: a 100 by 100 view gives a diagonal of about 141.42 and a barStep of ceil(9.28)
        // = 10.
        float barStep = (float) Math.ceil(diagonal / changeCount / 2 * 1.05);
        for (int i = 0; i < changeCount; i++) {
            float distance = (width - diagonal) / 2 - barStep;
            float left = (float) Math.floor(distance);
            distance = left + barStep;
            // The left and right edges do not depend on i, so every left rect is the same bar just
            // outside the square's left side. In the 100 by 100 example it spans x from -31 to -20
            // and y from about -20.7 to 120.7, and the bars differ only in how far they travel.
            RectF rect = new RectF(left, (height - diagonal) / 2, (float) Math.ceil(distance) + 1, (height - diagonal) / 2 + diagonal);
            leftRects.add(rect);
            List<Double> keyTimes = new ArrayList<>();
            keyTimes.add((threshold / changeCount) * i);
            // Bars enter in index order and leave in reverse: with threshold 0.5, bar 0 gets 0,
            // 0.35, 0.9375 and 0.98125, and bar 7 gets 0.4375, 0.48125, 0.5 and 0.85.
            keyTimes.add((threshold / changeCount) * i + (threshold - (threshold / changeCount) * i) * 0.7);
            keyTimes.add(threshold + ((1 - threshold) / changeCount) * (changeCount - 1 - i));
            keyTimes.add(threshold + ((1 - threshold) / changeCount) * (changeCount - 1 - i) + (1 - threshold - ((1 - threshold) / changeCount) * (changeCount - 1 - i)) * 0.7);
            // Bar 0 travels about half the diagonal, roughly to the centre, and each later bar
            // travels barStep less. In the example, bar 0 moves 71 pixels and bar 7 moves only 1.
            float distancePerRect = (float) Math.ceil(diagonal / 2 - barStep * i);
            List<Double> values = new ArrayList<>();
            values.add(0.0d);
            values.add((double) distancePerRect);
            values.add((double) distancePerRect);
            values.add(0.0d);
            List<Interpolator> interpolators = new ArrayList<>();
            interpolators.add(new EaseUtil.SineInterpolator());
            interpolators.add(new EaseUtil.PulseInterpolator());
            interpolators.add(new EaseUtil.BounceInterpolator());
            Animation animation = AnimUtils.create(values, keyTimes, duration, 60, interpolators);
            leftAnimators.add(animation);
        }

        for (int i = 0; i < changeCount; i++) {
            float x = (width - diagonal) / 2 + diagonal;
            // The right bars all start at the square's right edge and move left by the same
            // distances, mirroring the left set.
            RectF rect = new RectF(x, (height - diagonal) / 2, (float) Math.ceil(x + barStep) + 1, (height - diagonal) / 2 + diagonal);
            rightRects.add(rect);
            List<Double> keyTimes = new ArrayList<>();
            keyTimes.add((threshold / changeCount) * i);
            keyTimes.add((threshold / changeCount) * i + (threshold - (threshold / changeCount) * i) * 0.7);
            keyTimes.add(threshold + ((1 - threshold) / changeCount) * (changeCount - 1 - i));
            keyTimes.add(threshold + ((1 - threshold) / changeCount) * (changeCount - 1 - i) + (1 - threshold - ((1 - threshold) / changeCount) * (changeCount - 1 - i)) * 0.7);
            float distancePerRect = (float) Math.ceil(diagonal / 2 - barStep * i);
            List<Double> values = new ArrayList<>();
            values.add(0.0d);
            values.add((double) -distancePerRect);
            values.add((double) -distancePerRect);
            values.add(0.0d);
            List<Interpolator> interpolators = new ArrayList<>();
            interpolators.add(new EaseUtil.SineInterpolator());
            interpolators.add(new EaseUtil.PulseInterpolator());
            interpolators.add(new EaseUtil.BounceInterpolator());
            Animation animation = AnimUtils.create(values, keyTimes, duration, 60, interpolators);
            rightAnimators.add(animation);
        }
    }
}
