/*
 * Draws a colour swatch. setColor stores the colour and invalidates; onDraw fills a circle with it
 * and strokes the same circle with a fixed grey ring one density unit wide.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A colour swatch: a filled circle with a thin grey ring, so white shows on white.
 */
public class CircleView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * White until setColor is called.
     */
    private int color = Color.WHITE;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFFDDDDDD);
        // One dp: 1 px at density 1, 3 px at density 3.
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is reduced by the stroke width so the ring, which straddles the circle's
        // edge, is not clipped. Example: a 40 px view at density 2 gives r = 20 - 2 = 18.
        float r = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        // Set at draw time, so the fill always matches the latest setColor.
        fillPaint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, fillPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, ringPaint);
    }
}
