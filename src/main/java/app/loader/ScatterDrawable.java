/*
 * Draws eight large filled dots at fixed spots. They swell in one after another before threshold
 * and shrink away in the same order after it. onInit places the dots and builds one scale
 * animation per dot in parallel lists, and drawContent scales each dot about its own centre,
 * painting later dots over earlier ones.
 */
package app.loader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import anim.AnimUtils;
import anim.Animation;
import anim.EaseUtil;
import anim.Interpolator;
import app.indicator.PaintIndicator;

/**
 * 八个散布的圆点依次放大再缩小
 */

public class ScatterDrawable extends PaintIndicator{

    public List<Dot> circles = new ArrayList<>();
    public List<Animation> scales = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(color);
        for(int index=0;index<circles.size();index++) {
            Dot dot = circles.get(index);
            float scale = (float) scales.get(index).getValue(progress);
            canvas.save();
            canvas.scale(scale, scale, dot.x, dot.y);
            canvas.drawCircle(dot.x, dot.y, dot.radius, paint);
            canvas.restore();
        }
        return true;
    }

    @Override
    public void onInit() {
        circles.clear();
        scales.clear();
        color = resolveColor("#FE8436");
        // Positions are fractions of a square whose side is the larger of width and height,
        // measured from the top-left corner.
        PointF[] points = new PointF[8];
        points[0] = new PointF(0.8f, 0.49f);
        points[1] = new PointF(0.3f, 0.23f);
        points[2] = new PointF(0.34f, 0.58f);
        points[3] = new PointF(0.14f, 0.48f);
        points[4] = new PointF(0.75f, 0.82f);
        points[5] = new PointF(0.20f, 0.7f);
        points[6] = new PointF(0.42f, 0.39f);
        points[7] = new PointF(0.63f, 0.13f);
        float thisWidth = Math.max(width, height);
        float radiusDiag = (float) (thisWidth*0.7);
        for(int index=0;index<8;index++) {
            float x = points[index].x * thisWidth;
            float y = points[index].y * thisWidth;
            // Every dot gets the same radius: half the diagonal of a square with side 0.7 times
            // the larger side, so a side of 100 gives about 49.5.
            float radius = (float) (Math.sqrt(Math.pow(radiusDiag, 2) + Math.pow(radiusDiag, 2)) / 2);
            circles.add(new Dot(x,y,radius,1f));

            List<Double> keyTimes2 = new ArrayList<>();
            // Growing and shrinking are both staggered by index; with threshold 0.5, dot 4 grows
            // from 0.075 to 0.45 and shrinks from 0.625 to 0.95.
            keyTimes2.add(threshold / 8 * index * 0.3);
            keyTimes2.add(threshold / 8 * index + (threshold - threshold / 8 * index) * 0.8);
            keyTimes2.add( threshold + (1-threshold)/8*index*0.5);
            keyTimes2.add(threshold + (1-threshold)/8*index + (1 - (threshold + (1-threshold)/8*index)) * 0.8);
            List<Double> keyValues2 = new ArrayList<>();
            keyValues2.add(0.0);
            keyValues2.add(1d);
            keyValues2.add(1d);
            keyValues2.add(0d);
            List<Interpolator> interpolatorList2 = new ArrayList<>();
            // There are three interpolators, one for each gap between the four key times.
            interpolatorList2.add(new EaseUtil.EaseInOutInterpolator());
            interpolatorList2.add(new EaseUtil.PulseInterpolator());
            interpolatorList2.add(new EaseUtil.EaseOutInterpolator());
            Animation scaleAnim = AnimUtils.create(keyValues2,
                    keyTimes2,
                    duration,
                    60,
                    interpolatorList2);
            scales.add(scaleAnim);

        }
    }
}
