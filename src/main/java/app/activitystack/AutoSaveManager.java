/*
 * Saves scenes, commentator material and audio settings as a draft record, either on a repeating
 * timer or on demand. A Handler posts message 0 after autoSaveDelay, and each such message runs
 * saveAsync and arms the next one. saveAsync deep-copies the state, copies the referenced files
 * into the draft directories on RxJava's single thread and deletes unreferenced files there. Back
 * on the main thread it keeps the copies, may export a cover from the first fragment, and writes
 * the record through saveRecord. The changed flag and the saved record id decide whether a save
 * runs and whether the record is added or updated.
 */
package app.activitystack;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import anim2.PenUtils;

import app.core.ProjectStorage;
import app.util.MediaFileUtils;
import app.util.PrefsHelper;
import app.util.ToastUtils;
import app.util.VideoElementManager;

import app.core.ProjectStorage.SaveCallback;

import cn.galvevan.videomaker.bean.CommentatorScenesMaterialEntity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.event.RefreshDraftEvent;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.fragment.HandPaintedScenesFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AutoSaveManager {

    /**
     * Held weakly; saveAsync and the timer handler return early when get() is null, and
     * clearActivity empties it.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Only the first fragment is used, to export the cover bitmap.
     */
    public List<HandPaintedScenesFragment> fragments;
    public Handler autoSaveHandler = new AutoSaveHandler();
    /**
     * Set by startAutoSave so that repeated calls neither re-read the delay nor re-arm;
     * stopAutoSave, saveNow and finishSave clear it.
     */
    public boolean saveScheduled;
    /**
     * Wall-clock millis of the last save that got past the unchanged check; it is the draft key
     * until a record id exists, and it is passed to addVideoElement as the save time.
     */
    public long lastSaveTime;
    public String coverPath;
    /**
     * saveAsync clears this when a save starts, and the error consumer sets it back so that the
     * next save retries.
     */
    public boolean changed = false;
    /**
     * Milliseconds between automatic saves, read by startAutoSave from preference auto_save_time
     * with 30000 as default; zero or less disables the timer.
     */
    public int autoSaveDelay;
    public String audioPath = "";
    public String audioName = "";
    public String audioWaveformPath = "";
    public CommentatorScenesMaterialEntity commentatorMaterial;
    public int resolutionType;
    /**
     * The copies from the last finished save, whose paths point into the draft directories;
     * saveRecord writes these, not the live scenes.
     */
    public List<ScenesEntity> savedScenes;
    public CommentatorScenesMaterialEntity savedCommentatorMaterial;
    public long audioStartPoint;
    public long audioEndPoint;
    public List<ScenesEntity> scenes;
    /**
     * When this is true and savedRecordId is non-negative, a record exists: saveRecord updates it,
     * and getCurrentSaveTime returns the id.
     */
    public boolean hasSavedRecord;
    public long savedRecordId;
    /**
     * Holds the subscription of each save started by saveAsync.
     */
    public final CompositeDisposable saveExecutor;

    /**
     * Keeps the given lists themselves, so copyScenes sees later edits the caller makes to them.
     */
    public AutoSaveManager(Activity activity, List<ScenesEntity> scenes, List<HandPaintedScenesFragment> fragments) {
        this.activityRef = new WeakReference<>(activity);
        this.saveExecutor = new CompositeDisposable();
        this.scenes = scenes;
        this.fragments = fragments;
    }

    /**
     * Draft directory key. With hasSavedRecord false and lastSaveTime 5000 it gives 5000; after
     * addVideoElement returns 42 and hasSavedRecord becomes true, it gives 42.
     */
    public long getCurrentSaveTime() {
        return (!this.hasSavedRecord || this.savedRecordId < 0) ? this.lastSaveTime : this.savedRecordId;
    }

    /**
     * Clearing every pending message and callback before posting means at most one timer is
     * pending at a time.
     */
    public final void scheduleAutoSave() {
        if (this.autoSaveDelay <= 0) {
            return;
        }
        this.autoSaveHandler.removeMessages(0);
        this.autoSaveHandler.removeCallbacksAndMessages(null);
        this.autoSaveHandler.sendEmptyMessageDelayed(0, this.autoSaveDelay);
    }

    /**
     * With finishAfter, a loading dialog shows and the activity is finished when the save ends;
     * with showToast, a short toast appears at once, before any work.
     */
    public final void saveAsync(final boolean finishAfter, final boolean showToast) {
        // Without an activity nothing can show a dialog or be finished, so the save is skipped and
        // changed keeps its value.
        if (this.activityRef.get() == null) {
            return;
        }
        if (showToast) {
            ToastUtils.showTopToast("已保存", 1000L);
        }
        if (finishAfter) {
            LoadingDialog.showOnMainThread(this.activityRef.get(), "正在保存");
        }
        // Nothing changed since the last stored record
        if (!this.changed && this.savedRecordId >= 0) {
            // Finishing still happens on this path, so closing works even when there is nothing to
            // save.
            if (finishAfter) {
                this.activityRef.get().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        LoadingDialog.dismissDialog();
                    }
                });
                this.activityRef.get().finish();
            }
            return;
        }
        // This must be set before saveKey is taken: for a draft without a record, the key, the
        // directories filled below and the record added later all use this value.
        this.lastSaveTime = System.currentTimeMillis();
        // Cleared here rather than on success, so edits made while this save runs set it again and
        // cause the next save.
        this.changed = false;
        // All the background work reads is taken here, so it never touches the live scenes or
        // fields; its results are applied on the main thread in the subscriber.
        final String saveKey = String.valueOf(getCurrentSaveTime());
        final List<ScenesEntity> scenesCopy = copyScenes();
        final CommentatorScenesMaterialEntity commentatorCopy = copyCommentatorMaterial();
        final String audioIn = this.audioPath;
        final String waveformIn = this.audioWaveformPath;
        // Slot 0 receives the copied audio path and slot 1 the copied waveform path; both start as
        // the inputs, so a failed copy leaves the path unchanged.
        final String[] audioOut = {audioIn, waveformIn};
        this.saveExecutor.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override public void subscribe(ObservableEmitter<Object> emitter) throws Throwable {
                // With a null audio path, the audio directory is neither emptied nor filled.
                if (audioIn != null) {
                    String audioDir = ProjectStorage.getInstance().getDraftAudioDir(saveKey);
                    File audioDirFile = new File(audioDir);
                    // Audio from outside this draft's audio directory empties that directory
                    // first, so only the new file ends up there.
                    if (!audioIn.contains(audioDir)) {
                        MediaFileUtils.deleteDirectory(audioDirFile);
                    }
                    String copiedPath = MediaFileUtils.copyFileInto(new File(audioIn), audioDir);
                    if (!TextUtils.isEmpty(copiedPath)) {
                        audioOut[0] = copiedPath;
                    }
                    // The waveform is copied into the same audio directory, and only when its file
                    // exists.
                    if (MediaFileUtils.pathExists(waveformIn)) {
                        String bgPath = MediaFileUtils.copyFileInto(new File(waveformIn), audioDir);
                        if (!TextUtils.isEmpty(bgPath)) {
                            audioOut[1] = bgPath;
                        }
                    }
                }
                String materialDir = ProjectStorage.getInstance().getDraftMaterialDir(saveKey);
                String backgroundDir = ProjectStorage.getInstance().getDraftBackgroundDir(saveKey);
                String freehandBackgroundDir = ProjectStorage.getInstance().getDraftFreehandBackgroundDir(saveKey);
                String sceneBackgroundDir = ProjectStorage.getInstance().getDraftSceneBackgroundDir(saveKey);
                String commentatorDir = ProjectStorage.getInstance().getCommentatorMaterialDir(saveKey);
                // These directories are cleared when no scene already points into them. With no
                // scenes they are left alone.
                if (scenesCopy.size() > 0) {
                    if (!anySceneInside(scenesCopy, backgroundDir, false)) {
                        MediaFileUtils.deleteDirectory(new File(backgroundDir));
                    }
                    if (!anySceneInside(scenesCopy, freehandBackgroundDir, true)) {
                        MediaFileUtils.deleteDirectory(new File(freehandBackgroundDir));
                    }
                }
                // Each set gathers the destination paths written in this pass; deleteUnusedFiles
                // later removes the other files in the matching directory.
                Set<String> usedSceneBackgroundPaths = new HashSet<>();
                Set<String> usedMaterialPaths = new HashSet<>();
                Set<String> usedBackgroundPaths = new HashSet<>();
                Set<String> usedFreehandPaths = new HashSet<>();
                Set<String> usedCommentatorPaths = new HashSet<>();
                for (ScenesEntity scene : scenesCopy) {
                    for (ScenesMaterialEntity material : scene.getScenesMaterialEntities()) {
                        // Only materials with empty content are copied; the svg path and the plain
                        // path are copied and rewritten independently of each other.
                        if (TextUtils.isEmpty(material.getContent())) {
                            if (!TextUtils.isEmpty(material.getSvgPath())) {
                                String copiedPath = MediaFileUtils.copyFileInto(new File(material.getSvgPath()), materialDir);
                                // A failed copy keeps the material's old path and adds nothing to
                                // the keep set.
                                if (!TextUtils.isEmpty(copiedPath)) {
                                    material.setSvgPath(copiedPath);
                                    usedMaterialPaths.add(copiedPath);
                                }
                            }
                            if (!TextUtils.isEmpty(material.getPath())) {
                                String copiedPath = MediaFileUtils.copyFileInto(new File(material.getPath()), materialDir);
                                if (!TextUtils.isEmpty(copiedPath)) {
                                    material.setPath(copiedPath);
                                    usedMaterialPaths.add(copiedPath);
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(scene.getPicBgPath())) {
                        String bgCopiedPath = MediaFileUtils.copyFileInto(new File(scene.getPicBgPath()), backgroundDir);
                        if (!TextUtils.isEmpty(bgCopiedPath)) {
                            scene.setPicBgPath(bgCopiedPath);
                            usedBackgroundPaths.add(bgCopiedPath);
                        }
                    }
                    if (!TextUtils.isEmpty(scene.getPicPenPath())) {
                        String penCopiedPath = MediaFileUtils.copyFileInto(new File(scene.getPicPenPath()), freehandBackgroundDir);
                        // The pen image has a companion file named by
                        // PenUtils.toSecondaryFilename; only when both copies succeed does the
                        // scene switch path and keep both files, otherwise the cleanup below does
                        // not keep them.
                        String subPath = MediaFileUtils.copyFileInto(new File(PenUtils.toSecondaryFilename(scene.getPicPenPath())), freehandBackgroundDir);
                        if (!TextUtils.isEmpty(penCopiedPath) && !TextUtils.isEmpty(subPath)) {
                            scene.setPicPenPath(penCopiedPath);
                            usedFreehandPaths.add(penCopiedPath);
                            usedFreehandPaths.add(PenUtils.toSecondaryFilename(penCopiedPath));
                        }
                    }
                    // Colour values ("#...") are not files
                    if (!TextUtils.isEmpty(scene.getSceneBackground()) && !scene.getSceneBackground().startsWith("#")) {
                        String sceneBgCopiedPath = MediaFileUtils.copyFileInto(new File(scene.getSceneBackground()), sceneBackgroundDir);
                        if (!TextUtils.isEmpty(sceneBgCopiedPath)) {
                            usedSceneBackgroundPaths.add(sceneBgCopiedPath);
                            scene.setSceneBackground(sceneBgCopiedPath);
                        }
                        // The original background is copied whenever the current background is a
                        // file path, even if copying the current one failed.
                        String sceneOriginalBgCopiedPath = MediaFileUtils.copyFileInto(new File(scene.getSceneOriginalBackground()), sceneBackgroundDir);
                        if (!TextUtils.isEmpty(sceneOriginalBgCopiedPath)) {
                            usedSceneBackgroundPaths.add(sceneOriginalBgCopiedPath);
                            scene.setSceneOriginalBackground(sceneOriginalBgCopiedPath);
                        }
                    }
                    if (scene.getCommentatorEntity() != null && !TextUtils.isEmpty(scene.getCommentatorEntity().getPath())) {
                        String commentatorCopiedPath = MediaFileUtils.copyFileInto(new File(scene.getCommentatorEntity().getPath()), commentatorDir);
                        if (!TextUtils.isEmpty(commentatorCopiedPath)) {
                            scene.getCommentatorEntity().setPath(commentatorCopiedPath);
                            usedCommentatorPaths.add(commentatorCopiedPath);
                        }
                    }
                }
                if (commentatorCopy != null) {
                    // This is the same directory as commentatorDir, so project-level and per-scene
                    // commentator files share one keep set.
                    String materialDirPath = ProjectStorage.getInstance().getCommentatorMaterialDir(saveKey);
                    String commentatorCopiedPath = MediaFileUtils.copyFileInto(new File(commentatorCopy.getPath()), materialDirPath);
                    if (!TextUtils.isEmpty(commentatorCopiedPath)) {
                        commentatorCopy.setPath(commentatorCopiedPath);
                        usedCommentatorPaths.add(commentatorCopiedPath);
                    }
                }
                // Runs after all copies, so each directory loses exactly the regular files this
                // pass did not return; subdirectories are not touched.
                deleteUnusedFiles(backgroundDir, usedBackgroundPaths);
                deleteUnusedFiles(freehandBackgroundDir, usedFreehandPaths);
                deleteUnusedFiles(materialDir, usedMaterialPaths);
                deleteUnusedFiles(sceneBackgroundDir, usedSceneBackgroundPaths);
                deleteUnusedFiles(commentatorDir, usedCommentatorPaths);
                // A single item signals success to the main-thread consumer; an exception thrown
                // above goes to the error consumer instead.
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).compose(observable -> subscribeSingle(observable)).subscribe(new Consumer<Object>() {
            @Override public void accept(Object ignored) throws Throwable {
                // Saves end here in the order they were made. Audio the user changed meanwhile
                // keeps the new path.
                AutoSaveManager.this.savedScenes = scenesCopy;
                AutoSaveManager.this.savedCommentatorMaterial = commentatorCopy;
                if (TextUtils.equals(AutoSaveManager.this.audioPath, audioIn)) {
                    AutoSaveManager.this.audioPath = audioOut[0];
                }
                if (TextUtils.equals(AutoSaveManager.this.audioWaveformPath, waveformIn)) {
                    AutoSaveManager.this.audioWaveformPath = audioOut[1];
                }
                // coverPath is set only when the thumbnail export succeeds, so other outcomes
                // store an empty output path.
                AutoSaveManager.this.coverPath = "";
                // With no fragment there is nothing to export from, so this pass keeps the copies
                // but writes no record.
                if (AutoSaveManager.this.fragments.size() > 0) {
                    // When the first saved scene's isThumbByUser is true, no bitmap is exported,
                    // and the record is written at once with coverPath empty.
                    if (AutoSaveManager.this.savedScenes.get(0).isThumbByUser()) {
                        AutoSaveManager.this.saveRecord(AutoSaveManager.this.lastSaveTime);
                        // On this branch, finishing and posting RefreshDraftEvent are
                        // alternatives, while both export callbacks post the event every time.
                        if (finishAfter && AutoSaveManager.this.activityRef.get() != null) {
                            LoadingDialog.dismissDialog();
                            AutoSaveManager.this.activityRef.get().finish();
                        } else {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshDraftEvent());
                        }
                    } else {
                        // onSuccess ignores the path it receives and builds coverPath from the
                        // draft directory and this name; with key 42 and name 5000.png it becomes
                        // the draft directory for 42, then /5000.png.
                        final String fileName = System.currentTimeMillis() + ".png";
                        AutoSaveManager.this.fragments.get(0).exportBitmap(AutoSaveManager.this.savedScenes.get(0), fileName, AutoSaveManager.this.getCurrentSaveTime(), new SaveCallback() {
                            @Override public void onFailure() {
                                // If the export fails, the record is still written, with coverPath
                                // empty.
                                AutoSaveManager.this.saveRecord(AutoSaveManager.this.lastSaveTime);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshDraftEvent());
                                if (finishAfter && AutoSaveManager.this.activityRef.get() != null) {
                                    AutoSaveManager.this.activityRef.get().runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            LoadingDialog.dismissDialog();
                                        }
                                    });
                                    AutoSaveManager.this.activityRef.get().finish();
                                }
                            }

                            @Override public void onSuccess(String path) {
                                AutoSaveManager.this.coverPath = ProjectStorage.getInstance().getDraftDir(String.valueOf(AutoSaveManager.this.getCurrentSaveTime())) + "/" + fileName;
                                AutoSaveManager.this.saveRecord(AutoSaveManager.this.lastSaveTime);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshDraftEvent());
                                if (finishAfter && AutoSaveManager.this.activityRef.get() != null) {
                                    AutoSaveManager.this.activityRef.get().runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            LoadingDialog.dismissDialog();
                                        }
                                    });
                                    AutoSaveManager.this.activityRef.get().finish();
                                }
                            }
                        });
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable error) throws Throwable {
                // Marks the state dirty again so that the next timer or manual save repeats the
                // work; lastSaveTime keeps the value set for this attempt.
                AutoSaveManager.this.changed = true;
                if (finishAfter) {
                    LoadingDialog.dismissDialog();
                }
            }
        }));
    }

    /**
     * A substring test, not a path-prefix check: true when any scene's pen path (pen true) or
     * background path (pen false) contains dir. Empty paths never match.
     */
    private static boolean anySceneInside(List<ScenesEntity> scenes, String dir, boolean pen) {
        for (ScenesEntity scene : scenes) {
            String path = pen ? scene.getPicPenPath() : scene.getPicBgPath();
            if (!TextUtils.isEmpty(path) && path.contains(dir)) {
                return true;
            }
        }
        return false;
    }

    // Deep copy through JSON serialization
    public final List<ScenesEntity> copyScenes() {
        return new Gson().fromJson(new Gson().toJson(this.scenes), new TypeToken<ArrayList<ScenesEntity>>() {}.getType());
    }

    /**
     * Returns null when no commentator material is set, and the background step then skips it.
     */
    public final CommentatorScenesMaterialEntity copyCommentatorMaterial() {
        if (this.commentatorMaterial == null) {
            return null;
        }
        return new Gson().fromJson(new Gson().toJson(this.commentatorMaterial), new TypeToken<CommentatorScenesMaterialEntity>() {}.getType());
    }

    /**
     * Matches each entry's getAbsolutePath against keepPaths as exact strings, so a file survives
     * only if its path was recorded in that exact form; a missing directory does nothing.
     */
    public final void deleteUnusedFiles(String dir, Set<String> keepPaths) {
        File directory = new File(dir);
        if (directory.exists()) {
            for (File file : directory.listFiles()) {
                if (!keepPaths.contains(file.getAbsolutePath()) && file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Updates the known record, or else adds one and keeps the returned id, which
     * getCurrentSaveTime then uses as the draft key; saveTime and resolutionType are used only
     * when adding.
     */
    public final void saveRecord(long saveTime) {
        long totalSceneDuration = ScenesEntity.getDuration(this.savedScenes);
        if (this.hasSavedRecord && this.savedRecordId >= 0) {
            VideoElementManager.updateVideoElement(this.savedScenes, this.savedCommentatorMaterial, this.savedRecordId, this.coverPath, totalSceneDuration, this.audioPath, this.audioName, this.audioWaveformPath, this.audioStartPoint, this.audioEndPoint);
            return;
        }
        this.savedRecordId = VideoElementManager.addVideoElement(this.savedScenes, this.savedCommentatorMaterial, this.resolutionType, this.coverPath, totalSceneDuration, this.audioPath, this.audioName, this.audioWaveformPath, this.audioStartPoint, this.audioEndPoint, saveTime);
        this.hasSavedRecord = true;
    }

    /**
     * Cancels the pending timer and saves at once, then clears saveScheduled so that startAutoSave
     * re-reads the delay and starts a full new interval.
     */
    public void saveNow(boolean finishAfter, boolean showToast) {
        this.autoSaveHandler.removeMessages(0);
        this.autoSaveHandler.removeCallbacksAndMessages(null);
        saveAsync(finishAfter, showToast);
        this.saveScheduled = false;
        startAutoSave();
    }

    /**
     * Like saveNow, but without a toast and without re-arming, so no automatic save follows.
     */
    public void finishSave(boolean finishAfter) {
        this.autoSaveHandler.removeMessages(0);
        this.autoSaveHandler.removeCallbacksAndMessages(null);
        saveQuietly(finishAfter);
        this.saveScheduled = false;
    }

    /**
     * Repeated calls do nothing until stopAutoSave, saveNow or finishSave clears saveScheduled.
     */
    public void startAutoSave() {
        if (this.saveScheduled) {
            return;
        }
        this.saveScheduled = true;
        this.autoSaveDelay = PrefsHelper.getInt(this.activityRef.get(), "auto_save_time", 30000);
        scheduleAutoSave();
    }

    /**
     * Leaves changed as it is, so unsaved edits wait for an explicit save or the next
     * startAutoSave.
     */
    public void stopAutoSave() {
        this.autoSaveHandler.removeMessages(0);
        this.autoSaveHandler.removeCallbacksAndMessages(null);
        this.saveScheduled = false;
    }

    /**
     * After this, saveAsync and the timer handler return without saving.
     */
    public void clearActivity() {
        this.activityRef.clear();
    }

    /**
     * Measured on the live scenes, whereas saveRecord measures the last saved copies.
     */
    public long getTotalSceneDuration() {
        return ScenesEntity.getDuration(this.scenes);
    }

    public String getAudioPath() {
        return this.audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioWaveformPath() {
        return this.audioWaveformPath;
    }

    public void setAudioWaveformPath(String audioWaveformPath) {
        this.audioWaveformPath = audioWaveformPath;
    }

    public CommentatorScenesMaterialEntity getCommentatorMaterial() {
        return this.commentatorMaterial;
    }

    public void setCommentatorMaterial(CommentatorScenesMaterialEntity commentatorScenesMaterialEntity) {
        this.commentatorMaterial = commentatorScenesMaterialEntity;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setHasSavedRecord(boolean hasSavedRecord) {
        this.hasSavedRecord = hasSavedRecord;
    }

    public void setSavedRecordId(long savedRecordId) {
        this.savedRecordId = savedRecordId;
    }

    public List<ScenesEntity> getScenes() {
        return this.scenes;
    }

    public long getAudioStartPoint() {
        return this.audioStartPoint;
    }

    public void setAudioStartPoint(long audioStartPoint) {
        this.audioStartPoint = audioStartPoint;
    }

    public long getAudioEndPoint() {
        return this.audioEndPoint;
    }

    public void setAudioEndPoint(long audioEndPoint) {
        this.audioEndPoint = audioEndPoint;
    }

    public int getResolutionType() {
        return this.resolutionType;
    }

    public void setResolutionType(int resolutionType) {
        this.resolutionType = resolutionType;
    }

    public final void saveQuietly(boolean finishAfter) {
        saveAsync(finishAfter, false);
    }

    /**
     * One save at a time, in the order they were made, off the main thread.
     */
    public static ObservableSource subscribeSingle(Observable observable) {
        return observable.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that built the manager.
     */
    public class AutoSaveHandler extends Handler {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 triggers a save; that save shows the toast and then re-arms, so saves
            // repeat every autoSaveDelay while the activity is reachable.
            if (msg.what != 0 || AutoSaveManager.this.activityRef.get() == null) {
                return;
            }
            AutoSaveManager.this.saveAsync(false, true);
            AutoSaveManager.this.scheduleAutoSave();
        }
    }
}
