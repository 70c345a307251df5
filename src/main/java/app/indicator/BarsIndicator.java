/*
 * Animates five horizontal strips stacked in the top half of the view and draws a point-mirrored
 * copy of them in the bottom half. onInit must run first: it fills rects and animators in matching
 * order, one Animation per strip built from four key times, four values and three interpolators.
 * drawContent then samples each Animation at the given time and uses the result as a horizontal
 * scale factor, so each strip grows outward from its centre and shrinks back.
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

public class BarsIndicator extends PaintIndicator {
    public List<RectF> rects = new ArrayList<>();
    public List<anim.Animation> animators = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float interpolatedTime) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // rects and animators are read with the same index, so the two lists must keep the same
        // length.
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            Animation animation = animators.get(i);
            float value = (float) animation.valueAt(interpolatedTime);
            canvas.save();
            float cx = rectF.left + (rectF.right - rectF.left) / 2;
            // Only x is scaled, about the strip's centre and top edge; a value of 0 collapses the
            // strip to nothing and 1 draws it at full width.
            canvas.scale(value, 1, cx, rectF.top);
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        canvas.save();
        float cy = height / 2;
        // Shifting down by half the height and then turning 180 degrees about (width/2, height/4)
        // maps a point (x, y) to (width - x, height - y), so the top strip reappears at the bottom
        // edge.
        canvas.translate(0, cy);
        canvas.rotate(180, width / 2, height / 4);
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            Animation animation = animators.get(i);
            float value = (float) animation.valueAt(interpolatedTime);
            canvas.save();
            float cx = rectF.left + (rectF.right - rectF.left) / 2;
            canvas.scale(value, 1, cx, rectF.top);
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
        color = resolveColor("#5B84F4");
        // Each strip is one fifth of the top half, rounded up; the +1 on the bottom edge below
        // makes each strip overlap the next by a pixel.
        float heightPer = (float) Math.ceil(height / 2f / 5f);
        for (int i = 0; i < 5; i++) {
            float top = heightPer * i;
            RectF rectF = new RectF(0, (float) Math.floor(top), width, (float) Math.ceil(top + heightPer) + 1);
            rects.add(rectF);
            // Lower strips start later and finish sooner: with threshold 0.5, strip 0 gets key
            // times 0, 0.1, 0.9 and 1.0, while strip 4 gets 0.096, 0.34, 0.5 and 0.6.
            double startOffset = i * (threshold / 5.0) * 0.6;
            double interval = (1 - threshold) / 5.0;
            double pre = threshold + interval * (4 - i);
            double last = Math.min(1.0, pre + interval);
            List<Double> keyTimes = new ArrayList<>();
            keyTimes.add(startOffset * 0.4);
            keyTimes.add(startOffset + (threshold / 5.0));
            keyTimes.add(pre);
            keyTimes.add(last);
            List<Double> values = new ArrayList<>();
            // Scale factors: hidden, full width, held at full width, hidden again.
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
