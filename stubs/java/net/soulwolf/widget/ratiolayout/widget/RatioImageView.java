// Stand-in for RatioLayout (net.soulwolf.widget.ratiolayout.widget.RatioImageView), which no registry serves: an ImageView
// measured by its ratio (see RatioLayoutDelegate).
package net.soulwolf.widget.ratiolayout.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;
import net.soulwolf.widget.ratiolayout.RatioLayoutDelegate;

public class RatioImageView extends AppCompatImageView {
    private final RatioLayoutDelegate delegate = new RatioLayoutDelegate();

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sizes the datum side (px; 0 keeps the parent's size) and, without an aspect ratio, the shape. */
    public void setRatio(RatioDatumMode mode, float datumWidth, float datumHeight) {
        delegate.setRatio(mode, datumWidth, datumHeight);
        requestLayout();
    }

    /** width / height with the width as datum, height / width with the height as datum. */
    public void setAspectRatio(float aspectRatio) {
        delegate.setAspectRatio(aspectRatio);
        requestLayout();
    }

    public void setSquare(boolean square) {
        delegate.setSquare(square);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] specs = delegate.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specs[0], specs[1]);
    }
}
