/*
 * Draws the material in its resting pose: translated to the box offset, rotated about the box
 * center, mirrored about that center or the set axis when enabled, at the box size rounded to
 * whole pixels. setConfig refuses a config without a material.
 */
package anim2;

import android.content.Context;
import android.graphics.Canvas;

public class StaticAnimation extends AbsAnimation {

    public StaticAnimation(Context context) {
        super(context);
    }

    @Override
    public void setConfig(AnimationConfig animationConfig) throws IllegalArgumentException {
        super.setConfig(animationConfig);

        if (material == null) {
            throw new IllegalArgumentException("material is null");
        }
    }

    /**
     * Ignores timeMs. Draws the resting pose on every call and always returns true.
     */
    @Override
    public boolean draw(Canvas canvas, long timeMs) {
        // save and restore keep these transforms from reaching later drawing on the canvas.
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.rotate(rotation, width / 2, height / 2);
        applyMirror(canvas, width / 2);

        if (null != material) {
            synchronized (material) {
                material.setBounds(0, 0, Math.round(width), Math.round(height));
                material.drawTo(canvas);
            }
        }

        canvas.restore();
        return true;
    }
}
