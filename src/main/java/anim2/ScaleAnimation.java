/*
 * Grows the material from its centre with an eased scale while fading it in, then shrinks and
 * fades it out. It keeps full size and opacity in between.
 */
package anim2;

import android.content.Context;
import android.graphics.Canvas;

import anim.EaseUtil;

/**
 * 缩放动画
 */
public class ScaleAnimation extends AbsAnimation {
    @Override
    public boolean draw(Canvas canvas, long timeVal) {
        if (timeVal <= 0 || (inDuration <= 0 && outDuration <= 0) || timeVal <= startTime) {
            return false;
        }
        long elapsed = timeVal - startTime;
        canvas.save();
        // Moving the origin to the box centre makes scale, rotation and mirror pivot there. The
        // later translate by minus half the size puts the 0..width box back around it.
        canvas.translate(translateX + width/2, translateY + height/2);
        // 线性进度，用作素材透明度
        float fraction = 1.0F;
        if (elapsed < inDuration) { // 在入动画
            // Linear progress drives alpha and the eased value drives the scale; 250 of 1000 ms
            // gives 0.25 and alpha 63.
            fraction = (float) elapsed / inDuration;
            float scale = (float) EaseUtil.ease(elapsed, inDuration);
            canvas.scale(scale, scale);
        } else if ((elapsed < inDuration || elapsed > inDuration + keepDuration) && (!holdAfter || inDuration <= 0)) {// 在出动画
            if (elapsed <= inDuration + keepDuration) {// 在时间线上
                // Each early return restores the save above to keep the canvas stack balanced.
                // Nothing is drawn after the exit window.
                canvas.restore();
                return true;
            } else if (elapsed >= inDuration + keepDuration + outDuration) { // 不可用的时间
                canvas.restore();
                return true;
            }
            // Falls from 1 to 0 across the exit window and feeds both alpha and the eased scale.
            fraction = 1.0F - (float) (elapsed - inDuration - keepDuration) / outDuration;
            float scale = (float) EaseUtil.ease(fraction, 1.0);
            canvas.scale(scale, scale);
        } else {
            // 时间线上保持原图片大小
        }
        canvas.rotate(rotation);
        applyMirror(canvas, 0); // 镜像
        // 回到原点
        canvas.translate(-width/2, -height/2);

        synchronized (material) {
            int materialAlpha = material.getPaint2().getAlpha();
            // The alpha is set on the material's paint only for this draw and restored afterwards.
            material.getPaint2().setAlpha((int)(fraction * 255.0F));
            material.setBounds(0, 0, Math.round(width), Math.round(height));
            material.drawTo(canvas);
            material.getPaint2().setAlpha(materialAlpha);
        }
        canvas.restore();

        return true;
    }

    public ScaleAnimation(Context context) {
        super(context);
    }
}
