/*
 * Draws multi-line text as a Drawable, either as horizontal lines (align below 4: 1 left, 2
 * centre, 3 right) or as vertical columns of code points (4 top, 5 middle, 6 bottom). The
 * constructor stores the style and calls measure, which splits the text on newlines, builds two
 * paints at 14dp times scale, and computes width, height and per-column widths. drawText lays the
 * lines out against those values. hasChanged lets callers decide whether a rebuild is needed.
 */
package app.util;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import ui.DisplayUtils;

import java.util.ArrayList;

public class TextDrawable extends Drawable {

    /**
     * Stays null until measure runs with non-empty text; drawText returns early while it is null.
     */
    public TextPaint fillPaint;
    /**
     * Always in FILL style; in outlined mode it paints the glyph body over fillPaint's stroke.
     */
    public TextPaint strokePaint;

    /**
     * Size in pixels from measure; both are reset to 0 if either is not positive.
     */
    public float width = 0;
    public float height = 0;
    public float scale;
    /**
     * Ascent plus descent; the step between characters in a vertical column.
     */
    public float lineSpacing;
    public String text;
    public Typeface typeface;
    public int alpha = 255;

    public int fillColor;
    public int strokeWidth;
    public int strokeColor;
    public int align;

    public String[] lines;
    public ArrayList<Float> lineWidths=new ArrayList<>();
    /**
     * Expected range 0–255; drawText treats any value outside it as 255.
     */
    public int transparency;

    public TextDrawable(Typeface typeface, String text, float scale, int align, int fillColor, int transparency, int strokeColor, int strokeWidth) {
        this.typeface = typeface;
        this.text = text;
        this.scale = scale;
        this.align = align;
        this.fillColor = fillColor;
        this.transparency = transparency;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;

        measure();
    }

    public TextDrawable(ScenesMaterialEntity materialEntity){
        this(materialEntity.getTypeface(), materialEntity.getContent(), materialEntity.getScaleX(), materialEntity.getTextAlign(),
                materialEntity.getTextColor(),materialEntity.getTextTransparency(), materialEntity.getStrokeColor(), materialEntity.getStrokeWidth());
    }

    /**
     * Returns true when no text is stored yet or when any argument differs. Typeface is compared
     * by identity and text by equals, so a null text argument counts as a change.
     */
    public boolean hasChanged(Typeface typeface, String text, float scale, int align, int fillColor, int transparency , int strokeColor, int strokeWidth) {
        if ( this.text == null ) return true;
        
        return !(this.typeface == typeface
                && this.text.equals(text)
                && this.scale == scale
                && this.align == align
                && this.fillColor == fillColor
                && this.transparency == transparency
                && this.strokeColor == strokeColor
                && this.strokeWidth == strokeWidth);
    }

    /**
     * With outlined true, fillPaint is switched to a stroke in strokeColor and strokePaint fills in
     * fillColor, so each glyph gets an outline. With outlined false, fillPaint only fills.
     */
    public void drawText(Canvas canvas, boolean outlined) {

        int transparency = (this.transparency > 255 || this.transparency < 0 ? 255: this.transparency);
        if (fillPaint == null) return;
        if (outlined) {
            // The outline scales with the text, e.g. strokeWidth 4 at scale 1.5 gives 6px.
            float strokeWidth = scale * this.strokeWidth;
            fillPaint.setColor(strokeColor);
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(strokeWidth);
            fillPaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setColor(fillColor);
            strokePaint.setAlpha(alpha * transparency / 255);
        } else {
            fillPaint.setColor(fillColor);
            fillPaint.setStyle(Paint.Style.FILL);
        }
        // Combined opacity: alpha 128 with transparency 128 gives 128*128/255 = 64.
        fillPaint.setAlpha(alpha * transparency / 255);

        float lineSpacingHeight = fillPaint.getFontSpacing();
        float textSize = fillPaint.getTextSize();

        float x = 0;
        float y = 0;
        // x and y carry over between lines: horizontal mode moves y down one font spacing per
        // line, and vertical mode moves x right one column width per line.
        for (int index = 0; lines !=null && index < lines.length; index++) {
            float width = fillPaint.measureText(lines[index]);
            /*获取字符串的unicode码，再过合适的宽度或高度*/
            int j = 0;
            // Counts code points, so a surrogate pair is one character; the column height is that
            // count times lineSpacing, truncated.
            for (int i=0; i<lines[index].length();) {
                int codePoint = Character.codePointAt(lines[index], i);
                int charCount = Character.charCount(codePoint);
                j++;
                i += charCount;
            }
            float height = (int) (j*lineSpacing);
            // Vertical modes set the column's starting baseline. Example for align 5: height 300
            // with a 5-character column at spacing 40 (200) and textSize 36 gives y = 150 - 100 +
            // 36 = 86.
            if(align == 1) {
                x = 0;
            } else if(align == 2) {
                x = this.width / 2 - width / 2;
            } else if(align == 3) {
                x = this.width - width;
            }else if(align == 4){//纵向顶部对齐
                y = 0 + textSize;
            }else if(align == 5){//纵向居中
                y = this.height / 2 - height /2 + textSize;
            }else if(align == 6){//纵向底部对齐
                y = this.height - height + textSize;
            }
            if(align<4) {
                // The baseline is y plus textSize, so the first line's baseline sits one text size
                // below the top.
                canvas.drawText(lines[index], x, y+ textSize, fillPaint);
                if (outlined) {
                    canvas.drawText(lines[index], x, y+ textSize, strokePaint);
                }
                y += lineSpacingHeight;
            }else{
                // Each code point is drawn centred in its column's stored width, moving down by
                // lineSpacing.
                char[] charTxt =lines[index].toCharArray();
                float textWidth = 0;
                float yIn=y;
                if(lineWidths.size()>index){
                    textWidth=lineWidths.get(index);
                }
                for (int i = 0; i < charTxt.length; ) {
                    int codePoint = Character.codePointAt(charTxt, i);
                    int charCount = Character.charCount(codePoint);
                    fillPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(charTxt, i, charCount, x+(textWidth/2), yIn, fillPaint);
                    if (outlined) {
                        strokePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(charTxt, i, charCount, x+(textWidth/2), yIn, strokePaint);
                    }
                    yIn+=lineSpacing;
                    i += charCount;
                }
                x+=textWidth;
            }
        }
    }

    public void measure() {
        // Null or empty text leaves the earlier state as it is, including null paints.
        if (TextUtils.isEmpty(text)) return;
        
        this.lines = text.split("\\n");

        Typeface typeface = this.typeface;
        int size = DisplayUtils.dpToPx(BaseApplication.context, 14*scale);

        fillPaint = new TextPaint();
        fillPaint.setTypeface(typeface);
        // Both paints use fake bold so the stroke pass and the fill pass have matching glyph
        // shapes.
        fillPaint.setFakeBoldText(true);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextSize(size);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);

        strokePaint = new TextPaint();
        strokePaint.setTypeface(typeface);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setTextSize(size);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setFakeBoldText(true);
        strokePaint.setStrokeWidth(0);

        Paint.FontMetrics fontMetrics = fillPaint.getFontMetrics();
        lineSpacing = Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent);

        Rect bounds = new Rect();


        int maxW = 0;
        int maxH = 0;
        int maxIndex = 0;
        // Tracks the line with the most chars for bounds, the widest line for horizontal width,
        // and the tallest column for vertical height.
        for (int i = 0; i < lines.length; i++) {
            //找出字符最多的一行
            if (lines[i].length() > lines[maxIndex].length()) {
                maxIndex = i;
            }
            if(align<4) {
                if (fillPaint.measureText(lines[i]) > maxW) {
                    maxW = (int) fillPaint.measureText(lines[i]);
                }
            }else{
                int j = 0;
                for (int k=0; k<lines[i].length();) {
                    int codePoint = Character.codePointAt(lines[i], k);
                    int charCount = Character.charCount(codePoint);
                    j++;
                    k += charCount;
                }
                if(lineSpacing*j  > maxH){
                    maxH = (int) (lineSpacing*j);
                }
            }
        }
        if (lines.length > 0) {
            fillPaint.getTextBounds(lines[maxIndex], 0, lines[maxIndex].length(), bounds);
        }

        lineWidths =new ArrayList<>();
        if(align>3){
            width=0;
            for (int i = 0; i < lines.length; i++) {
                char[] charTxt = lines[i].toCharArray();
                float  maxCharW=0;
                // An empty line still reserves the width of one CJK glyph, so a blank column keeps
                // its space.
                if(charTxt.length==0){
                    maxCharW = fillPaint.measureText("测".toCharArray(), 0, 1);

                }
                for (int j = 0; j < charTxt.length;) {
                    int codePoint = Character.codePointAt(charTxt, j);
                    int charCount = Character.charCount(codePoint);
                    float charWidth = fillPaint.measureText(charTxt, j, charCount);
                    if (charWidth > maxCharW) {
                        maxCharW = charWidth;
                    }
                    j += charCount;
                }
                lineWidths.add(maxCharW);
                width+=maxCharW;
            }
            height=maxH;
        }else {
            width = maxW;
            // Font spacing times the line count, plus 10% of the longest line's bounds height,
            // truncated; e.g. spacing 50, 3 lines and bounds 40 give 154.
            height = Float.valueOf(fillPaint.getFontSpacing()* lines.length +bounds.height()*0.1f).intValue();
        }

        if(width<=0|| height<=0)
        {
            width=0;
            height=0;
        }

    }

    @Override
    public void draw(Canvas canvas) {
        drawText(canvas, false);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @SuppressLint("WrongConstant")
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Rounded up to whole pixels.
     */
    public float getHeight() {
        return (float) Math.ceil(height);
    }

    public float getWidth() {
        return (float) Math.ceil(width);
    }

    /**
     * Divides by scale to give the size at scale 1; e.g. height 90.2 at scale 2 gives 91/2 = 45.5.
     */
    public float getScaledHeight() {
        return (float) Math.ceil(height) / scale;
    }

    public float getScaledWidth() {
        return (float) Math.ceil(width)/ scale;
    }

    @NonNull
    public final Paint getFillPaint() {
        return fillPaint;
    }

}
