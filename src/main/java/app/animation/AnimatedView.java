package app.animation;

import android.content.Context;
import android.graphics.Canvas;

import anim2.AnimationConfig;
import app.effects.BaseEffect;
import view.drawable.MaterialDrawableHolder;

/**
 * Base of the exit views. They call the material drawable, its config transform, and the frame
 * size frameWidth/frameHeight (BaseEffect's viewWidth/viewHeight are the material size, which they
 * call width/height).
 */
public abstract class AnimatedView extends BaseEffect
{
    public MaterialDrawableHolder drawable;
    public AnimationConfig transform;
    public float frameWidth;
    public float frameHeight;

    public AnimatedView(Context context)
    {
        super(context);
    }

    public abstract void drawAt(Canvas canvas, float progress);

    public abstract void initAnimations();

    @Override
    public void prepareAnimation()
    {
        drawable = layer;
        transform = config;
        frameWidth = canvasWidth;
        frameHeight = canvasHeight;
        initAnimations();
    }

    @Override
    public void draw(Canvas canvas, float ratio)
    {
        drawAt(canvas, ratio);
    }

    public void applyPivot(Canvas canvas, float pivotX)
    {
        applyCanvasEffect(canvas, pivotX);
    }

    // Returns true once the start time has passed; draws only while the animation is still running
    @Override
    public boolean drawFrame(Canvas canvas, long time)
    {
        // A non-positive time or duration means not started; rejecting a zero duration also keeps
        // the progress division below from dividing by zero.
        long total;
        if (time <= 0 || (total = this.duration) <= 0)
        {
            return false;
        }
        long start = this.startTime;
        if (time <= start)
        {
            return false;
        }
        long elapsed = time - start;
        // Once elapsed reaches the duration, nothing is drawn but true is still returned. Example:
        // start 1000, time 1250, duration 500 gives progress 0.5.
        if (elapsed < total)
        {
            drawAt(canvas, ((float) elapsed) / ((float) total));
        }
        return true;
    }
}
