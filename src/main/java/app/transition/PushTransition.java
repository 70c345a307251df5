/*
 * Draws a frame in which the outgoing layer slides off diagonally over the full-size incoming
 * layer, by rate times the width and height, so it is fully off-screen when playTime equals
 * duration.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class PushTransition extends SceneAnimation {
    /**
     * Direction read by drawFrame: 4 moves up-right, 3 down-right, 2 down-left, and any other
     * value up-left.
     */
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
            switch (mode) {
                case 4:
                    // At rate 0.5 on a 1080 by 1920 canvas this shifts the layer 540 right and 960
                    // up.
                    canvas.translate(width * rate, -height * rate);
                    break;
                case 3:
                    canvas.translate(width * rate, height * rate);
                    break;
                case 2:
                    canvas.translate(-width * rate, height * rate);
                    break;
                default:
                    canvas.translate(-width * rate, -height * rate);
            }
            synchronized (fromDrawable) {
                fromDrawable.setBounds(0, 0, width, height);
                fromDrawable.drawTo(canvas);
            }
            canvas.restore();
        }
        return true;
    }

    public void applyConfig(TransitionConfig config, int mode) throws IllegalArgumentException {
        // mode is stored only after setConfig returns without throwing.
        super.setConfig(config);
        this.mode = mode;
    }
}
