package app.effects;

import android.content.Context;
import android.graphics.Canvas;

import anim2.AbsAnimation;
import anim2.AnimationConfig;
import view.drawable.MaterialDrawableHolder;

/**
 * Base of the entrance effects (and, through AnimatedView, of the exit views): a timeline item that
 * draws its material at a fraction of its animated phase. The effects call the material layer, its
 * top-left corner posX/posY, its size viewWidth/viewHeight and the frame size
 * canvasWidth/canvasHeight; all are copied from the config by start().
 */
public abstract class BaseEffect extends AbsAnimation {
    public MaterialDrawableHolder layer;
    public float posX;
    public float posY;
    public float viewWidth;
    public float viewHeight;
    public float canvasWidth;
    public float canvasHeight;
    /**
     * Length of the animated phase: the in phase of an entrance, the out phase of an exit.
     */
    public long duration;
    /**
     * Keep and out phases, and whether the resting pose stays after the keep phase (holdAfter).
     */
    public long stayDuration;
    public long extraDuration;
    public boolean keepVisible;
    public float userScale;

    public BaseEffect(Context context) {
        super(context);
    }

    @Override
    public void start() {
        super.start();
        layer = config.getMaterial();
        posX = translateX;
        posY = translateY;
        viewWidth = width;
        viewHeight = height;
        canvasWidth = frameWidth;
        canvasHeight = frameHeight;
        duration = inDuration > 0 ? inDuration : outDuration;
        stayDuration = keepDuration;
        extraDuration = outDuration;
        keepVisible = holdAfter;
        userScale = scaleRatio;
    }

    /**
     * Builds the effect's tracks once the config's values are in place.
     */
    @Override
    public void setConfig(AnimationConfig config) throws IllegalArgumentException {
        super.setConfig(config);
        prepareAnimation();
    }

    @Override
    public boolean draw(Canvas canvas, long time) {
        return drawFrame(canvas, time);
    }

    /**
     * Draws the animated phase at its fraction, then the resting pose (fraction 1) through the keep
     * phase, and for good with keepVisible. Returns false up to startTime, true after it even when
     * nothing is drawn. Example: start 1000, duration 500: time 1250 draws fraction 0.5.
     */
    public boolean drawFrame(Canvas canvas, long time) {
        if (time <= 0 || (duration <= 0 && extraDuration <= 0) || time <= startTime) {
            return false;
        }
        long elapsed = time - startTime;
        if (elapsed < duration) {
            draw(canvas, elapsed / (float) duration);
        } else if (elapsed <= duration + stayDuration || keepVisible && duration > 0) {
            draw(canvas, 1f);
        }
        return true;
    }

    /**
     * Draws the material at fraction ratio (0..1) of the animated phase.
     */
    public abstract void draw(Canvas canvas, float ratio);

    public abstract void prepareAnimation();

    /**
     * Mirrors about x = pivotX when the material is mirrored.
     */
    public void applyCanvasEffect(Canvas canvas, float pivotX) {
        applyMirror(canvas, pivotX);
    }

    /**
     * Draws the layer with its top-left corner at (x, y), turned by the material rotation plus spin
     * about its centre, mirrored, scaled by scale about (pivotX, pivotY) of the layer box, at paint
     * alpha (0..255). The layer's own alpha is put back afterwards, under the layer lock.
     */
    public void drawLayer(Canvas canvas, float x, float y, float spin, float scale, float pivotX, float pivotY, int alpha) {
        if (layer == null)
            return;
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotation + spin, viewWidth / 2, viewHeight / 2);
        applyCanvasEffect(canvas, viewWidth / 2);
        canvas.scale(scale, scale, pivotX, pivotY);
        synchronized (layer) {
            int oldAlpha = layer.getPaint().getAlpha();
            layer.getPaint().setAlpha(alpha);
            layer.setBounds(0, 0, Math.round(viewWidth), Math.round(viewHeight));
            layer.draw(canvas);
            layer.getPaint().setAlpha(oldAlpha);
        }
        canvas.restore();
    }

    public void release() {
        reset();
    }
}
