/*
 * Slides two horizontal strips across the top half of the view in opposite directions and repeats
 * them, point-mirrored, in the bottom half, giving four bands. onInit fixes threshold at 0.7 and
 * builds the upper and lower strips, each with its own Animation whose value is a horizontal
 * offset. drawContent draws every strip shifted by that offset, then draws them all again after a
 * 180-degree turn.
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

public class DoubleBarsIndicator extends PaintIndicator {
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
            // An offset of width or -width moves the strip wholly off one side, and 0 makes it
            // cover the full width.
            canvas.translate(value, 0);
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        canvas.save();
        float cy = height / 2f;
        canvas.translate(0, cy);
        // This maps (x, y) to (width - x, height - y). The upper strip lands in the bottom quarter
        // and the lower strip just below the middle, and their horizontal motion is reversed.
        canvas.rotate(180, width / 2f, height / 4f);
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            Animation animation = animators.get(i);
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
        rects.clear();
        animators.clear();
        threshold = 0.7f;
        color = resolveColor("#71EAC5");
        // A quarter of the height; the two strips fill the top half, and each gets one extra pixel
        // so they overlap.
        float intervalHeight = height / 2f / 2f;
        //上面
        float upperTop = 0;
        RectF upperRect = new RectF(0, upperTop, width, intervalHeight + 1);
        rects.add(upperRect);
        List<Double> upperKeyTimes = new ArrayList<>();
        // With threshold 0.7, the upper strip's key times are 0.21, 0.7, 0.79 and 1.0: it enters
        // from the right, rests, and leaves to the left.
        upperKeyTimes.add(threshold * 0.3);
        upperKeyTimes.add(threshold);
        upperKeyTimes.add(threshold + (1 - threshold) * 0.3);
        upperKeyTimes.add(1.0);
        List<Double> upperValues = new ArrayList<>();
        upperValues.add((double) width);
        upperValues.add(0.0d);
        upperValues.add(0.0d);
        upperValues.add((double) -width);
        List<Interpolator> upperInterpolators = new ArrayList<>();
        upperInterpolators.add(new EaseUtil.SineInterpolator());
        upperInterpolators.add(new EaseUtil.PulseInterpolator());
        upperInterpolators.add(new EaseUtil.BounceInterpolator());
        Animation upperAnimation = AnimUtils.create(upperValues, upperKeyTimes, duration, 60, upperInterpolators);
        animators.add(upperAnimation);

        //下面
        float lowerTop = intervalHeight;
        RectF lowerRect = new RectF(0, lowerTop, width, intervalHeight + intervalHeight + 1);
        rects.add(lowerRect);
        List<Double> lowerKeyTimes = new ArrayList<>();
        // The lower strip starts at once, with key times 0, 0.56, 0.7 and 0.91. It enters from the
        // left and leaves to the right, so it is in place before the upper strip and gone before
        // the end.
        lowerKeyTimes.add(0.0);
        lowerKeyTimes.add(threshold * 0.8);
        lowerKeyTimes.add(threshold);
        lowerKeyTimes.add(threshold + (1 - threshold) * 0.7);
        List<Double> lowerValues = new ArrayList<>();
        lowerValues.add((double) -width);
        lowerValues.add(0.0d);
        lowerValues.add(0.0d);
        lowerValues.add((double) width);
        List<Interpolator> lowerInterpolators = new ArrayList<>();
        lowerInterpolators.add(new EaseUtil.SineInterpolator());
        lowerInterpolators.add(new EaseUtil.PulseInterpolator());
        lowerInterpolators.add(new EaseUtil.BounceInterpolator());
        Animation lowerAnimation = AnimUtils.create(lowerValues, lowerKeyTimes, duration, 60, lowerInterpolators);
        animators.add(lowerAnimation);
    }
}
