/*
 * Shows how much space the app's cache and project media directories take up, and lets the user
 * empty them or clear the recent-material history. initViews fills tv_cache_size once from
 * getCacheSize. The clear-cache button empties CACHE_DIR, runs clearCacheFiles off the main
 * thread, then reports back and closes the screen. The clear-history button opens a confirmation
 * dialog before calling clearHistoryFile and clearRecordTypes. Every directory path comes from the
 * ProjectStorage singleton, and an empty path is skipped instead of being turned into a File.
 */
package cn.galvevan.videomaker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.core.CachePaths;
import app.core.ProjectStorage;

import butterknife.BindView;
import butterknife.OnClick;

import app.activitystack.BackgroundRepository;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.event.ClearCacheRefreshAudioEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import app.util.ClickUtil;
import app.util.MediaFileUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import util.function.ThrowingConsumer;

public class ClearCacheActivity extends BaseActivity {
    /**
     * Bound by ClearCacheActivity_ViewBinding; shows the formatted total from getCacheSize and is
     * set to 0B after a successful clear.
     */
    @BindView(R.id.tv_cache_size)
    public TextView tvCacheSize;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_cache;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        // getCacheSize asks for the size of each directory as it is called, so the label shows the
        // size at the moment the activity initialises.
        tvCacheSize.setText(getCacheSize());
    }

    /**
     * Deletes each project media directory whose path is non-empty; the empty check keeps a blank
     * path from becoming a File. BackgroundRepository is reset right after the background
     * directory is removed and again after the last deletion. Called on the io scheduler from
     * onClick.
     */
    public final void clearCacheFiles() {
        String aacDir = ProjectStorage.getInstance().getDubbingAudioDir();
        if (!StringUtils.isStringEmpty(aacDir)) {
            MediaFileUtils.deleteDirectory(new File(aacDir));
        }
        String soundWaveDir = ProjectStorage.getInstance().getDubbingAudioWaveformDir();
        if (!StringUtils.isStringEmpty(soundWaveDir)) {
            MediaFileUtils.deleteDirectory(new File(soundWaveDir));
        }
        String musicDir = ProjectStorage.getInstance().getBackgroundDir();
        if (!StringUtils.isStringEmpty(musicDir)) {
            MediaFileUtils.deleteDirectory(new File(musicDir));
        }
        BackgroundRepository.getInstance().reset();
        String sceneBgDir = ProjectStorage.getInstance().getSceneBackgroundDir();
        if (!StringUtils.isStringEmpty(sceneBgDir)) {
            MediaFileUtils.deleteDirectory(new File(sceneBgDir));
        }
        String materialDir = ProjectStorage.getInstance().getMaterialDir();
        if (!StringUtils.isStringEmpty(materialDir)) {
            MediaFileUtils.deleteDirectory(new File(materialDir));
        }
        // getCacheSize does not count the commentator picture path, so space freed here is not
        // part of the total shown before clearing.
        String portraitTemp = ProjectStorage.getInstance().getCommentatorPicturePath();
        if (!StringUtils.isStringEmpty(portraitTemp)) {
            MediaFileUtils.deleteDirectory(new File(portraitTemp));
        }
        String localDir = ProjectStorage.getInstance().getExternalLocalDir();
        if (!StringUtils.isStringEmpty(localDir)) {
            MediaFileUtils.deleteDirectory(new File(localDir));
        }
        BackgroundRepository.getInstance().reset();

    }

    /**
     * Removes the local picture material directory, then saves an empty recent-material list, so
     * the files and the stored recent list are cleared together; the null second argument goes
     * straight to saveRecentMaterial.
     */
    public final void clearHistoryFile() {
        String localImageDir = ProjectStorage.getInstance().getLocalPictureMaterialDir();
        if (!StringUtils.isStringEmpty(localImageDir)) {
            MediaFileUtils.deleteDirectory(new File(localImageDir));
        }
        ProjectStorage.getInstance().saveRecentMaterial(new ArrayList<>(),null);
    }

    /**
     * Saves an empty recent scene picture list for each of the types 1, 2 and 3, one call per
     * type.
     */
    public final void clearRecordTypes(){
        ProjectStorage.getInstance().saveRecentScenePictures(new ArrayList<>(),1,null);
        ProjectStorage.getInstance().saveRecentScenePictures(new ArrayList<>(),2,null);
        ProjectStorage.getInstance().saveRecentScenePictures(new ArrayList<>(),3,null);
    }

    /**
     * Starts from the size of CACHE_DIR, which is always counted, and adds each project directory
     * whose path is non-empty and exists on disk, then formats the byte total. For example,
     * 2,097,152 bytes in CACHE_DIR plus 1,048,576 in the dubbing audio directory, with no other
     * directory present, gives 3,145,728 for formatSize.
     */
    public final String getCacheSize() {
        long size = MediaFileUtils.getFileSize(CachePaths.CACHE_DIR);
        String aacDir = ProjectStorage.getInstance().getDubbingAudioDir();
        if (!StringUtils.isStringEmpty(aacDir) && new File(aacDir).exists()) {
            size += MediaFileUtils.getFileSize(aacDir);
        }
        String soundWaveDir = ProjectStorage.getInstance().getDubbingAudioWaveformDir();
        if (!StringUtils.isStringEmpty(soundWaveDir) && new File(soundWaveDir).exists()) {
            size += MediaFileUtils.getFileSize(soundWaveDir);
        }
        String musicDir = ProjectStorage.getInstance().getBackgroundDir();
        if (!StringUtils.isStringEmpty(musicDir) && new File(musicDir).exists()) {
            size += MediaFileUtils.getFileSize(musicDir);
        }
        String materialDir = ProjectStorage.getInstance().getMaterialDir();
        if (!StringUtils.isStringEmpty(materialDir) && new File(materialDir).exists()) {
            size += MediaFileUtils.getFileSize(materialDir);
        }
        String sceneBgDir = ProjectStorage.getInstance().getSceneBackgroundDir();
        if (!StringUtils.isStringEmpty(sceneBgDir) && new File(sceneBgDir).exists()) {
            size += MediaFileUtils.getFileSize(sceneBgDir);
        }
        String localDir = ProjectStorage.getInstance().getExternalLocalDir();
        if (!StringUtils.isStringEmpty(localDir) && new File(localDir).exists()) {
            size += MediaFileUtils.getFileSize(localDir);
        }

        return MediaFileUtils.formatSize(size);
    }


    /**
     * One handler serves all three bound buttons and switches on the clicked view's id. The
     * history button hands its dialog-opening listener to ClickUtil.onViewClick instead of opening
     * the dialog directly.
     */
    @OnClick({R.id.back_button, R.id.clear_cache_button, R.id.clear_history_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.clear_cache_button:
                // The loading dialog opens before the work is subscribed and is dismissed in both
                // the success consumer and the error consumer, so it closes whether the clear
                // succeeds or throws.
                LoadingDialog.showOnMainThread(ClearCacheActivity.this, "清除缓存中...");
                // Files are deleted on a worker thread, the result is handled on the main thread
                addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Throwable {
                        // CACHE_DIR is emptied before the project directories. The refresh event
                        // is posted from this worker thread before the single true value is
                        // emitted.
                        MediaFileUtils.clearDirectory(CachePaths.CACHE_DIR);
                        clearCacheFiles();
                        EventBus.getDefault().post(new ClearCacheRefreshAudioEvent());
                        BackgroundRepository.getInstance().reset();
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ThrowingConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Throwable {
                        LoadingDialog.dismissDialog();
                        ToastUtils.showRepeatingToast("清除缓存成功", 1000L);
                        StringUtils.setTextIfNotEmpty(tvCacheSize,
                                "0B");
                        finish();
                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialog.dismissDialog();
                        // On failure the activity stays open, no toast is shown and the cache
                        // label keeps its old value.
                        throwable.printStackTrace();
                    }
                }));
                break;
            case R.id.clear_history_bt:
                ClickUtil.onViewClick(view, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public void onClick(View v) {
                        // Confirming clears the files and the saved lists, then dismisses the
                        // dialog and closes the activity; cancelling only dismisses the dialog.
                        CommonDialogFragment dialog=CommonDialogFragment.newInstance2(4);
                        dialog.setSelectorTitle("清空历史记录")
                                .setSelectorConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        clearHistoryFile();
                                        clearRecordTypes();
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).setSelectorCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }).showDialog(getSupportFragmentManager());
                    }
                });
                break;
        }
    }
}
