/*
 * Draws one dashed segment between two points in the view's own coordinates. setLine stores the
 * ends and invalidates; onDraw rebuilds a path from them on every draw.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A dashed line from one point to another, e.g. the path of an A-to-B move.
 */
public class DottedLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * All zero until setLine is called, so the first draw shows nothing visible.
     */
    private float startX, startY, endX, endY;

    public DottedLine(Context context) {
        this(context, null);
    }

    public DottedLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFF8C00);
        // Sizes scale with density: 2 dp thick, 6 dp dashes and 4 dp gaps, which at density 3
        // gives 6 px, 18 px and 12 px.
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    public void setLine(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reused, so it is reset first; without this, earlier segments would pile up
        // and be drawn again.
        path.reset();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        // Points outside the view's bounds are clipped by the canvas.
        canvas.drawPath(path, paint);
    }
}
