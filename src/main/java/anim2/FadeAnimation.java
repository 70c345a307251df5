/*
 * Fades the material in over inDuration and out over outDuration by driving the paint's alpha. In
 * between it holds full opacity, and with holdAfter and an entry phase it holds indefinitely.
 */
package anim2;

import android.content.Context;
import android.graphics.Canvas;

public class FadeAnimation extends AbsAnimation {
    @Override
    public boolean draw(Canvas canvas, long timeVal) {
        if (timeVal > 0 && (inDuration > 0 || outDuration > 0) && timeVal > startTime) {
            long opTime = timeVal - startTime;
            if (opTime < inDuration) {
                // Integer math: inDuration 400 and opTime 100 give 255 * 100 / 400 = 63.
                paint.setAlpha((int)(255 * opTime / inDuration));
            } else if ((opTime < inDuration || opTime > inDuration + keepDuration) && (!holdAfter || inDuration <= 0)) {
                if (opTime <= inDuration + keepDuration) {// 在时间线上
                    return true;
                } else if (opTime < inDuration + keepDuration + outDuration){
                    // Counts down from 255 across the exit window; past that window nothing is
                    // drawn.
                    paint.setAlpha((int)(255 - (opTime - inDuration - keepDuration) * 255 / outDuration));
                } else { // 超出范围
                    return true;
                }
            } else {
                paint.setAlpha(255);
            }

            canvas.save();
            canvas.translate(translateX, translateY);
            canvas.rotate(config.getRotation(), width / 2, height / 2);
            applyMirror(canvas, width / 2); // 镜像
            // 设置处理后的alpha
            synchronized (material) {
                // The material's own alpha is saved and put back so the fade does not stay on the
                // material after this draw.
                int materialAlpha = material.getPaint2().getAlpha();
                material.getPaint2().setAlpha(paint.getAlpha());
                material.setBounds(0, 0, Math.round(width), Math.round(height));
                material.drawTo(canvas);
                material.getPaint2().setAlpha(materialAlpha);
            }

            canvas.restore();
            return true;
        }
        return false;
    }

    @Override
    public void setConfig(AnimationConfig config) throws IllegalArgumentException {
        super.setConfig(config);
        if (material == null) {
            throw new IllegalArgumentException("material is null");
        }
        if (config.getInDuration() > 0) {
            // The paint starts transparent when there is an entry phase; draw sets the alpha again
            // before each use.
            paint.setAlpha(0);
        }
    }

    public FadeAnimation(Context context) {
        super(context);
    }
}
