/*
 * Slides the config's material in from one frame edge to its resting place during inDuration,
 * keeps it there, then slides it back out to the same edge during outDuration, optionally drawing
 * the watermark on top while it moves. draw chooses the phase from the play time. The two moving
 * phases share one tail that rotates, mirrors and draws the material and the watermark, while the
 * resting phase draws on its own and returns early.
 */
package anim2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;

import app.activitystack.WatermarkDrawer;

public class TranslateView extends AbsAnimation {
    /**
     * Distinct bit values, but draw matches exactly one of them, so a combined value falls to the
     * default branch and does not move.
     */
    public static final int SLIDE_FROM_TOP = 1;
    public static final int SLIDE_FROM_BOTTOM = 2;
    public static final int SLIDE_FROM_LEFT = 4;
    public static final int SLIDE_FROM_RIGHT = 8;

    public int translateType = 0;

    public TranslateView(Context context, int type) {
        super(context);
        this.translateType = type;
    }

    @Override
    public boolean draw(Canvas canvas, long currentPlayTime) {
        if (currentPlayTime <= 0 || (inDuration <=0 && outDuration <= 0)) return false;
        if (inDuration > 0 && currentPlayTime <= startTime) return false;

        long time = currentPlayTime - startTime;

        boolean drawPen;

        if (time < inDuration) {
            canvas.save();
            float translateX;
            float translateY;
            switch (translateType) {
                case TranslateView.SLIDE_FROM_TOP:
                    // Runs from -height at time 0 to translateY at inDuration: with translateY 100
                    // and height 50, halfway gives 150 * 0.5 - 50 = 25.
                    translateY = (this.translateY + height) * time / (float) inDuration - height;
                    translateX = this.translateX;
                    break;
                case TranslateView.SLIDE_FROM_BOTTOM:
                    // Y runs from frameHeight to translateY. The X cases below do the same from
                    // -width and from frameWidth.
                    translateY = frameHeight - (frameHeight - this.translateY) * time / (float) inDuration;
                    translateX = this.translateX;
                    break;
                case TranslateView.SLIDE_FROM_LEFT:
                    translateY = this.translateY;
                    translateX = (this.translateX + this.width) * time / (float) inDuration - this.width;
                    break;
                case SLIDE_FROM_RIGHT:
                    translateX = frameWidth - (frameWidth - this.translateX) * time / (float) inDuration;
                    translateY = this.translateY;
                    break;
                default:
                    Log.i("TranslateAnimation", "error type mTranslateType:" + translateType);
                    translateX = this.translateX;
                    translateY = this.translateY;
                    break;
            }
            canvas.translate(translateX, translateY);
            // On entry the watermark is drawn when the config reports repeatable.
            drawPen = config.isRepeatable();
        } else if (!(inDuration > 0  && time >= inDuration && time <= keepDuration + inDuration) && !(holdAfter && inDuration > 0)) {
            // Nothing is drawn in any gap before the exit starts or after it has ended, but the
            // call still reports true.
            if (time < inDuration + keepDuration || time >= keepDuration + inDuration + outDuration) {
                return true;
            }
            // 退出阶段从停留结束时开始计时
            long outTime = time - (inDuration + keepDuration);
            canvas.save();
            float translateX;
            float translateY;
            switch (translateType) {
                case TranslateView.SLIDE_FROM_TOP:
                    // Reverses entry, going from translateY at outTime 0 to -height at
                    // outDuration: with translateY 100 and height 50, halfway gives 100 - 150 *
                    // 0.5 = 25. The bottom and right cases run from the resting place out to
                    // frameHeight or frameWidth.
                    translateY = this.translateY + height - (this.translateY + height) * outTime / outDuration - height;
                    translateX = this.translateX;
                    break;
                case TranslateView.SLIDE_FROM_BOTTOM:
                    translateY = this.translateY + (frameHeight - this.translateY) * outTime / outDuration;
                    translateX = this.translateX;
                    break;
                case TranslateView.SLIDE_FROM_LEFT:
                    translateY = this.translateY;
                    translateX = this.translateX + width - (this.translateX + width) * outTime / outDuration - width;
                    break;
                case TranslateView.SLIDE_FROM_RIGHT:
                    translateX = this.translateX + (frameWidth - this.translateX) * outTime / outDuration;
                    translateY = this.translateY;
                    break;
                default:
                    Log.i("TranslateAnimation", "error type mTranslateType:" + translateType);
                    translateX = this.translateX;
                    translateY = this.translateY;
                    break;
            }
            canvas.translate(translateX, translateY);
            // On exit the watermark follows isExitPenVisible instead.
            drawPen = config.isExitPenVisible();
        } else {
            // Resting phase: the material sits at its final transform with no watermark, and this
            // branch balances its own save and returns.
            canvas.save();
            canvas.translate(translateX, translateY);
            canvas.rotate(rotation, width / 2, height / 2);
            applyMirror(canvas, width / 2);
            synchronized (material) {
                material.setBounds(0, 0, Math.round(width), Math.round(height));
                material.drawTo(canvas);
            }
            canvas.restore();
            return true;
        }

        // Shared tail for both moving phases, still inside the save made there; the single restore
        // below balances it.
        canvas.rotate(rotation, width / 2, height / 2);
        applyMirror(canvas, width / 2);
        if (material != null) {
            synchronized (material) {
                material.setBounds(0, 0, Math.round(width), Math.round(height));
                material.drawTo(canvas);
            }
        }
        if (drawPen) {
            // The watermark is placed at the material's centre and turned back by -rotation there,
            // with scaleRatio applied under the drawer's lock.
            canvas.translate(width/2, height/2);
            applyMirror(canvas, 0);
            canvas.rotate(-rotation);
            synchronized (WatermarkDrawer.getInstance()) {
                WatermarkDrawer.getInstance().setUserScale(scaleRatio);
                WatermarkDrawer.getInstance().draw(canvas);
            }
        }
        canvas.restore();

        return true;
    }
}
