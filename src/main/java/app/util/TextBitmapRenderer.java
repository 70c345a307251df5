/*
 * Renders the multi-line text of a scene entity into a new ARGB_8888 bitmap sized to fit it.
 * renderMultiLineText measures the lines, sizes the bitmap, then draws them as horizontal rows
 * (textAlign below 4) or as vertical columns, one character per cell, laid out left to right.
 * Empty content, a zero size or any exception yields null instead of a bitmap.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

import java.util.ArrayList;
import java.util.List;

import ui.DisplayUtils;

/**
 * 文本渲染计算
 */
public class TextBitmapRenderer {

    /*
     * 生成多行字幕的bitmap
     * 构造思路：创建textpaint设置属性，用于绘制多行字幕到画布，把画布转换为bitmap
     * 1.先绘制多行字幕到画布
     * 2.画布转换为bitmap
     * */
    public static Bitmap renderMultiLineText(int textAlign, Typeface typeface, ScenesMaterialEntity materialEntity, float scale) {
        // Text size is 14 dp times scale. Characters are counted in code points, so a surrogate
        // pair takes one cell in vertical layout.
        try {
            if ((TextUtils.isEmpty(materialEntity.getContent()))) return null;

            // String.split drops trailing empty strings, so trailing newlines add no lines, while
            // blank lines in the middle are kept.
            String[] lines = materialEntity.getContent().split("\\n");

            Typeface typefaceNew = typeface != null ? typeface : Typeface.DEFAULT;
            int text_Size = DisplayUtils.dpToPx(BaseApplication.appContext, 14.0f * scale);

            TextPaint textPaint = new TextPaint();
            textPaint.setTypeface(typefaceNew);
            textPaint.setFakeBoldText(true);
            textPaint.setAntiAlias(true); // 并且设置抗锯齿为true(关键),用于对文本指定字体
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFilterBitmap(true);
            textPaint.setTextSize(text_Size);

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // 可以调整行间距，这里是默认的
            float ascent = Math.abs(fm.ascent); // ascent 返回负值不好对比所以取绝对值
            float descent = Math.abs(fm.descent);
            // lineSpace, the ascent plus descent magnitude, is the height of one cell in vertical
            // layout; horizontal rows advance by getFontSpacing instead.
            float lineSpace = ascent + descent;
            float width = 0;
            int height = 0;
            Rect rect = new Rect();
            int longestLineIndex = 0;
            for (int i = 0; i < lines.length; i++) {
                // The longest line is picked by UTF-16 length, not measured width; only the height
                // of its bounds is used, as extra room in the horizontal height.
                if (lines[i].length() > lines[longestLineIndex].length()) {
                    longestLineIndex = i;
                }

                if (textAlign < 4) {
                    // 获取每行的宽
                    if (textPaint.measureText(lines[i]) > width) {
                        width = (int) textPaint.measureText(lines[i]);
                    }
                } else {
                    int inc;
                    int codePointCount = 0;
                    for (int eachIndex = 0; eachIndex < lines[i].length(); eachIndex += inc) {
                        inc = Character.charCount(lines[i].codePointAt(eachIndex));
                        codePointCount++;
                    }
                    // Vertical height is the largest code-point count of any line times lineSpace,
                    // e.g. 5 characters at a lineSpace of 20 give 100.
                    float textHeight = codePointCount * lineSpace;
                    if (textHeight > height) {
                        height = (int) textHeight;

                    }
                }
            }
            textPaint.getTextBounds(lines[longestLineIndex], 0, lines[longestLineIndex].length(), rect);
            // 竖排时每列宽度
            List<Float> widths = new ArrayList<>();
            // Each vertical column is as wide as its widest single character, and the bitmap width
            // is the sum of the columns. An empty line still gets the width of one fixed sample
            // character so it keeps its column.
            if (textAlign > 3) {
                width = 0;
                for (int i = 0; i < lines.length; i++) {
                    float itemMax = 0f;
                    char[] chars = lines[i].toCharArray();
                    if (chars.length == 0) {
                        char c = '测';
                        itemMax = textPaint.measureText(new char[]{c}, 0, 1);
                    }

                    for (int eachIndex = 0; eachIndex < chars.length; ) {
                        int inc = Character.charCount(Character.codePointAt(chars, eachIndex));
                        float current = textPaint.measureText(chars, eachIndex, inc);
                        if (current > itemMax) {
                            itemMax = current;
                        }
                        eachIndex += inc;
                    }
                    widths.add(itemMax);
                    width += itemMax;
                }
            } else {
                // Horizontal height is one font spacing per line plus a tenth of the longest
                // line's bounds height.
                height = Float.valueOf((lines.length * textPaint.getFontSpacing() + rect.height() * 0.1f)).intValue();
            }

            if ((width <= 0) || (height <= 0)) {
                return null;
            }
            Log.i("getMultiLineTextBitmap", "Math.ceil(width) = " + Math.ceil(width) + "Math.ceil(height) = " + Math.ceil(height));
            // 创建bitmap
            Bitmap bitmap = BitmapUtil.createBitmap((int) Math.ceil(width), (int) (Math.ceil(height)), Bitmap.Config.ARGB_8888);

            // 设置canvas要绘制的文字，设置起始X，Y坐标
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            float left = 0;

            float top = 0;
            int index = 0;

            float textHeight = textPaint.getFontSpacing();

            float txtSize = textPaint.getTextSize();


            for (int i = 0; i < lines.length; i++) {
                float lineWidth = textPaint.measureText(lines[i]);

                for (int eachIndex = 0; eachIndex < lines[i].length(); ) {
                    int inc = Character.charCount(Character.codePointAt(lines[i], eachIndex));
                    eachIndex += inc;
                    index++;
                }
                // index counts the current line's code points and is reset at the end of each
                // line, so lineHeight covers only this line.
                float lineHeight = (int) (index * lineSpace);
                // 设置文字对齐方式
                if (textAlign == 1) {//左
                    left = 0;
                } else if (textAlign == 2) {//中
                    // Centring example: a bitmap width of 100 and a line width of 60 give left =
                    // 20.
                    left = width / 2.0f - lineWidth / 2f;
                } else if (textAlign == 3) {//右
                    left = width - lineWidth;
                } else if (textAlign == 4) {//竖左
                    top = txtSize;
                } else if (textAlign == 5) {//竖中
                    // top is the first baseline. With height 100, a 3-character line at lineSpace
                    // 20 and text size 18 gives top = 50 - 30 + 18 = 38, and its characters sit at
                    // 38, 58 and 78.
                    top = height / 2f - lineHeight / 2f + txtSize;
                } else if (textAlign == 6) {//竖右
                    top = (float) height - lineHeight + txtSize;

                }


                // 设置画笔颜色
                textPaint.setColor(materialEntity.getTextColor());
                int textTransparency = materialEntity.getTextTransparency();
                if (textTransparency > 255 || textTransparency < 0) {
                    textTransparency = 255;
                }
                // setColor also sets alpha from the color, so the transparency must be applied
                // after it; values outside 0 to 255 become fully opaque.
                textPaint.setAlpha(textTransparency);
                if (textAlign < 4) {
                    // drawText takes a baseline, so adding the text size keeps the first row's
                    // glyphs inside the bitmap.
                    canvas.drawText(lines[i],
                            left, top + txtSize
                            , textPaint);
                    top += textHeight;
                } else {
                    char[] chars = lines[i].toCharArray();
                    float currentWidth = 0;
                    float begin = top;
                    if (widths.size() > i) {
                        currentWidth = widths.get(i).floatValue();
                    }
                    float max = currentWidth;
                    for (int eachIndex = 0; eachIndex < chars.length; ) {
                        int inc = Character.charCount(Character.codePointAt(chars, eachIndex));
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        // With Paint.Align.CENTER the x is the glyph's centre, so each character
                        // is centred in its column; left then advances by the column width for the
                        // next line.
                        canvas.drawText(chars, eachIndex, inc, left+max/2f, begin, textPaint);
                        eachIndex += inc;
                        begin += lineSpace ;
                    }

                    left += currentWidth;
                }
                index = 0;
            }
            return bitmap;
        } catch (Exception e) {

            return null;
        }
    }
}
