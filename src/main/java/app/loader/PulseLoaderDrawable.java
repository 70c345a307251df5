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
import scene.animation.BaseColorAnimation;

/**
 * 一组同心圆依次从中心涌出盖满画面，过了阈值再按相反的次序缩回中心，露出下一个场景。
 */
public class PulseLoaderDrawable extends BaseColorAnimation {

    public List<Dot> circles = new ArrayList<>();
    public List<Animation> scales = new ArrayList<>();
    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        paint.setStyle(Paint.Style.FILL);
        for (int index = 0; index < circles.size(); index++) {
            Dot circle = circles.get(index);
            float scale = (float) scales.get(index).getValue(progress);
            if (scale > 0) {
                paint.setColor(colors.get(index));
                canvas.drawCircle(circle.x, circle.y, circle.radius * scale, paint);
            }
        }
        return true;
    }

    @Override
    public void onInit() {
        circles.clear();
        scales.clear();
        // Exactly four configured colours are used as given; otherwise the four defaults.
        if (colorValues != null && colorValues.size() == 4) {
            colors = colorValues;
        } else {
            colors = new ArrayList<>();
            colors.add(Color.parseColor("#FFFBB6"));
            colors.add(Color.parseColor("#B7E4C3"));
            colors.add(Color.parseColor("#8FD5CD"));
            colors.add(Color.parseColor("#529D94"));
        }
        // Half the diagonal, so a full circle at the centre reaches every corner.
        float radius = (float) Math.ceil(Math.sqrt(width * (double) width + height * (double) height) / 2);
        int size = colors.size();
        for (int index = 0; index < size; index++) {
            circles.add(new Dot(width / 2f, height / 2f, radius, 1));
            // Circle i starts growing later the higher i is and every circle is full at threshold,
            // so the top one covers the frame when the scenes switch. After threshold the top one
            // shrinks first: circle i shrinks in slice size-1-i of the rest of the run.
            double slice = (1 - threshold) / size;
            List<Double> keyTimes = new ArrayList<>();
            keyTimes.add(threshold / size * index * 0.6);
            keyTimes.add(threshold * 1d);
            keyTimes.add(threshold + slice * (size - 1 - index));
            keyTimes.add(threshold + slice * (size - index));
            List<Interpolator> interpolators = new ArrayList<>();
            interpolators.add(new EaseUtil.DecelerateInterpolator());
            interpolators.add(new EaseUtil.LinearInterpolator());
            interpolators.add(new EaseUtil.AccelerateInterpolator());
            scales.add(AnimUtils.create(AnimUtils.keyValues(0, 1, 1, 0), keyTimes, duration, 60, interpolators));
        }
    }
}
