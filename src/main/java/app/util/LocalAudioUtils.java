/*
 * Maintains the saved list of local audio entries kept by ProjectStorage. Each operation loads the
 * whole list, changes it and saves it back, so the newest entry sits at index 0. Importing first
 * builds an entity on a worker thread (duration, waveform image, date, deletable flag) and only
 * then loads the list, names the entry, prepends it and saves. Deleting removes one named entry
 * along with its files. Extracted audio gets a date-based name. uniqueName resolves name clashes
 * with numbered suffixes.
 */
package app.util;

import android.app.Activity;

import audio.WaveformExporter;

import cn.galvevan.videomaker.bean.LocalAudioEntity;

import app.core.ProjectStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.audio.AudioDurationUtils;

public class LocalAudioUtils {
    /**
     * Runs on a new thread. The listener gets null when the file is missing or loading the saved
     * list fails.
     */
    public static void importLocalAudio(Activity activity, String audioPath, String name, boolean canDelete, LocalAudioListener localAudioListener) {
        // The work runs on a plain new Thread, so the missing-file result reaches the listener on
        // that worker thread rather than on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalAudioEntity localAudioEntity = new LocalAudioEntity();
                File file = new File(audioPath);
                // A missing file ends the import before anything is built or saved.
                if (!file.exists()) {
                    localAudioListener.onResult(null);
                    return;
                }
                localAudioEntity.setDuration(AudioDurationUtils.getDuration(audioPath));
                //生成音轨图
                String fileName = file.getName();
                String waveformName;
                // Only the last extension is replaced: "song.mp3" becomes "song.png", "a.b.wav"
                // becomes "a.b.png", and "noext" becomes "noext.png".
                if (fileName.lastIndexOf(".") == -1){
                    waveformName = fileName + ".png";
                }
                else {
                    waveformName = fileName.substring(0, fileName.lastIndexOf(".")) + ".png";
                }
                String waveformPath = ProjectStorage.getInstance().getWaveformFile(waveformName, true);
                boolean waveformResult = false;
				if (waveformPath != null) {
					waveformResult = WaveformExporter.exportWaveform(audioPath, waveformPath);
				}
                // The waveform path is stored only when a path was obtained and the export
                // reported success, so an imported entity can lack a waveform.
                if (waveformPath != null && waveformResult) {
                    localAudioEntity.setWaveformPath(waveformPath);
                }
                localAudioEntity.setCreateTime(new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
                //设置是否可以删除
                localAudioEntity.setCanDelete(canDelete);
                // The entity is finished before the list is loaded, so its name can be checked
                // against the entries that are already saved.
                ProjectStorage.getInstance().loadLocalAudioInfo(new ProjectStorage.LoadCallback<ArrayList<LocalAudioEntity>>() {
                    @Override
                    public void onSuccess(ArrayList<LocalAudioEntity> entities) {
                        // A null list is treated as empty, which lets the first import create the
                        // list.
                        if (entities == null){
                            entities = new ArrayList<>();
                        }
                        String defaultName;
                        // Without a given name, the file's base name is used as is ("/x/voice.m4a"
                        // gives "voice") with no uniqueness check. A given name is made unique
                        // against the existing entries.
                        if (StringUtils.isStringEmpty(name)){
                            String fullName = file.getName();
                            defaultName = fullName.lastIndexOf(".") == -1 ? fullName : fullName.substring(0,fullName.lastIndexOf("."));
                        }
                        else {
                            defaultName = name;
                            if (!entities.isEmpty()){
                                defaultName = uniqueName(entities,defaultName,0,name);
                            }
                        }
                        localAudioEntity.setName(defaultName);
                        localAudioEntity.setPath(audioPath);
                        entities.add(0,localAudioEntity);
                        // The save has no callback, so the listener receives the updated list
                        // whether or not the write succeeds.
                        ProjectStorage.getInstance().saveLocalAudioInfo(entities,null);
                        localAudioListener.onResult(entities);
                    }

                    @Override
                    public void onFailure() {
                        // If the list cannot be loaded, the built entity is discarded and the
                        // listener gets null.
                        localAudioListener.onResult(null);
                    }
                });
            }
        }).start();
    }

    // appends "-1", "-2", ... to originName until no entity uses the name
    public static String uniqueName(List<LocalAudioEntity> entities, String defaultName, int postfix, String originName){
        // Each clash bumps the postfix and recurses, and the recursion rescans the whole list from
        // the start with the new candidate. The break then ends the outer scan. For example, with
        // entries "rec" and "rec-1", the name "rec" becomes "rec-1", then "rec-2", which is
        // returned. Entries with empty names never clash.
        for (LocalAudioEntity entity : entities) {
            String tempName = entity.getName();
            if (!StringUtils.isStringEmpty(tempName) && tempName.equals(defaultName)){
                postfix = postfix + 1;
                defaultName = originName + "-" + postfix;
                defaultName = uniqueName(entities, defaultName,postfix,originName);
                break;
            }
        }
        return defaultName;
    }

    public static void deleteLocalAudio(String name) {
        ProjectStorage.getInstance().loadLocalAudioInfo(new ProjectStorage.LoadCallback<ArrayList<LocalAudioEntity>>() {
            @Override
            public void onSuccess(ArrayList<LocalAudioEntity> entities) {
                // A null or empty list returns without saving anything.
                if (entities == null || entities.isEmpty()) {
                    return;
                }
                for (LocalAudioEntity entity : entities) {
                    String tempName = entity.getName();
                    if (!StringUtils.isStringEmpty(tempName) && tempName.equals(name)) {
                        // The audio file is removed only for entries marked deletable, but the
                        // waveform image is always removed.
                        if (entity.isCanDelete()) {
                            MediaFileUtils.deleteFilePath(entity.getPath());
                        }
                        MediaFileUtils.deleteFilePath(entity.getWaveformPath());
                        entities.remove(entity);
                        // The break right after remove ends the iteration over the list that was
                        // just changed. Only the first entry with that name is removed.
                        break;
                    }
                }
                // The list is saved even when no entry matched the name.
                ProjectStorage.getInstance().saveLocalAudioInfo(entities, null);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Overwrites the stored list with the given one. Only a failure is reported, as a toast.
     */
    public static void saveLocalAudioList(ArrayList<LocalAudioEntity> entities) {
        ProjectStorage.getInstance().saveLocalAudioInfo(entities, new ProjectStorage.SaveCallback() {
            @Override
            public void onSuccess(String path) {
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast("未允许存储权限，更改失败");
            }
        });
    }

    /**
     * Only the create time and the name are set here, so the caller must fill in the entity's path
     * and other fields beforehand. The name is a fixed prefix plus today's date, so a second
     * extraction on the same day gets "-1".
     */
    public static void addExtractedAudio(Activity activity, LocalAudioEntity localAudioEntity, LocalAudioListener localAudioListener) {
        ProjectStorage.getInstance().loadLocalAudioInfo(new ProjectStorage.LoadCallback<ArrayList<LocalAudioEntity>>() {
            @Override
            public void onSuccess(ArrayList<LocalAudioEntity> entities) {
                if (entities == null){
                    entities = new ArrayList<>();
                }
                String createTime = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
                localAudioEntity.setCreateTime(createTime);
                String defaultExtractedName;
                defaultExtractedName = "提取" + createTime;
                if (!entities.isEmpty()){
                    defaultExtractedName = uniqueName(entities,defaultExtractedName,0,defaultExtractedName);
                }
                localAudioEntity.setName(defaultExtractedName);
                entities.add(0,localAudioEntity);
                ProjectStorage.getInstance().saveLocalAudioInfo(entities,null);
                localAudioListener.onResult(entities);
            }

            @Override
            public void onFailure() {
                // Not saved: an empty list, since FreehandActivity reads its size.
                localAudioListener.onResult(new ArrayList<>());
            }
        });
    }

    /**
     * The list passed on is the full saved list after the change. It is null when an import fails,
     * and empty when an extraction cannot load the list.
     */
    public interface LocalAudioListener {
        void onResult(List<LocalAudioEntity> audioEntities);
    }
}
