/*
 * Turns one image file into two aligned PNGs: a color copy and an outline copy that carries pixel
 * edges or a frame. Both copies are doubled in size when small and cropped to the same content
 * box. For GIF input, both outputs are the same unmarked copy, with no scaling or cropping.
 * Returns false when a non-GIF decode fails or a bitmap cannot be made; otherwise the outline PNG
 * is saved first, then the color PNG.
 */
package app.trace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import java.io.File;

import app.util.BitmapUtil;
import app.util.MediaFileUtils;

/**
 * 图片定轮廓工具类
 */

public class ImageConverter {

    /**
     * convert image
     *
     * @return return true if succeed
     */
    public static boolean convertImage(String imgPath, String colorOutputPath, String outlineOutputPath) {
        Bitmap srcColor = null;
        Bitmap srcColorEffect = null;
        String mime = MediaFileUtils.getImageMime(new File(imgPath));
        if (MediaFileUtils.isGifMime(mime)) {
            Bitmap tempBitmap = BitmapUtil.decodeFile(imgPath);
            srcColor = BitmapUtil.copyBitmap(tempBitmap, Bitmap.Config.ARGB_8888, true);
            srcColorEffect = srcColor;
        } else {
            Bitmap tempBitmap = BitmapUtil.decodeFile(imgPath);
            if (null == tempBitmap) {
                return false;
            }

            Bitmap tempEffectBmp = BitmapUtil.copyBitmap(tempBitmap, Bitmap.Config.ARGB_8888, true);
            Bitmap tempEffectBmpNew = null;
            // JPEG and HEIF files get a drawn frame; all other non-GIF formats get per-pixel
            // outlines around their opaque areas.
            if (MediaFileUtils.isHeifOrJpegFile(imgPath)) {
                tempEffectBmpNew = BitmapOps.drawBorder(tempEffectBmp);
            } else {
                tempEffectBmpNew = BitmapOps.drawPixelOutline(tempEffectBmp);
            }

            // Images whose longer side is under 200 pixels are doubled, for example 150x90 to
            // 300x180. Both copies use the same matrix and filter flags, so they stay
            // pixel-aligned.
            if (Math.max(tempBitmap.getWidth(), tempBitmap.getHeight()) < 200) {
                srcColor = BitmapUtil.createBitmap(tempBitmap.getWidth() * 2, tempBitmap.getHeight() * 2, Bitmap.Config.ARGB_8888);
                Canvas scaleCanvas = new Canvas(srcColor);
                Matrix matrix = new Matrix();
                matrix.setScale(2.0f, 2.0f);
                scaleCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                scaleCanvas.drawBitmap(tempBitmap, matrix, null);

                srcColorEffect = BitmapUtil.createBitmap(tempBitmap.getWidth() * 2, tempBitmap.getHeight() * 2, Bitmap.Config.ARGB_8888);
                Canvas scaleCanvasEffect = new Canvas(srcColorEffect);
                scaleCanvasEffect.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                scaleCanvasEffect.drawBitmap(tempEffectBmpNew, matrix, null);

                tempEffectBmpNew.recycle();
            } else {
                srcColor = BitmapUtil.copyBitmap(tempBitmap, Bitmap.Config.ARGB_8888, true);
                srcColorEffect = tempEffectBmpNew;
            }

            // The bounds are measured on the outline copy and applied to both bitmaps, so the two
            // crops match exactly.
            Rect border = BitmapOps.getContentBounds(srcColorEffect);
            srcColor = BitmapOps.cropWithMargin(srcColor, border);
            srcColorEffect = BitmapOps.cropWithMargin(srcColorEffect, border);

            tempBitmap.recycle();
        }

        if (null == srcColor || null == srcColorEffect) {
            return false;
        }

        MediaFileUtils.saveBitmapAsPng(srcColorEffect, outlineOutputPath);
        MediaFileUtils.saveBitmapAsPng(srcColor, colorOutputPath);

        return true;

    }

}
