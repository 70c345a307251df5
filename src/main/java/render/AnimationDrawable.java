/*
 * Wraps a MaterialDrawableHolder so it can be used as a Drawable. Bounds set on this drawable are
 * copied into a local Rect, and each draw pushes those bounds to the holder and lets it draw.
 * Alpha and color filter calls are ignored, and opacity is reported as unknown.
 */
package render;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import view.drawable.MaterialDrawableHolder;

public class AnimationDrawable extends Drawable {
    public MaterialDrawableHolder renderer;
    public Rect bounds = new Rect();

    public AnimationDrawable(MaterialDrawableHolder renderer) {
        this.renderer = renderer;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // A missing or recycled holder is skipped, so drawing after the holder is released does
        // nothing.
        if (renderer == null || renderer.isRecycled()) {
            return;
        }
        // Locks on the holder so that setting its bounds and drawing it happen as one step against
        // other code that synchronizes on the same holder.
        synchronized (renderer) {

            renderer.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
            renderer.drawTo(canvas);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        bounds.set(left, top, right, bottom);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        this.bounds.set(bounds);
    }


    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    @SuppressLint("WrongConstant")
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
