/*
 * Draws a stack of full-size bars, one per color, that grow downward one after another and then
 * slide down out of view. onInit must run before drawContent. It fills the index-aligned lists
 * rects, scaleAnims and translateAnims with one entry per color. drawContent then reads entry i of
 * each list to draw bar i, so later bars paint over earlier ones.
 */
package app.indicators;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import scene.animation.BaseColorAnimation;
import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class BarScaleIndicator extends BaseColorAnimation {
    public List<RectF> rects = new ArrayList<>();
    public List<Animation> scaleAnims = new ArrayList<>();
    public List<Animation> translateAnims = new ArrayList<>();
    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        //fill the paint with color
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < rects.size(); i++) {
            paint.setColor(colors.get(i));
            RectF rectF = rects.get(i);
            //calculate the translate offset and scale by their animations
            float yTranslate = (float) translateAnims.get(i).getValue(progress);
            float yScale = (float) scaleAnims.get(i).getValue(progress);

            canvas.save();
            canvas.translate(0, yTranslate);
            // The pivot is on the top edge, so the bar grows downward from y = 0. The translate is
            // applied before the scale, so the whole scaled bar moves down.
            canvas.scale(1, yScale, width / 2, 0);
            //draw rect
            canvas.drawRect(rectF, paint);
            canvas.restore();
        }
        return true;
    }

    @Override
    public void onInit() {
        rects.clear();
        scaleAnims.clear();
        translateAnims.clear();

        //set the threshold of animations
        threshold = 0.7;
        // Caller colors are used only when exactly four are given; any other count, including
        // none, falls back to the four defaults.
        if (colorValues.size() == 4) {
            colors = colorValues;
        } else {
            //set default color set with 4 colors
            colors = new ArrayList<>();
            colors.add(Color.parseColor("#109DD1"));
            colors.add(Color.parseColor("#14CBFA"));
            colors.add(Color.parseColor("#73F3FC"));
            colors.add(Color.parseColor("#10A5D0"));
        }
        // With threshold 0.7 and four colors, bar i starts growing at 0.1225 × i (0, 0.1225,
        // 0.245, 0.3675), and every bar reaches full scale at 0.63. So later bars, drawn on top,
        // stay shorter and let earlier colors show below them. All bars then slide down by height
        // between 0.7 and 1.0.
        for (int i = 0; i < colors.size(); i++) {
            //add rectangles which using for bars
            rects.add(new RectF(0, 0, width, height));

            //create scale animation from threshold / colors.size() * i * 0.7 to threshold * 0.9
            Animation scaleAnim = AnimUtils.createAnimation(AnimUtils.listOf(0, 1),
                    AnimUtils.listOf(threshold / colors.size() * i * 0.7, threshold * 0.9), duration, 60,
                    AnimUtils.interpolatorsOf(new EaseUtil.AccelerateInterpolator2()));
            scaleAnims.add(scaleAnim);

            //create translate animation running from threshold to the end
            Animation translateAnim = AnimUtils.createAnimation(AnimUtils.listOf(0.0, height),
                    AnimUtils.listOf(threshold, 1.0), duration, 60,
                    AnimUtils.interpolatorsOf(new EaseUtil.DecelerateInterpolator2()));
            translateAnims.add(translateAnim);
        }
    }

}
