/*
 * Draws a flat card-flip frame: over the first half of the duration the outgoing layer is squashed
 * to a line through the centre, and over the second half the incoming layer is stretched back out
 * from it. mode 2 squashes vertically; every other mode squashes horizontally.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class HalfFlipTransition extends SceneAnimation {

    public int mode = 1;


    @Override
    public boolean drawFrame(Canvas canvas, long playTime) {

        float rate = playTime / (float) duration;

        synchronized (SceneBitmapCache.class) {
            if (!prepareScene()) {
                return true;
            }

            canvas.save();
            if (mode == 2) {
                // For rate 0.25 the height factor is 0.5; at exactly 0.5 the else branch runs with
                // a factor of 0, so nothing visible is drawn.
                if (rate < 0.5) {
                    canvas.scale(1, 1 - rate * 2, width / 2, height / 2);
                    synchronized (fromDrawable) {
                        fromDrawable.setBounds(0,0,width, height);
                        fromDrawable.drawTo(canvas);
                    }
                } else {
                    // Without an incoming layer the second half draws nothing, since no layer is
                    // drawn unscaled underneath.
                    if (toDrawable != null) {
                        canvas.scale(1, (rate - 0.5f) * 2, width/2, height/2);
                        synchronized (toDrawable) {
                            toDrawable.setBounds(0, 0, width, height);
                            toDrawable.drawTo(canvas);
                        }
                    }
                }
            } else {
                //水平翻转
                if (rate < 0.5) {
                    canvas.scale(1-rate * 2, 1, width / 2, height / 2);
                    synchronized (fromDrawable) {
                        fromDrawable.setBounds(0,0,width, height);
                        fromDrawable.drawTo(canvas);
                    }
                } else {
                    if (toDrawable != null) {
                        // Mirrors the vertical case: rate 0.75 gives a width factor of 0.5 about
                        // the centre.
                        canvas.scale((rate - 0.5f) * 2, 1, width/2, height/2);
                        synchronized (toDrawable) {
                            toDrawable.setBounds(0, 0, width, height);
                            toDrawable.drawTo(canvas);
                        }
                    }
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
