/*
 * Draws a transition frame where the incoming layer grows out of the centre on top of the
 * full-size outgoing layer, scaled by playTime / duration.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class CenterScaleTransition extends SceneAnimation {

    @Override
    public boolean drawFrame(Canvas canvas, long playTime) {
        float rate = playTime / (float) duration;
        // Every transition here takes this class-object lock before any drawable's own lock, so
        // the lock order is always the same.
        synchronized (SceneBitmapCache.class) {
            if (!prepareScene()) {
                return true;
            }

            synchronized (fromDrawable) {
                fromDrawable.setBounds(0, 0, width, height);
                fromDrawable.drawTo(canvas);
            }
            // Returning before canvas.save() leaves only the outgoing layer and keeps save and
            // restore balanced.
            if (toDrawable == null) return true;
            canvas.save();
            // At playTime 250 of duration 1000 the layer is drawn at a quarter size around the
            // centre.
            canvas.scale(rate, rate, width / 2, height / 2);
            synchronized (toDrawable) {
                toDrawable.setBounds(0, 0, width, height);
                toDrawable.drawTo(canvas);
            }
            canvas.restore();
        }
        return true;
    }
}
