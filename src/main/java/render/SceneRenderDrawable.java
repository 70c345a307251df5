/*
 * Renders the current scene onto a canvas passed to drawScene: the background, then static
 * materials, then the commentator on top. Sizes and positions are scene coordinates scaled by
 * canvas width over the freehand container width. Materials with an appearance animation other
 * than the no-action name are left out, as are materials tied to a deformation or change target.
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
import app.util.TextDrawable;
import app.activitystack.SceneBackgroundUtil;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.view.BgPoint;
import view.drawable.MaterialDrawableHolder;

import java.util.List;

/**
 * 用于渲染当前场景
 */
public class SceneRenderDrawable extends Drawable {


    public ScenesEntity scene;

    public SceneRenderDrawable(ScenesEntity scene) {
        this.scene = scene;
    }

    public void drawScene(Canvas canvas, boolean nullWhenEmpty) {
        if (canvas == null) {
            return;
        }
        if (scene == null) {
            return;
        }
        // nullWhenEmpty goes straight to resolveBackground. The background fills the whole canvas,
        // and releaseBackgroundIf runs only after one was actually drawn.
        MaterialDrawableHolder holder = SceneBackgroundUtil.resolveBackground(scene, nullWhenEmpty);
        if (holder != null) {
            holder.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            holder.drawTo(canvas);
            SceneBackgroundUtil.releaseBackgroundIf(scene, true);
        }
        float factor = 1.0f * canvas.getWidth() / scene.getFreehandContainerWidth();
        List<ScenesMaterialEntity> list = scene.getScenesMaterialEntities();
        if (!ListUtils.isListEmpty(list)) {
            for (ScenesMaterialEntity sme : list) {
                // Only materials whose appearance type equals the no-action name are drawn. Any
                // other type, null included, skips the material.
                if (!isNoAction(sme.getAppearanceAnimationType())) {
                    continue;
                }
                // An index other than -1 ties the material to a deformation or change target, so
                // it is skipped as well.
                if (sme.getDeformationTargetMaterialEntityIndex() != -1 ||
                        sme.getTargetChangeMaterialEntityIndex() != -1) {
                    continue;
                }
                BgPoint bgPoint = sme.getBgPoint();
                boolean isMirror = sme.isMirror();
                float scaleX = sme.getScaleX();
                float scaleY = sme.getScaleY();
                float rotation = sme.getDegree();
                MaterialDrawableHolder materialDrawableHolder = resolveDrawable(sme);
                if (materialDrawableHolder == null) {
                    continue;
                }
                float w = 0, h = 0, x = 0, y = 0;
                scaleX *= factor;
                scaleY *= factor;
                // Text uses the source size times factor. Pictures use view size times scale times
                // factor, e.g. 200 x 2 x 0.5 = 200. Subtracting half the size centres the box on
                // the scaled bgPoint, and rotation turns about that centre.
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
                // setBounds and drawTo share the holder's lock, so code locking the same holder
                // can't resize it in between. A TextDrawable first gets the canvas scaled by
                // factor.
                synchronized (materialDrawableHolder) {
                    if (materialDrawableHolder.getDrawable() instanceof TextDrawable) {
                        canvas.scale(factor, factor);
                    }
                    materialDrawableHolder.setBounds(0, 0, Math.round(w), Math.round(h));
                    materialDrawableHolder.drawTo(canvas);
                }
                canvas.restore();
            }
        }
        // Drawn after the loop, the commentator lies above every material.
        drawCommentator(canvas);
    }

    /**
     * The commentator gets no animation or target filter and always uses the picture sizing from
     * its view size, even when it carries text.
     */
    public final void drawCommentator(Canvas canvas) {
        ScenesMaterialEntity sme = scene.getCommentatorEntity();
        if (sme == null) {
            return;
        }
        float factor = 1.0f * canvas.getWidth() / scene.getFreehandContainerWidth();

        BgPoint bgPoint = sme.getBgPoint();
        boolean isMirror = sme.isMirror();
        float scaleX = sme.getScaleX();
        float scaleY = sme.getScaleY();
        float rotation = sme.getDegree();
        MaterialDrawableHolder materialDrawableHolder = resolveDrawable(sme);
        if (materialDrawableHolder == null) {
            return;
        }
        float w, h, x, y;
        scaleX *= factor;
        scaleY *= factor;
        float viewWidth = sme.getPicMaterialViewWidth();
        float viewHeight = sme.getPicMaterialViewHeight();
        w = viewWidth * scaleX;
        h = viewHeight * scaleY;
        x = bgPoint.x * factor - w / 2;
        y = bgPoint.y * factor - h / 2;
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotation, w / 2, h / 2);
        applyMirror(canvas, w / 2, isMirror);
        synchronized (materialDrawableHolder) {
            materialDrawableHolder.setBounds(0, 0, Math.round(w), Math.round(h));
            materialDrawableHolder.drawTo(canvas);
        }
        canvas.restore();
    }

    /**
     * Returns the full-size drawable when a path is set. For text it reuses or creates a
     * SceneTextMaterial and writes it back to the entity. With neither it returns null, and the
     * caller skips the material.
     */
    public final MaterialDrawableHolder resolveDrawable(ScenesMaterialEntity sme) {
        if (sme.getPath() != null) {
            return sme.getMaterialDrawable();
        } else if (!TextUtils.isEmpty(sme.getContent())) {
            SceneTextMaterial sceneText = sme.getContentDrawable();
            if (sceneText == null) {
                sceneText = SceneTextMaterial.create(sme);
            }
            sme.setContentDrawable(sceneText);
            return MaterialDrawableHolder.wrap(sceneText);
        } else {
            return null;
        }
    }

    /**
     * Translating, negating x and translating back mirrors about the line at w. Callers pass half
     * the width, so the material flips about its centre.
     */
    public final void applyMirror(Canvas canvas, float w, boolean isMirror) {
        if (isMirror) {
            canvas.translate(w, 0);
            canvas.scale(-1, 1);
            canvas.translate(-w, 0);
        }

    }

    /**
     * The constant-first equals makes a null name return false instead of throwing.
     */
    public final boolean isNoAction(String name) {
        return "无动作".equals(name);
    }

    @Override
    public void draw(Canvas canvas) {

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
