/*
 * Paints a filled rounded rectangle with a downward triangle beneath it as the layout's
 * background, then lets LinearLayout draw the children on top. The bottom padding grows by the pin
 * height so children stay inside the rectangle. setColor and setPinLocation both redraw at once.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A rounded bubble behind its children with a small pin under it, pointing at pinLocation (x from
 * the left edge), so a popup menu shows what it belongs to.
 */
public class PinLinearLayout extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float pinSize;
    private final float radius;
    /**
     * Any negative value means no location was set, and the pin is then centred.
     */
    private float pinLocation = -1;

    public PinLinearLayout(Context context) {
        this(context, null);
    }

    public PinLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default, and this turns it on so the bubble gets painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        pinSize = 5 * density;
        radius = 6 * density;
        paint.setColor(0xCC000000);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) pinSize);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPinLocation(float pinLocation) {
        this.pinLocation = pinLocation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight() - pinSize);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A set location is clamped so the pin's base stays on the straight bottom edge, clear of
        // the corners. At density 2 (radius 12, pin 10) on a 200 px wide view, 5 becomes 22 and
        // 195 becomes 178.
        float x = pinLocation < 0 ? getWidth() / 2f : Math.max(radius + pinSize, Math.min(pinLocation, getWidth() - radius - pinSize));
        path.reset();
        path.moveTo(x - pinSize, rect.bottom);
        path.lineTo(x + pinSize, rect.bottom);
        path.lineTo(x, getHeight());
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
