package app.animation;

import android.content.Context;
import android.graphics.Canvas;

import app.effects.BaseEffect;

public abstract class AnimatedView extends BaseEffect
{
    public AnimatedView(Context context)
    {
        super(context);
    }

    // Returns true once the start time has passed; draws only while the animation is still running
    @Override
    public boolean drawEffect(Canvas canvas, long time)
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
