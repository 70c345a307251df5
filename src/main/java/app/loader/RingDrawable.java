/*
 * Draws concentric stroked rings at the indicator's centre. Each ring grows in from nothing while
 * its stroke thins away; the last, smaller ring then swells out to the corners and thins out after
 * threshold. onInit fills circles, scales, strokeWidths and colors as parallel lists, and
 * drawContent draws each ring by index.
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

public class RingDrawable extends BaseColorAnimation {

    public List<Dot> circles = new ArrayList<>();
    public List<Animation> scales = new ArrayList<>();

    public List<Animation> strokeWidths = new ArrayList<>();

    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        paint.setStyle(Paint.Style.STROKE);
        for(int index=0;index<circles.size();index++) {
            Dot circle = circles.get(index);
            paint.setColor(colors.get(index));
            float strokeWidth = (float) strokeWidths.get(index).getValue(progress);
            // A zero or negative width means the ring has finished thinning, so it is skipped
            // rather than handed to the paint.
            if(strokeWidth > 0) {
                paint.setStrokeWidth(strokeWidth);
                float scale = (float) scales.get(index).getValue(progress);
                canvas.save();
                canvas.scale(scale, scale, circle.x, circle.y);
                canvas.drawCircle(circle.x, circle.y, circle.radius, paint);
                canvas.restore();
            }
        }
        return true;
    }

    @Override
    public void onInit() {
        circles.clear();
        scales.clear();
        strokeWidths.clear();
        if(colorValues.size() == 3){
            // Caller colours replace the defaults only when exactly three are given.
            colors = colorValues;
        } else {
            colors = new ArrayList<>();
            colors.add(Color.parseColor("#CCE6FD"));
            colors.add(Color.parseColor("#EAF5FE"));
            colors.add(Color.parseColor("#BEDFFC"));
        }
        float stateWidth = Math.max(width,height);
        for(int index=0;index<colors.size();index++){
            boolean isLast = index == colors.size() - 1;
            // Only the last ring uses a quarter of the larger side as its radius; the others use
            // half.
            float radius = isLast? stateWidth / 4 : stateWidth / 2;
            // Both expressions reduce to width / 2 and height / 2, the indicator's centre.
            circles.add(new Dot((width - stateWidth) / 2 + stateWidth / 2, (height - stateWidth) / 2 + stateWidth / 2,radius,radius*2));
            List<Double> keyTimes2 = new ArrayList<>();
            // Starts are staggered by half a slot of threshold / ring count; with three rings and
            // threshold 0.6, ring 1 grows from 0.1 to 0.44.
            keyTimes2.add(threshold/colors.size()*index*0.5);
            keyTimes2.add(threshold/colors.size()*index+(threshold- threshold/colors.size()*index)* 0.6);
            List<Double> keyValues2 = new ArrayList<>();
            keyValues2.add(0d);
            keyValues2.add(1d);
            if(isLast) {
                // This scale turns a quarter-side radius into half the diagonal, about 2.83, so
                // the last ring reaches the corners at threshold.
                keyValues2.add(Math.sqrt(Math.pow(stateWidth, 2) + Math.pow(stateWidth, 2)) / 2 / radius);
                keyTimes2.add(threshold);
            }
            List<Interpolator> interpolatorList2 = new ArrayList<>();
            interpolatorList2.add(new EaseUtil.PulseInterpolator());
            Animation<Double> scaleAnim = AnimUtils.create(keyValues2,
                    keyTimes2,
                    duration,
                    60,
                    interpolatorList2);
            scales.add(scaleAnim);

            List<Double> keyTimes3 = new ArrayList<>();
            List<Double> keyValues3 = new ArrayList<>();
            if(!isLast) {
                // Earlier rings thin from 1.4 times their radius down to zero.
                keyValues3.add(radius* 2 * 0.7);
                keyValues3.add(0d);
            }else {
                // The last ring starts as a solid disc, with a stroke twice its radius, and thins
                // out between threshold and the end.
                keyValues3.add(radius * 2d);
                keyValues3.add(0d);
                keyTimes3.add(threshold);
                keyTimes3.add(1d);
                // From here keyTimes2 points at keyTimes3. The scale animation built above keeps its
                // own list.
                keyTimes2 = keyTimes3;
            }
            // 非最后一个圆环沿用缩放动画的时间点
            List<Interpolator> interpolatorList3 = new ArrayList<>();
            interpolatorList3.add(new EaseUtil.EaseInOutInterpolator());
            Animation<Double> strokeWidthAnim = AnimUtils.create(keyValues3,
                    keyTimes2,
                    duration,
                    60,
                    interpolatorList3);
            strokeWidths.add(strokeWidthAnim);
        }
    }


}
