/*
 * Draws one stroked circle centred in the indicator. Its stroke thickens until threshold, and then
 * the circle shrinks to nothing about the centre. onInit builds the circle plus one stroke-width
 * and one scale animation, each kept in a one-entry list, and drawContent reads the first entry of
 * each. circle stays null until onInit runs.
 */
package app.loader;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import anim.AnimUtils;
import anim.Animation;
import anim.EaseUtil;
import anim.Interpolator;
import app.indicator.PaintIndicator;

public class PulseRingDrawable extends PaintIndicator {


    public List<Animation> strokeWidths = new ArrayList<>();
    public List<Animation> scales = new ArrayList<>();
    public Dot circle;

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        float strokeWidth = (float) strokeWidths.get(0).getValue(progress);
        paint.setStrokeWidth(strokeWidth);
        float scale = (float) scales.get(0).getValue(progress);
        canvas.save();
        canvas.scale(scale, scale, width/2f, height/2f);
        canvas.drawCircle(circle.x, circle.y, circle.radius, paint);
        canvas.restore();
        return true;
    }

    @Override
    public void onInit() {
        strokeWidths.clear();
        scales.clear();
        color = resolveColor("#FEB843");
        float stateWidth = (float) Math.max(width,height);
        // This is half the diagonal of a square on the larger side, rounded up; 100 by 100 gives
        // 71.
        float radius = (float) Math.ceil(Math.sqrt(Math.pow(stateWidth,2) + Math.pow(stateWidth,2)) / 2);
        circle = new Dot(width/2f, height/2f, radius, 1);
        List<Double> keyTimes2 = new ArrayList<>();
        keyTimes2.add(0d);
        keyTimes2.add(threshold);
        List<Double> keyValues2 = new ArrayList<>();
        keyValues2.add(0d);
        // At twice the radius the stroke reaches from the centre out to twice the radius, so the
        // ring has become a filled disc by threshold.
        keyValues2.add(radius * 2d);
        List<Interpolator> interpolatorList2 = new ArrayList<>();
        interpolatorList2.add(new EaseUtil.PulseInterpolator());
        Animation<Double> strokeWidthAnim = AnimUtils.create(keyValues2,
                keyTimes2,
                duration,
                60,
                interpolatorList2);
        strokeWidths.add(strokeWidthAnim);

        List<Double> keyTimes = new ArrayList<>();
        keyTimes.add(threshold);
        keyTimes.add(1d);
        List<Double> keyValues = new ArrayList<>();
        // From threshold to the end the scale falls from 1 to 0 around the indicator's centre.
        keyValues.add(1d);
        keyValues.add(0d);
        List<Interpolator> interpolatorList = new ArrayList<>();
        interpolatorList.add(new EaseUtil.EaseInOutInterpolator());
        Animation<Double> scaleAnim = AnimUtils.create(keyValues,
                keyTimes,
                duration,
                60,
                interpolatorList);
        scales.add(scaleAnim);
    }


}
