/*
 * Models one scene of a video project: background image and original background, the material and
 * subtitle lists, the transition after the scene, brush images and freehand container geometry, a
 * commentator entry and a solid color background. It is Serializable, so the transition is kept as
 * a JSON string plus an int type code, while the live SceneAnimBean and both drawable holders are
 * transient; getSceneAnimBean rebuilds the bean from the string on demand and setSceneAnimBean
 * writes all three. Changing the background or brush background path releases held drawables
 * through SceneBackgroundUtil. Two getDuration methods sum timings for one scene and for a scene
 * list.
 */
package cn.galvevan.videomaker.bean;

import android.text.TextUtils;

import app.activitystack.SceneBackgroundUtil;
import app.util.ListUtils;
import cn.galvevan.videomaker.bean.sceneanim.BothSideFadeSceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.ColorSceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.FromAngelSceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.RotationSceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.SceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.SlideSceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.SpringSceneAnimBean;
import view.drawable.MaterialDrawableHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

//场景实体类
public class ScenesEntity implements Serializable {

    //场景背景
    private String sceneBackground;
    //原来的场景背景
    private String sceneOriginalBackground;
    /**
     * Starts as an empty list, so a new entity has duration 0.
     */
    private List<ScenesMaterialEntity> scenesMaterialEntities = new ArrayList<>();
    // 字幕素材
    private List<ScenesMaterialEntity> scenesSubtitleEntities = new ArrayList<>();
    //场景转场
    private String sceneAnimStr;
    //转场类型
    private int sceneAnimType;
    /**
     * Transient: after deserialization this is null and getSceneAnimBean rebuilds it from
     * sceneAnimStr and sceneAnimType.
     */
    private transient SceneAnimBean sceneAnimBean;
    //纯色背景画笔保存的图片
    private String picBgPath = "";
    //画笔图片
    private String picPenPath = "";
    //画笔大小缩放比例
    private float picPenSizeScale = 1.2f;
    // 手绘容器的尺寸和位置
    private int freehandContainerWidth;
    private int freehandContainerHeight;
    private int freehandContainerTop;
    //画笔背景的drawable
    private transient MaterialDrawableHolder picBgDrawable;
    //画笔图片缩小的drawable
    private transient MaterialDrawableHolder picBgMiniDrawable;
    //是否为当前片段编辑实体
    private boolean isCurrentScenesEntity;
    private CommentatorScenesMaterialEntity commentatorEntity;
    private boolean thumbByUser;
    //纯色背景字段
    private int colorBg;
    private boolean asThumbnail;

    /**
     * Sums per material: animation plus pause always, and out animation plus out pause unless the
     * appearance type is "无动作". Example: anim 500, pause 1000, out 300, out pause 200 gives 2000,
     * or 1500 for "无动作". A null type counts as having an out phase.
     */
    public long getDuration() {
        long duration = 0;
        for (ScenesMaterialEntity scenesMaterialEntity : scenesMaterialEntities) {
            String animationType = scenesMaterialEntity.getAppearanceAnimationType();
            duration += scenesMaterialEntity.getAnimDuration() + scenesMaterialEntity.getPauseDuration();
            if (!"无动作".equals(animationType)) {
                duration += scenesMaterialEntity.getOutAnimDuration() + scenesMaterialEntity.getOutPauseDuration();
            }
        }
        return duration;
    }


    /**
     * Adds each scene's own duration plus its transition time, except when the transition has
     * parent type "普通转场" with type 1, and never after the last scene. Example: three scenes of
     * 2000 each with 500 transitions give 6000 + 500 + 500 = 7000. A scene with no stored
     * transition gets the default bean from getSceneAnimBean, which matches the excluded case and
     * adds nothing.
     */
    public static long getDuration(List<ScenesEntity> scenesEntities) {
        if (ListUtils.isListEmpty(scenesEntities)) {
            return 0;
        }
        long duration = 0L;
        for (int i = 0; i < scenesEntities.size(); i++) {
            ScenesEntity scenesEntity = scenesEntities.get(i);
            duration += scenesEntity.getDuration();
            SceneAnimBean sceneAnimBean = scenesEntity.getSceneAnimBean();
            // null arises only when sceneAnimStr is non-empty and either sceneAnimType matches no
            // case or Gson parses it to null.
            if (sceneAnimBean != null) {
                // 普通转场不计入时长，最后一个场景之后也没有转场
                if (!("普通转场".equals(sceneAnimBean.getParentType()) && sceneAnimBean.getType() == 1)) {
                    if (i != scenesEntities.size() - 1) {
                        // Calls getSceneAnimBean again, which returns the bean cached by the call
                        // above.
                        duration += scenesEntity.getSceneAnimBean().getTime();
                    }
                }
            }
        }
        return duration;
    }

    public int getColorBg() {
        return colorBg;
    }

    /**
     * Clearing picBgPath via setPicBgPath("") always passes its change check, because an empty
     * stored path passes isEmpty and a non-empty one is unequal to "", so any held drawables are
     * released whenever a color is set.
     */
    public void setColorBg(int colorBg) {
        this.colorBg = colorBg;
        setPicBgPath("");
    }

    //获取场景动画实体类
    public SceneAnimBean getSceneAnimBean() {
        if (sceneAnimBean != null) {
            return sceneAnimBean;
        }
        if (TextUtils.isEmpty(sceneAnimStr)) {
            sceneAnimBean = new SceneAnimBean("普通转场", 1);
            return sceneAnimBean;
        }
        switch (sceneAnimType) {
            case 1:
                // 滑动
                sceneAnimBean = new Gson().fromJson(sceneAnimStr, SlideSceneAnimBean.class);
                break;
            case 2:
                // 旋转
                sceneAnimBean = new Gson().fromJson(sceneAnimStr, RotationSceneAnimBean.class);
                break;
            case 3:
                // 两边淡入
                sceneAnimBean = new Gson().fromJson(sceneAnimStr, BothSideFadeSceneAnimBean.class);
                break;
            case 4:
                // 从角度进入
                sceneAnimBean = new Gson().fromJson(sceneAnimStr, FromAngelSceneAnimBean.class);
                break;
            case 5:
                sceneAnimBean = new Gson().fromJson(sceneAnimStr, SceneAnimBean.class);
                break;
            case 6:
                // 弹簧
                sceneAnimBean = new Gson().fromJson(sceneAnimStr, SpringSceneAnimBean.class);
                break;
            case 7:
                // 纯色背景转场
                sceneAnimBean = new Gson().fromJson(sceneAnimStr, ColorSceneAnimBean.class);
                break;
        }
        return sceneAnimBean;
    }

    //设置纯色背景画笔保存的图片
    public void setPicBgPath(String picBgPath) {
        if (TextUtils.isEmpty(this.picBgPath) || !this.picBgPath.equals(picBgPath)) {
            if (picBgDrawable != null) {
                SceneBackgroundUtil.releaseBackground(this);
                this.picBgDrawable = null;
            }
            if (picBgMiniDrawable != null) {
                SceneBackgroundUtil.releaseDrawableBackground(this);
                this.picBgMiniDrawable = null;
            }
            this.picBgPath = picBgPath;
        }
    }

    //设置场景动画实体类
    public void setSceneAnimBean(SceneAnimBean sceneAnimBean) {
        this.sceneAnimBean = sceneAnimBean;
        setSceneAnimStr(new Gson().toJson(sceneAnimBean));
        if (sceneAnimBean instanceof RotationSceneAnimBean) {
            setSceneAnimType(2);
        } else if (sceneAnimBean instanceof SlideSceneAnimBean) {
            setSceneAnimType(1);
        } else if (sceneAnimBean instanceof BothSideFadeSceneAnimBean) {
            setSceneAnimType(3);
        } else if (sceneAnimBean instanceof FromAngelSceneAnimBean) {
            setSceneAnimType(4);
        } else if (sceneAnimBean instanceof SpringSceneAnimBean) {
            setSceneAnimType(6);
        } else if (sceneAnimBean instanceof ColorSceneAnimBean) {
            setSceneAnimType(7);
        } else {
            setSceneAnimType(5);
        }
    }

    //设置场景背景
    public void setSceneBackground(String sceneBackground) {
        if (TextUtils.isEmpty(this.sceneBackground) || !this.sceneBackground.equals(sceneBackground)) {
            if (picBgDrawable != null) {
                SceneBackgroundUtil.releaseBackground(this);
                this.picBgDrawable = null;
            }
            if (picBgMiniDrawable != null) {
                SceneBackgroundUtil.releaseDrawableBackground(this);
                this.picBgMiniDrawable = null;
            }
            this.sceneBackground = sceneBackground;
        }
    }


    public String getSceneBackground() {
        return sceneBackground;
    }

    /**
     * Returns the live list, so adding or removing materials here changes getDuration directly.
     */
    public List<ScenesMaterialEntity> getScenesMaterialEntities() {
        return scenesMaterialEntities;
    }

    public void setScenesMaterialEntities(List<ScenesMaterialEntity> scenesMaterialEntities) {
        this.scenesMaterialEntities = scenesMaterialEntities;
    }

    public List<ScenesMaterialEntity> getScenesSubtitleEntities() {
        return scenesSubtitleEntities;
    }

    public void setScenesSubtitleEntities(List<ScenesMaterialEntity> scenesSubtitleEntities) {
        this.scenesSubtitleEntities = scenesSubtitleEntities;
    }

    public String getSceneOriginalBackground() {
        return sceneOriginalBackground;
    }

    public void setSceneOriginalBackground(String sceneOriginalBackground) {
        this.sceneOriginalBackground = sceneOriginalBackground;
    }

    public String getSceneAnimStr() {
        return sceneAnimStr;
    }

    public void setSceneAnimStr(String sceneAnimStr) {
        this.sceneAnimStr = sceneAnimStr;
    }

    public boolean isThumbByUser() {
        return thumbByUser;
    }

    public void setThumbByUser(boolean thumbByUser) {
        this.thumbByUser = thumbByUser;
    }

    public int getSceneAnimType() {
        return sceneAnimType;
    }

    public void setSceneAnimType(int sceneAnimType) {
        this.sceneAnimType = sceneAnimType;
    }

    public String getPicBgPath() {
        return picBgPath;
    }

    public String getPicPenPath() {
        return picPenPath;
    }

    public void setPicPenPath(String picPenPath) {
        this.picPenPath = picPenPath;
    }

    public float getPicPenSizeScale() {
        return picPenSizeScale;
    }

    public void setPicPenSizeScale(float picPenSizeScale) {
        this.picPenSizeScale = picPenSizeScale;
    }

    public void setFreehandContainerWidth(int freehandContainerWidth) {
        this.freehandContainerWidth = freehandContainerWidth;
    }

    public int getFreehandContainerWidth() {
        return freehandContainerWidth;
    }

    public void setFreehandContainerHeight(int freehandContainerHeight) {
        this.freehandContainerHeight = freehandContainerHeight;
    }

    public int getFreehandContainerHeight() {
        return freehandContainerHeight;
    }

    public int getFreehandContainerTop() {
        return freehandContainerTop;
    }

    public void setFreehandContainerTop(int freehandContainerTop) {
        this.freehandContainerTop = freehandContainerTop;
    }

    public MaterialDrawableHolder getPicBgDrawable() {
        return picBgDrawable;
    }

    public void setPicBgDrawable(MaterialDrawableHolder picBgDrawable) {
        this.picBgDrawable = picBgDrawable;
    }

    public MaterialDrawableHolder getPicBgMiniDrawable() {
        return picBgMiniDrawable;
    }

    public void setPicBgMiniDrawable(MaterialDrawableHolder picBgMiniDrawable) {
        this.picBgMiniDrawable = picBgMiniDrawable;
    }

    public boolean isCurrentScenesEntity() {
        return isCurrentScenesEntity;
    }

    public void setCurrentScenesEntity(boolean currentScenesEntity) {
        isCurrentScenesEntity = currentScenesEntity;
    }


    public CommentatorScenesMaterialEntity getCommentatorEntity() {
        return commentatorEntity;
    }

    public void setCommentatorEntity(CommentatorScenesMaterialEntity commentatorEntity) {
        this.commentatorEntity = commentatorEntity;
    }
}
