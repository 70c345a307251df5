/*
 * Draws a column of overlapping triangles, one per color, alternately pointing left and right. The
 * whole column moves down through the view at constant speed over the full duration. onInit builds
 * the paths and the single offsetAnim that all of them share. drawContent only translates and
 * fills them.
 */
package app.indicators;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.SizeF;

import java.util.ArrayList;
import java.util.List;

import scene.animation.BaseColorAnimation;
import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

public class ZigzagIndicator extends BaseColorAnimation {
    public List<Path> paths = new ArrayList<>();
    public List<Integer> colors = new ArrayList<>();
    public Animation offsetAnim;
    public SizeF size;

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        //fill the paint with color
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < paths.size(); i++) {
            paint.setColor(colors.get(i));
            Path path = paths.get(i);
            float yProgress = (float) offsetAnim.getValue(progress);
            canvas.save();
            // The x offset, width − size width, is negative, which right-aligns the wider shapes
            // so they overhang the left edge. For example, width 100 when wider than tall gives a
            // size width of 110 and x = −10.
            canvas.translate(width - size.getWidth(), yProgress);
            canvas.drawPath(path, paint);
            canvas.restore();
        }
        return true;
    }

    @Override
    public void onInit() {
        paths.clear();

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

        // When the view is wider than tall, both sides are scaled by 1.1. Otherwise the shapes are
        // 1.2 × width wide and width tall.
        if (width > height) {
            size = new SizeF(1.1f * width, 1.1f * height);
        } else {
            size = new SizeF(1.2f * width,  width);
        }
        float itemTop = 0;
        boolean leftSide = true;
        for (int i = 0; i < colors.size(); i++) {
            //add path to list
            Path path = new Path();
            if (leftSide) {
                path.moveTo(size.getWidth(),  itemTop);
                path.lineTo(0, itemTop + size.getHeight() / 2);
                path.lineTo(size.getWidth(), itemTop + size.getHeight());
                path.close();
            } else {
                path.moveTo(0,  itemTop);
                path.lineTo(size.getWidth(), itemTop + size.getHeight() / 2);
                path.lineTo(0, itemTop + size.getHeight());
                path.close();
            }

            // Each triangle starts half a size height below the previous one, so neighbours
            // overlap by half. The four triangles span 2.5 size heights in total.
            itemTop += size.getHeight() / 2;
            leftSide = !leftSide;
            paths.add(path);
        }
        //create offset animation over the whole duration
        Animation offsetAnim = AnimUtils.createAnimation(AnimUtils.listOf(-size.getHeight() * 2.5, height),
                AnimUtils.listOf(0., 1.0), duration, 60,
                AnimUtils.interpolatorsOf(new EaseUtil.LinearInterpolator()));
        // The offset runs from −2.5 size heights, which places the four-triangle column just above
        // the top, to height, just below the bottom.
        this.offsetAnim = offsetAnim;
    }
}
