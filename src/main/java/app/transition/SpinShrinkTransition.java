/*
 * Draws a frame in which the outgoing layer spins 540 degrees about the centre while shrinking to
 * a point, over the full-size incoming layer; mode 2 reverses the spin.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class SpinShrinkTransition extends SceneAnimation {
    public int mode = 1;

    @Override
    public boolean drawFrame(Canvas canvas, long playTime) {
        float rate = playTime / (float) duration;

        synchronized (SceneBitmapCache.class) {
            if (!prepareScene()) {
                return true;
            }

            if (toDrawable != null) {
                synchronized (toDrawable) {
                    toDrawable.setBounds(0, 0, width, height);
                    toDrawable.drawTo(canvas);
                }
            }

            canvas.save();
            if (mode != 2) {
                canvas.rotate(540f * rate, width / 2, height / 2);
            } else {
                canvas.rotate(-540f * rate, width / 2, height / 2);
            }
            // Both transforms pivot on the centre, and a uniform scale commutes with a rotation
            // about the same point, so their order does not change the result; at rate 0.5 the
            // layer is half size and turned 270 degrees.
            canvas.scale(1.0f - rate, 1.0f - rate, width/2, height/2);
            synchronized (fromDrawable) {
                fromDrawable.setBounds(0,0,width, height);
                fromDrawable.drawTo(canvas);
            }
            canvas.restore();
        }
        return true;
    }


    public void applyConfig(TransitionConfig config, int mode) throws IllegalArgumentException {
        super.setConfig(config);
        this.mode = mode;
    }
}
