/*
 * Draws a frame in which the outgoing layer is squeezed flat along one axis over the full-size
 * incoming layer, by the factor 1 - playTime / duration.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class SqueezeTransition extends SceneAnimation {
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
            if (mode == 2) {
                // Only the y axis scales, so only the pivot's y of height / 2 matters, and the
                // layer closes toward the horizontal centre line.
                canvas.scale(1, 1 - rate, 0, height / 2);
            } else {
                // Every mode but 2 squeezes horizontally toward the vertical centre line; rate
                // 0.25 leaves three quarters of the width.
                canvas.scale(1 - rate, 1, width/2, 0);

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
        super.setConfig(config);
        this.mode = mode;
    }
}
