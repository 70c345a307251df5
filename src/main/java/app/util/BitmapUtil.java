/*
 * Decodes, copies, crops and recycles Android bitmaps. Each allocation is wrapped so that an
 * OutOfMemoryError is sent as an analytics event through reportOutOfMemory and then rethrown to
 * the caller. The loaders first read only the image bounds, choose an inSampleSize from them, and
 * then decode through decodeFileWithOptions, which returns null when the path does not exist.
 * loadScaledBitmap also reads the EXIF orientation, center-crops to the requested aspect ratio,
 * and rotates and scales the crop in one matrix pass. When a crop there or in loadCroppedDrawable
 * yields a distinct bitmap, the decoded source is recycled, so callers own only what is returned.
 */
package app.util;

import ui.DisplayUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import cn.galvevan.videomaker.BaseApplication;

import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.io.IOException;

// 图片工具类
public class BitmapUtil {

    // 复制Bitmap
    public static Bitmap copyBitmap(Bitmap bitmap, Bitmap.Config newConfig, boolean isMutable) {
        // A null source returns null instead of throwing; an OutOfMemoryError is reported and then
        // rethrown, so callers still see it.
        if (bitmap != null) {
            Bitmap newBitmap;
            try {
                newBitmap = bitmap.copy(newConfig, isMutable);
            } catch (OutOfMemoryError e) {
                reportOutOfMemory();
                throw e;
            }
            return newBitmap;
        } else {
            return null;
        }
    }

    // 创建新的Bitmap
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap newBitmap;
        try {
            newBitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            reportOutOfMemory();
            throw e;
        }

        return newBitmap;
    }

    // 裁剪bitmap
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        // Bitmap.createBitmap can return the source itself when the region is the whole bitmap, so
        // callers compare identities before recycling.
        Bitmap result;
        try {
            result = Bitmap.createBitmap(bitmap, x, y, width, height);
        } catch (OutOfMemoryError e) {
            reportOutOfMemory();
            throw e;
        }

        return result;
    }

    // 裁剪bitmap(带matrix参数)
    public static Bitmap cropBitmapWithMatrix(Bitmap bitmap, int x, int y, int width, int height, Matrix m, boolean filter) {
        Bitmap result;
        try {
            result = Bitmap.createBitmap(bitmap, x, y, width, height, m, filter);
        } catch (OutOfMemoryError e) {
            reportOutOfMemory();
            throw e;
        }

        return result;
    }

    // 解码文件(带Options)
    public static Bitmap decodeFileWithOptions(String path, BitmapFactory.Options options) {
        // The existence check comes first, so a missing path returns null without touching the
        // decoder. A null decode result is reported the same way as an OutOfMemoryError, but it is
        // returned rather than thrown.
        if (MediaFileUtils.pathExists(path)) {
            Bitmap tmpBitmap;
            try {
                tmpBitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                reportOutOfMemory();
                throw e;
            }
            if (tmpBitmap == null) {
                reportOutOfMemory();
            }
            return tmpBitmap;
        }
        return null;
    }

    // 保存base64 to file
    public static void saveBase64ToFile(String base64, String path) throws Exception {
        // The whole payload is decoded into memory before the file is opened, and an existing file
        // at path is overwritten. The finally block closes the stream even if the write fails.
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
        FileOutputStream fos = new FileOutputStream(path);
        try {
            fos.write(decode);
        } finally {
            fos.close();
        }
    }

    /**
     * Returns the file's image turned upright by its EXIF orientation, center-cropped to the
     * width:height ratio and scaled to width by height, or null when the file is missing or
     * decoding or cropping fails.
     */
    public static Bitmap loadScaledBitmap(String filePath, int width, int height) {
        // 是否存在
        if (!MediaFileUtils.pathExists(filePath)) {
            return null;
        }
        Bitmap backBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight of the raw,
        // unrotated image; no pixels are allocated.
        BitmapFactory.decodeFile(filePath, options);
        float backWidth = options.outWidth;
        float backHeight = options.outHeight;
        // The value 1 stands for no rotation; later code tests only for 90 and 270.
        int rotationDegrees = 1;

        Matrix matrix = new Matrix();
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If EXIF cannot be read, the image is treated as upright. Mirrored and transposed
        // orientations match no case below and are also treated as upright.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        if (exifInterface != null) {
            orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }

        // For 90 and 270 the width and height are swapped, so the crop is worked out in the
        // displayed orientation.
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationDegrees = 90;
                matrix.postRotate(90);
                float tmp = backWidth;
                backWidth = backHeight;
                backHeight = tmp;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationDegrees = 180;
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                rotationDegrees = 270;
                float tmp2 = backWidth;
                backWidth = backHeight;
                backHeight = tmp2;
                break;
        }

        float needWidth = width;
        float needHeight = height;

        float startX = 0, startY = 0;

        // Center crop to the requested aspect ratio, in displayed orientation. Example: a
        // 4000x3000 image asked for 400x400 gives cropHeight 4000, which exceeds 3000, so the else
        // branch takes cropWidth 3000, startX 500 and backWidth 3000.
        float cropHeight = backWidth * needHeight / needWidth;
        if (backHeight >= cropHeight) {
            // 图太高
            startY = (backHeight - cropHeight) / 2.0F;
            backHeight = cropHeight;
        } else {
            // 图太宽
            float cropWidth = backHeight * needWidth / needHeight;
            startX = (backWidth - cropWidth) / 2.0F;
            backWidth = cropWidth;
        }

        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }

        // 防溢出
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            // backWidth and backHeight are in displayed orientation, so for 90 and 270 they are
            // compared against the swapped raw dimensions. A crop that runs past the edge is
            // shrunk by twice its offset, so it stays centered.
            if (startX + backWidth > options.outHeight) {
                backWidth = options.outHeight - (startX * 2);
            }
            if (startY + backHeight > options.outWidth) {
                backHeight = options.outWidth - (startY * 2);
            }
        } else {
            if (startX + backWidth > options.outWidth) {
                backWidth = options.outWidth - (startX * 2);
            }
            if (startY + backHeight > options.outHeight) {
                backHeight = options.outHeight - (startY * 2);
            }
        }

        // inSampleSize is set only when the crop is at least the requested size on both sides;
        // otherwise it keeps its default and the bitmap is later scaled up. The smaller of the two
        // per-side reduction factors is used, rounded down to a power of two, so neither side
        // drops below its target. In the example, 3000/400 = 7 gives 4.
        if (backWidth >= needWidth && backHeight >= needHeight) {
            if (needWidth / backWidth > needHeight / backHeight) {
                options.inSampleSize = Integer.highestOneBit((int) backWidth / width);
            } else {
                options.inSampleSize = Integer.highestOneBit((int) backHeight / height);
            }
        }

        // Pixels are decoded now with the chosen sample size; in the example the decoder returns
        // 1000x750.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decodeFileWithOptions(filePath, options);

        if (bitmap == null) {
            return null;
        }

        // Sample sizes of 0 and 1 both mean full resolution. The scale maps the sampled crop to
        // the target: 400 / (3000/4) = 0.533 on each axis in the example.
        int scaleSize = options.inSampleSize > 1 ? options.inSampleSize : 1;
        float scaleX = needWidth / (backWidth / scaleSize);
        float scaleY = needHeight / (backHeight / scaleSize);

        // For 90 and 270 the crop is mapped back to the axes of the unrotated decoded bitmap.
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            float swap = startX;
            startX = startY;
            startY = swap;
            swap = backWidth;
            backWidth = backHeight;
            backHeight = swap;
        }

        // Offsets round up and sizes round down so the crop lies inside the sampled bitmap. In the
        // example tmpX = ceil(500/4) = 125 and tmpWidth = 750, ending at 875 within 1000. The
        // checks below clip any remaining overhang to the bitmap's real size.
        int tmpX = (int) Math.ceil(startX / scaleSize);
        if (tmpX < 0) {
            tmpX = 0;
        }

        int tmpY = (int) Math.ceil(startY / scaleSize);
        if (tmpY < 0) {
            tmpY = 0;
        }

        int tmpWidth = (int) Math.floor(backWidth / scaleSize);
        if (tmpX + tmpWidth > bitmap.getWidth()) {
            tmpWidth = bitmap.getWidth() - tmpX;
        }

        int tmpHeight = (int) Math.floor(backHeight / scaleSize);
        if (tmpY + tmpHeight > bitmap.getHeight()) {
            tmpHeight = bitmap.getHeight() - tmpY;
        }

        if (tmpWidth > 0 && tmpHeight > 0) {
            // The scale is appended after the rotation, so it acts on displayed axes, matching
            // scaleX and scaleY as computed before the swap.
            matrix.postScale(scaleX, scaleY);
            Bitmap newBitmap = null;
            // Only Exception is caught, so a reported OutOfMemoryError still propagates; any other
            // failure recycles the still-live decoded bitmap and returns null.
            try {
                newBitmap = cropBitmapWithMatrix(bitmap, tmpX, tmpY, tmpWidth, tmpHeight, matrix, true);
            } catch (Exception e) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    return null;
                }
            }
            // createBitmap can hand back the source itself, so the source is recycled only when a
            // distinct bitmap was made.
            if (newBitmap != bitmap) {
                bitmap.recycle();
                bitmap = newBitmap;
            }
            backBitmap = bitmap;

            // Logs heap figures in MiB for debugging; they do not affect the result.
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory(); //最大可用内存
            long totalMemory = runtime.totalMemory(); //当前可用内存
            long freeMemory = runtime.freeMemory(); //当前空闲内存
            long usedMemory = runtime.totalMemory() - runtime.freeMemory(); // 当前已使用内存

            Log.d("BitmapUtil", "xxx最大可用内存:" + maxMemory / 1024 / 1024 + "M");
            Log.d("BitmapUtil", "xxx当前可用内存:" + totalMemory / 1024 / 1024 + "M");
            Log.d("BitmapUtil", "xxx当前空闲内存:" + freeMemory / 1024 / 1024 + "M");
            Log.d("BitmapUtil", "xxx当前已使用内存:" + usedMemory / 1024 / 1024 + "M");
        }

        return backBitmap;
    }

    public static boolean recycleBitmap(Bitmap bitmap) {
        // Returns true only when this call recycled the bitmap; a null bitmap, an already recycled
        // one or a thrown exception all give false.
        try {
            if (isAvailable(bitmap)) {
                bitmap.recycle();
                return true;
            }
        } catch (Exception ignore) {
        }

        return false;
    }

    public static Drawable loadDrawable(Context context, String path) {
        if (!MediaFileUtils.pathExists(path)) {
            return null;
        }
        // 先查询图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 计算采样率
        options.inSampleSize = (int) ((float) options.outWidth * options.outHeight / (DisplayUtils.dpToPx(30.0F) * DisplayUtils.getDensity()));
        options.inSampleSize = options.inSampleSize >= 1 ? options.inSampleSize : 1;
        options.inJustDecodeBounds = false;

        Bitmap tmpBitmap = decodeFileWithOptions(path, options);
        if (tmpBitmap == null) {
            return null;
        }

        return new BitmapDrawable(context.getResources(), tmpBitmap);
    }

    public static Drawable loadCroppedDrawable(Context context, String path, float left, float right) {
        if (!MediaFileUtils.pathExists(path)) {
            return null;
        }

        // left and right are fractions of the decoded width; an empty or reversed range gives null
        // before any decoding.
        if (left >= right) {
            return null;
        }
        // 先查询图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 计算采样率
        options.inSampleSize = (int) ((float) options.outWidth * options.outHeight / (DisplayUtils.dpToPx(30.0F) * DisplayUtils.getDensity() * 15));
        options.inSampleSize = options.inSampleSize >= 1 ? options.inSampleSize : 1;
        options.inJustDecodeBounds = false;

        Bitmap tmpBitmap = decodeFileWithOptions(path, options);
        if (tmpBitmap == null) {
            return null;
        }

        // Example: on a 1000-pixel-wide bitmap, left 0.25 and right 0.75 keep columns 250 to 749,
        // a 500-pixel strip of full height.
        int cropLeft = (int) (tmpBitmap.getWidth() * left);
        int cropRight = (int) (tmpBitmap.getWidth() * right);

        Bitmap result;
        try {
            // A null matrix means a plain crop; when the range covers the whole bitmap the source
            // may come back unchanged, which the identity check below handles.
            result = cropBitmapWithMatrix(tmpBitmap, cropLeft, 0, cropRight - cropLeft, tmpBitmap.getHeight(), null, true);
        } catch (Exception e) {
            if (!tmpBitmap.isRecycled()) {
                tmpBitmap.recycle();
            }
            return null;
        }

        if (result != tmpBitmap) {
            tmpBitmap.recycle();
            tmpBitmap = result;
        }

        if (tmpBitmap == null) {
            return null;
        }

        return new BitmapDrawable(context.getResources(), tmpBitmap);
    }

    public static Bitmap decodeFile(String path) {
        // Null options decode at full resolution with no sampling.
        return decodeFileWithOptions(path, null);
    }

    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void reportOutOfMemory() {
        // Sends an OutOfMemoryError event through Umeng analytics, using the application-wide
        // context held in BaseApplication.instance.
        MobclickAgent.onEvent(BaseApplication.instance, "OutOfMemoryError");
    }
}
