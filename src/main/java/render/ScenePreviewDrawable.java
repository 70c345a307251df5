/*
 * Draws a miniature of a scene: the background stretched over the whole canvas, then each
 * material, then the commentator on top. Each material is placed by scaling scene coordinates to
 * the canvas width. Background and text drawables are created on first use and stored on the scene
 * or entity, so later draws reuse them.
 */
package render;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.ListUtils;
import app.util.SceneTextMaterial;
import app.activitystack.SceneBackgroundUtil;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.view.BgPoint;
import view.drawable.MaterialDrawableHolder;

import java.util.List;

/**
 * 用于渲染场景的迷你图
 */
public class ScenePreviewDrawable extends Drawable {


    public ScenesEntity scene;

    /**
     * The scene is passed to RenderUtils.initMaterials once at construction, before any draw can
     * run.
     */
    public ScenePreviewDrawable(ScenesEntity scene) {
        this.scene = scene;
        RenderUtils.initMaterials(BaseApplication.context, scene);
    }


    public final void drawMaterial(Canvas canvas, ScenesMaterialEntity sme) {
        if (sme == null) {
            return;
        }
        // Scene coordinates are measured in the freehand container's width. With a 270 px canvas
        // and a 1080 container the factor is 0.25, so x 540 lands at 135.
        float factor = 1.0f * canvas.getWidth() / scene.getFreehandContainerWidth();

        BgPoint bgPoint = sme.getBgPoint();
        boolean isMirror = sme.isMirror();
        float scaleX = sme.getScaleX();
        float scaleY = sme.getScaleY();
        float rotation = sme.getDegree();
        MaterialDrawableHolder materialDrawableHolder = resolveMiniDrawable(sme, factor);
        if (materialDrawableHolder == null) {
            return;
        }
        float w = 0, h = 0, x = 0, y = 0;
        scaleX *= factor;
        scaleY *= factor;
        // Text takes the drawable's source size times factor. Pictures take view size times scale
        // times factor, e.g. 400 x 0.5 x 0.25 = 50. Either way x and y centre the box on the
        // scaled bgPoint.
        if (!TextUtils.isEmpty(sme.getContent())) {
            w = materialDrawableHolder.getSourceWidth() * factor;
            h = materialDrawableHolder.getSourceHeight() * factor;
            x = bgPoint.x * factor - w / 2;
            y = bgPoint.y * factor - h / 2;
        } else {
            float viewWidth = sme.getPicMaterialViewWidth();
            float viewHeight = sme.getPicMaterialViewHeight();
            w = viewWidth * scaleX;
            h = viewHeight * scaleY;
            x = bgPoint.x * factor - w / 2;
            y = bgPoint.y * factor - h / 2;
        }
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotation, w / 2, h / 2);
        applyMirror(canvas, w / 2, isMirror);
        // Bounds are set and drawn under the holder's lock, so another thread locking the same
        // holder can't resize it between the two calls.
        synchronized (materialDrawableHolder) {
            if (materialDrawableHolder.getDrawable() instanceof SceneTextMaterial) {
                canvas.scale(factor, factor);
            }
            materialDrawableHolder.setBounds(0, 0, Math.round(w), Math.round(h));
            materialDrawableHolder.drawTo(canvas);
        }
        canvas.restore();

    }

    /**
     * A path selects the entity's mini drawable. Otherwise non-empty text builds a
     * SceneTextMaterial once and stores it on the entity. With neither, null makes drawMaterial
     * skip the material.
     */
    public final MaterialDrawableHolder resolveMiniDrawable(ScenesMaterialEntity sme, float factor) {
        if (sme.getPath() != null) {
            return sme.getMaterialMiniDrawable();
        } else if (!TextUtils.isEmpty(sme.getContent())) {
            SceneTextMaterial sceneText = sme.getContentDrawable();
            if (sceneText == null) {
                sceneText = SceneTextMaterial.create(sme);
                sme.setContentDrawable(sceneText);

            }
            return MaterialDrawableHolder.wrap(sceneText);
        } else {
            return null;
        }
    }

    /**
     * Flips x about the line at w. Callers pass half the box width, so the material turns about
     * its own centre line.
     */
    public final void applyMirror(Canvas canvas, float w, boolean isMirror) {
        if (isMirror) {
            canvas.translate(w, 0);
            canvas.scale(-1, 1);
            canvas.translate(-w, 0);
        }

    }


    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (scene == null) {
            return;
        }

        // The background is cached on the scene and fetched only when none is cached. If that also
        // yields null, the materials are drawn without a background.
        MaterialDrawableHolder bg = scene.getPicBgMiniDrawable();
        if (bg == null) {
            bg = SceneBackgroundUtil.getBackgroundDrawable(scene);
            scene.setPicBgMiniDrawable(bg);

        }
        if (bg != null) {
            bg.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            bg.drawTo(canvas);
        }
        List<ScenesMaterialEntity> list = scene.getScenesMaterialEntities();
        if (!ListUtils.isListEmpty(list)) {
            for (ScenesMaterialEntity sme : list) {
                drawMaterial(canvas, sme);
            }
        }
        drawMaterial(canvas, scene.getCommentatorEntity());

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @SuppressLint("WrongConstant")
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
