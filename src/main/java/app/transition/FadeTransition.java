/*
 * Cross-fades two layers: the incoming layer is drawn opaque first, then the outgoing layer goes
 * over it with an alpha that falls from 255 to 0 as playTime approaches duration.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class FadeTransition extends SceneAnimation {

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

            // For rate 0.4 this gives 102, so the outgoing layer is drawn at alpha 153; the cap
            // keeps it fully transparent once rate passes 1.
            int alpha = (int) (rate * 255f);
            if (alpha > 255) {
                alpha = 255;
            }
            alpha = 255 - alpha;

            synchronized (fromDrawable) {
                fromDrawable.setBounds(0, 0, width, height);
                if (fromDrawable.getPaint2() == null) {
                    // With no paint the frame ends with false, after the incoming layer is drawn
                    // and before any alpha change.
                    return false;
                }
                fromDrawable.getPaint2().setAlpha(alpha);
                fromDrawable.drawTo(canvas);
                // Resetting to 255 leaves the paint opaque for later draws.
                fromDrawable.getPaint2().setAlpha(255);
            }
        }
        return true;
    }
}
