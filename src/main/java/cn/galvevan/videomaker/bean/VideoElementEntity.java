/*
 * Holds one video project: its id, cover, scene list, commentator material, audio track with
 * waveform path and start and end points, duration and orientation. Construction stamps creation
 * and update times and reads the user id from preferences. notifyUpdateTime refreshes the update
 * time, and compareTo sorts by that value. equals and hashCode use only videoId, so two entities
 * with the same id are equal whatever their other fields hold.
 */
package cn.galvevan.videomaker.bean;

import cn.galvevan.videomaker.BaseApplication;

import java.io.Serializable;
import java.util.List;

import app.util.TimeFormatUtils;
import app.util.TimeUtils;
import prefs.PreferenceStore;

/**
 * Equality uses videoId but ordering uses updateTimeValue, so a sorted set or map built on this
 * order treats two different videos with equal update values as the same key.
 */
public class VideoElementEntity implements Serializable, Comparable<VideoElementEntity> {

    private long videoId;
    private String coverImg;
    private List<ScenesEntity> scenesEntities;//分镜实体类
    private CommentatorScenesMaterialEntity commentatorMaterialEntity;
    private String createTime;
    private String userID;

    public String getUpdateTime() {
        return updateTime;
    }

    private String updateTime;
    /**
     * Epoch milliseconds of the last notifyUpdateTime call. The constructors leave it at 0, so
     * compareTo places entities that were never notified after every notified one.
     */
    private long updateTimeValue;
    /*是否是横屏
        1 竖屏，
       2 横屏
    */
    private int freehandResolution = 0;

    public String getAudioName() {
        return audioName;
    }

    public String getAudioPath() {
        return audioPath;
    }

    private String audioName;
    private String audioPath;
    private long videoDuration;
    private int localIndex;
    private boolean needResize;
    private String audioWaveformPath;

    public long getEndPoint() {
        return endPoint;
    }

    public long getStartPoint() {
        return startPoint;
    }

    private long startPoint;
    private long endPoint;

    public boolean isNeedResize() {
        return needResize;
    }

    public void setNeedResize(boolean needResize) {
        this.needResize = needResize;
    }

    public String getAudioWaveformPath() {
        return audioWaveformPath;
    }

    public void setAudioWaveformPath(String audioWaveformPath) {
        this.audioWaveformPath = audioWaveformPath;
    }


    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public long getUpdateTimeValue() {
        return updateTimeValue;
    }

    /**
     * Delegates with needResize set to false.
     */
    public VideoElementEntity(long videoId, long videoDuration, String coverImg, List<ScenesEntity> scenesEntities, CommentatorScenesMaterialEntity entity, int freehandResolution, String name, String audioPath, String audioWaveformPath, long startPoint, long endPoint, int localIndex) {
        this(videoId, videoDuration, coverImg, scenesEntities, entity, freehandResolution, name, audioPath, audioWaveformPath, startPoint, endPoint, localIndex, false);
    }

    public VideoElementEntity(long videoId, long videoDuration, String coverImg, List<ScenesEntity> scenesEntities, CommentatorScenesMaterialEntity entity, int freehandResolution, String name, String audioPath, String audioWaveformPath, long startPoint, long endPoint, int localIndex, boolean needResize) {
        this.videoDuration = videoDuration;
        this.videoId = videoId;
        this.coverImg = coverImg;
        this.scenesEntities = scenesEntities;
        this.commentatorMaterialEntity = entity;
        createTime = TimeUtils.currentDate();
        // The stored index is one above the argument. An argument of 0 stores 1 and leaves
        // createTime as the bare date. An argument of 2 stores 3 and gives createTime as the date
        // followed by "-3".
        this.localIndex = localIndex + 1;

        if (this.localIndex > 1) {
            createTime = createTime + "-" + this.localIndex;
        }
        // Only the text form is set here; updateTimeValue stays 0 until notifyUpdateTime runs.
        updateTime = TimeUtils.currentDateTime();
        this.freehandResolution = freehandResolution;
        this.audioName = name;
        this.audioPath = audioPath;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.audioWaveformPath = audioWaveformPath;
        // Read once, at construction, so a later change to the stored user id does not reach this
        // entity.
        userID = PreferenceStore.getInstance(BaseApplication.appContext).getString("user_id");
        this.needResize = needResize;
    }

    public void setFreehandResolution(int freehandResolution) {
        this.freehandResolution = freehandResolution;
    }


    /**
     * A stored 0 is resolved on first read from isPortrait, giving 1 when it is true and 2
     * otherwise. The result is written back, so later calls return it even if isPortrait changes.
     */
    public int getFreehandResolution() {
        if (freehandResolution == 0) {
            if (isPortrait) {
                freehandResolution = 1;
            } else {
                freehandResolution = 2;
            }
        }
        return freehandResolution;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Updates both the numeric value used for ordering and the text value, so the two stay in
     * step.
     */
    public void notifyUpdateTime() {
        updateTimeValue = System.currentTimeMillis();
        updateTime = TimeUtils.currentDateTime();

    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCoverImg() {
        return coverImg;
    }

    private boolean isPortrait;


    public List<ScenesEntity> getScenesEntities() {
        return scenesEntities;
    }

    public void setScenesEntities(List<ScenesEntity> scenesEntities) {
        this.scenesEntities = scenesEntities;
    }

    public void setCommentatorMaterialEntity(CommentatorScenesMaterialEntity entity) {
        this.commentatorMaterialEntity = entity;
    }

    public CommentatorScenesMaterialEntity getCommentatorMaterialEntity() {
        return commentatorMaterialEntity;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns formatted text. A zero or negative duration gives "00:00", while
     * getLongVideoDuration returns the raw number.
     */
    public String getVideoDuration() {
        if (videoDuration > 0) {
            return TimeFormatUtils.formatTime(videoDuration);
        }
        return "00:00";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoElementEntity) {
            return videoId == ((VideoElementEntity) obj).videoId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 bits, the same as Long.hashCode. For example, an
        // id with high word 1 and low word 2 hashes to 1 XOR 2 = 3.
        return (int) (videoId ^ (videoId >>> 32));
    }

    public long getLongVideoDuration() {
        return videoDuration;
    }

    /**
     * Orders by updateTimeValue, descending. Equal values return 0.
     */
    @Override
    public int compareTo(VideoElementEntity o) {
        // The arguments are swapped, which gives a descending order. If this entity holds 100 and
        // o holds 200, Long.compare(200, 100) returns 1, so the later-updated o sorts first.
        return Long.compare(o.updateTimeValue, updateTimeValue);

    }

    public void setEndPoint(long endPoint) {
        this.endPoint = endPoint;
    }

    public void setStartPoint(long startPoint) {
        this.startPoint = startPoint;
    }

    public String getUserID() {
        return userID;
    }
}
