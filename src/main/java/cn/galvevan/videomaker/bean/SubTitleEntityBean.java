/*
 * Pairs one subtitle's ScenesMaterialEntity with the timing, drag view and renderer used to show
 * it. Start and end times are mirrored into the entity. The create time assigned by
 * SubTitleArrayList is pushed as a tag onto the view and renderer.
 */
package cn.galvevan.videomaker.bean;

import cn.galvevan.videomaker.render.animation.SubtitleRenderer;
import cn.galvevan.videomaker.view.seekbar.DragSubtitleView;

public class SubTitleEntityBean implements ITimeSort {
    private long startTime;//开始时间
    private long endTime;//结束时间
    private ScenesMaterialEntity mCommentEntity;
    private ScenesMaterialEntity mEntity;
    private DragSubtitleView mDragView;
    private SubtitleRenderer mSubtitleRender;
    private long createTime;

    /**
     * Both arguments must be non-null. The comment entity's text style is copied onto the entity,
     * and the times are then taken from the entity. Copying the font path can release the entity's
     * cached typeface when the path differs.
     */
    public SubTitleEntityBean(ScenesMaterialEntity commentEntity, ScenesMaterialEntity entity) {
        mCommentEntity = commentEntity;
        mEntity = entity;
        mEntity.setTextTransparency(commentEntity.getTextTransparency());
        mEntity.setTextColor(commentEntity.getTextColor());
        mEntity.setTextAlign(commentEntity.getTextAlign());
        mEntity.setFontPath(commentEntity.getFontPath());
        mEntity.setStrokeWidth(commentEntity.getStrokeWidth());
        mEntity.setStrokeColor(commentEntity.getStrokeColor());
        setStartTime(mEntity.getStartTime());
        setEndTime(mEntity.getEndTime());
    }

    @Override
    public void setEndTime(long endTime) {
        // Getters read this field, so a time set directly on the entity would not show here;
        // setting through the bean keeps both in step.
        this.endTime = endTime;
        mEntity.setEndTime(endTime);
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        mEntity.setStartTime(this.startTime);
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public int compareTo(ITimeSort o) {
        return TimeSortUtils.compareStartTime(this, o);
    }

    @Override
    public int compareTo(Object o) {
        return TimeSortUtils.compareItems(this, o);
    }

    public void setDragView(DragSubtitleView dragView) {
        this.mDragView = dragView;
        // The view must be non-null; it gets the current create time, which is 0 until the bean is
        // stamped on adding to the list.
        mDragView.setTag(createTime);
    }

    public DragSubtitleView getDragView() {
        return mDragView;
    }

    public void setSubtitleRender(SubtitleRenderer subtitleRenderer) {
        this.mSubtitleRender = subtitleRenderer;
        mSubtitleRender.setTag(createTime);
    }

    public SubtitleRenderer getSubtitleRender() {
        return mSubtitleRender;
    }

    public void setCurrentTime(long position) {
        if (mSubtitleRender != null) {
            mSubtitleRender.setCurTime(position);
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Re-tags any view and renderer already attached, so attaching them before or after insertion
     * ends with the same tag.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
        if (mDragView != null) {
            mDragView.setTag(createTime);
        }
        if (mSubtitleRender != null) {
            mSubtitleRender.setTag(createTime);
        }
    }

    public ScenesMaterialEntity getEntity() {
        return mEntity;
    }
}
