/*
 * Draws the material in its resting pose only through the keep phase, and after it when holdAfter
 * is set; during the in and out phases and after the end it draws nothing. draw returns false at
 * times of zero or less, at or before startTime, and always when inDuration is 0, and true
 * otherwise.
 */
package anim2;

import android.content.Context;
import android.graphics.Canvas;

public class ExitAnimation extends AbsAnimation {

    public ExitAnimation(Context context) {
        super(context);
    }

    @Override
    public void setConfig(AnimationConfig animationConfig) throws IllegalArgumentException {
        super.setConfig(animationConfig);
    }

    @Override
    public boolean draw(Canvas canvas, long timeMs) {
        if (timeMs > 0 && inDuration > 0 && (inDuration <= 0 || timeMs > startTime)) {
            long relative = timeMs - startTime;
            if (relative < inDuration - 40) {
                return true;
            } else if ((inDuration > 0 && relative >= inDuration && relative <= inDuration + keepDuration)
                    || (holdAfter && inDuration > 0)) {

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
            return true;
        }

        return false;
    }
}
