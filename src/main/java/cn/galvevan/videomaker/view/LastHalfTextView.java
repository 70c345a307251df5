/*
 * Shows text cut to a given number of lines, where the last kept line takes at most half the view
 * width and "..." is added. setText waits for the first pre-draw so a Layout exists, then
 * formatText sets the full text and gets its layout, waiting for a global layout if needed.
 * translateText finds the end of line maxLines and drops characters until that line fits, then
 * sets the shortened text.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class LastHalfTextView extends AppCompatTextView {

    /**
     * Becomes true after the first pre-draw, after which setText formats right away.
     */
    private boolean hasPreDrawn;

    private String mOriginalText;

    public LastHalfTextView(@NonNull Context context) {
        super(context);
    }

    public LastHalfTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LastHalfTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text, int maxLines) {
        mOriginalText = text;
        if (!hasPreDrawn) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    hasPreDrawn = true;
                    formatText(text, maxLines);
                    return true;
                }
            });
        } else {
            formatText(text, maxLines);
        }
    }

    private void formatText(final String text, final int maxLines) {
        Layout layout = getLayout();
        // The full text is set back when the view shows a cut version, so lines are measured on
        // the original text.
        if (layout == null || !mOriginalText.equals(getText().toString())) {
            super.setText(mOriginalText);
            layout = getLayout();
        }
        if (layout == null) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    translateText(getLayout(), maxLines);
                }
            });
        } else {
            translateText(layout, maxLines);
        }
    }

    private void translateText(Layout layout, int maxLines) {
        // Cutting happens when the text has at least maxLines lines, so exactly maxLines lines
        // still gets "..."; maxLines must be at least 1, or getLineStart receives -1.
        if (layout.getLineCount() >= maxLines) {
            int startPos = layout.getLineStart(maxLines - 1);
            int endPos = layout.getLineEnd(maxLines - 1);
            // A newline at the end of the line is dropped so it is neither measured nor kept
            // before the ellipsis.
            if (endPos > startPos && mOriginalText.charAt(endPos - 1) == '\n') {
                endPos--;
            }
            TextPaint paint = getPaint();
            if (getMeasuredWidth() > 0) {
                // 最后一行最多占控件宽度的一半
                float maxWidth = getMeasuredWidth() * 1f / 2;
                // The loop ends at the latest when endPos reaches startPos, where the measured
                // width is 0. For example, a 600 px view allows 300 px on the last line.
                while (true) {
                    float width = paint.measureText(mOriginalText, startPos, endPos);
                    if (width <= maxWidth) {
                        break;
                    }
                    endPos--;
                }
            }

            // When the view has not been measured, the last line is kept whole and only "..." is
            // added.
            super.setText(mOriginalText.substring(0, endPos) + "...");
        }
    }
}
