/*
 * Draws a frame in which the outgoing layer slides straight off-screen over the full-size incoming
 * layer, by rate times the width or height, where rate is playTime / duration.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class SlideOutTransition extends SceneAnimation {
    /**
     * Exit direction: 4 up, 3 right, 2 down, and any other value left.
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
                    canvas.translate(0, -rate * height);
                    break;
                case 3:
                    canvas.translate(rate * width, 0);
                    break;
                case 2:
                    canvas.translate(0, rate * height);
                    break;
                default:
                    // At rate 0.5 on a 1080-wide canvas the layer moves 540 to the left, so its
                    // right half shows on the left side of the screen.
                    canvas.translate(-rate * width, 0);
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
        // mode stays unchanged if setConfig throws.
        super.setConfig(config);
        this.mode = mode;
    }
}
