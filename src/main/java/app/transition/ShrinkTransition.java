/*
 * Draws a frame in which the outgoing layer shrinks toward the centre over the full-size incoming
 * layer, by the factor 1 - playTime / duration.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class ShrinkTransition extends SceneAnimation {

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
            // At rate 0.5 the outgoing layer is half size around the centre; at rate 1 it has
            // shrunk to a point.
            canvas.scale(1.0f - rate, 1.0f - rate, width/2, height/2);
            synchronized (fromDrawable) {
                fromDrawable.setBounds(0,0,width, height);
                fromDrawable.drawTo(canvas);
            }
            canvas.restore();
        }
        return true;
    }
}
