// Stand-in for PictureSelector's cache engine (com.luck.picture.lib.engine.CacheResourcesEngine), which the
// served v2.7.3-rc10 lacks: gives the local cache file of a picked resource.
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {
    /** The path of url's local copy, or "" when there is none. */
    String onCachePath(Context context, String url);
}
