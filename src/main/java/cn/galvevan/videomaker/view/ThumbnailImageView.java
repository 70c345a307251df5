/*
 * Shows a thumbnail through the normal image view path and, when a TextDrawable is set, draws its
 * text on top, scaled uniformly to fit inside the padding and centred.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.util.TextDrawable;

/**
 * A material thumbnail: the picture, or for a text material its text drawn to fit the view,
 * centred.
 */
public class ThumbnailImageView extends AppCompatImageView {
    private TextDrawable textDrawable;

    public ThumbnailImageView(Context context) {
        super(context);
    }

    public ThumbnailImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextDrawable(TextDrawable textDrawable) {
        this.textDrawable = textDrawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a drawable nothing extra is drawn, and a zero width or height would make the
        // float scale infinite.
        if (textDrawable == null || textDrawable.getWidth() <= 0 || textDrawable.getHeight() <= 0) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio keeps the aspect: a 400x100 text in a 200x100 content area gets scale
        // 0.5, is drawn 200x50 and is offset 25 px down.
        float scale = Math.min(w / textDrawable.getWidth(), h / textDrawable.getHeight());
        canvas.save();
        canvas.translate(getPaddingLeft() + (w - textDrawable.getWidth() * scale) / 2f,
                getPaddingTop() + (h - textDrawable.getHeight() * scale) / 2f);
        canvas.scale(scale, scale);
        textDrawable.drawText(canvas, false);
        canvas.restore();
    }
}
