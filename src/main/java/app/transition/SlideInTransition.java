/*
 * Draws a frame in which the incoming layer slides in over the still outgoing layer, with its
 * offset driven by the eased progress from EaseUtil.inlineProgress rather than by a linear rate.
 */
package app.transition;

import android.graphics.Canvas;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;
import anim.EaseUtil;

public class SlideInTransition extends SceneAnimation{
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
                fromDrawable.setBounds(0, 0, width, height);
                fromDrawable.drawTo(canvas);
            }

            canvas.save();

            switch (mode) {
                case 3:
                    // With eased progress p the offset (p - 1) * height is a full height above at
                    // p = 0 and zero, in place, at p = 1; p = 0.5 puts the layer half a height up.
                    canvas.translate(0, (float) (EaseUtil.inlineProgress(playTime, duration) - 1.0) * height);
                    break;
                case 4:
                    canvas.translate((float) (EaseUtil.inlineProgress(playTime, duration) - 1.0) * width, 0);
                    break;
                case 1:
                    canvas.translate(0, (float) (1.0 - EaseUtil.inlineProgress(playTime, duration)) * height);
                    break;
                default:
                    canvas.translate((float) (1.0 - EaseUtil.inlineProgress(playTime, duration)) * width, 0);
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
