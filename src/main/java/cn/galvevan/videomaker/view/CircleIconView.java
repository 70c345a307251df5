/*
 * A circle background with a centred child ImageView. The constructor reads android:src from the
 * raw attributes and hands it to setIcon. onDraw paints the circle before the children are drawn,
 * so the icon and any layout children appear on top of it.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * A round button: a light circle with an icon in the middle (android:src, or setIcon). Children
 * declared in a layout are kept above the icon.
 */
public class CircleIconView extends FrameLayout {
    /**
     * Lets the constructor read android:src without declaring a styleable of its own.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ImageView iconView;

    public CircleIconView(Context context) {
        this(context, null);
    }

    public CircleIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips its own onDraw by default; without this the circle would never be
        // painted.
        setWillNotDraw(false);
        // Semi-transparent white, so the background behind the view shows through the circle.
        circlePaint.setColor(0x33FFFFFF);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Added in the constructor, before children declared in a layout are inflated, so it is
        // child 0 and drawn beneath them.
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Only a resource reference is read; a missing src or a literal value yields 0 and leaves
        // the icon empty.
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src != 0) {
            setIcon(src);
        }
        // Takes touches and shows a pressed state even before a click listener is set.
        setClickable(true);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public ImageView getIconView() {
        return iconView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side, so a non-square view still shows a whole circle,
        // centred.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circlePaint);
    }
}
