/*
 * Draws a frame in which the outgoing layer spins about the centre and fades out over the opaque
 * incoming layer, turning 540 degrees, one and a half turns, by the time playTime equals duration.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class SpinFadeTransition extends SceneAnimation {
    /**
     * Spin direction: 2 uses a negative angle and every other value a positive one.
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

            int alpha = (int) (rate * 255f);
            if (alpha > 255) {
                alpha = 255;
            }
            // At rate 0.5 alpha is 127, inverted to 128, and the angle is 270 degrees.
            alpha = 255 - alpha;
            canvas.save();
            if (mode != 2) {
                canvas.rotate(rate * 540f, width / 2, height / 2);
            } else {
                canvas.rotate(rate * -540f, width / 2, height / 2);
            }


            synchronized (fromDrawable) {
                fromDrawable.setBounds(0,0,width,height);
                fromDrawable.getPaint2().setAlpha(alpha);
                fromDrawable.drawTo(canvas);
                // Putting alpha back to 255 leaves the paint opaque for later draws.
                fromDrawable.getPaint2().setAlpha(255);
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
