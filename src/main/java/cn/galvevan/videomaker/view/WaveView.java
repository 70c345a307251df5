package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording dialog's level wave: a sine line across the view whose amplitude is waveHeight
 * (animated by the recorder's amplitude samples through the "waveHeight" property).
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int waveHeight;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(0xFF3D7BFF);
    }

    public int getWaveHeight() {
        return waveHeight;
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float centerY = getHeight() / 2f;
        // The amplitude never exceeds half the view's height.
        float amplitude = Math.min(waveHeight, getHeight() / 2f);
        path.reset();
        path.moveTo(0, centerY);
        for (int x = 1; x <= width; x++) {
            path.lineTo(x, (float) (centerY - amplitude * Math.sin(4 * Math.PI * x / Math.max(1, width))));
        }
        canvas.drawPath(path, paint);
    }
}
