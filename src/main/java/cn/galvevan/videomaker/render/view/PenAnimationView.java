package cn.galvevan.videomaker.render.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.activitystack.WatermarkDrawer;

/**
 * Shows the pen (the hand that draws the materials) over the canvas while its picture and size
 * are being chosen, drawn by the shared WatermarkDrawer at the canvas centre.
 */
public class PenAnimationView extends View {

    public PenAnimationView(Context context) {
        this(context, null);
    }

    public PenAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WatermarkDrawer.getInstance().drawAt(canvas, getWidth() / 2f, getHeight() / 2f);
    }
}
