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

/**
 * Two bars fill the top half and are mirrored into the bottom half, giving four sliding strips.
 */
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
            // Horizontal offset only: each bar slides in from one side and out the other.
            canvas.translate(value, 0);
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        // Move down half the height, then rotate 180 degrees about the centre of the moved top
        // half, so the lower strips mirror the upper ones.
        canvas.save();
        float cy = height / 2f;
        canvas.translate(0, cy);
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
        // Forces threshold to 0.7 whatever was configured; every key time below assumes it.
        threshold = 0.7f;
        color = resolveColor("#71EAC5");
        // Each bar is a quarter of the height, so two bars cover the top half.
        float intervalHeight = height / 2f / 2f;
        //上面
        float top1 = 0;
        RectF rect1 = new RectF(0, top1, width, intervalHeight + 1);
        rects.add(rect1);
        List<Double> mKeyTimes = new ArrayList<>();
        // With threshold 0.7 this bar slides in from the right between 0.21 and 0.7. It holds
        // until 0.79, then leaves to the left by 1.0.
        mKeyTimes.add(threshold * 0.3);
        mKeyTimes.add(threshold);
        mKeyTimes.add(threshold + (1 - threshold) * 0.3);
        mKeyTimes.add(1.0);
        List<Double> values = new ArrayList<>();
        values.add((double) width);
        values.add(0.0d);
        values.add(0.0d);
        values.add((double) -width);
        List<Interpolator> mInterpolators = new ArrayList<>();
        mInterpolators.add(new EaseUtil.SineInterpolator());
        mInterpolators.add(new EaseUtil.PulseInterpolator());
        mInterpolators.add(new EaseUtil.BounceInterpolator());
        Animation animation = AnimUtils.create(values, mKeyTimes, duration, 60, mInterpolators);
        animators.add(animation);

        //下面
        float top2 = intervalHeight;
        RectF rect2 = new RectF(0, top2, width, intervalHeight + intervalHeight + 1);
        rects.add(rect2);
        List<Double> mKeyTimes2 = new ArrayList<>();
        // This bar slides in from the left between 0 and 0.56 and holds until 0.7. It then leaves
        // to the right, gone by 0.91.
        mKeyTimes2.add(0.0);
        mKeyTimes2.add(threshold * 0.8);
        mKeyTimes2.add(threshold);
        mKeyTimes2.add(threshold + (1 - threshold) * 0.7);
        List<Double> values2 = new ArrayList<>();
        values2.add((double) -width);
        values2.add(0.0d);
        values2.add(0.0d);
        values2.add((double) width);
        List<Interpolator> mInterpolators2 = new ArrayList<>();
        mInterpolators2.add(new EaseUtil.SineInterpolator());
        mInterpolators2.add(new EaseUtil.PulseInterpolator());
        mInterpolators2.add(new EaseUtil.BounceInterpolator());
        Animation animation2 = AnimUtils.create(values2, mKeyTimes2, duration, 60, mInterpolators2);
        animators.add(animation2);
    }
}
