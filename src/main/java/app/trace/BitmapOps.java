/*
 * Prepares a decoded image for tracing: it marks the edges of opaque areas or draws a frame, finds
 * the box holding non-zero pixels, and copies that box into a new bitmap with a small margin.
 * drawPixelOutline and drawBorder paint in place on the bitmap they are given, so it must be
 * mutable, and they return that same object. getContentBounds and cropWithMargin work as a pair:
 * the rectangle from the first is the source rectangle for the second.
 */
package app.trace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import app.util.BitmapUtil;

public class BitmapOps
{
    public static Bitmap drawPixelOutline(Bitmap bitmap)
    {
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        // All outline squares are gathered in one Path and drawn after the scan, so every neighbor
        // test reads the original pixels rather than squares painted earlier in the same pass.
        Path path = new Path();
        for (int x = 0; x < imgWidth; x++)
        {
            for (int y = 0; y < imgHeight; y++)
            {
                int color = bitmap.getPixel(x, y);
                // An opaque pixel is outlined when a transparent pixel lies directly left, right,
                // above or below it, or when it sits on the bitmap's outer edge; opaque pixels
                // fully surrounded by opaque ones stay unchanged.
                if (!isTransparent(color))
                {
                    boolean outline = false;
                    if (x > 0 && isTransparent(bitmap.getPixel(x - 1, y)))
                    {
                        outline = true;
                    }
                    else if (x + 1 < imgWidth && isTransparent(bitmap.getPixel(x + 1, y)))
                    {
                        outline = true;
                    }
                    else if (y > 0 && isTransparent(bitmap.getPixel(x, y - 1)))
                    {
                        outline = true;
                    }
                    else if (y + 1 < imgHeight && isTransparent(bitmap.getPixel(x, y + 1)))
                    {
                        outline = true;
                    }
                    else if (x == 0 || y == 0 || x == imgWidth - 1 || y == imgHeight - 1)
                    {
                        outline = true;
                    }

                    if (outline)
                    {
                        // Each marked pixel becomes a 1x1 square, filled with antialiasing off so
                        // the outline stays pixel-aligned black.
                        path.addRect(x, y, x + 1, y + 1, Path.Direction.CCW);
                    }
                }
            }
        }

        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        canvas.drawPath(path, paint);

        return bitmap;
    }

    public static Bitmap drawBorder(Bitmap bitmap)
    {
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        // The rectangle runs from 0 to width-1 and 0 to height-1, so the 1-pixel stroke follows
        // the outermost rows and columns.
        path.addRect(0, 0, imgWidth - 1, imgHeight - 1, Path.Direction.CCW);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path, paint);

        return bitmap;
    }

    /**
     * Samples every second column, and every second row within a column, counting any pixel whose
     * ARGB value is not exactly 0 as content. On a 100x100 bitmap with content in columns 10-50
     * and rows 20-60: empty column 8 sets left=8, column 10 first hits row 20 (row 19 is empty) so
     * top=20, empty column 52 sets right=52, and the bottom scan finds row 60, giving Rect(8, 20,
     * 52, 61). If no column has content, the width or height is 0 and the full-bitmap rectangle is
     * returned.
     */
    public static Rect getContentBounds(Bitmap bitmap)
    {
        Rect ret = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int left = 0;
        int top = 0;
        int right = bitmap.getWidth() - 1;
        int bottom = 0;
        boolean hasContent = false;
        boolean noTop = true;
        boolean hasRight = false;

        for (int i = 0; i < bitmap.getWidth(); i += 2)
        {
            int tempTop = 0;
            while (tempTop < bitmap.getHeight())
            {
                int pixel = bitmap.getPixel(i, tempTop);
                if (0 == pixel)
                {
                    tempTop += 2;
                    continue;
                }

                if (noTop && 0 == top)
                {
                    top = tempTop;
                    if (0 == tempTop)
                    {
                        noTop = false;
                    }
                }
                // Because rows are stepped by 2, the first hit can be one row below the real edge;
                // checking the row above pulls top back by one in that case.
                if (tempTop > 1 && 0 != bitmap.getPixel(i, tempTop - 1))
                {
                    top = Math.min(top, tempTop - 1);
                }
                else
                {
                    top = Math.min(top, tempTop);
                }
                break;
            }

            // A column has content when the top scan stopped before the last row; each content
            // column resets right, so the right edge is found again after the last gap.
            if (tempTop < bitmap.getHeight() - 1 && i < bitmap.getWidth() - 1)
            {
                right = bitmap.getWidth() - 1;
                hasContent = true;
                hasRight = false;
            }
            else
            {
                if (!hasContent && i < bitmap.getWidth() - 1)
                {
                    left = i;
                }
                else if (!hasRight)
                {
                    // The first empty column after content becomes the right edge, and hasRight
                    // keeps later empty columns from moving it.
                    right = i;
                    hasRight = true;
                }
            }

            int tempBottom = bitmap.getHeight() - 1;
            // Once any content has been seen, each column is scanned upward from the bottom, and
            // bottom keeps the lowest non-zero row found.
            while (hasContent && tempBottom >= tempTop)
            {
                int pixel = bitmap.getPixel(i, tempBottom);
                if (0 != pixel)
                {
                    bottom = Math.max(bottom, tempBottom);
                    break;
                }
                tempBottom--;
            }
        }

        int x0 = (int)Math.max((float)left, 0.0f);
        int y0 = (int)Math.max((float)top, 0.0f);
        int width = Math.min(right - left, bitmap.getWidth() - x0);
        int height = Math.min(hasContent ? bottom - top + 1 : 0, bitmap.getHeight() - y0);

        if (x0 + width > bitmap.getWidth())
        {
            x0 = 0;
            width = bitmap.getWidth();
        }
        if (y0 + height > bitmap.getHeight())
        {
            y0 = 0;
            height = bitmap.getHeight();
        }

        if (0 == width || 0 == height)
        {
            return ret;
        }

        ret.set(x0, y0, x0 + width, y0 + height);

        return ret;
    }

    public static Bitmap cropWithMargin(Bitmap bitmap, Rect contentRect)
    {
        // 裁剪的边距
        int margin = 2;
        int newContentWidth = contentRect.width() + margin * 2;
        int newContentHeight = contentRect.height() + margin * 2;
        Bitmap.Config config = Bitmap.Config.ARGB_8888;

        Bitmap ret = BitmapUtil.createBitmap(newContentWidth, newContentHeight, config);
        // Returns null when the target bitmap cannot be made; the caller checks for this.
        if (null == ret)
        {
            return null;
        }

        Canvas canvas = new Canvas(ret);
        Rect tempRect = new Rect(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        // The source and destination rectangles are the same size, so content is copied 1:1,
        // leaving a 2-pixel border on each side that nothing is drawn into.
        canvas.drawBitmap(bitmap, tempRect, new Rect(margin, margin, ret.getWidth() - margin, ret.getHeight() - margin), null);

        return ret;
    }

    public static boolean isTransparent(int color)
    {
        int alphaThreshold = 20;
        // Takes the top byte of the ARGB int; alpha below 20 out of 255 counts as transparent, so
        // nearly invisible pixels are treated as background.
        int alpha = (color >> 24) & 0xFF;
        return alpha < alphaThreshold;
    }
}
