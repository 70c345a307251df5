// Stand-in for RatioLayout (net.soulwolf.widget.ratiolayout.RatioLayoutDelegate), which no registry serves:
// the measuring shared by the ratio views. The datum side takes the size given to setRatio (or, without
// one, the parent's measure spec) and the other side is the datum side / the ratio: the one set by
// setAspectRatio (width / height with the width as datum, height / width with the height as datum, as the
// callers set it), else 1 for a square, else the shape datumWidth x datumHeight.
package net.soulwolf.widget.ratiolayout;

import android.view.View;

public final class RatioLayoutDelegate {
    private RatioDatumMode datumMode = RatioDatumMode.DATUM_WIDTH;
    private float datumWidth;
    private float datumHeight;
    private float aspectRatio;
    private boolean square;

    public void setRatio(RatioDatumMode mode, float datumWidth, float datumHeight) {
        this.datumMode = mode != null ? mode : RatioDatumMode.DATUM_WIDTH;
        this.datumWidth = datumWidth;
        this.datumHeight = datumHeight;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setSquare(boolean square) {
        this.square = square;
    }

    /** The width and height measure specs the view should measure itself with. */
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        float ratio = square ? 1f : aspectRatio > 0 ? aspectRatio
                : datumWidth > 0 && datumHeight > 0 ? (datumMode == RatioDatumMode.DATUM_HEIGHT ? datumHeight / datumWidth
                : datumWidth / datumHeight) : 0f;
        if (ratio <= 0) return new int[]{widthMeasureSpec, heightMeasureSpec};
        int width;
        int height;
        if (datumMode == RatioDatumMode.DATUM_HEIGHT) {
            height = datumHeight > 0 ? Math.round(datumHeight) : View.MeasureSpec.getSize(heightMeasureSpec);
            width = Math.round(height / ratio);
        } else {
            width = datumWidth > 0 ? Math.round(datumWidth) : View.MeasureSpec.getSize(widthMeasureSpec);
            height = Math.round(width / ratio);
        }
        return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
    }
}
