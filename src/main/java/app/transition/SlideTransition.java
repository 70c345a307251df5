/*
 * Draws a frame in which the incoming layer slides in over the still outgoing layer, following the
 * eased progress of EaseUtil.pushProgress; it has the same structure as SlideInTransition and
 * differs only in that easing call.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;
import anim.EaseUtil;

public class SlideTransition extends SceneAnimation {
    /**
     * Entry side: 3 from above, 4 from the left, 1 from below, and any other value from the right.
     */
    public int mode = 1;

    @Override
    public boolean drawFrame(Canvas canvas, long playTime) {
        synchronized (SceneBitmapCache.class) {
            if (!prepareScene()) {
                return true;
            }
            synchronized (fromDrawable) {
                fromDrawable.setBounds(0,0, width, height);
                fromDrawable.drawTo(canvas);
            }

            canvas.save();

            switch (mode) {
                case 3:
                    canvas.translate(0, (float) (EaseUtil.pushProgress(playTime, duration) - 1.0) * height);
                    break;
                case 4:
                    canvas.translate((float) (EaseUtil.pushProgress(playTime, duration) - 1.0) * width, 0);
                    break;
                case 1:
                    // With progress p the offset (1 - p) * height is a full height below at p = 0
                    // and zero at p = 1; p = 0.25 leaves three quarters of the height still to
                    // travel.
                    canvas.translate(0, (float) (1.0 - EaseUtil.pushProgress(playTime, duration)) * height);
                    break;
                default:
                    canvas.translate((float) (1.0 - EaseUtil.pushProgress(playTime, duration)) * width, 0);
            }

            if (toDrawable != null) {
                synchronized (toDrawable) {
                    toDrawable.setBounds(0,0,width,height);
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
