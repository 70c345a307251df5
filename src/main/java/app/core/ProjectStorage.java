/*
 * Works out where the app keeps its files and reads and writes the JSON records stored there.
 * There are three roots: a shared common directory (the external private files dir, or the
 * internal one when that is null), an internal local directory, and per-user directories taken
 * from UserSession that are only used when someone is logged in. Most getters join a subfolder
 * onto one of these roots and create the folder on the way. resolveFile can also delete a stale
 * file. Each load/save pair turns data into JSON with Gson, passes it through IoUtils, and reports
 * through LoadCallback or SaveCallback on the calling thread. Several loaders first move values
 * held in preferences into the user's JSON file, clear those keys, and then read the file.
 * commonPath and localPath are filled by initDirs, which getInstance runs on every call.
 */
package app.core;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.FreehandPicBgEntity;
import cn.galvevan.videomaker.bean.LocalAudioEntity;
import cn.galvevan.videomaker.bean.MaterialEntity;
import cn.galvevan.videomaker.bean.MultipleVoiceTransBean;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.bean.WordTransInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.MediaFileUtils;
import app.util.PrefsHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.VideoElementManager;

import com.google.gson.reflect.TypeToken;
import prefs.PreferenceStore;

import com.google.gson.Gson;

/**
 * 文件存储管理，与存储有关的操作封装在此
 * 1. Common目录优先位于外部私有目录，外部存储不可用时使用内部私有目录，位于{@link #commonPath}
 * 2. 内部存储local目录位于{@link #localPath}
 * 3. 用户相关的文件需要登录后才可读写
 */
public class ProjectStorage {
    /**
     * Stays null until initDirs runs; getLocalBackgroundFile and getFreehandBackgroundFile build
     * on it, so they need an instance obtained through getInstance.
     */
    public String localPath;             // 内部存储
    /**
     * Only getExternalLocalDir writes this flag, so it reads false until that method has run at
     * least once, whatever initDirs found.
     */
    public boolean externalAvailable;          // 外部存储是否可用
    /**
     * Doubles as the "already initialised" marker: initDirs returns early once this is non-empty.
     */
    public String commonPath;                 // Common目录

    /**
     * 获取实例，同时初始化目录
     */
    public static ProjectStorage getInstance() {
        // initDirs runs on every call, but after the first it returns at once because commonPath
        // is set. Callers may therefore use getInstance freely.
        ProjectStorage.ManagerHolder.getInstance().initDirs();
        return ProjectStorage.ManagerHolder.getInstance();
    }

    //内部存储local目录
    public String getLocalPath() {
        return localPath;
    }

    //外部存储是否可用
    public boolean isExternalAvailable() {
        return externalAvailable;
    }

    //线程安全的单例模式
    public static class ManagerHolder {
        /**
         * The holder class is initialised by the JVM on first access, so this instance is created
         * once, on demand, without explicit locking.
         */
        public static final ProjectStorage INSTANCE = new ProjectStorage();

        public static ProjectStorage getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Leaves every root unset; an instance built here directly has no paths until initDirs is
     * called on it.
     */
    public ProjectStorage() {
    }

    /**
     * 获取克隆图片目录
     */
    public String getClonePicturePath() {
        // Returns the path only and does not create the folder, unlike the getters that go through
        // resolveFile.
        return commonPath + "/clone_picture_path";
    }

    /**
     * 获取字体文件
     */
    public String getTypefaceFile(String filename, boolean invalidate) {
        // The typeface, background, commentator, dubbing, waveform, material and scene getters all
        // share commonPath, so they follow the external-or-internal choice made in initDirs.
        return resolveFile(filename, commonPath + "/typefaces", invalidate);
    }

    /**
     * 获取视频背景目录
     */
    public String getBackgroundDir() {
        return commonPath + "/background";
    }

    /**
     * 获取视频背景文件
     */
    public String getBackgroundFile(String filename, boolean invalidate) {
        return resolveFile(filename, getBackgroundDir(), invalidate);
    }

    /**
     * 解说素材图片
     */
    public String getCommentatorPicturePath() {
        return commonPath + "/commentator_picture_path";
    }

    /**
     * 解说素材图片
     */
    public String getCommentatorPictureFile(String filename, boolean invalidate) {
        return resolveFile(filename, getCommentatorPicturePath(), invalidate);
    }

    /**
     * 获取配音音频目录
     */
    public String getDubbingAudioDir() {
        return commonPath + "/dubbing_audio";
    }

    /**
     * 获取配音音频文件
     */
    public String getDubbingAudioFile(String filename, boolean invalidate) {
        return resolveFile(filename, getDubbingAudioDir(), invalidate);
    }


    /**
     * 获取配音波形目录
     */
    public String getDubbingAudioWaveformDir() {
        return commonPath + "/dubbing_audio_waveform";
    }

    /**
     * 获取配音波形文件
     */
    public String getDubbingAudioWaveformFile(String filename, boolean invalidate) {
        return resolveFile(filename, getDubbingAudioWaveformDir(), invalidate);
    }


    /**
     * 获取本地音频波形目录
     */
    public String getLocalAudioWaveformDir() {
        return commonPath + "/local_audio_waveform";
    }

    /**
     * 获取本地音频波形文件
     */
    public String getLocalAudioWaveformFile(String filename, boolean invalidate) {
        return resolveFile(filename, getLocalAudioWaveformDir(), invalidate);
    }

    // 确保目录存在，invalidate为true时删除已有文件，返回文件路径
    public final String resolveFile(String filename, String dir, boolean invalidate) {
        // Example: resolveFile("a.mp3", "/x/dubbing_audio", true) creates /x/dubbing_audio if it
        // is missing, deletes /x/dubbing_audio/a.mp3 if it exists, and returns
        // "/x/dubbing_audio/a.mp3". The results of mkdirs and delete are not checked; the path is
        // returned either way.
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dir + "/" + filename);
        // With invalidate false, an existing file is kept, so a caller can reuse an earlier
        // download or waveform. With true, the caller gets a path with no file behind it, ready to
        // be written again.
        if (invalidate && file.exists()) {
            file.delete();
        }
        // Returns the joined string rather than file.getAbsolutePath(), so the result keeps
        // exactly the form of the dir that was passed in.
        return dir + "/" + filename;
    }

    /**
     * 获取在线素材缓存目录
     */
    public String getMaterialDir() {
        return commonPath + "/material";
    }

    /**
     * 获取在线素材缓存文件
     */
    public String getMaterialFile(String filename, boolean invalidate) {
        return resolveFile(filename, getMaterialDir(), invalidate);
    }

    /**
     * 获取场景背景图片目录
     */
    public String getSceneBackgroundDir() {
        return commonPath + "/scene_background";
    }

    /**
     * 获取场景背景图片
     */
    public String getSceneBackgroundFile(String filename, boolean invalidate) {
        return resolveFile(filename, getSceneBackgroundDir(), invalidate);
    }

    /**
     * Sets the two roots once per instance; it does not update externalAvailable.
     */
    public final void initDirs() {
        // Once commonPath is set, later calls skip everything below, including the mkdirs, so
        // folders removed afterwards are not recreated here.
        if (!StringUtils.isStringEmpty(commonPath))
            return;

        // getExternalFilesDir(null) returns null when shared storage is not available; that null
        // is what selects the internal fallback.
        File externalDir = BaseApplication.instance.getExternalFilesDir(null);
        if (externalDir != null) {
            commonPath = externalDir.getAbsolutePath() + "/common";

        } else {
            //外部存储不可用时使用内部私有目录
            commonPath = BaseApplication.instance.getFilesDir().getAbsolutePath() + "/common";
        }


        // localPath is always internal, whichever root commonPath got.
        localPath = BaseApplication.instance.getFilesDir().getAbsolutePath()+"/local";
        File localDir = new File(localPath);
        if (!localDir.exists()){
            localDir.mkdirs();
        }

        File commonDir = new File(commonPath);
        if (!commonDir.exists()) {
            commonDir.mkdirs();
        }
    }

    /**
     * Results are delivered on the caller's thread. onFailure comes only from the login checks in
     * this class, never from readJsonFile.
     */
    public interface LoadCallback<T> {
        public void onSuccess(T result);
        public void onFailure();
    }
    public interface SaveCallback {
        public void onSuccess(String path);
        public void onFailure();
    }

    // 读取失败时回调null
    public final <T> void readJsonFile(LoadCallback<T> callback, String path, Type token) {
        // res stays null when the file cannot be read or the JSON does not parse. Gson also yields
        // null for empty input. The exception is only printed, so callers receive onSuccess(null)
        // rather than onFailure.
        T res = null;
        try {
            String result = IoUtils.readFile(path);
            // The Type token carries the full generic type, such as ArrayList<VideoElementEntity>,
            // which Gson needs because generics are erased at runtime.
            res = new Gson().fromJson(result,token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSuccess(res);
    }

    /**
     * Only an IOException from IoUtils.writeFile is turned into onFailure. A null callback is
     * allowed for both outcomes.
     */
    public final <T> void writeJsonFile(T dataMap, SaveCallback callback, String path) {
        try {
            String dataString = new Gson().toJson(dataMap);
            IoUtils.writeFile(dataString, path);
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onFailure();
            return;
        }

        if (callback != null) {
            callback.onSuccess(path);
        }
    }

    public String getExternalLocalDir() {
        // Returns a hidden ".local" folder inside the external files dir, creating it if needed.
        // As a side effect it sets externalAvailable to match, and it returns "" when external
        // storage is absent.
        File externalDir = BaseApplication.instance.getExternalFilesDir(null);
        if (externalDir != null) {
            File externalLocalDir = new File(externalDir.getAbsolutePath() + "/.local");
            if (!externalLocalDir.exists()) {
                externalLocalDir.mkdirs();
            }
            if (!externalAvailable){
                externalAvailable = true;
            }
            return externalLocalDir.getAbsolutePath();
        }else{
            externalAvailable = false;
            return "";
        }
    }
    // 获取草稿路径
    public String getDraftDir(String guid) {
        // Unlike the other draft getters, this one only builds the path and does not create the
        // folder. For guid "abc" it returns <external user dir>/draft/abc.
        if(UserSession.isLoggedIn()){
            return UserSession.getExternalUserDir()+"/draft"+ File.separator + guid;
        }
        // Logged-out callers get "" from this and the other user-scoped getters, so they must
        // check for an empty result before using it.
        return "";
    }

    public String getDraftBackgroundDir(String guid) {
        if(UserSession.isLoggedIn()){
            String path = UserSession.getExternalUserDir()+"/draft"+ File.separator + guid + "/draft_background";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return path;
        }
        return "";
    }
    public String getDraftSceneBackgroundDir(String guid) {
        if(UserSession.isLoggedIn()){
            String path = UserSession.getExternalUserDir()+"/draft"+ File.separator + guid + "/draft_scene_background";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return path;
        }
        return "";
    }
    public String getCommentatorMaterialDir(String guid) {
        if(UserSession.isLoggedIn()){
            // Nested inside draft_commentator, which getDraftCommentatorDir creates first. For
            // guid "abc" the result is .../draft/abc/draft_commentator/commentator_material.
            String path = getDraftCommentatorDir(guid) + "/commentator_material";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return path;
        }
        return "";
    }

    /**
     * 获取导出文件目录
     */
    public String getExportDir() {
        String path;
        // On API 33 and above the export root is the public Music directory; on earlier versions
        // it is the external storage root. Both append the same app folder and "export_file".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
            path += File.separator + "com.example.editor" + File.separator +  "export_file";
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            path += File.separator + "com.example.editor" + File.separator + "export_file";
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Returns the absolute path even if mkdirs failed, so the directory may not exist.
        return file.getAbsolutePath();
    }

    public String getDraftMaterialDir(String guid) {
        if(UserSession.isLoggedIn()){
            String path = UserSession.getExternalUserDir()+"/draft"+File.separator + guid + "/draft_material";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return path;
        }
        return "";
    }

    public String getDraftFreehandBackgroundDir(String guid) {
        if(UserSession.isLoggedIn()){
            String path = UserSession.getExternalUserDir()+"/draft"+File.separator + guid + "/draft_freehand_background";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return path;
        }
        return "";
    }

    public void loadDraftInfo(LoadCallback<ArrayList<VideoElementEntity>> callback) {
        if (UserSession.isLoggedIn()) {
            // draft_info sits in the internal user dir, while the draft media folders sit in the
            // external user dir.
            String path = UserSession.getInternalUserDir() + "/draft/draft_info";
            ArrayList<VideoElementEntity> elements = VideoElementManager.getUserVideoElements();
            // Elements pending in VideoElementManager are written to draft_info before the file is
            // read, so the read below returns them. No callback is passed, so the outcome of that
            // write is not checked before the removal.
            if (elements.size() > 0) {
                // 暂存的元素先保存到草稿信息，再清除
                sortAndSaveDraftInfo(elements, null);
                VideoElementManager.removeUserVideoElements();
            }
            readJsonFile(callback, path, new TypeToken<ArrayList<VideoElementEntity>>() {
            }.getType());
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Synchronous counterpart of loadDraftInfo, with the same step of moving pending elements into
     * the file first.
     */
    public ArrayList<VideoElementEntity> loadDraftElements(){
        if(UserSession.isLoggedIn()) {
            String path = UserSession.getInternalUserDir() + "/draft/draft_info";
            ArrayList<VideoElementEntity> elements = VideoElementManager.getUserVideoElements();
            if (elements.size() > 0) {
                // 暂存的元素先保存到草稿信息，再清除
                sortAndSaveDraftInfo(elements, null);
                VideoElementManager.removeUserVideoElements();
            }
            String result = null;
            ArrayList<VideoElementEntity> res = null;
            try {
                result = IoUtils.readFile(path);
                res = new Gson().fromJson(result, new TypeToken<ArrayList<VideoElementEntity>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing file, bad JSON or empty content all give null here. These are turned into
            // an empty list, so callers never receive null.
            if (res == null) {
                return new ArrayList<>();
            } else {
                return res;
            }
        }else {
            return new ArrayList<>();
        }
    }

    public void sortAndSaveDraftInfo(ArrayList<VideoElementEntity> draftInfo, SaveCallback callback) {
        if(UserSession.isLoggedIn()) {
            String path = UserSession.getInternalUserDir() + "/draft/draft_info";
            // Sorts with VideoElementEntity's natural ordering, in place, so the caller's list is
            // reordered too.
            Collections.sort(draftInfo);
            writeJsonFile(draftInfo, callback, path);
        }else{
            if(callback!=null){
                callback.onFailure();
            }
        }
    }
    public String getDraftAudioDir(String guid) {
        if(UserSession.isLoggedIn()){
            String path = UserSession.getExternalUserDir()+"/draft"+File.separator + guid + "/draft_audio";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return path;
        }
        return "";
    }
    public String getDraftCommentatorDir(String guid) {
        if(UserSession.isLoggedIn()){
            String path = UserSession.getExternalUserDir()+"/draft"+File.separator + guid + "/draft_commentator";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return path;
        }
        return "";
    }
    /**
     * 获取本地音频文件
     */

    public String getLocalAudioFile(String filename, boolean invalidate){
        if(UserSession.isLoggedIn()){
            // Local audio files go under the external user dir, while their list
            // (local_audio_info) is stored in the internal user dir.
            String path = UserSession.getExternalUserDir()+"/local_audio";
            return resolveFile(filename, path, invalidate);
        }
        return "";
    }
    public String getLocalBackgroundFile(String filename){
        // Not tied to a user and not checked for login. Only the parent folder is created, and an
        // existing file is never deleted.
        String fileName = localPath + "/local_background" + File.separator + filename;
        File file = new File(fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return fileName;
    }
    //免抠图背景文件路径
    public String getFreehandBackgroundFile(String filename){
        // Same layout as getLocalBackgroundFile, but under freehand_background inside localPath.
        String fileName = localPath + "/freehand_background" + File.separator + filename;
        File file = new File(fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return fileName;
    }

    /**
     * 读取本地音频信息
     */
    public void loadLocalAudioInfo(LoadCallback<ArrayList<LocalAudioEntity>> callback) {
        if (!UserSession.isLoggedIn()) {  // 本地音频绑定用户目录
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        String path = UserSession.getInternalUserDir() + "/local_audio_info";
        // A non-empty preference whose key is the EXTRACT_AUDIO_DIR string holds a JSON list of
        // audio entries still waiting to be moved into local_audio_info.
        String res = PreferenceStore.getInstance(BaseApplication.instance).getString(CachePaths.EXTRACT_AUDIO_DIR);
        if (!StringUtils.isStringEmpty(res)) {
            ArrayList<LocalAudioEntity> dataMap = new Gson().fromJson(res, new TypeToken<List<LocalAudioEntity>>() {
            }.getType());
            saveLocalAudioInfo(dataMap, new SaveCallback() {
                @Override
                public void onSuccess(String savedPath) {
                    // The preference key is removed only after a successful write, and the file is
                    // then read back, so the callback sees what is on disk.
                    PreferenceStore.getInstance(BaseApplication.instance).remove(CachePaths.EXTRACT_AUDIO_DIR);
                    readJsonFile(callback, path, new TypeToken<ArrayList<LocalAudioEntity>>() {
                    }.getType());
                }

                @Override
                public void onFailure() {
                    // If the write fails, the key is left in place, so the next call tries the
                    // move again. Meanwhile the caller still gets the list parsed from
                    // preferences.
                    callback.onSuccess(dataMap);
                }
            });
        } else {
            readJsonFile(callback, path, new TypeToken<ArrayList<LocalAudioEntity>>() {
            }.getType());
        }
    }

    public void saveLocalAudioInfo(ArrayList<LocalAudioEntity> dataMap, SaveCallback callback) {
        if (!UserSession.isLoggedIn()) {
            // Of the save methods, only this one shows a toast when logged out.
            ToastUtils.showToast("您还没有登录，保存本地音频失败");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String path = UserSession.getInternalUserDir() + "/local_audio_info";
        writeJsonFile(dataMap, callback, path);
    }

    /**
     * 获取本地图库
     */
    public List<AlbumBean> loadLocalAlbums() {
        if (!UserSession.isLoggedIn()) {
            return new ArrayList<>();
        }

        String path = UserSession.getInternalUserDir() + "/local_picture_info";
        String res;
        try {
            res = IoUtils.readFile(path);
            // Empty content skips the parse and falls through to the default album below.
            if(!StringUtils.isStringEmpty(res)) {
                List<AlbumBean> dataMap = new Gson().fromJson(res,  new TypeToken<ArrayList<AlbumBean>>(){}.getType());
                if (dataMap.size() > 0) {
                    AlbumBean tempBean = dataMap.get(0);
                    // The first stored album always gets the same image id as the default album,
                    // replacing whatever id was saved for it.
                    tempBean.setAlbumImageId(2131558442);
                }
                return dataMap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 没有保存的数据时返回默认图库
        List<AlbumBean> dataMap = new ArrayList<>();
        // The fallback is a single album with an empty picture list and setAddMaterial(true).
        AlbumBean tempBean1 = new AlbumBean();
        tempBean1.setAlbumTitle("默认图库");
        tempBean1.setAlbumImageId(2131558442);
        tempBean1.setPictureBeanList(new ArrayList<>());
        tempBean1.setAddMaterial(true);
        dataMap.add(tempBean1);
        return dataMap;
    }

    public void saveLocalAlbums(List<AlbumBean> dataMap, SaveCallback callback) {
        if (!UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // A null list returns without calling the callback at all, unlike the logged-out case,
        // which reports onFailure.
        if (dataMap == null) {
            return;
        }

        String path = UserSession.getInternalUserDir() + "/local_picture_info";
        writeJsonFile(dataMap, callback, path);
    }

    /**
     * 获取本地图片素材目录
     */
    public String getLocalPictureMaterialDir(){
        // No login check here; the folder is created, if missing, on every call.
        String path = UserSession.getExternalUserDir()+"/local_picture_material";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return path;
    }


    /**
     * 获取本地图片目录
     */
    public String getLocalPictureDir() {
        String path = UserSession.getExternalUserDir()+"/local_picture";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return path;
    }

    public void loadRecentMaterial(LoadCallback<ArrayList<MaterialEntity.ListBean>> callback) {
        if (!UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String path = UserSession.getInternalUserDir() + "/recent_material";
        // Same move-from-preferences pattern as loadLocalAudioInfo, here keyed by the
        // RECENT_PIC_MATERIAL_DIR string and written to recent_material.
        String res = PreferenceStore.getInstance(BaseApplication.instance).getString(CachePaths.RECENT_PIC_MATERIAL_DIR);
        if (!StringUtils.isStringEmpty(res)) {
            ArrayList<MaterialEntity.ListBean> dataMap = new Gson().fromJson(res, new TypeToken<List<MaterialEntity.ListBean>>() {
            }.getType());
            saveRecentMaterial(dataMap, new SaveCallback() {
                @Override
                public void onSuccess(String savedPath) {
                    PreferenceStore.getInstance(BaseApplication.instance).remove(CachePaths.RECENT_PIC_MATERIAL_DIR);
                    readJsonFile(callback, path, new TypeToken<ArrayList<MaterialEntity.ListBean>>() {
                    }.getType());
                }

                @Override
                public void onFailure() {
                    callback.onSuccess(dataMap);
                }
            });
        } else {
            readJsonFile(callback, path, new TypeToken<ArrayList<MaterialEntity.ListBean>>() {
            }.getType());
        }
    }

    public void saveRecentMaterial(ArrayList<MaterialEntity.ListBean> dataMap, SaveCallback callback) {
        if (!UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String path = UserSession.getInternalUserDir() + "/recent_material";
        writeJsonFile(dataMap, callback, path);
    }

    /**
     * 获取免抠图最近使用的图片
     */
    public void loadRecentScenePictures(LoadCallback<ArrayList<FreehandPicBgEntity.ListBean>> callback, int id) {
        if (!UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Each id gets its own subfolder. For id 7 the file is <internal user
        // dir>/7/recent_scene_picture_info. Load and save both create the folder, so either may
        // run first.
        String path = UserSession.getInternalUserDir() + File.separator + id;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        path = path + "/recent_scene_picture_info";
        readJsonFile(callback, path, new TypeToken<ArrayList<FreehandPicBgEntity.ListBean>>() {
        }.getType());
    }

    public void saveRecentScenePictures(ArrayList<FreehandPicBgEntity.ListBean> data, int id, SaveCallback callback) {
        if (!UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String path = UserSession.getInternalUserDir() + File.separator + id;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        path = path + "/recent_scene_picture_info";
        writeJsonFile(data, callback, path);
    }

    //波形文件
    public String getWaveformFile(String filename, boolean invalidate){
        if(UserSession.isLoggedIn()){
            // Waveforms are kept per user under waveform_path in the external user dir, and go
            // through resolveFile so invalidate works as it does for the shared getters.
            String path = UserSession.getExternalUserDir()+"/waveform_path";
            return resolveFile(filename, path, invalidate);
        }
        return "";
    }
    //转文声音背景音乐路径
    public String getTransBgDir() {
        String path = UserSession.getExternalUserDir()+"/trans_bg";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 获取文本转声音缓存结果
     */
    public void loadWordTransInfo(LoadCallback<WordTransInfo> callback) {
        if (!UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String path = UserSession.getInternalUserDir() + "/trans_word_info";

        // A non-empty "tmp_str" means the text-to-speech settings are still held in PrefsHelper.
        // They are gathered into one WordTransInfo, with defaults for any missing key, and moved
        // to trans_word_info.
        String res = PrefsHelper.getString(BaseApplication.instance, "tmp_str", "");
        if (!StringUtils.isStringEmpty(res)) {
                String voiceName = PrefsHelper.getString(BaseApplication.instance, "voice_people_name", "艾夏");
                String voice = PrefsHelper.getString(BaseApplication.instance, "voice_people", "Aixia");
            String backgroundName = PrefsHelper.getString(BaseApplication.instance, "background_music_name", "无背景音乐");
            String currentBackgroundPath = PrefsHelper.getString(BaseApplication.instance, "background_music_path", "");
            // 背景音乐文件不存在时不使用背景音乐
            File tmp1 = new File(currentBackgroundPath);
            // Reset happens only when a path was set and its file is gone. An empty path stays
            // empty and keeps the name read from preferences.
            if (!tmp1.exists() && !TextUtils.isEmpty(currentBackgroundPath)) {
                currentBackgroundPath = "";
                backgroundName = "无背景音乐";
            }
                String speedName = PrefsHelper.getString(BaseApplication.instance, "speed", "1.0倍正常");
                float speedValue = PrefsHelper.getFloat(BaseApplication.instance, "speed_value", 1.0f);

                WordTransInfo wordTransInfo = new WordTransInfo();
                wordTransInfo.setPeopleName(voiceName);
                wordTransInfo.setPeopleVoice(voice);
                wordTransInfo.setBackgroundMusic(currentBackgroundPath);
                wordTransInfo.setBackgroundName(backgroundName);
                wordTransInfo.setSpeed(speedName);
                wordTransInfo.setSpeedValue(speedValue);
                wordTransInfo.setEditTextString(res);

                saveWordTransInfo(wordTransInfo, new SaveCallback() {
                    @Override
                    public void onSuccess(String savedPath) {
                        // Every preference key, including the four tmp_trans_* keys that are never
                        // read above, is removed only after the save succeeds. The file is then
                        // read back for the callback.
                        PrefsHelper.removeSync(BaseApplication.instance, "voice_people_name");
                        PrefsHelper.removeSync(BaseApplication.instance, "tmp_str");
                        PrefsHelper.removeSync(BaseApplication.instance, "voice_people");
                        PrefsHelper.removeSync(BaseApplication.instance, "background_music_name");
                        PrefsHelper.removeSync(BaseApplication.instance, "background_music_path");
                        PrefsHelper.removeSync(BaseApplication.instance, "speed");
                        PrefsHelper.removeSync(BaseApplication.instance, "speed_value");
                        PrefsHelper.removeSync(BaseApplication.instance, "tmp_trans_speed");
                        PrefsHelper.removeSync(BaseApplication.instance, "tmp_trans_voice_people");
                        PrefsHelper.removeSync(BaseApplication.instance, "tmp_trans_str_path");
                        PrefsHelper.removeSync(BaseApplication.instance, "tmp_trans_str");

                        String path = UserSession.getInternalUserDir() + "/trans_word_info";
                        readJsonFile(callback, path, new TypeToken<WordTransInfo>() {
                        }.getType());
                    }

                    @Override
                    public void onFailure() {
                        // On save failure the caller gets a blank WordTransInfo rather than the
                        // one assembled above, and the preference keys stay for the next attempt.
                        WordTransInfo wordTransInfo = new WordTransInfo();
                        callback.onSuccess(wordTransInfo);
                    }
                });
        } else {
            readJsonFile(callback, path, new TypeToken<WordTransInfo>() {
            }.getType());
        }
    }

    public void saveWordTransInfo(WordTransInfo transInfo, SaveCallback callback) {
        if (!UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String path = UserSession.getInternalUserDir() + "/trans_word_info";
        // 只保留本条背景
        String filePath = transInfo.getBackgroundMusic();
        if (!StringUtils.isStringEmpty(filePath)) {
            // The background is copied into trans_bg, and every other file in that folder is
            // deleted, so the folder holds only the current background. A path that does not exist
            // is saved unchanged.
            File file = new File(filePath);
            if (file.exists()) {
                String targetPath = MediaFileUtils.copyFileInto(file, getTransBgDir());
                File tmp = new File(getTransBgDir());
                if (tmp.isDirectory()) {
                    File[] tmpFiles = tmp.listFiles();
                    for (File file1 : tmpFiles) {
                        if (!file1.getAbsolutePath().equals(targetPath)) {
                            MediaFileUtils.deleteFile(file1);
                        }
                    }
                }
                // Updates the caller's object, so after the save its background points at the copy
                // in trans_bg rather than the original file.
                transInfo.setBackgroundMusic(targetPath);
            }
        }

        writeJsonFile(transInfo, callback, path);
    }

    public void loadMultipleVoiceTrans(LoadCallback<MultipleVoiceTransBean> callback) {
        if (!UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Kept apart from trans_word_info and never moved over from preferences.
        String path = UserSession.getInternalUserDir() + "/trans_word_info_list";
        readJsonFile(callback, path,
                new TypeToken<MultipleVoiceTransBean>() {
                }.getType());
    }

    public void saveMultipleVoiceTrans(MultipleVoiceTransBean transInfo, SaveCallback callback) {
        if (!UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String path = UserSession.getInternalUserDir() + "/trans_word_info_list";

        // Same copy-and-prune step as saveWordTransInfo, but in trans_list_bg, so the single and
        // list backgrounds never delete each other's files.
        String filePath = transInfo.getBackgroundMusic();
        if (!StringUtils.isStringEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                String targetPath = MediaFileUtils.copyFileInto(file, getTransListBgDir());
                File tmp = new File(getTransListBgDir());
                if (tmp.isDirectory()) {
                    File[] tmpFiles = tmp.listFiles();
                    for (File file1 : tmpFiles) {
                        if (!file1.getAbsolutePath().equals(targetPath)) {
                            MediaFileUtils.deleteFile(file1);
                        }
                    }
                }
                transInfo.setBackgroundMusic(targetPath);
            }
        }

        writeJsonFile(transInfo, callback, path);
    }

    public String getTransListBgDir() {
        // No login check; the folder is created under the external user dir if missing.
        String path = UserSession.getExternalUserDir()+"/trans_list_bg";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
}
