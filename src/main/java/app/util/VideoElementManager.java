/*
 * Keeps the list of saved video drafts in step with their files on disk: it finds, adds, copies,
 * updates, resizes and deletes VideoElementEntity records held by ProjectStorage. Every change is
 * saved by passing the whole list to sortAndSaveDraftInfo. Some methods read the list directly
 * through loadDraftElements and return a result. Others receive it through loadDraftInfo, do their
 * work in onSuccess and ignore onFailure. Layout uses two steps: the center methods store each
 * material's offset from its container's center, and the resize methods later rebuild positions
 * from those offsets for a new container size. getUserVideoElements and removeUserVideoElements
 * instead work on a per-user list kept in KeyValueCache.
 */
package app.util;

import com.google.gson.Gson;

import app.core.ProjectStorage;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.CommentatorScenesMaterialEntity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.view.BgPoint;

import kv.KeyValueCache;
import prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoElementManager {

    /**
     * 复制视频元素
     */
    public static long copyVideoElement(long videoId, int resolution) {
        // Returns the new draft id, or -1 when no drafts are stored or none has videoId. A
        // resolution of 0 keeps the source's resolution.
        ArrayList<VideoElementEntity> videoElements = ProjectStorage.getInstance().loadDraftElements();
        if (videoElements == null || videoElements.isEmpty()) {
            // 没有要复制的数据
            return -1L;
        }

        for (VideoElementEntity element : videoElements) {
            if (videoId != element.getVideoId())
                continue;

            long currentVideoId = -1L;
            if (resolution == 0)
                resolution = element.getFreehandResolution();

            // 记录素材相对容器中心的偏移
            centerScenes(element.getScenesEntities());
            // Takes the first scene's container size for the commentator, so the source must have
            // at least one scene. These calls change the source element's materials in place, and
            // those changes are saved with the rest of the list at the end.
            centerMaterial(element.getCommentatorMaterialEntity(), element.getScenesEntities().get(0).getFreehandContainerWidth(), element.getScenesEntities().get(0).getFreehandContainerHeight());

            // The current time in milliseconds becomes both the new id and the name of the new
            // draft directory.
            currentVideoId = System.currentTimeMillis();
            // The last argument is true only when the chosen resolution differs from the source's,
            // for example 720 against a source at 1080. It is false when resolution was 0 and took
            // the source's value.
            VideoElementEntity userCreation = new VideoElementEntity(currentVideoId,
                    element.getLongVideoDuration(), element.getCoverImg(), element.getScenesEntities(),
                    element.getCommentatorMaterialEntity(), resolution, element.getAudioName(),
                    element.getAudioPath(), element.getAudioWaveformPath(), element.getStartPoint(),
                    element.getEndPoint(), 0, resolution != element.getFreehandResolution()
            );
            userCreation.notifyUpdateTime();
            // The copy's creation time is the source's text plus a copy suffix.
            userCreation.setCreateTime(element.getCreateTime() + " 副本");

            // Copies the whole draft directory first, so the rewritten paths below point at files
            // that exist.
            MediaFileUtils.copyDirectory(new File(ProjectStorage.getInstance().getDraftDir(String.valueOf(videoId))),
                    new File(ProjectStorage.getInstance().getDraftDir(String.valueOf(currentVideoId))));

            // 通过序列化复制对象，并把路径指向新的草稿目录
            String jsonString = new Gson().toJson(userCreation);
            String separator = File.separator;
            // The Gson round trip gives the copy its own scene objects, separate from the source.
            // Replacing each separator-wrapped old id with the new id in the JSON moves every file
            // path into the new draft directory. With ids 100 and 200, x/100/a.png becomes
            // x/200/a.png. replaceAll reads the target as a regex, but it holds only separators
            // and digits.
            String targetPath = separator + videoId + separator;
            String replacementPath = separator + currentVideoId + separator;
            String updatedJsonString = jsonString.replaceAll(targetPath, replacementPath);
            userCreation = new Gson().fromJson(updatedJsonString, VideoElementEntity.class);

            // Appended to the list, after which sortAndSaveDraftInfo decides the final order and
            // saves the source and the copy together.
            videoElements.add(userCreation);

            ProjectStorage.getInstance().sortAndSaveDraftInfo(videoElements, null);
            // Returns inside the loop, so only the first match is copied.
            return currentVideoId;
        }

        return -1L;
    }

    public static void removeUserVideoElements() {
        // Does nothing when the cache holds no list under this key. Removal relies on
        // VideoElementEntity equality.
        ArrayList<VideoElementEntity> videoElements = (ArrayList<VideoElementEntity>) KeyValueCache.get("VideoElementsInfo");
        if (videoElements == null)
            return;
        // getUserVideoElements reads the same cache key separately and keeps only the current
        // user's entries. Removing those and writing the list back leaves other users' entries in
        // the cache.
        ArrayList<VideoElementEntity> userVideoElements = getUserVideoElements();
        videoElements.removeAll(userVideoElements);
        KeyValueCache.put("VideoElementsInfo", videoElements);
    }

    /**
     *  查询视频元素
     */
    public static VideoElementEntity findVideoElement(long videoId) {
        // Returns the first match, or null when nothing is loaded or no draft matches.
        ArrayList<VideoElementEntity> videoElements = ProjectStorage.getInstance().loadDraftElements();
        if (videoElements == null)
            return null;
        for (VideoElementEntity videoElementEntity : videoElements) {
            if (videoId == videoElementEntity.getVideoId()) {
                return videoElementEntity;
            }
        }
        return null;
    }

    /**
     * 获取当前用户的所有视频元素
     */
    public static ArrayList<VideoElementEntity> getUserVideoElements() {
        // Returns a new list on each call. The list is empty when the cache holds nothing or no
        // current user id is stored.
        ArrayList<VideoElementEntity> videoE = (ArrayList<VideoElementEntity>) KeyValueCache.get("VideoElementsInfo");
        if (videoE == null || videoE.isEmpty()) {
            return new ArrayList<>();
        } else {
            ArrayList<VideoElementEntity> videoElementsList = new ArrayList<>();
            // Two-step lookup: the value stored under "user_id" is itself the key into
            // PrefsHelper. The value found there, defaulting to "-1", is the current user id.
            String userId = PreferenceStore.getInstance(BaseApplication.appContext).getString("user_id");
            String currentUserId = PrefsHelper.getString(BaseApplication.appContext, userId, "-1");
            if ("-1".equals(currentUserId))
                return new ArrayList<>();

            for (VideoElementEntity videoElement : videoE) {
                String userID = videoElement.getUserID();
                // Entries with an empty user id never match.
                if ((!StringUtils.isStringEmpty(userID)) && userID.equals(currentUserId)) {
                    videoElementsList.add(videoElement);
                }
            }

            // Sorted by VideoElementEntity's natural ordering, which Collections.sort requires to
            // be Comparable.
            Collections.sort(videoElementsList);
            return videoElementsList;
        }
    }

    /**
     * 缩放视频元素
     */
    public static boolean resizeVideoElement(long videoId, int w, int h) {
        // Returns true only after the matching draft's scenes were resized. Non-positive sizes, no
        // drafts, a draft without the resize flag or a draft without scenes return false without
        // saving. An unknown id still saves the unchanged list and returns false.
        boolean resizeCompleted = false;
        if (w <= 0 || h <= 0)
            return false;
        ArrayList<VideoElementEntity> videoElements = ProjectStorage.getInstance().loadDraftElements();
        if (videoElements == null || videoElements.isEmpty()) {
            return false;
        }
        for (VideoElementEntity videoElement : videoElements) {
            if (videoId != videoElement.getVideoId())
                continue;
            if (!videoElement.isNeedResize()) {
                return false;
            }
            List<ScenesEntity> scenesEntities = videoElement.getScenesEntities();
            if (scenesEntities == null || scenesEntities.isEmpty()) {
                return false;
            }
            resizeScenes(scenesEntities, w, h);
            // Clearing the flag makes a later call for the same draft return false, so the stored
            // offsets are applied once.
            videoElement.setNeedResize(false);
            resizeCompleted = true;
            break;
        }
        ProjectStorage.getInstance().sortAndSaveDraftInfo(videoElements, null);
        return resizeCompleted;
    }

    /**
     * 按新的容器尺寸调整场景的素材和字幕
     */
    public static void resizeScenes(List<ScenesEntity> scenesEntities, int w, int h) {
        // Each scene takes the new container size, and then its materials and subtitles are placed
        // against that size. Both lists must be non-null.
        for (ScenesEntity scenesEntity : scenesEntities) {
            scenesEntity.setFreehandContainerWidth(w);
            scenesEntity.setFreehandContainerHeight(h);
            List<ScenesMaterialEntity> scenesMaterialEntities = scenesEntity.getScenesMaterialEntities();
            resizeMaterials(scenesMaterialEntities, w, h);
            List<ScenesMaterialEntity> scenesSubtitleEntities = scenesEntity.getScenesSubtitleEntities();
            resizeMaterials(scenesSubtitleEntities, w, h);
        }
    }

    /**
     * 按新的容器尺寸调整多个素材
     */
    public static void resizeMaterials(List<ScenesMaterialEntity> scenesMaterialEntities, int w, int h) {
        for (ScenesMaterialEntity scenesMaterialEntity : scenesMaterialEntities)
            resizeMaterial(scenesMaterialEntity, w, h);
    }

    /**
     * 按新的容器尺寸调整一个素材的位置
     */
    public static void resizeMaterial(ScenesMaterialEntity scenesMaterialEntity, int w, int h) {
        // Places the material at the new center plus its stored offset. w / 2 is integer division,
        // so an odd width of 721 gives a center of 360.
        scenesMaterialEntity.setBgPoint(new BgPoint(w / 2 + scenesMaterialEntity.getDistanceX(), h / 2 + scenesMaterialEntity.getDistanceY()));

        // 处理溢出
        float mScaleX = scenesMaterialEntity.getScaleX();
        float mScaleY  = scenesMaterialEntity.getScaleY();
        BgPoint bgPoint = scenesMaterialEntity.getBgPoint();
        // The clamps use the scaled size, so the item's box stays inside the container. Example:
        // new width 720 and offset -240 put x at 120. A 200-wide view at scale 1.5 is 300 wide, so
        // 120 - 150 < 0 and x moves to 150.
        float itemWidth = scenesMaterialEntity.getPicMaterialViewWidth() * mScaleX;
        float itemHeight = scenesMaterialEntity.getPicMaterialViewHeight() * mScaleY;
        if (bgPoint.x - itemWidth / 2 < 0) {
            bgPoint.x = itemWidth / 2;
        }
        if (bgPoint.y - itemHeight / 2 < 0) {
            bgPoint.y = itemHeight / 2;
        }
        // Left and top are clamped before right and bottom, so an item wider than the container
        // ends flush with the right edge. Width 800 in a 720 container first gives x = 400, then
        // 320.
        if (bgPoint.x + itemWidth / 2 > w) {
            bgPoint.x = w - itemWidth / 2;
        }
        if (bgPoint.y + itemHeight / 2 > h) {
            bgPoint.y = h - itemHeight / 2;
        }
    }

    /**
     * 记录场景列表中素材相对容器中心的偏移
     */
    public static void centerScenes(List<ScenesEntity> scenesEntities) {
        // Each scene's own container size is the reference point. Every scene's commentator goes
        // through centerMaterial, which skips null and sets that material's resize flag.
        for (ScenesEntity scenesEntity : scenesEntities) {
            List<ScenesMaterialEntity> scenesMaterialEntities = scenesEntity.getScenesMaterialEntities();
            centerMaterials(scenesMaterialEntities, scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
            List<ScenesMaterialEntity> scenesSubtitleEntities = scenesEntity.getScenesSubtitleEntities();
            centerMaterials(scenesSubtitleEntities, scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
            centerMaterial(scenesEntity.getCommentatorEntity(), scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
        }
    }

    /**
     * 记录多个素材相对容器中心的偏移
     */
    public static void centerMaterials(List<ScenesMaterialEntity> scenesMaterialEntities, int frameWidth, int frameHeight) {
        for (ScenesMaterialEntity scenesMaterialEntity : scenesMaterialEntities) {
            BgPoint bgPoint = scenesMaterialEntity.getBgPoint();
            // The offset is the position minus half the frame, with integer halving. For example,
            // x 300 in a 1080 frame gives -240. Unlike centerMaterial, this leaves each material's
            // resize flag unchanged.
            scenesMaterialEntity.setDistanceX(bgPoint.x - frameWidth / 2);
            scenesMaterialEntity.setDistanceY(bgPoint.y - frameHeight / 2);
        }
    }

    /**
     * 记录单个素材相对容器中心的偏移
     */
    public static void centerMaterial(ScenesMaterialEntity scenesMaterialEntity, int frameWidth, int frameHeight) {
        // A scene or element may have no commentator, and null is ignored here.
        if (scenesMaterialEntity == null)
            return;
        BgPoint bgPoint = scenesMaterialEntity.getBgPoint();
        scenesMaterialEntity.setDistanceX(bgPoint.x - frameWidth / 2);
        scenesMaterialEntity.setDistanceY(bgPoint.y - frameHeight / 2);
        // Marks this single material for resizing, while the list version leaves the flag alone.
        scenesMaterialEntity.setNeedResize(true);
    }

    /**
     * 添加视频元素
     */
    public static long addVideoElement(List<ScenesEntity> scenesEntities,
                                       CommentatorScenesMaterialEntity commentatorScenesMaterialEntity,
                                       int freehandResolution, String coverPath, long videoDuration,
                                       String audioPath, String audioName, String audioWaveformPath,
                                       long startPoint, long endPoint, long videoId) {
        // Returns -1 without saving when there are no scenes. Otherwise it returns videoId as
        // given, whether or not the load callback succeeds, since onFailure does nothing.
        if (scenesEntities == null || scenesEntities.isEmpty()) {
            return -1L;
        }
        ProjectStorage.getInstance().loadDraftInfo(new ProjectStorage.LoadCallback<ArrayList<VideoElementEntity>>() {
            @Override
            public void onSuccess(ArrayList<VideoElementEntity> videoElementsList) {
                if (videoElementsList == null) {
                    videoElementsList = new ArrayList<>();
                }
                String todayStr = TimeUtils.currentDate();
                // index becomes the highest local index among drafts whose creation time contains
                // today's date string, or 0 if there are none. Existing entries from today with
                // indexes 2 and 5 give 5, which is passed to the new entity.
                int index = 0;
                for (VideoElementEntity videoElementEntity : videoElementsList) {
                    String createTime = videoElementEntity.getCreateTime();
                    if (!StringUtils.isStringEmpty(createTime) && createTime.contains(todayStr)) {
                        index = Math.max(videoElementEntity.getLocalIndex(), index);
                    }
                }
                VideoElementEntity videoElement = new VideoElementEntity(videoId, videoDuration, coverPath, scenesEntities, commentatorScenesMaterialEntity, freehandResolution, audioName, audioPath, audioWaveformPath, startPoint, endPoint, index);
                videoElement.notifyUpdateTime();
                // Inserted at the front, though sortAndSaveDraftInfo may still reorder it.
                videoElementsList.add(0, videoElement);
                ProjectStorage.getInstance().sortAndSaveDraftInfo(videoElementsList, null);
            }

            @Override
            public void onFailure() {}
        });
        return videoId;
    }

    /**
     * 更新创作时间
     */
    public static void updateCreateTime(String createTime, long videoId) {
        // An empty name is ignored. The matched draft's update time is refreshed along with its
        // creation time. An unknown id saves the list unchanged.
        if (StringUtils.isStringEmpty(createTime)) return;
        ProjectStorage.getInstance().loadDraftInfo(new ProjectStorage.LoadCallback<ArrayList<VideoElementEntity>>() {
            @Override
            public void onSuccess(ArrayList<VideoElementEntity> videoElementsList) {
                if (videoElementsList == null) {
                    videoElementsList = new ArrayList<>();
                }
                for (VideoElementEntity videoElementEntity : videoElementsList) {
                    if (videoId == videoElementEntity.getVideoId()) {
                        videoElementEntity.notifyUpdateTime();
                        videoElementEntity.setCreateTime(createTime);
                        break;
                    }
                }
                ProjectStorage.getInstance().sortAndSaveDraftInfo(videoElementsList, null);
            }

            @Override
            public void onFailure() {}
        });
    }

    public static void updateVideoElement(List<ScenesEntity> scenesEntities,
                                          CommentatorScenesMaterialEntity commentatorScenesMaterialEntity,
                                          long videoId, String coverPath,
                                          long videoDuration, String audioPath, String audioName,
                                          String audioWaveformPath, long startPoint, long endPoint) {
        if (scenesEntities == null || scenesEntities.isEmpty()) {
            return;
        }
        ProjectStorage.getInstance().loadDraftInfo(new ProjectStorage.LoadCallback<ArrayList<VideoElementEntity>>() {
            @Override
            public void onSuccess(ArrayList<VideoElementEntity> videoElementsList) {
                if (videoElementsList == null) {
                    videoElementsList = new ArrayList<>();
                }
                // index stays -1 when no draft matches, and the list is then saved as loaded.
                int index = -1;
                for (int i = 0; i < videoElementsList.size(); i++) {
                    VideoElementEntity videoElement = videoElementsList.get(i);
                    if (videoId == videoElement.getVideoId()) {
                        String oldCoverPath = videoElement.getCoverImg();
                        // The cover is replaced only when a new path is given, and the previous
                        // cover file is deleted at that point. An empty coverPath keeps the old
                        // cover.
                        if (!StringUtils.isStringEmpty(coverPath)) {
                            videoElement.setCoverImg(coverPath);
                            if(!StringUtils.isStringEmpty(oldCoverPath)) {
                                MediaFileUtils.deleteFilePath(oldCoverPath);
                            }
                        }
                        videoElement.notifyUpdateTime();
                        videoElement.setScenesEntities(scenesEntities);
                        videoElement.setVideoDuration(videoDuration);
                        videoElement.setAudioName(audioName);
                        videoElement.setAudioPath(audioPath);
                        videoElement.setAudioWaveformPath(audioWaveformPath);
                        videoElement.setStartPoint(startPoint);
                        videoElement.setEndPoint(endPoint);
                        videoElement.setCommentatorMaterialEntity(commentatorScenesMaterialEntity);
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    // Moves the edited draft to the front before sorting, and the element that was
                    // first takes its old slot.
                    Collections.swap(videoElementsList, index, 0);
                }
                ProjectStorage.getInstance().sortAndSaveDraftInfo(videoElementsList, null);
            }

            @Override
            public void onFailure() {}
        });
    }

    /**
     * Removes one draft's record, cover file and draft directory, then saves the remaining list.
     */
    public static void deleteVideoElement(long videoId) {
        ProjectStorage.getInstance().loadDraftInfo(new ProjectStorage.LoadCallback<ArrayList<VideoElementEntity>>() {
            @Override
            public void onSuccess(ArrayList<VideoElementEntity> videoElementsList) {
                // An empty load means there is nothing to delete, so nothing is saved either.
                if (videoElementsList == null) {
                    return;
                }
                // The break right after remove ends the for-each before its iterator can throw
                // ConcurrentModificationException.
                for (VideoElementEntity videoElement : videoElementsList) {
                    if (videoId != videoElement.getVideoId()) {
                        continue;
                    }
                    // The cover file and the whole draft directory are deleted before the record
                    // is dropped from the list.
                    MediaFileUtils.deleteFilePath(videoElement.getCoverImg());
                    String draftDir = ProjectStorage.getInstance().getDraftDir(String.valueOf(videoId));
                    MediaFileUtils.deleteDirectory(new File(draftDir));
                    videoElementsList.remove(videoElement);
                    break;
                }
                ProjectStorage.getInstance().sortAndSaveDraftInfo(videoElementsList, null);
            }

            @Override
            public void onFailure() {}
        });
    }

    /**
     * Replaces the scenes and cover of one draft and refreshes its update time. Unknown ids save
     * the list unchanged.
     */
    public static void updateVideoScenesAndCover(long videoId, String coverImg, List<ScenesEntity> scenesEntities) {
        ProjectStorage.getInstance().loadDraftInfo(new ProjectStorage.LoadCallback<ArrayList<VideoElementEntity>>() {
            @Override
            public void onSuccess(ArrayList<VideoElementEntity> videoElementsList) {
                if (videoElementsList == null) {
                    videoElementsList = new ArrayList<>();
                }
                for (int i = 0; i < videoElementsList.size(); i++) {
                    VideoElementEntity videoElement = videoElementsList.get(i);
                    if (videoId != videoElement.getVideoId()) {
                        continue;
                    }
                    videoElement.setScenesEntities(scenesEntities);
                    videoElement.notifyUpdateTime();
                    String oldCoverPath = videoElement.getCoverImg();
                    // The old cover file is deleted only when its path is non-empty and differs
                    // from the new one, so passing the same path keeps the file. coverImg is
                    // stored even when it is empty.
                    if (!StringUtils.isStringEmpty(oldCoverPath) && !oldCoverPath.equals(coverImg)) {
                        MediaFileUtils.deleteFilePath(oldCoverPath);
                    }
                    videoElement.setCoverImg(coverImg);
                    break;
                }
                ProjectStorage.getInstance().sortAndSaveDraftInfo(videoElementsList, null);
            }

            @Override
            public void onFailure() {}
        });
    }

}
