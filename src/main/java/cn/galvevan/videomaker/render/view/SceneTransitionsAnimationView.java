/*
 * Transition view whose foreground and background layers are both MaterialDrawableHolder wrappers
 * around a drawable that paints nothing.
 */
package cn.galvevan.videomaker.render.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import view.drawable.MaterialDrawableHolder;

public class SceneTransitionsAnimationView extends TransitionsAnimationView {

    public SceneTransitionsAnimationView(Context context) {
        super(context);
    }

    @Override
    public void loadTransitionDrawable() {
        foregroundDrawable = MaterialDrawableHolder.wrap(new PlaceholderDrawable());
    }

    @Override
    public void loadBackgroundDrawable() {
        backgroundDrawable = MaterialDrawableHolder.wrap(new PlaceholderDrawable());
    }

    /**
     * Ignores the canvas and discards alpha and colour filter, so a layer holding it has no
     * visible output.
     */
    public class PlaceholderDrawable extends Drawable {
        @Override
        public void draw(@NonNull Canvas canvas) {

        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @SuppressLint("WrongConstant")
        @Override
        public int getOpacity() {
            // A bare 0 rather than a named PixelFormat constant, which the lint suppression
            // allows.
            return 0;
        }
    }
}
