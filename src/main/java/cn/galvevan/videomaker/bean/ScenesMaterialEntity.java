/*
 * Holds the editable state of one scene material: image or SVG path, text content and style,
 * transform, timing, and in/out animation settings. It can be flagged as a subtitle only when
 * constructed. Most setters just store values, but a few getters change state as they read. The
 * scale getters fold a uniform scale into separate X/Y scales, the deformation-source getter moves
 * a single index into a sorted list, and the typeface getter loads from TypefaceCache on demand.
 * getAnimationTime adds up the four animation phases. Transient drawables, renderers and the
 * typeface are not serialized and must be rebuilt after deserialization.
 */
package cn.galvevan.videomaker.bean;

import android.graphics.Typeface;

import cn.galvevan.videomaker.view.BgPoint;
import cn.galvevan.videomaker.view.seekbar.DragSubtitleAttributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.activitystack.TypefaceCache;
import app.util.SceneTextMaterial;
import app.util.StringUtils;

import anim2.AnimationItem;

import anim.AnimConstants;

import view.drawable.MaterialDrawableHolder;

/**
 * Java serialization keeps every non-transient field, including the nested start/end copies, and
 * leaves transient ones null.
 */
public class ScenesMaterialEntity implements Serializable, DragSubtitleAttributes {

    // 1左2中3右4上5中6下
    public static final int TEXT_ALIGNMENT_LEFT = 1;
    /**
     * Values 1 to 3 are horizontal and 4 to 6 are vertical; textAlign starts at 1 (left), and
     * setTextAlign accepts any int without checking the range.
     */
    public static final int TEXT_ALIGNMENT_CENTER = 2;
    public static final int TEXT_ALIGNMENT_RIGHT = 3;
    public static final int TEXT_ALIGNMENT_TOP = 4;
    public static final int TEXT_ALIGNMENT_VERTICAL_CENTER = 5;
    public static final int TEXT_ALIGNMENT_BOTTOM = 6;


    private String path;
    /**
     * Uniform scale kept beside scaleX/scaleY; the X/Y getters move a non-1 value into both axes
     * and reset this field to 1.
     */
    private float scale = 1;
    private float scaleX = 1;
    private float scaleY = 1;
    private float degree = 0;
    private float distanceX;
    private float distanceY;
    /**
     * With the default 无动作 appearance type, the out-animation and out-pause durations read as 0.
     */
    private String admissionAnimationType = "手绘";
    private String appearanceAnimationType = "无动作";
    private boolean isAppearanceHaveGestures = true;
    private String svgPath;
    private int textColor;
    private float picMaterialViewWidth;
    private float picMaterialViewHeight;

    /**
     * -1 means no index; getFormMaterialEntityPosition moves a set index into
     * formMaterialEntityPosition and resets this field to -1.
     */
    private int deformationMaterialEntityIndex = -1;//形变对象
    private List<Integer> formMaterialEntityPosition = new ArrayList<>();//形变来源对象集合
    private int targetChangeMaterialEntityIndex = -1;//切换对象
    private List<Integer> fromChangeMaterialEntityPosition = new ArrayList<>();//切换来源对象集合
    private int deformationTargetMaterialEntityIndex = -1;//形变对象索引

    /**
     * The two copies are whole separate instances, so they are serialized nested inside this one.
     */
    private ScenesMaterialEntity startCopyEntity;//形变前数据
    private ScenesMaterialEntity endCopyEntity;//形变后数据
    private boolean hasEdit;
    private boolean needResize;
    private boolean isHaveGestures = true;

    private boolean isSelected;
    private boolean isMirror = false;//是否镜像
    private boolean isFrozen;//是否冻结

    /**
     * duration is stored on its own; nothing here keeps it equal to endTime - startTime.
     */
    private long duration;//每个对象时长
    private long startTime;//开始时间
    private long endTime;//结束时间
    private String content;

    /**
     * The no-arg form builds a non-subtitle material.
     */
    public ScenesMaterialEntity() {
        this(false);
    }

    /**
     * isSubtitle has no setter, so this argument fixes it for the object's lifetime.
     */
    public ScenesMaterialEntity(boolean isSubtitle) {
        this.isSubtitle = isSubtitle;
    }

    @Override
    public long getAnimationTime() {
        // Example: in 500, pause 200, out 300, out-pause 100 gives 1100, but with appearance 无动作
        // the out terms are 0 and the total is 700.
        return getAnimDuration() + getPauseDuration() + getOutAnimDuration() + getOutPauseDuration();
    }

    public BgPoint getBgPoint() {
        return bgPoint;
    }

    public void setBgPoint(BgPoint bgPoint) {
        this.bgPoint = bgPoint;
    }

    private BgPoint bgPoint;

    /**
     * When the list is null or empty and a single deformation index is set, the index becomes the
     * list's only element. For example, index 3 with an empty list returns [3], and
     * getDeformationMaterialEntityIndex then reads -1.
     */
    public List<Integer> getFormMaterialEntityPosition() {
        if (formMaterialEntityPosition == null || formMaterialEntityPosition.size() == 0) {
            if (deformationMaterialEntityIndex != -1) {
                formMaterialEntityPosition = new ArrayList<>();
                formMaterialEntityPosition.add(deformationMaterialEntityIndex);
                deformationMaterialEntityIndex = -1;
            }else {
                formMaterialEntityPosition = new ArrayList<>();
            }
        } else {
            // The sort happens in place, so a list passed through the setter is reordered for the
            // caller too, because the setter stores that exact reference.
            Collections.sort(formMaterialEntityPosition);
        }

        return formMaterialEntityPosition;
    }

    public void setFormMaterialEntityPosition(List<Integer> formMaterialEntityPosition) {
        this.formMaterialEntityPosition = formMaterialEntityPosition;
    }

    public List<Integer> getFromChangeMaterialEntityPosition() {
        // A null from the setter is replaced lazily so callers always get a list; unlike the form
        // list, this one is never sorted.
        if (fromChangeMaterialEntityPosition == null) {
            fromChangeMaterialEntityPosition = new ArrayList<>();
        }
        return fromChangeMaterialEntityPosition;
    }


    public void setFromChangeMaterialEntityPosition(List<Integer> fromChangeMaterialEntityPosition) {
        this.fromChangeMaterialEntityPosition = fromChangeMaterialEntityPosition;
    }


    public int getTargetChangeMaterialEntityIndex() {
        return targetChangeMaterialEntityIndex;
    }

    public void setTargetChangeMaterialEntityIndex(int targetChangeMaterialEntityIndex) {
        this.targetChangeMaterialEntityIndex = targetChangeMaterialEntityIndex;
    }

    public int getDeformationMaterialEntityIndex() {
        return deformationMaterialEntityIndex;
    }

    public void setDeformationMaterialEntityIndex(int deformationMaterialEntityIndex) {
        this.deformationMaterialEntityIndex = deformationMaterialEntityIndex;
    }

    public ScenesMaterialEntity getStartCopyEntity() {
        return startCopyEntity;
    }

    public void setStartCopyEntity(ScenesMaterialEntity startCopyEntity) {
        this.startCopyEntity = startCopyEntity;
    }

    public ScenesMaterialEntity getEndCopyEntity() {
        return endCopyEntity;
    }

    public void setEndCopyEntity(ScenesMaterialEntity endCopyEntity) {
        this.endCopyEntity = endCopyEntity;
    }

    public int getDeformationTargetMaterialEntityIndex() {
        return deformationTargetMaterialEntityIndex;
    }

    public void setDeformationTargetMaterialEntityIndex(int deformationTargetMaterialEntityIndex) {
        this.deformationTargetMaterialEntityIndex = deformationTargetMaterialEntityIndex;
    }

    public float getPicMaterialViewWidth() {
        return picMaterialViewWidth;
    }

    public void setPicMaterialViewWidth(float picMaterialViewWidth) {
        this.picMaterialViewWidth = picMaterialViewWidth;
    }

    public float getPicMaterialViewHeight() {
        return picMaterialViewHeight;
    }

    public void setPicMaterialViewHeight(float picMaterialViewHeight) {
        this.picMaterialViewHeight = picMaterialViewHeight;
    }

    public float getDistanceX() {
        return distanceX;
    }

    public void setDistanceX(float distanceX) {
        this.distanceX = distanceX;
    }

    public float getDistanceY() {
        return distanceY;
    }

    public void setDistanceY(float distanceY) {
        this.distanceY = distanceY;
    }


    public String getSvgPath() {
        return svgPath;
    }

    public void setSvgPath(String svgPath) {
        this.svgPath = svgPath;
    }


    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }


    public boolean getHasEdit() {
        return hasEdit;
    }

    public void setHasEdit(boolean hasEdit) {
        this.hasEdit = hasEdit;
    }

    public boolean isNeedResize() {
        return needResize;
    }

    public void setNeedResize(boolean needResize) {
        this.needResize = needResize;
    }

    public boolean isHaveGestures() {
        return isHaveGestures;
    }

    public boolean isAppearanceHaveGestures() {
        return isAppearanceHaveGestures;
    }

    public void setAppearanceHaveGestures(boolean appearanceHaveGestures) {
        isAppearanceHaveGestures = appearanceHaveGestures;
    }

    public void setHaveGestures(boolean haveGestures) {
        isHaveGestures = haveGestures;
    }

    public String getAdmissionAnimationType() {
        return admissionAnimationType;
    }

    public void setAdmissionAnimationType(String admissionAnimationType) {
        this.admissionAnimationType = admissionAnimationType;
    }

    public float getScaleX() {
        // Reading either axis performs the fold. For example, scale 2 with scaleX and scaleY at 1
        // returns 2, leaves scaleY at 2 and scale at 1, so later reads stay stable.
        if (scale != 1 && scaleX == 1) {
            scaleX = scale;
            scaleY = scale;
            scale = 1;
        }
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        // The check tests scaleY, so a prior setScaleX does not block the fold when scaleY is
        // still 1.
        if (scale != 1 && scaleY == 1) {
            scaleX = scale;
            scaleY = scale;
            scale = 1;
        }
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public MaterialDrawableHolder getMaterialMiniDrawable() {
        return materialMiniDrawable;
    }

    public void setMaterialMiniDrawable(MaterialDrawableHolder materialMiniDrawable) {
        this.materialMiniDrawable = materialMiniDrawable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isFrozen() {
        return isFrozen;
    }

    public void setFrozen(boolean frozen) {
        isFrozen = frozen;
    }


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isMirror() {
        return isMirror;
    }

    public void setMirror(boolean mirror) {
        isMirror = mirror;
    }

    public MaterialDrawableHolder getMaterialDrawable() {
        return materialDrawable;
    }

    public void setMaterialDrawable(MaterialDrawableHolder materialDrawable) {
        this.materialDrawable = materialDrawable;
    }

    /**
     * Drawables, renderers and the typeface are runtime-only; after deserialization they are null
     * until set or reloaded.
     */
    private transient MaterialDrawableHolder materialMiniDrawable;
    private transient MaterialDrawableHolder materialDrawable;
    private String fontPath;
    private transient AnimationItem animRender;
    // 渲染的信息
    private transient SceneTextMaterial contentDrawable;
    private int textTransparency = 255;//文字透明度
    private int textAlign = 1;//文字对齐方式

    // --------------------动画相关字段--------------------
    // 出场动画时长
    private long animDuration = AnimConstants.DEFAULT_ANIM_DURATION;
    // 出场停留时长
    private long pauseDuration = 0;
    // 退场动画时长
    private long outAnimDuration = AnimConstants.DEFAULT_OUT_ANIM_DURATION;
    // 退场停留时长
    private long outPauseDuration = 0;
    private transient AnimationItem outAnimRender; //退场动作
    //描边颜色
    private int strokeColor;
    //描边宽度
    private int strokeWidth = 15;


    public long getAnimDuration() {
        return animDuration;
    }

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    public long getPauseDuration() {
        return pauseDuration;
    }

    public void setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public long getOutAnimDuration() {
        // The out phases count only when an appearance animation is chosen; the stored value is
        // kept and returns once the type changes.
        return "无动作".equals(getAppearanceAnimationType()) ? 0 : outAnimDuration;
    }

    public void setOutAnimDuration(long outAnimDuration) {
        this.outAnimDuration = outAnimDuration;
    }

    public long getOutPauseDuration() {
        return "无动作".equals(getAppearanceAnimationType()) ? 0 : outPauseDuration;
    }

    public void setOutPauseDuration(long outPauseDuration) {
        this.outPauseDuration = outPauseDuration;
    }


    public String getAppearanceAnimationType() {
        return appearanceAnimationType;
    }

    public void setAppearanceAnimationType(String appearanceAnimationType) {
        this.appearanceAnimationType = appearanceAnimationType;
    }

    public int getTextTransparency() {
        return textTransparency;
    }

    public void setTextTransparency(int textTransparency) {
        this.textTransparency = textTransparency;
    }


    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        // Nothing changes when both paths are empty or the new path equals the current one, so the
        // cached typeface stays held.
        if (StringUtils.isStringEmpty(this.fontPath) && StringUtils.isStringEmpty(fontPath)) {
            return;
        } else if (!StringUtils.isStringEmpty(this.fontPath) && this.fontPath.equals(fontPath)) {
            return;
        }
        // The typeface is released before reassignment so TypefaceCache gets the old path it was
        // loaded with; swapping the order would release the new path instead.
        releaseTypeface();
        this.fontPath = fontPath;
    }

    private transient Typeface typeface;// 不涉及序列化操作

    public Typeface getTypeface() {
        // Loads lazily from the current fontPath, which also restores the transient typeface after
        // deserialization.
        if (typeface == null) {
            typeface = TypefaceCache.getTypeface(fontPath);
        }
        return typeface;
    }

    public void releaseTypeface() {
        // Releasing only when one is held keeps acquisitions and releases paired one to one per
        // load.
        if (typeface != null) {
            TypefaceCache.release(fontPath);
            typeface = null;
        }
    }

    public AnimationItem getAnimRender() {
        return animRender;
    }

    public void setAnimRender(AnimationItem animRender) {
        this.animRender = animRender;
    }

    public SceneTextMaterial getContentDrawable() {
        return contentDrawable;
    }

    public void setContentDrawable(SceneTextMaterial contentDrawable) {
        this.contentDrawable = contentDrawable;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }


    public AnimationItem getOutAnimRender() {
        return outAnimRender;
    }

    public void setOutAnimRender(AnimationItem outAnimRender) {
        this.outAnimRender = outAnimRender;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Set only through the constructor.
     */
    private boolean isSubtitle;

    public boolean isSubtitle() {
        return isSubtitle;
    }

}
