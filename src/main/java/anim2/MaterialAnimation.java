/*
 * Follows the same draw rules as the exit animation: the material is drawn only through the keep
 * phase, or from then on with holdAfter, and draw returns true once the time is past startTime
 * with a positive in phase. setConfig also requires a material.
 */
package anim2;

import android.content.Context;
import android.graphics.Canvas;

public class MaterialAnimation extends AbsAnimation {

    public MaterialAnimation(Context context) {
        super(context);
    }

    @Override
    public void setConfig(AnimationConfig animationConfig) throws IllegalArgumentException {
        super.setConfig(animationConfig);

        if (material == null) {
            throw new IllegalArgumentException("material is null");
        }
    }

    @Override
    public boolean draw(Canvas canvas, long timeMs) {
        if (timeMs > 0 && inDuration > 0
                && timeMs > startTime) {
            long now = timeMs - startTime;
            if (now >= inDuration) {
                // E.g. start 1000, in 300, keep 500: drawn from 1300 to 1800 inclusive; after 1000
                // and before 1300 draw returns true but draws nothing.
                if ((now >= inDuration && now <= (inDuration + keepDuration))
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
                }
            }
            return true;
        }

        return false;
    }
}
