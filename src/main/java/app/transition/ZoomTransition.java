/*
 * Draws a frame in which the incoming layer grows from a corner over the flat outgoing layer,
 * scaled by rate = playTime / duration so it is full size when playTime equals duration.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class ZoomTransition extends SceneAnimation {
    /**
     * Anchor corner: 2 bottom-left, 3 bottom-right, 4 top-right, and 1 or any other value the
     * top-left origin.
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
                fromDrawable.setBounds(0,0,width, height);
                fromDrawable.drawTo(canvas);
            }
            canvas.save();
            switch (mode) {
                case 2:
                    canvas.scale(rate, rate, 0, height);
                    break;
                case 3:
                    // The pivot stays fixed while scaling, so at rate 0.5 the layer fills the
                    // lower-right quarter of the canvas.
                    canvas.scale(rate, rate, width, height);
                    break;
                case 4:
                    canvas.scale(rate, rate, width, 0);
                    break;
                default:
                    canvas.scale(rate, rate);
                    break;
            }

            if (toDrawable != null) {
                synchronized (toDrawable) {
                    toDrawable.setBounds(0, 0, width, height);
                    toDrawable.drawTo(canvas);
                }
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
