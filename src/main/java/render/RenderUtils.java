/*
 * Static helpers that attach drawables to scene entities and detach them. The init methods set
 * backgrounds every time, but load material drawables (full size and mini) only where none is set
 * yet. The release methods give drawables back to DrawableManager by material path and clear the
 * entity fields, so a later init loads them again. hasVideoMaterial scans material paths for GIF
 * files.
 */
package render;

import ui.DisplayUtils;

import android.content.Context;
import android.util.Log;

import cn.galvevan.videomaker.bean.CommentatorScenesMaterialEntity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

import java.util.List;

import app.activitystack.DrawableManager;
import app.activitystack.SceneBackgroundUtil;
import app.util.ListUtils;
import app.util.MediaFileUtils;

public class RenderUtils {

    /**
     * Pixel width of mini material previews: 80dp converted once when the class loads.
     */
    public static final int miniIconSize = DisplayUtils.dpToPx(80.0f);

    /**
     * A null entity is ignored. Both backgrounds are replaced on every call, even if already set.
     */
    public static void initBackgrounds(ScenesEntity entity) {
        if (entity != null) {
            entity.setPicBgDrawable(SceneBackgroundUtil.getBackground(entity));
            entity.setPicBgMiniDrawable(SceneBackgroundUtil.getBackgroundDrawable(entity));
        }
    }

    /**
     * The list itself must not be null; null elements are skipped by initBackgrounds.
     */
    public static void initBackgroundsAll(List<ScenesEntity> scenesEntities) {
        for (ScenesEntity scenesEntity : scenesEntities) {
            initBackgrounds(scenesEntity);
        }
    }

    /**
     * Materials that already have a drawable are left alone, so calling this again reloads
     * nothing. The commentator entity gets the same check, and all of them are sized to the
     * scene's freehand container.
     */
    public static void initMaterials(Context context, ScenesEntity scenesEntity) {
        if (scenesEntity != null) {
            List<ScenesMaterialEntity> scenesMaterialEntities = scenesEntity.getScenesMaterialEntities();
            if (!ListUtils.isListEmpty(scenesMaterialEntities)) {
                for (ScenesMaterialEntity materialEntity : scenesMaterialEntities) {
                    if (materialEntity.getMaterialDrawable() == null) {
                        loadMaterial(context, materialEntity, scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
                    }
                }
            }
            ScenesMaterialEntity commentatorEntity = scenesEntity.getCommentatorEntity();
            if (commentatorEntity != null && commentatorEntity.getMaterialDrawable() == null) {
                loadMaterial(context, commentatorEntity, scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
            }
        }
    }

    public static void initMaterialsAll(Context context, List<ScenesEntity> scenesEntities) {
        for (ScenesEntity scenesEntity : scenesEntities) {
            initMaterials(context, scenesEntity);
        }
    }

    /**
     * materialEntity must not be null, and containerWidth must not be zero because it is used as a
     * divisor below.
     */
    public static void loadMaterial(Context context, ScenesMaterialEntity materialEntity, int containerWidth, int containerHeight) {
        String materialPath = materialEntity.getPath();
        if (MediaFileUtils.pathExists(materialPath)) {
            materialEntity.setMaterialDrawable(DrawableManager.loadDrawable(context, materialEntity, containerWidth, containerHeight));
            int miniSize = miniIconSize;
            // Mini drawable keeps the container's aspect ratio
            int miniHeight = containerHeight * miniSize / containerWidth;
            materialEntity.setMaterialMiniDrawable(DrawableManager.loadMaterialDrawable(context, materialEntity, miniSize, miniHeight));

        } else {
            // A missing file leaves both drawables null, so the next initMaterials tries to load
            // it again.
            Log.e("RenderUtils", materialPath + " is not exist");
        }
    }

    public static void loadMaterialIfNeeded(Context context, ScenesMaterialEntity materialEntity, int containerWidth, int containerHeight) {
        if (materialEntity != null && materialEntity.getMaterialDrawable() == null) {
            loadMaterial(context, materialEntity, containerWidth, containerHeight);
        }
    }

    /**
     * Returns true at the first material path judged to be a GIF. Commentator entities are not
     * checked, and each scene's material list must not be null.
     */
    public static boolean hasVideoMaterial(List<ScenesEntity> entities) {
        if (!ListUtils.isListEmpty(entities)) {
            for (ScenesEntity scenesEntity : entities) {
                List<ScenesMaterialEntity> materialEntities = scenesEntity.getScenesMaterialEntities();
                for (ScenesMaterialEntity materialEntity : materialEntities) {
                    if (MediaFileUtils.isGifFile(materialEntity.getPath())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null or empty list does nothing. Each scene's commentator is released as well as its
     * materials.
     */
    public static void releaseMaterials(List<ScenesEntity> scenesEntities) {
        if (!ListUtils.isListEmpty(scenesEntities)) {
            for (ScenesEntity entity : scenesEntities) {
                List<ScenesMaterialEntity> scenesMaterialEntities = entity.getScenesMaterialEntities();
                for (ScenesMaterialEntity scenesMaterialEntity : scenesMaterialEntities) {
                    releaseMaterial(scenesMaterialEntity);

                }
                CommentatorScenesMaterialEntity commentatorEntity = entity.getCommentatorEntity();
                if (commentatorEntity != null) {
                    releaseMaterial(commentatorEntity);
                }
            }
        }
    }

    /**
     * Both drawables are released under the same path key, the full one through releaseDrawable
     * and the mini one through releaseMaterial. Each is released only if the entity still holds
     * it, and the field is then cleared.
     */
    public static void recycleMaterial(ScenesMaterialEntity materialEntity, String path) {
        if (materialEntity != null) {
            if (materialEntity.getMaterialDrawable() != null) {
                DrawableManager.releaseDrawable(path);
                materialEntity.setMaterialDrawable(null);
            }
            if (materialEntity.getMaterialMiniDrawable() != null) {
                DrawableManager.releaseMaterial(path);
                materialEntity.setMaterialMiniDrawable(null);

            }
        }
    }

    /**
     * materialEntity must not be null here, because its path is read before recycleMaterial's null
     * check.
     */
    public static void releaseMaterial(ScenesMaterialEntity materialEntity) {
        recycleMaterial(materialEntity, materialEntity.getPath());
    }

}
