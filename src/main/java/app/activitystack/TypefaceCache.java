/*
 * Reference-counted cache of typefaces loaded from file paths, with every access held under one
 * static lock. getTypeface hands out a cached typeface and adds a reference, or loads and caches a
 * new one with a count of one. release drops a reference and evicts the entry when none remain,
 * and clearAll empties the cache whatever the counts.
 */
package app.activitystack;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.util.TypefaceUtils;

public class TypefaceCache {
    private static final String TAG = "TypefaceManager";
    public static Map<String, TypefaceEntry> typefaceCache = new HashMap<>(); // 缓存字典
    public static volatile Object lock = new Object();

    /**
     * 获取字体
     */
    public static Typeface getTypeface(String path) {
        synchronized (lock) {
            Typeface typeface = null;
            Log.i(TAG, "createTypeface sTypefaceList.size = " + typefaceCache.size());
            // A null or empty path gives Typeface.DEFAULT, which is never cached, so release on
            // such a path does nothing.
            if(TextUtils.isEmpty(path)){
                typeface = Typeface.DEFAULT;
            }else{
                TypefaceEntry typefaceWrapper = typefaceCache.get(path); // 获取字体

                if (typefaceWrapper != null) {
                    typefaceWrapper.acquire();
                    typeface = typefaceWrapper.typeface;
                } else {
                    // A load that returns null is not cached; null is returned and the next call
                    // tries again.
                    typeface = TypefaceUtils.loadTypeface(path);
                    if (typeface != null) {
                        typefaceCache.put(path, new TypefaceEntry(typeface));
                    }
                }
            }
            return typeface;
        }
    }

    /**
     * 释放字体
     */
    public static void release(String path) {
        synchronized (lock) {
            TypefaceEntry typefaceWrapper = typefaceCache.get(path);
            if (typefaceWrapper != null) {
                // Example: two getTypeface calls give a count of 2; the first release leaves 1,
                // the second reaches 0 and removes the entry. Further releases find no entry.
                if (typefaceWrapper.decrementRef()) {
                    typefaceCache.remove(path);
                }
            }
            Log.i(TAG, "releaseTypeface sTypefaceList.size = " + typefaceCache.size());
        }
    }

    /**
     * 释放全部
     */

    public static void clearAll(){
        synchronized (lock) {
            // Counts are discarded, so later release calls find nothing; typefaces already handed
            // out stay with their callers.
            typefaceCache.clear();
        }
    }

    public static class TypefaceEntry {
        public Typeface typeface;
        public int refCount;

        public TypefaceEntry(Typeface typeface) {
            this.typeface = typeface;
            // A new entry starts at 1, counting the getTypeface call that created it.
            this.refCount = 1;
        }

        public boolean decrementRef() {
            refCount--;
            if (refCount == 0) {
                typeface = null;
                return true;
            } else {
                return false;
            }
        }

        public void acquire() {
            ++refCount;
        }
    }
}
