/*
 * Loads image materials from file paths into MaterialDrawableHolder objects and shares them
 * through two reference-counted caches keyed by path. loadDrawable serves drawableCache under
 * drawableLock. It picks a GIF, WebP or still-bitmap decoder and writes a fitted display size back
 * into the ScenesMaterialEntity. loadMaterialDrawable serves materialCache under materialLock and
 * produces a bitmap sized to the screen. Every successful load either creates a CacheEntry holding
 * one reference or adds one to an existing entry, so each load must later be matched by
 * releaseDrawable or releaseMaterial for the same path on the same cache. getImageSize and
 * getWebpSize read dimensions without touching either cache.
 */
package app.activitystack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.rastermill.FrameSequenceDrawable;
import android.util.Log;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

import view.drawable.GifFrameDrawable;
import view.drawable.MaterialDrawableHolder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.util.BitmapUtil;
import app.util.MediaFileUtils;

public class DrawableManager {

    /**
     * Pairs a cached holder with the number of callers currently using it. The count starts at 1
     * because the load that creates the entry is its first user.
     */
    public static class CacheEntry {
        public MaterialDrawableHolder drawable;
        public int refCount;

        public CacheEntry(MaterialDrawableHolder drawable) {
            this.drawable = drawable;
            this.refCount = 1;
        }

        public static MaterialDrawableHolder getDrawable(CacheEntry entry) {
            return entry.drawable;
        }

        /**
         * Called by the load methods on every cache hit, so the count equals loads minus releases
         * for that path.
         */
        public void retain() {
            ++refCount;
        }

        /**
         * Recycles the holder once the last user lets go and returns true so the caller can drop
         * the entry from its map. Example: two loads of one path give a count of 2. The first
         * release leaves 1 and returns false; the second reaches 0, recycles and returns true.
         */
        public boolean release() {
            --refCount;
            if (refCount == 0) {
                drawable.recycle();
                return true;
            }
            return false;
        }
    }

    /**
     * The two caches are kept apart, so a path loaded through both load methods gets one entry in
     * each, counted independently.
     */
    public static Map<String, CacheEntry> drawableCache = new HashMap<>();
    public static Map<String, CacheEntry> materialCache = new HashMap<>();

    /**
     * Each lock guards only its own map, and the two are never taken together.
     */
    public static volatile Object drawableLock = new Object();
    public static volatile Object materialLock = new Object();

    /**
     * Returns null when the path does not exist, leaving the entity unchanged. Otherwise it
     * returns the cached holder, adding a reference, or a newly built one. In both cases it stores
     * a display width and height on the entity: the entity's own values when both are positive,
     * else a size fitted to a fraction of the screen.
     */
    public static MaterialDrawableHolder loadDrawable(Context context, ScenesMaterialEntity materialEntity, int screenWidth, int screenHeight) {
        String path = materialEntity.getPath();
        MaterialDrawableHolder drawable;
        float materialWidth = 0f;
        float materialHeight = 0f;
        synchronized (drawableLock) {
            // The lookup, decode and insert all happen under drawableLock, so two threads asking
            // for the same path cannot both build and cache a holder.
            if (MediaFileUtils.pathExists(path)) {
                CacheEntry entry = drawableCache.get(path);
                if (entry != null) {
                    entry.retain();
                    drawable = CacheEntry.getDrawable(entry);
                } else {
                    drawable = null;
                }
                // Cache hit: the holder is reused, but the display size is still worked out for
                // this entity, since entities sharing a path can hold different sizes.
                if (drawable != null) {
                    materialWidth = materialEntity.getPicMaterialViewWidth();
                    materialHeight = materialEntity.getPicMaterialViewHeight();
                    // With inJustDecodeBounds set, only the header is read to get the stored size,
                    // not the pixels.
                    if (materialWidth <= 0 || materialHeight <= 0) {
                        BitmapFactory.Options bitmap_options = new BitmapFactory.Options();
                        bitmap_options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, bitmap_options);
                        float original_width = bitmap_options.outWidth;
                        float original_height = bitmap_options.outHeight;
                        ExifInterface exif = null;
                        try {
                            exif = new ExifInterface(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // EXIF rotations of 90 or 270 degrees mean the image is shown turned, so
                        // width and height swap. Example: a 4000x3000 file tagged ROTATE_90 is
                        // measured as 3000x4000.
                        if (exif != null) {
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    original_width = bitmap_options.outHeight;
                                    original_height = bitmap_options.outWidth;
                                    break;
                            }
                        }
                        // screenWidth / 3 is integer division before widening to float, so 1080
                        // gives 360. WebP materials get half the screen instead of a third,
                        // matching the WebP branch below.
                        float max_width = screenWidth / 3;
                        float max_height = screenHeight / 3;
                        if (MediaFileUtils.isWebpFile(path)) {
                            max_width = screenWidth / 2;
                            max_height = screenHeight / 2;
                        }
                        // Taking the smaller scale fits the image inside the box and keeps its
                        // aspect ratio. Example: 1200x800 on a 1080x1920 screen gives a 360x640
                        // box and ratios 0.3 and 0.8. The smaller, 0.3, gives a size of 360x240.
                        float ratio = Math.min(max_width / original_width, max_height / original_height);
                        materialHeight = original_height * ratio;
                        materialWidth = original_width * ratio;
                    }
                } else {
                    // Cache miss: a new holder is built, with the decoder chosen by file type. If
                    // decoding fails, the source stays null and nothing is cached.
                    Drawable sourceDrawable = null;
                    if (MediaFileUtils.isGifFile(path)) {
                        GifFrameDrawable gifFrameDrawable = null;
                        try {
                            gifFrameDrawable = new GifFrameDrawable(path);
                            sourceDrawable = gifFrameDrawable;
                            // The GIF size comes from the drawable itself, and no EXIF rotation is
                            // applied in this branch.
                            float original_width = gifFrameDrawable.getIntrinsicWidth();
                            float original_height = gifFrameDrawable.getIntrinsicHeight();
                            materialWidth = materialEntity.getPicMaterialViewWidth();
                            materialHeight = materialEntity.getPicMaterialViewHeight();
                            if (materialWidth <= 0 || materialHeight <= 0) {
                                float ratio = Math.min((screenWidth / 3) / original_width, (screenHeight / 3) / original_height);
                                materialHeight = original_height * ratio;
                                materialWidth = original_width * ratio;
                            }
                        } catch (IOException e) {
                            sourceDrawable = null;
                            e.printStackTrace();
                        }
                    } else if (MediaFileUtils.isWebpFile(path)) {
                        FrameSequenceDrawable webpDrawable = null;
                        // The try-with-resources closes the input stream once the
                        // FrameSequenceDrawable has been built from it.
                        try (InputStream in = new FileInputStream(path)) {
                            webpDrawable = new FrameSequenceDrawable(in);
                            webpDrawable.setLoopBehavior(2);
                            sourceDrawable = webpDrawable;
                            float original_width = webpDrawable.getIntrinsicWidth();
                            float original_height = webpDrawable.getIntrinsicHeight();
                            materialWidth = materialEntity.getPicMaterialViewWidth();
                            materialHeight = materialEntity.getPicMaterialViewHeight();
                            if (materialWidth <= 0 || materialHeight <= 0) {
                                // WebP materials are fitted into half the screen, for example a
                                // 540x960 box on a 1080x1920 screen.
                                float ratio = Math.min((screenWidth / 2) / original_width, (screenHeight / 2) / original_height);
                                materialHeight = original_height * ratio;
                                materialWidth = original_width * ratio;
                            }
                        } catch (IOException e) {
                            sourceDrawable = null;
                            e.printStackTrace();
                        }
                    } else {
                        // Still images: a bounds-only pass first gives the stored size, which is
                        // used for both the EXIF swap and the sample size before the real decode.
                        BitmapFactory.Options bitmap_options = new BitmapFactory.Options();
                        Bitmap bitmap = null;
                        bitmap_options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, bitmap_options);
                        float original_width = bitmap_options.outWidth;
                        float original_height = bitmap_options.outHeight;
                        Matrix matrix = new Matrix();
                        ExifInterface exif = null;
                        try {
                            exif = new ExifInterface(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // 根据图片的方向旋转bitmap
                        int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
                        // rotationAngle records which turn the matrix holds. A 180 turn keeps
                        // width and height, so only 90 and 270 swap them.
                        int rotationAngle = 0;
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                rotationAngle = 90;
                                original_width = bitmap_options.outHeight;
                                original_height = bitmap_options.outWidth;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                rotationAngle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                rotationAngle = 270;
                                original_width = bitmap_options.outHeight;
                                original_height = bitmap_options.outWidth;
                                break;
                        }
                        // This switches back to a full decode. outWidth and outHeight still hold
                        // the stored, unrotated size from the first pass.
                        bitmap_options.inJustDecodeBounds = false;
                        materialWidth = materialEntity.getPicMaterialViewWidth();
                        materialHeight = materialEntity.getPicMaterialViewHeight();
                        if (materialWidth <= 0 || materialHeight <= 0) {
                            float ratio = Math.min((screenWidth / 3) / original_width, (screenHeight / 3) / original_height);
                            materialHeight = original_height * ratio;
                            materialWidth = original_width * ratio;
                        }
                        // The sample size compares the stored dimensions with the screen, crossing
                        // them for a 90 or 270 turn. Example: a 4000x3000 file with no rotation on
                        // a 1080x1920 screen gives max(3, 1) = 3, which BitmapFactory rounds down
                        // to the power of two 2. A result of 0 or 1 means no subsampling.
                        if (rotationAngle == 90 || rotationAngle == 270) {
                            bitmap_options.inSampleSize = Math.max((bitmap_options.outHeight / screenWidth), (bitmap_options.outWidth / screenHeight));
                        } else {
                            bitmap_options.inSampleSize = Math.max((bitmap_options.outWidth / screenWidth), (bitmap_options.outHeight / screenHeight));
                        }
                        bitmap = BitmapUtil.decodeFileWithOptions(path, bitmap_options);
                        // The rotated copy replaces the decoded bitmap, which is recycled at once
                        // so only one full bitmap stays in memory.
                        if (rotationAngle > 0) {
                            Bitmap rotatedBitmap = BitmapUtil.cropBitmapWithMatrix(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            bitmap.recycle();
                            bitmap = rotatedBitmap;
                        }
                        sourceDrawable = createBitmapDrawable(context, bitmap);
                    }
                    // Only a non-null holder is cached, with a count of 1 for this caller.
                    drawable = MaterialDrawableHolder.wrap(sourceDrawable);
                    if (drawable != null) {
                        drawableCache.put(path, new CacheEntry(drawable));
                    }
                }
                // Writing the size back means later calls for this entity find both values
                // positive and skip measuring the file.
                Log.i("DrawableManager", "materialWidth = " + materialWidth + " materialHeight = " + materialHeight);
                // 更新数据中的宽高
                materialEntity.setPicMaterialViewWidth(materialWidth);
                materialEntity.setPicMaterialViewHeight(materialHeight);
            } else {
                drawable = null;
            }
        }
        return drawable;
    }

    /**
     * Builds a screen-sized bitmap holder for the path in materialCache, adding a reference on a
     * hit. Unlike loadDrawable it never writes sizes to the entity. It returns null when the path
     * is missing or nothing could be built.
     */
    public static MaterialDrawableHolder loadMaterialDrawable(Context context, ScenesMaterialEntity materialEntity, int screenWidth, int screenHeight) {
        String path = materialEntity.getPath();
        MaterialDrawableHolder drawable;
        synchronized (materialLock) {
            if (MediaFileUtils.pathExists(path)) {
                CacheEntry entry = materialCache.get(path);
                if (entry != null) {
                    entry.retain();
                    drawable = CacheEntry.getDrawable(entry);
                } else {
                    drawable = null;
                }
                if (drawable == null) {
                    Bitmap bitmap = null;
                    // For WebP the file is not decoded again; instead the entity's existing holder
                    // is drawn into a bitmap. Without such a holder the result is null and nothing
                    // is cached.
                    if (MediaFileUtils.isWebpFile(path)) {
                        MaterialDrawableHolder holder = materialEntity.getMaterialDrawable();
                        if (holder != null) {
                            int original_width = holder.getDisplayWidth();
                            int original_height = holder.getDisplayHeight();
                            // Scales the holder's display size to fit the screen, up or down.
                            // Example: 500x500 on a 1080x1920 screen gives min(2.16, 3.84) = 2.16
                            // and a 1080x1080 bitmap.
                            float ratio = Math.min(screenWidth * 1.0f / original_width, screenHeight * 1.0f / original_height);
                            int displayWidth = (int) (original_width * ratio);
                            int displayHeight = (int) (original_height * ratio);
                            bitmap = BitmapUtil.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_4444);
                            Canvas canvas1 = new Canvas(bitmap);
                            // The draw filter turns on anti-aliasing and bitmap filtering for the
                            // scaled draw.
                            canvas1.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            // The bounds are set to the bitmap size before drawTo renders into the
                            // canvas.
                            holder.setBounds(0, 0, displayWidth, displayHeight);
                            holder.drawTo(canvas1);
                            drawable = MaterialDrawableHolder.wrap(new BitmapDrawable(context.getResources(), bitmap));
                        }
                    } else {
                        // Non-WebP files follow the same EXIF and sample-size steps as the
                        // still-image branch of loadDrawable. Here they decode as ARGB_4444 and no
                        // width and height are swapped, since no size is reported.
                        BitmapFactory.Options bitmap_options = new BitmapFactory.Options();
                        bitmap_options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, bitmap_options);
                        Matrix matrix = new Matrix();
                        ExifInterface exif = null;
                        try {
                            exif = new ExifInterface(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // 根据图片的方向旋转bitmap
                        int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
                        int rotationAngle = 0;
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                rotationAngle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                rotationAngle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                rotationAngle = 270;
                                break;
                        }
                        bitmap_options.inJustDecodeBounds = false;
                        bitmap_options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                        if (rotationAngle == 90 || rotationAngle == 270) {
                            bitmap_options.inSampleSize = Math.max((bitmap_options.outHeight / screenWidth), (bitmap_options.outWidth / screenHeight));
                        } else {
                            bitmap_options.inSampleSize = Math.max((bitmap_options.outWidth / screenWidth), (bitmap_options.outHeight / screenHeight));
                        }
                        bitmap = BitmapUtil.decodeFileWithOptions(path, bitmap_options);
                        if (rotationAngle > 0) {
                            Bitmap rotatedBitmap = BitmapUtil.cropBitmapWithMatrix(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            bitmap.recycle();
                            bitmap = rotatedBitmap;
                        }
                        drawable = MaterialDrawableHolder.wrap(createBitmapDrawable(context, bitmap));
                    }
                    if (drawable != null) {
                        materialCache.put(path, new CacheEntry(drawable));
                    }
                }
            } else {
                drawable = null;
            }
        }
        return drawable;
    }

    /**
     * Returns null for a missing or recycled bitmap, so callers can pass a failed decode straight
     * through to MaterialDrawableHolder.wrap.
     */
    public static Drawable createBitmapDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * @param path 图片路径
     * @return 图片宽高
     */
    public static Size getImageSize(String path) {
        // A missing path gives a 0x0 size here rather than null, unlike getWebpSize.
        if (!MediaFileUtils.pathExists(path)) {
            return new Size(0, 0);
        }
        float width = 0f;
        float height = 0f;
        try {
            BitmapFactory.Options bitmap_options = new BitmapFactory.Options();
            bitmap_options.inJustDecodeBounds = true;
            // Only the header is read; if the file cannot be decoded, BitmapFactory reports -1 in
            // outWidth and outHeight.
            BitmapFactory.decodeFile(path, bitmap_options);

            width = bitmap_options.outWidth;
            height = bitmap_options.outHeight;

            ExifInterface exif = null;
            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 旋转90度或270度时交换宽高
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // This applies the same 90/270 swap as loadDrawable, so callers get the size as the
            // image is displayed.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    width = bitmap_options.outHeight;
                    height = bitmap_options.outWidth;
                    break;
            }
        } catch (Exception e) {
            // 返回失败前已读取到的宽高
            return new Size((int) width, (int) height);
        }
        return new Size((int) width, (int) height);
    }

    /**
     * Returns null for a missing path or a non-WebP file. Otherwise it returns the intrinsic size,
     * read by building a FrameSequenceDrawable from the file.
     */
    public static Size getWebpSize(String path) {
        if (!MediaFileUtils.pathExists(path)) {
            return null;
        }
        if (MediaFileUtils.isWebpFile(path)) {
            FrameSequenceDrawable webpDrawable = null;
            try (InputStream in = new FileInputStream(path)) {
                webpDrawable = new FrameSequenceDrawable(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            int original_width = webpDrawable.getIntrinsicWidth();
            int original_height = webpDrawable.getIntrinsicHeight();
            // The drawable was built only to read its size, so it is destroyed right after
            // measuring.
            webpDrawable.destroy();
            return new Size(original_width, original_height);
        } else {
            return null;
        }
    }

    /**
     * Drops one reference to the drawableCache entry for the path; unknown paths are ignored. The
     * entry leaves the map only when its count reaches zero and its holder has been recycled.
     */
    public static void releaseDrawable(String path) {
        synchronized (drawableLock) {
            CacheEntry entry = drawableCache.get(path);
            if (entry != null && entry.release()) {
                drawableCache.remove(path);
            }
        }
    }

    /**
     * Works like releaseDrawable but on materialCache, so it must pair with loadMaterialDrawable,
     * not loadDrawable.
     */
    public static void releaseMaterial(String path) {
        synchronized (materialLock) {
            CacheEntry entry = materialCache.get(path);
            if (entry != null && entry.release()) {
                materialCache.remove(path);
            }
        }
    }
}
