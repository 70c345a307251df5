/*
 * Grows ten vertical bars down from the top edge and, through a mirrored copy, up from the bottom
 * edge, with the outer bars first. onInit fixes threshold at 0.7 and builds one bar and one
 * Animation per index. drawContent uses each sampled value as a vertical scale about the bar's top
 * edge, once in place and once after the canvas is shifted down half the height and turned 180
 * degrees.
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

public class MirroredBarsIndicator extends PaintIndicator {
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
            // The pivot y is 0, so each bar keeps its top edge fixed and stretches downward; in
            // the rotated pass that fixed edge becomes the view's bottom edge.
            canvas.scale(1, value, cx, 0);
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        canvas.save();
        float cy = height / 2;
        canvas.translate(0, cy);
        canvas.rotate(180, width / 2, height / 4);
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            Animation animation = animators.get(i);
            float value = (float) animation.valueAt(interpolatedTime);
            canvas.save();
            float cx = rectF.left + (rectF.right - rectF.left) / 2;
            canvas.scale(1, value, cx, 0);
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
        threshold = 0.7;
        color = resolveColor("#A6A7F9");
        int count = 10;
        float barStep = width / (float) count;
        for (int i = 0; i < count; i++) {
            float left = barStep * i;
            RectF rect = new RectF(left, 0, left + barStep + 1, height / 2);
            rects.add(rect);
            // Start offsets are symmetric about the middle: with threshold 0.7, bars 0 and 9 get
            // 0, and bars 4 and 5 get 0.336.
            double startOffset = threshold * i / 5.0 * 0.6;
            if (i >= count / 2) {
                startOffset = threshold / 5.0 * (count - 1 - i) * 0.6;
            }
            double pre = threshold + (1 - threshold) * 0.2;
            // Bar 0 reaches full height at 0.56, while bars 4 and 5 would reach it at 0.896 and
            // are capped at 0.7. Every bar then holds until 0.76 and shrinks to nothing by 1.0.
            double start = Math.min(threshold, startOffset + threshold * 0.8);
            List<Double> keyTimes = new ArrayList<>();
            keyTimes.add(startOffset);
            keyTimes.add(start);
            keyTimes.add(pre);
            keyTimes.add(1.0);
            List<Double> values = new ArrayList<>();
            values.add(0.0d);
            values.add(1.0d);
            values.add(1.0d);
            values.add(0.0d);
            List<Interpolator> interpolators = new ArrayList<>();
            interpolators.add(new EaseUtil.SineInterpolator());
            interpolators.add(new EaseUtil.PulseInterpolator());
            interpolators.add(new EaseUtil.BounceInterpolator());
            Animation animation = AnimUtils.create(values, keyTimes, duration, 60, interpolators);
            animators.add(animation);
        }
    }
}
