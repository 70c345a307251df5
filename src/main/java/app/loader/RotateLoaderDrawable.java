/*
 * Lays out one dot per colour on a ring in onInit, each with its own keyframed scale and one
 * shared turn, and draws them in drawContent on a canvas rotated about the centre by progress.
 * circles, scales and colors are read in parallel by index. drawContent relies on onInit having
 * run, since rotation is only set there.
 */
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
 * 一圈彩色圆点绕中心旋转并依次胀大盖满画面，过了阈值再依次缩小，露出下一个场景。
 */
public class RotateLoaderDrawable extends BaseColorAnimation {

    public List<Dot> circles = new ArrayList<>();
    public List<Animation> scales = new ArrayList<>();
    public Animation rotation;
    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        // save and restore keep this rotation from reaching whatever is drawn after the dots.
        canvas.rotate((float) rotation.getValue(progress), width / 2f, height / 2f);
        for (int index = 0; index < circles.size(); index++) {
            Dot circle = circles.get(index);
            float scale = (float) scales.get(index).getValue(progress);
            // Scale 0 is only reached at the end of a dot's shrink, and such a dot is not drawn.
            if (scale > 0) {
                paint.setColor(colors.get(index));
                canvas.drawCircle(circle.x, circle.y, circle.radius * scale, paint);
            }
        }
        canvas.restore();
        return true;
    }

    @Override
    public void onInit() {
        circles.clear();
        scales.clear();
        // Exactly six configured colours are used as given; otherwise the six defaults.
        if (colorValues != null && colorValues.size() == 6) {
            colors = colorValues;
        } else {
            colors = new ArrayList<>();
            colors.add(Color.parseColor("#7A8EF8"));
            colors.add(Color.parseColor("#7158C8"));
            colors.add(Color.parseColor("#5D6EC8"));
            colors.add(Color.parseColor("#3348C9"));
            colors.add(Color.parseColor("#5C6ECA"));
            colors.add(Color.parseColor("#9FAFF6"));
        }
        int size = colors.size();
        // The dots sit on a ring around the centre; a full dot reaches every corner from its place.
        float ring = Math.min(width, height) / 4f;
        // E.g. 1080×1920: ring is 270, and half the diagonal, 1101.45, rounds up to 1102, so the
        // radius is 1372.
        float radius = (float) Math.ceil(Math.sqrt(width * (double) width + height * (double) height) / 2) + ring;
        for (int index = 0; index < size; index++) {
            // Dot 0 sits right of the centre and the rest follow at equal angles, 60° apart with
            // six colours.
            double angle = 2 * Math.PI * index / size;
            circles.add(new Dot((float) (width / 2f + ring * Math.cos(angle)), (float) (height / 2f + ring * Math.sin(angle)), radius, 1));
            // Dot i grows from a small dot, staggered by i, and is full at threshold; after it the
            // dots shrink away one after another in the same order.
            double slice = (1 - threshold) / size;
            // E.g. threshold 0.6, six dots, dot 2: slice ≈ 0.0667 and the keys are 0, 0.1, 0.6,
            // 0.667 and 0.9. So it holds at 0.05 until 0.1, grows to full by 0.6, holds, and is
            // gone at 0.9. The last dot's shrink ends at threshold + slice·size, which is exactly
            // 1.
            List<Double> keyTimes = new ArrayList<>();
            keyTimes.add(0d);
            keyTimes.add(threshold / size * index * 0.5);
            keyTimes.add(threshold * 1d);
            keyTimes.add(threshold + slice * index * 0.5);
            keyTimes.add(threshold + slice * index * 0.5 + slice * (size + 1) / 2.0);
            List<Interpolator> interpolators = new ArrayList<>();
            interpolators.add(new EaseUtil.LinearInterpolator());
            interpolators.add(new EaseUtil.EaseInOutInterpolator());
            interpolators.add(new EaseUtil.LinearInterpolator());
            interpolators.add(new EaseUtil.EaseInOutInterpolator());
            scales.add(AnimUtils.create(AnimUtils.keyValues(0.05, 0.05, 1, 1, 0), keyTimes, duration, 60, interpolators));
        }
        // The whole ring turns once over the run.
        rotation = AnimUtils.create(AnimUtils.keyValues(0, 360), AnimUtils.keyValues(0, 1), duration, 60,
                AnimUtils.interpolators(new EaseUtil.EaseInOutInterpolator()));
    }
}
