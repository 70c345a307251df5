/*
 * Turns a path into a Typeface, reading a file on disk or an app asset depending on the path's
 * content. It also releases the typefaces held by the material and subtitle entities of each
 * scene.
 */
package app.util;

import android.graphics.Typeface;
import android.text.TextUtils;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

import java.util.List;

public class TypefaceUtils {
    public static Typeface loadTypeface(String typefacePath) {
        Typeface typeface = Typeface.DEFAULT;
        if (TextUtils.isEmpty(typefacePath)) {
            return typeface;
        }
        // Paths containing "common/typefaces" or "fontserver" are read from disk, and a missing
        // file or a load failure gives Typeface.DEFAULT. Any other non-empty path is opened as an
        // asset name.
        if (typefacePath.contains("common/typefaces") || typefacePath.contains("fontserver")) {
            // 本地目录
            if (MediaFileUtils.pathExists(typefacePath)) {
                try {
                    typeface = Typeface.createFromFile(typefacePath);
                } catch (Exception e) {
                    typeface = Typeface.DEFAULT;
                }
            }
        } else {
            typeface = Typeface.createFromAsset(BaseApplication.appContext.getAssets(), typefacePath);
        }
        return typeface;
    }

  public static void releaseTypefaces(List<ScenesEntity> scenesEntities) {
    if (!ListUtils.isListEmpty(scenesEntities)) {
      for (ScenesEntity scenesEntity : scenesEntities) {
        // For each scene, both its material entities and its subtitle entities have
        // releaseTypeface called.
        for (ScenesMaterialEntity materialEntity : scenesEntity.getScenesMaterialEntities()) {
          materialEntity.releaseTypeface();
        }
        for (ScenesMaterialEntity subtitleEntity : scenesEntity.getScenesSubtitleEntities()) {
          subtitleEntity.releaseTypeface();
        }
      }
    }
  }
}
