/*
 * Draws full-size rectangles, one per color, that rotate about the top-left corner from 90 degrees
 * into place one after another, then fade out together. onInit fills the index-aligned lists
 * rects, rotateAnims and alphaAnims with one entry per color. drawContent reads entry i of each
 * list to draw rectangle i, so later ones paint over earlier ones.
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

public class FadingRotateIndicator extends BaseColorAnimation {
    public List<RectF> rects = new ArrayList<>();
    public List<Animation> rotateAnims = new ArrayList<>();
    public List<Animation> alphaAnims = new ArrayList<>();
    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        //fill the paint with color
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < rects.size(); i++) {
            paint.setColor(colors.get(i));
            RectF rectF = rects.get(i);
            //calculate rotate degree and fading alpha by their animations
            float rotateDegree = (float) rotateAnims.get(i).getValue(progress);
            int fadeAlpha = (int) alphaAnims.get(i).getValue(progress);

            int oldAlpha = paint.getAlpha();
            // Alpha is set after setColor, because setColor replaces the paint's alpha with the
            // color's own. The previous alpha is restored after the draw so the shared paint is
            // left as it was.
            paint.setAlpha(fadeAlpha);

            canvas.save();
            canvas.rotate(rotateDegree, 0, 0);
            //draw rect
            canvas.drawRect(rectF, paint);
            canvas.restore();
            paint.setAlpha(oldAlpha);
        }
        return true;
    }

    @Override
    public void onInit() {
        rects.clear();
        rotateAnims.clear();
        alphaAnims.clear();

        //set the threshold of animations
        threshold = 0.9;
        // Caller colors replace the defaults only when exactly four are given.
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
        // With threshold 0.9 and four colors, rectangle i starts turning at 0.1575 × i (0, 0.1575,
        // 0.315, 0.4725), and all settle at 0 degrees at 0.9. All of them then fade from 255 to 0
        // between 0.9 and 1.0.
        for (int i = 0; i < colors.size(); i++) {
            //add rectangles which using for bars
            rects.add(new RectF(0, 0, width, height));

            //create rotate animation from threshold / colors.size() * i * 0.7 to threshold
            Animation rotateAnim = AnimUtils.createAnimation(AnimUtils.listOf(90., 0.),
                    AnimUtils.listOf(threshold / colors.size() * i * 0.7, threshold), duration, 60,
                    AnimUtils.interpolatorsOf(new EaseUtil.EaseInterpolator(), new EaseUtil.PulseInterpolator(),
                            new EaseUtil.EaseInterpolator()));
            rotateAnims.add(rotateAnim);

            //create alpha animation from threshold to 1
            Animation alphaAnim = AnimUtils.createAnimation(AnimUtils.listOf(255., 0),
                    AnimUtils.listOf(threshold, 1.0), duration, 60,
                    AnimUtils.interpolatorsOf(new EaseUtil.PulseInterpolator()));
            alphaAnims.add(alphaAnim);
        }
    }

}
