/*
 * Caches decoded scene background images under reference counts so that the same large bitmap is
 * not decoded twice. A scene's background is chosen by precedence: a scene background colour
 * ("#…") or image, else a freehand picture, else a plain colour. resolveBackground loads full-size
 * images into bitmapCache, and getBackgroundDrawable loads thumbnails into drawableCache; each
 * cache has its own lock. Every successful cached load must be matched by one releaseBackground or
 * releaseDrawableBackground call for the same scene, which recycles the image when its count
 * reaches zero. clearCaches recycles everything regardless of counts.
 */
package app.activitystack;

import ui.DisplayUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Size;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.ScenesEntity;

import java.util.HashMap;
import java.util.Map;

import app.util.BitmapUtil;
import app.util.MediaFileUtils;
import app.util.StringUtils;

import view.drawable.MaterialDrawableHolder;

/**
 * <p>
 * 1. 需要有管理功能，确保不加载重复的大bitmap
 * 2. 需要记录被引用的次数，必要时解除
 */
public class SceneBackgroundUtil {
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#EFEFEF");
    /**
     * Short side of a thumbnail in pixels, derived from 80dp for the current display density.
     */
    private static final int PLACEHOLDER_SIZE = DisplayUtils.dpToPx(80);

    /**
     * Keyed by file path only; guarded by bitmapLock. Holds the full-size images from
     * resolveBackground.
     */
    private static Map<String, CachedDrawable> bitmapCache = new HashMap<>();
    private static volatile Object bitmapLock = new Object();

    /**
     * Thumbnail counterpart of bitmapCache, guarded by drawableLock.
     */
    private static Map<String, CachedDrawable> drawableCache = new HashMap<>();
    private static volatile Object drawableLock = new Object();

    /**
     * 将场景尺寸转换为缩略图尺寸
     */
    private static Size calcThumbSize(int width, int height) {
        // The short side becomes PLACEHOLDER_SIZE and the long side keeps the aspect ratio using
        // integer division; callers ensure both sides are positive.
        if (width <= height) {
            return new Size(PLACEHOLDER_SIZE, height * PLACEHOLDER_SIZE / width);
        } else {
            return new Size(width * PLACEHOLDER_SIZE / height, PLACEHOLDER_SIZE);
        }
    }

    /**
     * 将场景尺寸转换为高清大图尺寸
     */
    private static Size calcSize1080(int width, int height) {
        // Short side becomes 1080, e.g. 720×1280 gives 1080×(1280*1080/720)=1080×1920, and
        // 1920×1080 gives 1920×1080; integer division truncates.
        if (width <= height) {
            return new Size(1080, height * 1080 / width);
        } else {
            return new Size(width * 1080 / height, 1080);
        }
    }

    /**
     * 加载Bitmap，并转换为drawable
     */
    private static MaterialDrawableHolder loadBitmapDrawable(Context context, String path,
                                                             int wantWidth, int wantHeight) {
        synchronized (bitmapLock) {
            MaterialDrawableHolder drawable = null;
            if (MediaFileUtils.pathExists(path)) {
                // A cache hit ignores wantWidth and wantHeight and returns the image first decoded
                // for this path, adding one reference.
                CachedDrawable cachedDrawable = bitmapCache.get(path);
                if (cachedDrawable != null) {
                    cachedDrawable.retain();
                    drawable = CachedDrawable.getDrawable(cachedDrawable);
                } else {
                    Bitmap bitmap = BitmapUtil.loadScaledBitmap(path, wantWidth, wantHeight);
                    drawable = MaterialDrawableHolder.wrap(toDrawable(context, bitmap));
                    // Nothing is cached when decoding yields no drawable, so a later call decodes
                    // again.
                    if (drawable != null) {
                        cachedDrawable = new CachedDrawable(drawable);
                        bitmapCache.put(path, cachedDrawable);
                    }
                }
            }
            // Null when the file does not exist or decoding failed; a non-null result holds one
            // reference that the caller must release.
            return drawable;
        }
    }

    public static MaterialDrawableHolder resolveBackground(ScenesEntity scene, boolean nullWhenEmpty) {
        // When nullWhenEmpty is true and there is no scene background, null is returned even if a
        // freehand picture or colour is set.
        if (StringUtils.isStringEmpty(scene.getSceneBackground())) {
            // 场景背景为空，找自由绘制
            if (nullWhenEmpty) {
                return null;
            } else if (StringUtils.isStringEmpty(scene.getPicBgPath())) {
                // 自由绘制背景为空，找背景色
                int colorBg = scene.getColorBg();
                // 未设置背景色也使用默认灰色
                if (colorBg == 0) {
                    colorBg = DEFAULT_BG_COLOR;
                }
                return MaterialDrawableHolder.wrap(new ColorDrawable(colorBg));
            } else {
                // Image backgrounds need a positive freehand container size to compute the 1080
                // target; otherwise null is returned and nothing is cached.
                if (scene.getFreehandContainerWidth() > 0
                        && scene.getFreehandContainerHeight() > 0) {
                    // 有自由绘制背景
                    Size size1080 = calcSize1080(scene.getFreehandContainerWidth(),
                            scene.getFreehandContainerHeight());
                    return loadBitmapDrawable(BaseApplication.context, scene.getPicBgPath(),
                            size1080.getWidth(), size1080.getHeight());
                } else {
                    return null;
                }
            }
        } else {
            // 有场景背景
            if (scene.getSceneBackground().startsWith("#")) {
                // Color.parseColor throws IllegalArgumentException for an unrecognised "#" string,
                // so a malformed value fails here before the drawable is built.
                Log.i("SceneBackgroundUtil", String.format("color = 0x%x", Color.parseColor(scene.getSceneBackground())));
                // 场景背景为背景色
                return MaterialDrawableHolder.wrap(new ColorDrawable(Color.parseColor(scene.getSceneBackground())));
            } else {
                // 场景背景为背景图
                if (scene.getFreehandContainerWidth() > 0
                        && scene.getFreehandContainerHeight() > 0) {
                    Size size1080 = calcSize1080(scene.getFreehandContainerWidth(),
                            scene.getFreehandContainerHeight());
                    return loadBitmapDrawable(BaseApplication.context, scene.getSceneBackground(),
                            size1080.getWidth(), size1080.getHeight());
                } else {
                    return null;
                }
            }
        }
    }

    public static MaterialDrawableHolder loadDrawable(Context context, String path,
                                                      int wantWidth, int wantHeight) {
        // Same flow as loadBitmapDrawable but on the thumbnail cache; a hit ignores the requested
        // size.
        synchronized (drawableLock) {
            MaterialDrawableHolder drawable = null;
            if (MediaFileUtils.pathExists(path)) {
                CachedDrawable cachedDrawable = drawableCache.get(path);
                if (cachedDrawable != null) {
                    cachedDrawable.retain();
                    drawable = CachedDrawable.getDrawable(cachedDrawable);
                } else {
                    final Bitmap bitmap = BitmapUtil.loadScaledBitmap(path, wantWidth,
                            wantHeight);
                    drawable = MaterialDrawableHolder.wrap(toDrawable(context, bitmap));
                    if (drawable != null) {
                        cachedDrawable = new CachedDrawable(drawable);
                        drawableCache.put(path, cachedDrawable);
                    }
                }
            }
            return drawable;
        }
    }

    /**
     * 获取绘制时背景(小图)
     */
    public static MaterialDrawableHolder getBackgroundDrawable(ScenesEntity scene) {
        // Same precedence as resolveBackground, but loads from the thumbnail cache. Image paths
        // need a positive freehand container size, otherwise null.
        if (StringUtils.isStringEmpty(scene.getSceneBackground())) {
            // 场景背景为空，找自由绘制
            if (StringUtils.isStringEmpty(scene.getPicBgPath())) {
                // 自由绘制背景为空，找背景色
                int colorBg = scene.getColorBg();
                // 未设置背景色也使用默认灰色
                if (colorBg == 0) {
                    colorBg = DEFAULT_BG_COLOR;
                }
                return MaterialDrawableHolder.wrap(new ColorDrawable(colorBg));
            } else {
                // 有自由绘制背景
                if (scene.getFreehandContainerWidth() <= 0
                        || scene.getFreehandContainerHeight() <= 0) {
                    return null;
                }
                Size size = calcThumbSize(scene.getFreehandContainerWidth(),
                        scene.getFreehandContainerHeight());
                return loadDrawable(BaseApplication.context, scene.getPicBgPath(),
                        size.getWidth(), size.getHeight());
            }
        } else {
            // 有场景背景
            if (scene.getSceneBackground().startsWith("#")) {
                Log.i("SceneBackgroundUtil", String.format("color = 0x%x", Color.parseColor(scene.getSceneBackground())));
                // 场景背景为背景色
                return MaterialDrawableHolder.wrap(new ColorDrawable(Color.parseColor(scene.getSceneBackground())));
            } else {
                // 场景背景为背景图
                if (scene.getFreehandContainerWidth() <= 0
                        || scene.getFreehandContainerHeight() <= 0) {
                    return null;
                }
                Size size = calcThumbSize(scene.getFreehandContainerWidth(),
                        scene.getFreehandContainerHeight());
                return loadDrawable(BaseApplication.context, scene.getSceneBackground(),
                        size.getWidth(), size.getHeight());
            }
        }
    }

    private static Drawable toDrawable(Context context, Bitmap bitmap) {
        // A recycled bitmap is treated like a failed decode.
        if (bitmap != null && !bitmap.isRecycled()) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return null;
    }

    /**
     * Recycles every cached image whatever its reference count, so holders obtained earlier must
     * not be drawn afterwards; each lock is held only for its own map.
     */
    public static void clearCaches() {
        synchronized (bitmapLock) {
            for (Map.Entry<String, CachedDrawable> stringCachedDrawableEntry : bitmapCache.entrySet()) {
                CachedDrawable.getDrawable(stringCachedDrawableEntry.getValue()).recycle();
            }
            bitmapCache.clear();
        }
        synchronized (drawableLock) {
            for (Map.Entry<String, CachedDrawable> stringCachedDrawableEntry : drawableCache.entrySet()) {
                CachedDrawable.getDrawable(stringCachedDrawableEntry.getValue()).recycle();
            }
            drawableCache.clear();
        }
    }

    /**
     * Full-size lookup that falls back to a colour when no background image is set.
     */
    public static MaterialDrawableHolder getBackground(ScenesEntity scene) {
        return resolveBackground(scene, false);
    }

    /**
     * Mirrors resolveBackground's choice of path to drop one reference in bitmapCache; colour
     * backgrounds hold no cache entry, so nothing is released for them.
     */
    public static void releaseBackground(ScenesEntity scene) {
        if (StringUtils.isStringEmpty(scene.getSceneBackground())) {
            // 场景背景为空，找自由绘制
            if (!StringUtils.isStringEmpty(scene.getPicBgPath())) {
                releaseBitmap(scene.getPicBgPath());
            }
        } else {
            // 有场景背景
            if (!scene.getSceneBackground().startsWith("#")) {
                // 场景背景为背景图
                releaseBitmap(scene.getSceneBackground());
            }
        }
    }

    /**
     * With keepPicBackground true, a picBgPath background is not released. A scene-background image
     * is released either way.
     */
    public static void releaseBackgroundIf(ScenesEntity scene, boolean keepPicBackground) {
        if (StringUtils.isStringEmpty(scene.getSceneBackground())) {
            // 场景背景为空，找自由绘制
            if (!keepPicBackground)
                if (!StringUtils.isStringEmpty(scene.getPicBgPath())) {
                    releaseBitmap(scene.getPicBgPath());
                }
        } else {
            // 有场景背景
            if (!scene.getSceneBackground().startsWith("#")) {
                // 场景背景为背景图
                releaseBitmap(scene.getSceneBackground());
            }
        }
    }

    private static void releaseBitmap(String path) {
        synchronized (bitmapLock) {
            // Paths never cached, for example after a failed load, are ignored.
            CachedDrawable cachedDrawable = bitmapCache.get(path);
            if (cachedDrawable != null) {
                if (cachedDrawable.release()) {
                    bitmapCache.remove(path);
                }
            }
        }
    }

    /**
     * Thumbnail counterpart of releaseBackground; pair it with getBackgroundDrawable.
     */
    public static void releaseDrawableBackground(ScenesEntity scene) {
        if (StringUtils.isStringEmpty(scene.getSceneBackground())) {
            // 场景背景为空，找自由绘制
            if (!StringUtils.isStringEmpty(scene.getPicBgPath())) {
                releaseDrawable(scene.getPicBgPath());
            }
        } else {
            // 有场景背景
            if (!scene.getSceneBackground().startsWith("#")) {
                // 场景背景为背景图
                releaseDrawable(scene.getSceneBackground());
            }
        }
    }

    private static void releaseDrawable(String path) {
        synchronized (drawableLock) {
            CachedDrawable cachedDrawable = drawableCache.get(path);
            if (cachedDrawable != null) {
                if (cachedDrawable.release()) {
                    drawableCache.remove(path);
                }
            }
        }
    }

    /**
     * Reference-counted cache entry: created at 1 by the first load, incremented on each hit,
     * recycled and evicted at 0.
     */
    private static class CachedDrawable {
        MaterialDrawableHolder drawable;
        int refCount;

        CachedDrawable(MaterialDrawableHolder drawable) {
            this.drawable = drawable;
            this.refCount = 1;
        }

        void retain() {
            refCount++;
        }

        /**
         * Returns true only when this call brought the count to zero and recycled the image; the
         * caller then removes the map entry.
         */
        boolean release() {
            refCount--;
            if (refCount == 0) {
                drawable.recycle();
                return true;
            }
            return false;
        }

        static MaterialDrawableHolder getDrawable(CachedDrawable cachedDrawable) {
            return cachedDrawable.drawable;
        }
    }
}
