/*
 * Animates an element between two poses: through the in phase it blends rotation, center and size
 * from animConfig's pose to its own config's, holds its own pose through keep, and through the out
 * phase blends back toward animConfig. The two configs may be set in either order; updateCenters
 * runs once both are present and caches both box centers, while animConfig's rotation and size are
 * read on each draw.
 */
package anim2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

public class MoveAnimation extends AbsAnimation {

    /**
     * Center of the own box, e.g. translate (100, 50) and size 200 by 100 give (200, 100).
     */
    public PointF ownCenter = new PointF();
    public PointF copyCenter = new PointF();
    public AnimationConfig animConfig;

    public MoveAnimation(Context context) {
        super(context);
    }

    /**
     * Both config and animConfig must be non-null; run it again if either config's box changes.
     */
    public final void updateCenters() {
        ownCenter.set(this.config.getTranslateX() + this.config.getWidth() / 2,
                this.config.getTranslateY() + this.config.getHeight() / 2);
        copyCenter.set(this.animConfig.getTranslateX() + this.animConfig.getWidth() / 2,
                this.animConfig.getTranslateY() + this.animConfig.getHeight() / 2);
    }

    @Override
    public boolean draw(Canvas canvas, long timeMs) {
        if (timeMs > 0 && (inDuration > 0 || outDuration > 0)
                && (inDuration <= 0 || timeMs > startTime)) {
            long relative = timeMs - startTime;
            float degree;
            float centerX, centerY, w, h;
            float p;
            if (relative < inDuration) {
                canvas.save();

                // p runs from 0 at startTime toward 1 at the end of the in phase, e.g. relative
                // 150 of 300 gives 0.5, so a width going from 100 to 200 is drawn at 150.
                p = 1.0f * relative / inDuration;

                degree = lerp(p, animConfig.getRotation(), rotation);
                centerX = lerp(p, copyCenter.x, ownCenter.x);
                centerY = lerp(p, copyCenter.y, ownCenter.y);
                w = lerp(p, animConfig.getWidth(), width);
                h = lerp(p, animConfig.getHeight(), height);

            } else if ((inDuration > 0 && relative >= inDuration && relative <= keepDuration + inDuration)
                    || (holdAfter && inDuration > 0)) {
                canvas.save();

                // The resting pose is drawn from the copied translate, and this branch restores
                // its own save and returns before the shared blend code below.
                canvas.translate(translateX, translateY);
                canvas.rotate(rotation, width / 2, height / 2);

                applyMirror(canvas, width / 2);

                synchronized (material) {
                    material.setBounds(0, 0, Math.round(width), Math.round(height));
                    material.drawTo(canvas);
                }

                canvas.restore();
                return true;

            } else if (relative >= (inDuration + keepDuration) && relative < (inDuration + keepDuration + outDuration)) {
                canvas.save();

                // Counts from the end of keep, e.g. in 300, keep 500, out 200 at relative 900
                // gives p 0.5.
                p = 1.0f * (relative - inDuration - keepDuration) / outDuration;

                degree = lerp(p, rotation, animConfig.getRotation());
                centerX = lerp(p, ownCenter.x, copyCenter.x);
                centerY = lerp(p, ownCenter.y, copyCenter.y);
                w = lerp(p, width, animConfig.getWidth());
                h = lerp(p, height, animConfig.getHeight());

            } else {
                // Returns before any save, so there is nothing to restore.
                return true;
            }

            // Rotating about the blended center first, then translating so the w by h box is
            // centered on it, keeps the turn about the element's middle at every step.
            canvas.rotate(degree, centerX, centerY);
            canvas.translate(centerX - w / 2, centerY - h / 2);

            applyMirror(canvas, w / 2);

            if (null != material) {
                synchronized (material) {
                    material.setBounds(0, 0, Math.round(w), Math.round(h));
                    material.drawTo(canvas);
                }
            }
            canvas.restore();

            return true;
        }

        return false;
    }

    public void setAnimConfig(AnimationConfig animConfig) throws IllegalArgumentException {
        this.animConfig = animConfig;
        if (null != config) {
            updateCenters();
        }
    }

    @Override
    public void setConfig(AnimationConfig animationConfig) throws IllegalArgumentException {
        super.setConfig(animationConfig);
        if (null != animConfig) {
            updateCenters();
        }
    }

    public final float lerp(float p, float s, float e) {
        return s + (e - s) * p;
    }
}
