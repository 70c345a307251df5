package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The safe area of the canvas: a dashed frame, centred, covering proportionWidth of the width and
 * proportionHeight of the height. Content outside it may be cut off when the video is shown.
 */
public class SafeLimitView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float proportionWidth = 1f;
    private float proportionHeight = 1f;

    public SafeLimitView(Context context) {
        this(context, null);
    }

    public SafeLimitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x99FF3B30);
        paint.setStrokeWidth(density);
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    public void setProportion(float proportionWidth, float proportionHeight) {
        this.proportionWidth = proportionWidth;
        this.proportionHeight = proportionHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float insetX = getWidth() * (1 - proportionWidth) / 2f;
        float insetY = getHeight() * (1 - proportionHeight) / 2f;
        canvas.drawRect(insetX, insetY, getWidth() - insetX, getHeight() - insetY, paint);
    }
}
