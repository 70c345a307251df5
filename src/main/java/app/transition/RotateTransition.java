/*
 * Draws a frame in which the incoming layer swings into place about a corner, on top of the
 * outgoing layer drawn flat. The angle starts at 90 degrees and shrinks to 0 as playTime reaches
 * duration.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class RotateTransition extends SceneAnimation {
    /**
     * Pivot corner: 4 top-right, 3 bottom-right, 2 bottom-left, and any other value the top-left
     * origin.
     */
    public int mode = 1;

    @Override
    public boolean drawFrame(Canvas canvas, long playTime) {
        float rate = playTime / (float) duration;
        synchronized (SceneBitmapCache.class) {
            if (!prepareScene()) {
                return true;
            }

            synchronized (fromDrawable) {
                fromDrawable.setBounds(0, 0, width, height);
                fromDrawable.drawTo(canvas);
            }

            // Inverting rate makes the angle fall: at rate 0.25 the layer is turned 67.5 degrees
            // from rest.
            rate = 1 - rate;
            canvas.save();
            switch (mode) {
                case 4:
                    canvas.rotate(rate * 90, width, 0);
                    break;
                case 3:
                    canvas.rotate(-rate * 90, width, height);
                    break;
                case 2:
                    canvas.rotate(rate * 90, 0, height);
                    break;
                default:
                    canvas.rotate(-rate * 90);
            }
            if (toDrawable != null) {
                synchronized (fromDrawable) {
                    toDrawable.setBounds(0, 0, width, height);
                    toDrawable.drawTo(canvas);
                }
            }
            canvas.restore();
        }
        return true;
    }


    public void applyConfig(TransitionConfig config, int mode) throws IllegalArgumentException {
        // A throw from setConfig leaves mode unchanged.
        super.setConfig(config);
        this.mode = mode;
    }
}
