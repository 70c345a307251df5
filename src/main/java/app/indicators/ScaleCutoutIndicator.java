/*
 * Grows colored rectangles from zero scale one after another, alternating the pivot between the
 * top-left and bottom-right corners, then grows one extra rectangle that erases them. All drawing
 * goes into the shared CanvasBuffer bitmap, which is then composited onto the target canvas.
 * onInit builds rects with one more entry than colors, plus a matching scaleAnims list; threshold
 * is inherited and not set here.
 */
package app.indicators;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.activitystack.CanvasBuffer;
import scene.animation.BaseColorAnimation;
import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class ScaleCutoutIndicator extends BaseColorAnimation {
    public List<RectF> rects = new ArrayList<>();
    public List<Animation> scaleAnims = new ArrayList<>();
    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        //fill the paint with color
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The shared buffer is locked until drawBitmap, so no other user can overwrite it between
        // drawing and compositing.
        synchronized (CanvasBuffer.getInstance()) {
            Bitmap tmpBitmap = CanvasBuffer.getInstance().getTempBitmap();
            Canvas tmpCanvas = CanvasBuffer.getInstance().getTempCanvas();
            tmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            boolean leftTop = true;
            for (int i = 0; i < rects.size(); i++) {
                RectF rectF = rects.get(i);
                //calculate the scale by their animations
                float scaledValue = (float) scaleAnims.get(i).getValue(progress);
                tmpCanvas.save();
                // Even indices scale about (0, 0), odd indices about (width, height), so
                // successive rectangles grow from opposite corners.
                if (leftTop) {
                    tmpCanvas.scale(scaledValue, scaledValue);
                } else {
                    tmpCanvas.scale(scaledValue, scaledValue, width, height);
                }
                //draw rect
                if (i == rects.size() - 1) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    tmpCanvas.drawRect(rectF, paint);
                    paint.setXfermode(null);
                } else {
                    paint.setColor(colors.get(i));
                    tmpCanvas.drawRect(rectF, paint);
                }
                tmpCanvas.restore();
                leftTop = !leftTop;
            }
            canvas.drawBitmap(tmpBitmap, 0, 0, null);
        }
        return true;
    }

    @Override
    public void onInit() {
        rects.clear();
        scaleAnims.clear();

        if (colorValues.size() == 3) {
            colors = colorValues;
        } else {
            //set default color set with 3 colors
            colors = new ArrayList<>();
            colors.add(Color.parseColor("#109DD1"));
            colors.add(Color.parseColor("#14CBFA"));
            colors.add(Color.parseColor("#73F3FC"));
        }

        //length of the first time window
        float begin = (float) (threshold / (colors.size() + 1) * 2);
        // The first iteration always assigns keyTimes before it is read.
        List<Double> keyTimes = null;
        float posPullStep = begin;
        // The step is 2 × threshold / (n + 1). Each later window is centred on the previous
        // window's end and spans one step, so the windows end at step, 1.5 step, 2 step and so on,
        // and the last one ends exactly at threshold. For n = 3 and threshold T the windows are
        // [0, T/2], [T/4, 3T/4] and [T/2, T].
        for (int i = 0; i < colors.size(); i++) {
            rects.add(new RectF(0, 0, width, height));
            //create scale animation; each window starts half a step before the previous one ends

            if (i == 0) {
                keyTimes = AnimUtils.listOf(0., posPullStep);
            } else {
                keyTimes = AnimUtils.listOf(keyTimes.get(keyTimes.size() - 1) - posPullStep / 2,
                        keyTimes.get(keyTimes.size() - 1) + posPullStep / 2);
            }
            Animation scaleAnim = AnimUtils.createAnimation(AnimUtils.listOf(0, 1),keyTimes, duration, 60,
                    AnimUtils.interpolatorsOf(new EaseUtil.PulseInterpolator()));
            scaleAnims.add(scaleAnim);
        }
        //add last rect, drawn with the CLEAR xfermode to cut out the other rects
        rects.add(new RectF(0, 0, width, height));
        //last beat
        keyTimes = AnimUtils.listOf(threshold, 1.);
        // The cutout rectangle grows over [threshold, 1.0], after every colored window has ended.
        Animation scaleAnim = AnimUtils.createAnimation(AnimUtils.listOf(0, 1),keyTimes, duration, 60,
                AnimUtils.interpolatorsOf(new EaseUtil.PulseInterpolator()));
        scaleAnims.add(scaleAnim);
    }

}
