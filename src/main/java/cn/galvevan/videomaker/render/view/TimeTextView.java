/*
 * Text view that, after normal text drawing, paints a small dot using a copy of the text paint,
 * placed from the measured text width and the view size. The position is computed on the first
 * draw that has text and then kept in paint, textX and textY.
 */
package cn.galvevan.videomaker.render.view;

import ui.DisplayUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;

import androidx.appcompat.widget.AppCompatTextView;


public class TimeTextView extends AppCompatTextView {

    public float textX;
    public float textY;
    public TextPaint paint;
    public float textWidth;

    public final void updateLayout() {
        paint = new TextPaint(getPaint());
        textWidth = Layout.getDesiredWidth(getText(), paint);
        // Example: width 100 and text width 40 give 40 + 30 - 1dp = 70 - 1dp, just left of where
        // centred text ends.
        textX = textWidth  + (getWidth() - textWidth) / 2 - DisplayUtils.dpToPx(1.0F);
        textY = getHeight() / 2 - DisplayUtils.dpToPx(2.0F);
    }

    public TimeTextView(Context context) {
        super(context);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layout is computed once; while paint is non-null, later text or size changes keep the
        // old position.
        if (paint == null && getText() != null && getText() != "") {
            updateLayout();
        }
        if (paint == null) {
            return;
        }
        canvas.save();
        canvas.translate(textX, textY);
        // Drawn after the translate, so the dot's centre sits 2dp right and 2dp down from (textX,
        // textY).
        canvas.drawCircle(DisplayUtils.dpToPx(2.0F), DisplayUtils.dpToPx(2.0F), DisplayUtils.dpToPx(1.0F), paint);
        canvas.restore();
    }
}
