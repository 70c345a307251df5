/*
 * Finds the bounding box of non-zero pixels and crops to it, outlines non-transparent content in
 * black, and builds a grayscale copy. cropToContent samples every second column and row and passes
 * the box to BitmapUtil.cropBitmap. outlinePixels draws into the bitmap it receives, while
 * toGrayscale returns a new bitmap. The methods share no state.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;

public class BitmapCropper {
    /**
     * A pixel value of 0 counts as background. Columns and rows are stepped by two, so the box is
     * built from sampled pixels only. A zero width or height, as for a bitmap with no content,
     * returns the source uncropped.
     */
    public static Bitmap cropToContent(Bitmap source) {
        int topY = 0;
        int bottomY = 0;
        int leftX = 0;
        int rightX = source.getWidth() - 1;
        boolean hasContent = false;
        boolean foundTopY = true;
        boolean foundRightX = false;

        for (int x = 0; x < source.getWidth(); x += 2) {
            int y;
            for (y = 0; y < source.getHeight(); y += 2) {


                if (source.getPixel(x, y) == 0) {//背景色
                    continue;
                }

                if (topY == 0 && foundTopY) {
                    topY = y;
                    if (topY == 0) {
                        foundTopY = false;
                    }


                }
                // Rows are sampled by two, so the skipped row above the hit is checked too: a hit
                // at y = 6 with row 5 non-zero gives topY = min(topY, 5).
                if (y > 1 && source.getPixel(x, y - 1) != 0) {
                    topY = Math.min(topY, y - 1);
                    break;
                } else {
                    topY = Math.min(topY, y);
                }
                break;
            }

            // y stays below height - 1 only when the scan broke on a hit. So this branch marks a
            // content column and clears any right edge found earlier, letting later content widen
            // the box.
            if (y < source.getHeight() - 1 && x < source.getWidth() - 1) {
                hasContent = true;
                foundRightX = false;
                rightX = source.getWidth() - 1;
            } else {
                // Leading empty columns move leftX, and the first empty column after content sets
                // rightX. At width 10 with content at x = 4 and 6, leftX = 2 and rightX = 8, so
                // the crop covers columns 2 to 7.
                if (!hasContent && x < source.getWidth() - 1) {
                    leftX = x;
                } else if (!foundRightX) {
                    rightX = x;
                    foundRightX = true;
                }
            }
            // Keeps the lowest non-zero row across content columns. On empty columns y is at or
            // past the height, so this loop does not run.
            for (int bottom = source.getHeight() - 1; hasContent && bottom >= y; bottom--) {
                if (source.getPixel(x, bottom) == 0) {
                    continue;
                } else {
                    bottomY = Math.max(bottomY, bottom);
                    break;
                }
            }
        }
        int x = (int) Math.max(leftX, 0.0f);
        int y = (int) Math.max(topY, 0.0f);
        int width = Math.min(rightX - leftX, source.getWidth() - x);
        int height = Math.min(hasContent ? bottomY - topY + 1 : 0, source.getHeight() - y);
        if (x + width > source.getWidth()) {
            width = source.getWidth();
            x = 0;
        }
        if (y + height > source.getHeight()) {
            height = source.getHeight();
            y = 0;
        }
        if (width == 0 || height == 0) {
            return source;
        }
        return BitmapUtil.cropBitmap(source, x, y, width, height);
    }

    /**
     * Marks each non-transparent pixel that touches a transparent 4-neighbour or the bitmap
     * border, then paints those pixels black in place. The bitmap must therefore be mutable for
     * the Canvas, and the same instance is returned.
     */
    public static Bitmap outlinePixels(Bitmap bitmap) {
        // Get the width and height of the bitmap
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Create a Canvas object to draw on the bitmap
        Canvas canvas = new Canvas(bitmap);

        // Create a Path object to represent the outline of the content
        Path path = new Path();

        // Loop through each pixel in the bitmap
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Get the color of the current pixel
                int pixelColor = bitmap.getPixel(x, y);

                // Check if the current pixel is part of the content
                if (pixelColor != Color.TRANSPARENT) {
                    // Check if the current pixel is on the edge of the content
                    if (x > 0 && bitmap.getPixel(x - 1, y) == Color.TRANSPARENT
                            || x < width - 1 && bitmap.getPixel(x + 1, y) == Color.TRANSPARENT
                            || y > 0 && bitmap.getPixel(x, y - 1) == Color.TRANSPARENT
                            || y < height - 1 && bitmap.getPixel(x, y + 1) == Color.TRANSPARENT
                            || x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                        // Add the current pixel to the path
                        path.addRect(x, y, x + 1, y + 1, Path.Direction.CCW);
                    }
                }
            }
        }

        // Draw the edge pixels onto the bitmap
        Paint outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setStrokeWidth(1.0f);

        // All squares are collected before this single draw. That way the stroke spilling half a
        // pixel past each square cannot change the transparency tests of pixels scanned later.
        canvas.drawPath(path, outlinePaint);
        return bitmap;
    }

    /**
     * Each of the red, green and blue output rows is the same weighted sum of the input channels,
     * and alpha is kept. The weights add up to 1.0, so white stays white.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Bitmap grayBitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{0.213f, 0.715f, 0.072f, 0.0f, 0.0f, 0.213f, 0.715f, 0.072f, 0.0f, 0.0f, 0.213f, 0.715f, 0.072f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return grayBitmap;
    }
}
