/*
 * Fills the indicator with four rows of circle cells. Before threshold the circles pop in from
 * right to left; after it the area is covered in colour and growing holes open until the cells are
 * cleared. onInit sizes the grid from the height and builds per-circle scale and alpha animations
 * plus clip animations. drawContent depends on those lists, picks the phase by comparing progress
 * with threshold, and draws every circle once per row, shifted down one row height each time.
 */
package app.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

import anim.AnimUtils;
import anim.Animation;
import anim.EaseUtil;
import anim.Interpolator;
import app.indicator.PaintIndicator;
import app.activitystack.CanvasBuffer;

/**
 * 一串扩散消失的圆圈
 */

public class FadeRingDrawable extends PaintIndicator {

    /**
     * The row count sets the cell size: each cell is a square with side height / rows.
     */
    public final int rows = 4;
    public List<Dot> circles = new ArrayList<>();
    public List<Animation> scales = new ArrayList<>();

    public List<Animation> clipScales = new ArrayList<>();

    public List<Animation> alphas = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        // Style and stroke are set at the start of every call because the later phase leaves the
        // shared paint in FILL_AND_STROKE with width 1.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        float row;
        float rowWidth;
        if(progress <= threshold){
            for(int j=0;j<rows;j++) {
                canvas.save();
                row = j;
                canvas.translate(0, height / rows * row);
                for (int index = 0; index < circles.size(); index++) {
                    Dot circle = circles.get(index);
                    float scale = (float) scales.get(index).getValue(progress);
                    int alpha = 255;
                    // Outside the alpha animation's window the circle stays fully opaque; while
                    // that animation is active it supplies the alpha.
                    if(alphas.get(index).isActive(progress)) {
                        alpha = (int) alphas.get(index).getValue(progress);
                    }
                    paint.setAlpha(alpha);
                    canvas.save();
                    canvas.scale(scale, scale, circle.x, circle.y);
                    // A stroke twice the radius spans from the centre out to twice the radius, so
                    // each circle draws as a solid disc.
                    paint.setStrokeWidth(circle.strokeWidth);
                    canvas.drawCircle(circle.x, circle.y, circle.radius, paint);
                    canvas.restore();
                }
                canvas.restore();
            }
        } else {
            Bitmap temp;
            Canvas tempCanvas;
            // The buffer's bitmap and canvas come from one shared instance, so all work on them,
            // including the copy to the target canvas, happens while holding its lock.
            synchronized (CanvasBuffer.getInstance()) {
                temp = CanvasBuffer.getInstance().getTempBitmap();
                tempCanvas = CanvasBuffer.getInstance().getTempCanvas();
                // 先铺满颜色，再用 CLEAR 挖出圆形
                tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                tempCanvas.save();
                // The clip keeps the colour fill inside the indicator's area of the shared bitmap.
                tempCanvas.clipRect(0, 0, width, height);
                tempCanvas.drawColor(color);
                for (int j = 0; j < rows; j++) {
                    tempCanvas.save();
                    row = j;
                    tempCanvas.translate(0, height / rows * row);
                    for (int index = 0; index < circles.size(); index++) {
                        Dot circle = circles.get(index);
                        // Every circle reads the first clip animation, so all holes grow at the
                        // same rate.
                        float scale = (float) clipScales.get(0).getValue(progress);
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint.setStrokeWidth(1);
                        tempCanvas.save();
                        // CLEAR erases the disc from the buffer. The xfermode is reset right after
                        // so the shared paint does not keep erasing in later draws.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        tempCanvas.scale(scale, scale, circle.x, circle.y);
                        tempCanvas.drawCircle(circle.x, circle.y, circle.radius, paint);
                        paint.setXfermode(null);
                        tempCanvas.restore();
                    }
                    tempCanvas.restore();
                }
                tempCanvas.restore();
                canvas.drawBitmap(temp, 0, 0, null);
            }

        }
        return true;
    }

    @Override
    public void onInit() {
        circles.clear();
        scales.clear();
        clipScales.clear();
        alphas.clear();
        color = resolveColor("#91D4FB");
        // For a 200 by 100 indicator, cells are 25 wide and each row holds eight circles. The
        // radius is about 17.7, half a cell's diagonal, so a full-size hole covers its cell's
        // corners.
        float itemWidth = height / (float) rows;
        int circleCount = (int) Math.ceil(width / (double) itemWidth);
        float radius = (float) (Math.sqrt(Math.pow(itemWidth,2)+Math.pow(itemWidth,2))/2);
        for(int index=0;index<circleCount;index++){
            // Index 0 sits in the rightmost cell, so the staggered start runs right to left.
            circles.add(new Dot((circleCount-index-1)*itemWidth+itemWidth/2,itemWidth/2,radius,radius*2));
            List<Double> keyTimes = new ArrayList<>();
            // Each circle grows during one slot of threshold / circleCount, starting 0.35 of a
            // slot after the previous one. With eight circles and threshold 0.6, index 3 grows
            // from about 0.079 to 0.154. All circles shrink back during the last hundredth before
            // threshold.
            keyTimes.add(threshold/circleCount*index*0.35);
            keyTimes.add(threshold/circleCount+threshold/circleCount*index*0.35);
            keyTimes.add(threshold * 0.99);
            keyTimes.add(threshold * 1d);
            List<Double> keyValues = new ArrayList<>();
            keyValues.add(0d);
            keyValues.add(1d);
            keyValues.add(1d);
            keyValues.add(0d);
            List<Interpolator> interpolatorList = new ArrayList<>();
            interpolatorList.add(new EaseUtil.SteppedInterpolator());
            interpolatorList.add(new EaseUtil.SteppedInterpolator());
            interpolatorList.add(new EaseUtil.SteppedInterpolator());
            Animation<Double> scaleAnim = AnimUtils.create(keyValues,
                    keyTimes,
                    duration,
                    60,
                    interpolatorList);
            scales.add(scaleAnim);

            List<Double> keyTimes2 = new ArrayList<>();
            // The alpha ramp covers the same final hundredth before threshold in which the circles
            // shrink.
            keyTimes2.add(threshold * 0.99);
            keyTimes2.add(threshold * 1d);
            List<Double> keyValues2 = new ArrayList<>();
            keyValues2.add(0d);
            keyValues2.add(255d);
            List<Interpolator> interpolatorList2 = new ArrayList<>();
            interpolatorList2.add(new EaseUtil.PulseInterpolator());
            Animation<Double> alphaAnim = AnimUtils.create(keyValues2,
                    keyTimes2,
                    duration,
                    60,
                    interpolatorList2);
            alphas.add(alphaAnim);

            List<Double> keyTimes3 = new ArrayList<>();
            // The holes grow over the whole span from threshold to the end.
            keyTimes3.add(threshold);
            keyTimes3.add(1d);
            List<Double> keyValues3 = new ArrayList<>();
            keyValues3.add(0d);
            keyValues3.add(1d);
            List<Interpolator> interpolatorList3 = new ArrayList<>();
            interpolatorList3.add(new EaseUtil.PulseInterpolator());
            Animation<Double> clipScaleAnim = AnimUtils.create(keyValues3,
                    keyTimes3,
                    duration,
                    60,
                    interpolatorList3);
            clipScales.add(clipScaleAnim);
        }
    }
}
