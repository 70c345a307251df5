// Stand-in for the cache engine slot of PictureSelectionConfig in PictureSelector versions that had one (the code
// reads it as PictureSelectionConfig.f1); the served v2.7.3-rc10 has neither the slot nor the engine,
// and a served class cannot gain a field, so the slot is here. Null until an engine is set; the app sets none.
package com.luck.picture.lib.config;

import com.luck.picture.lib.engine.CacheResourcesEngine;

public final class PictureCacheEngine {
    public static CacheResourcesEngine cacheResourcesEngine;

    private PictureCacheEngine() {
    }
}
