/*
 * Draws a two-color swing animation that changes at threshold. Before threshold, two mirrored
 * color-0 bars rotate into place and fade, while two mirrored color-1 blocks swing about the right
 * edge. From threshold on, the color-0 bars are no longer drawn, and the swinging blocks are cut
 * out of a solid color-1 fill built in the shared CanvasBuffer bitmap, so the layers invert.
 * onInit must run first to set colors, both rectangles and the three animations; threshold is
 * inherited and not set here.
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

public class DoubleSwingIndicator extends BaseColorAnimation {
    public Animation rotateAnim;
    public Animation alphaAnim;
    public Animation swingAnim;
    public RectF rect;
    public RectF halfRect;
    public List<Integer> colors = new ArrayList<>();

    @Override
    public boolean drawContent(Canvas canvas, float progress) {
        //fill the paint with color
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        //calculate the rotate degree and fading alpha by their animations
        float rotateDegree = (float) rotateAnim.getValue(progress);
        // alphaAnim goes from 255 to 0 only over the last 1% before threshold, so the bars fade
        // just before they stop being drawn.
        int fadeAlpha = (int) alphaAnim.getValue(progress);
        float swingDegree = (float) swingAnim.getValue(progress);
        paint.setColor(colors.get(0));
        if (progress < threshold) {
            canvas.save();
            canvas.rotate(rotateDegree, width / 2, 0);
            //draw rect
            int oldAlpha = paint.getAlpha();
            paint.setAlpha(fadeAlpha);
            canvas.drawRect(rect, paint);
            paint.setAlpha(oldAlpha);
            canvas.restore();

            // draw the mirrored copy by rotating 180 degrees about the center
            canvas.save();
            // Rotating 180 degrees about the center maps each point to its mirrored position. The
            // inner save keeps the per-bar rotation inside the mirror, and the two restores unwind
            // both.
            canvas.rotate(180, width / 2, height / 2);
            canvas.save();
            canvas.rotate(rotateDegree, width / 2, 0);
            //draw rect
            int mirrorOldAlpha = paint.getAlpha();
            paint.setAlpha(fadeAlpha);
            canvas.drawRect(rect, paint);
            paint.setAlpha(mirrorOldAlpha);
            canvas.restore();
            canvas.restore();
        }

        paint.setColor(colors.get(1));
        if (progress < threshold) {
            canvas.save();
            canvas.rotate(swingDegree, width, height / 2);
            canvas.drawRect(halfRect, paint);
            canvas.restore();

            canvas.save();
            canvas.rotate(180, width / 2, height / 2);
            canvas.save();
            canvas.rotate(swingDegree, width, height / 2);
            canvas.drawRect(halfRect, paint);
            canvas.restore();
            canvas.restore();
        } else {
            // The temp bitmap and canvas come from a shared singleton, so the lock is held until
            // drawBitmap; this stops another user from overwriting the buffer between drawing and
            // compositing.
            synchronized (CanvasBuffer.getInstance()) {
                Bitmap rimBitmap = CanvasBuffer.getInstance().getTempBitmap();
                Canvas rimCanvas = CanvasBuffer.getInstance().getTempCanvas();
                // Clears pixels left in the shared buffer by its previous user.
                rimCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                rimCanvas.save();
                // The clip limits the fill to the width × height area, so the rest of the buffer
                // stays transparent.
                rimCanvas.clipRect(0, 0, width, height);
                rimCanvas.drawColor(colors.get(1));
                // With CLEAR, the following halfRect draws erase pixels and punch holes into the
                // color-1 fill.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                rimCanvas.save();
                rimCanvas.rotate(swingDegree, width, height / 2);
                rimCanvas.drawRect(halfRect, paint);
                rimCanvas.restore();

                rimCanvas.save();
                rimCanvas.rotate(180, width / 2, height / 2);
                rimCanvas.save();
                rimCanvas.rotate(swingDegree, width, height / 2);
                rimCanvas.drawRect(halfRect, paint);
                rimCanvas.restore();
                rimCanvas.restore();
                // The xfermode is reset before the paint is used again; otherwise later draws with
                // this paint would erase instead of fill.
                paint.setXfermode(null);
                rimCanvas.restore();

                // Composites the holed fill, so whatever lies beneath shows through the cutouts.
                canvas.drawBitmap(rimBitmap, 0, 0, null);
            }
        }
        return true;
    }

    @Override
    public void onInit() {
        if (colorValues.size() == 2) {
            colors = colorValues;
        } else {
            //set default color set with 2 colors
            colors = new ArrayList<>();
            colors.add(Color.parseColor("#109DD1"));
            colors.add(Color.parseColor("#14CBFA"));
        }

        rect = new RectF(0, 0, width / 2, height * 2);

        //create rotate animation from 90 to 0
        this.rotateAnim = AnimUtils.createAnimation(AnimUtils.listOf(90., 0.),
                AnimUtils.listOf(0.0, threshold), duration, 60,
                AnimUtils.interpolatorsOf(new EaseUtil.EaseInterpolator()));

        //create alpha animation from threshold * 0.99 to threshold
        this.alphaAnim = AnimUtils.createAnimation(AnimUtils.listOf(255., 0),
                AnimUtils.listOf(threshold * 0.99, threshold), duration, 60,
                AnimUtils.interpolatorsOf(new EaseUtil.PulseInterpolator()));

        halfRect = new RectF(-width, -height / 2,width, height / 2);

        // Keys 90, 0, 90, 0 at times 0, threshold, threshold, 1.0. The block swings to 0 by
        // threshold, jumps back to 90 at the same instant, and swings to 0 again by the end. One
        // interpolator is given per segment.
        swingAnim = AnimUtils.createAnimation(AnimUtils.listOf(90., 0, 90., 0.),
                AnimUtils.listOf(0., threshold, threshold, 1.0), duration, 60,
                AnimUtils.interpolatorsOf(new EaseUtil.EaseInterpolator(), new EaseUtil.PulseInterpolator(),
                        new EaseUtil.EaseInterpolator()));
    }

}
