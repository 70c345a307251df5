/*
 * Runs the hand-drawn scene editor. It keeps an ordered list of ScenesEntity objects and a
 * parallel list of HandPaintedScenesFragment, one per scene, all stacked in one container with
 * only the current one shown. Scene data arrives through ObjectCache keys in the launching intent.
 * Edits arrive as bottom-menu callbacks, as results from XPopup dialogs, and as EventBus events
 * delivered on the main thread. An AutoSaveManager built over the same scene and fragment lists is
 * given the audio, commentator and changed-flag updates; it is started on resume and stopped or
 * flushed on pause, back and destroy. One background audio track, trimmed to a start and end
 * point, is seeked to follow the current scene through getAudioPlayOffset.
 */
package cn.galvevan.videomaker.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import scene.animation.SceneBitmapCache;

import app.core.ProjectStorage;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.CommentatorScenesMaterialEntity;
import cn.galvevan.videomaker.bean.FreehandPenPicEntity;
import cn.galvevan.videomaker.bean.LocalAudioEntity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.event.AnimShowEvent;
import cn.galvevan.videomaker.bean.event.CommentatorEvent;
import cn.galvevan.videomaker.bean.event.CommentatorGlobalEvent;
import cn.galvevan.videomaker.bean.event.CommentatorShowEvent;
import cn.galvevan.videomaker.bean.event.EditSceneEvent;
import cn.galvevan.videomaker.bean.event.FreehandSetBgEvent;
import cn.galvevan.videomaker.bean.event.MaterialEvent;
import cn.galvevan.videomaker.bean.event.RefreshLocalAudioEvent;
import cn.galvevan.videomaker.bean.event.RefreshSceneShowEvent;
import cn.galvevan.videomaker.bean.event.ResizeEvent;
import cn.galvevan.videomaker.bean.event.SceneBackGroundResultEvent;
import cn.galvevan.videomaker.bean.event.SceneSelectChangeEvent;
import cn.galvevan.videomaker.bean.event.TextTouchEvent;
import cn.galvevan.videomaker.bean.event.TransitionsEvent;
import cn.galvevan.videomaker.bean.event.UpdateCommentatorInfoEvent;
import cn.galvevan.videomaker.dialog.AudioClippingDialog;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.EditBackGroundDialog;
import cn.galvevan.videomaker.dialog.EditCommentatorDialog;
import cn.galvevan.videomaker.dialog.EditHandStyleDialog;
import cn.galvevan.videomaker.dialog.SceneEditDialog;
import cn.galvevan.videomaker.fragment.HandPaintedScenesFragment;
import cn.galvevan.videomaker.view.FreehandBottomView2;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AudioClippingLauncher;
import app.util.MediaFileUtils;
import app.util.ListCacheWriter;
import app.util.LocalAudioUtils;
import app.util.StringUtils;
import app.util.TimeFormatUtils;
import app.util.ToastUtils;
import app.util.TypefaceUtils;
import app.util.VideoElementManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.listener.ChangeListener;

import app.activitystack.ActivityInsetsStore;
import app.activitystack.AutoSaveManager;
import app.activitystack.ObjectCache;
import app.activitystack.PopupManager;
import app.activitystack.SceneBackgroundUtil;
import app.activitystack.TypefaceCache;
import app.activitystack.WatermarkDrawer;

import timer.PlaybackListener;

import com.luck.picture.lib.PictureSelector;


import render.RenderUtils;


import app.audio.AudioDurationUtils;
import app.audio.PlayerController;

/**
 * 手绘编辑页面
 */
public class FreehandActivity extends BaseActivity implements HandPaintedScenesFragment.SceneCallback, FreehandBottomView2.MenuOnClickListener, ChangeListener {

    @BindView(R.id.fl_scenes)
    public FrameLayout flScenes;
    @BindView(R.id.view_freehand_bottom)
    public FreehandBottomView2 viewFreehandBottom;
    @BindView(R.id.bt_play_audio)
    public ImageView btPlayAudio;
    @BindView(R.id.tv_audio_name)
    public TextView tvAudioName;
    @BindView(R.id.bt_add_audio)
    public FrameLayout btAddAudio;
    @BindView(R.id.tv_audio_duration)
    public TextView tvAudioDuration;
    /**
     * Holds the loaded-track bar. It is toggled together with btAddAudio, so one is visible while
     * the other is gone. onPlayStart uses its visibility as the test for whether a track is
     * present.
     */
    @BindView(R.id.ll_material_audio)
    public RelativeLayout llMaterialAudio;
    /**
     * Each dialog field holds the popup that is currently open, so a second tap returns early
     * while it is showing. The popup's dismiss callback sets the field back to null so the next
     * tap builds a fresh dialog.
     */
    public EditCommentatorDialog editCommentatorDialog;

    public EditHandStyleDialog editHandStyleDialog;

    /**
     * ProjectStorage singleton; initPenPics passes it to penPicStore to load the stored pen
     * pictures.
     */
    public ProjectStorage pathManager;

    /**
     * The list handed over by the caller through ObjectCache. Its items are copied into scenes,
     * and all editing works on scenes.
     */
    public List<ScenesEntity> sceneEntities;
    public String audioName = "";
    public String audioPath;
    public String audioWaveformPath = "";
    /**
     * Subtitles taken from the first incoming scene. They go to the preview by ObjectCache key and
     * are written back onto the first scene when the preview returns (request 8193).
     */
    public List<ScenesMaterialEntity> subtitleEntities;

    /**
     * Reused holder; showScene, insertScene and deleteScene each begin a new transaction in it
     * before committing.
     */
    public FragmentTransaction fragmentTransaction;
    /**
     * The fragment currently shown. Right after deleteScene removes the current scene, it can
     * briefly point at a fragment that is no longer in fragments.
     */
    public Fragment currentFragment;
    /**
     * Parallel to scenes: fragments.get(i) edits scenes.get(i). insertScene, deleteScene and
     * reorderScenes keep the two lists in the same order.
     */
    public List<HandPaintedScenesFragment> fragments = new ArrayList<>();
    /**
     * isAudioPlaying tracks whether the track is sounding. isAudioPaused becomes true only when
     * opening the audio edit panel pauses a playing track, which is what lets closeAudioEdit
     * resume it.
     */
    public boolean isAudioPlaying = false;
    public boolean isAudioPaused = false;
    /**
     * Last offset, measured from audioStartPoint, at which the track was placed. onScenesChanged
     * compares against it to skip a redundant seek.
     */
    public int playPosition;
    /**
     * Clip window inside the audio file. The end point falls back to the file duration when no
     * positive end point is given, and both are zero after the audio is deleted.
     */
    public long audioStartPoint;
    public long audioEndPoint;
    public long audioDuration;

    /**
     * Loads the list of available pen pictures for initPenPics.
     */
    public ListCacheWriter penPicStore = new ListCacheWriter();

    /**
     * Resolution code from the intent (default 1); it is passed to the bottom view, the
     * controller, every new fragment, the background dialog and the preview.
     */
    public int resolutionType = 1;
    /**
     * Pen size shared by all scenes. The 1.2 default is replaced by the first scene's scale when
     * that scene already has a pen picture.
     */
    public float penSizeScale = 1.2f;
    public String penPicPath;
    public List<FreehandPenPicEntity> penPicList = new ArrayList<>();

    /**
     * Finds a scene's fragment after its index has changed; deleteScene and reorderScenes depend
     * on it. Lookups go through ScenesEntity's equals and hashCode.
     */
    public HashMap<ScenesEntity, HandPaintedScenesFragment> fragmentBySceneMap = new HashMap<>();
    /**
     * Auto-save controller. It receives the audio fields, commentator, resolution and changed
     * flag, and supplies the total duration and save time to new fragments.
     */
    public AutoSaveManager freehandController;

    /**
     * Index of the shown scene, both in scenes and in fragments. It stays -1 until initViews has
     * built the fragments.
     */
    public int currentSceneIndex = -1;
    public List<ScenesEntity> scenes = new ArrayList<>();
    public EditBackGroundDialog editBackGroundDialog;
    public AudioClippingDialog audioClippingDialog;
    /**
     * Time the exit dialog was last shown. showExitConfirm ignores back presses within 2000 of it,
     * and the dialog's dismiss handler resets it to 0.
     */
    public long lastBackPressTime;
    /**
     * Set once the user chooses to leave. onPause and onDestroy then skip their own saving because
     * the exit path has already handled it.
     */
    public boolean isExiting;
    public SceneEditDialog sceneEditDialog;

    /**
     * Dispatches taps from the audio bar and the preview button. Every audio action stops the
     * current scene animation first, so the scene and the track do not play at once.
     */
    @OnClick({R.id.bt_preview, R.id.iv_close_audio_edit, R.id.bt_add_audio, R.id.bt_play_audio, R.id.tv_audio_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close_audio_edit:
                onBackPressed();
                break;
            case R.id.bt_add_audio:
                pauseCurrentFragment();
                CopywritingDubbingActivity.startForResult(this, 100);
                break;
            case R.id.bt_play_audio:
                pauseCurrentFragment();
                if (isAudioPlaying) {
                    pauseAudio();
                } else {
                    // The offset is the time of all earlier scenes plus the current scene up to
                    // its selected material. If that is at or past the clip length, there is
                    // nothing left to play. Example: a clip from 2000 to 8000 is 6000 long, so an
                    // offset of 6500 shows the toast and returns.
                    int offset = getAudioPlayOffset();
                    if (offset >= audioEndPoint - audioStartPoint) {
                        ToastUtils.showToast("该位置没有音频可播放");
                        return;
                    }
                    isAudioPlaying = true;
                    isAudioPaused = false;
                    // The button's selected state marks the idle state: playing clears it, and
                    // pausing or finishing sets it again.
                    btPlayAudio.setSelected(false);
                    PlayerController.getInstance().setDataSource(audioPath);
                    // The player works in absolute positions within the file. Example: an offset
                    // of 1500 with a start of 2000 seeks to 3500. playPosition records the offset
                    // either way.
                    if (offset > 0) {
                        PlayerController.getInstance().seekTo((int) (offset + audioStartPoint));
                    } else {
                        PlayerController.getInstance().seekTo((int) audioStartPoint);
                    }
                    playPosition = offset;
                    // The listener and end position are set before start, so progress updates
                    // begin right away and playback stops at the clip's end point rather than at
                    // the end of the file.
                    PlayerController.getInstance().setListener(audioPlayListener);
                    PlayerController.getInstance().setEndPosition(audioEndPoint);
                    PlayerController.getInstance().start();

                }
                break;
            case R.id.tv_audio_name:
                // Opens the voices panel only when a track exists. If the track is playing, it is
                // paused and flagged so closeAudioEdit can resume it; otherwise the player is
                // reset.
                if (!TextUtils.isEmpty(audioPath)) {
                    pauseCurrentFragment();
                    tvAudioName.setSelected(true);
                    viewFreehandBottom.addVoicesView();
                    if (PlayerController.getInstance().isPlaying()) {
                        PlayerController.getInstance().pause();
                        isAudioPaused = true;
                    } else {
                        PlayerController.getInstance().reset();
                    }
                    btPlayAudio.setSelected(true);
                    isAudioPlaying = false;
                } else {
                    ToastUtils.showRepeatingToast("请先选择一段音频", 1000L);
                }
                break;
            case R.id.bt_preview:
                previewClick();
                break;
            default:
                break;
        }
    }

    /**
     * 暂停播放
     */
    public final void pauseAudio() {
        if (isAudioPlaying) {
            isAudioPlaying = false;
            isAudioPaused = false;
            btPlayAudio.setSelected(true);
            PlayerController.getInstance().pause();
            PlayerController.getInstance().seekToFraction(audioStartPoint);
        }
    }

    /**
     * Player callbacks for the background track. Only completion and progress are handled.
     */
    public PlaybackListener audioPlayListener = new PlaybackListener() {
        @Override
        public void onComplete() {
            // Completion is handled after a 100 delay. The player is reset and its data source
            // cleared, so the next play tap must set the source again (the play branch does). The
            // label is left showing the full clip length as elapsed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAudioPlaying = false;
                    isAudioPaused = false;
                    btPlayAudio.setSelected(true);
                    PlayerController.getInstance().seekToFraction(audioStartPoint);
                    PlayerController.getInstance().reset();
                    PlayerController.getInstance().setDataSource(null);
                    updateAudioTime(audioEndPoint - audioStartPoint);
                }
            }, 100);
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSeek(long position) {

        }

        @Override
        public void onProgress(long position) {
            // Positions from the player are absolute in the file, so the clip start is subtracted
            // to get time within the clip. Example: position 3500 with start 2000 shows 1500.
            updateAudioTime(position - audioStartPoint);
        }
    };

    /**
     * Builds the "elapsed/total" label, where total is the clip length (end minus start) and the
     * argument is already relative to the clip start.
     */
    public final void updateAudioTime(long position) {
        String duration = TimeFormatUtils.formatTime(position) + "/" + TimeFormatUtils.formatTime(audioEndPoint - audioStartPoint);
        StringUtils.setTextIfNotEmpty(tvAudioDuration, duration);
    }

    /**
     * Restores the panel and label after an extraction result whose file does not exist.
     */
    private void resetAudioUi() {
        tvAudioName.setSelected(false);
        viewFreehandBottom.resetMainInterface();
    }

    /**
     * Reads the intent, seeds the controller, builds one fragment per scene, and commits them with
     * only the first visible. The order matters: the scenes must exist before the fragment
     * transaction, and initPenPics reads scenes.get(0).
     */
    @Override
    public void initViews() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(false, 0.7f).fitsSystemWindows(true).navigationBarEnable(false).init();
        pathManager = ProjectStorage.getInstance();
        // 获取主页面生成的场景数据
        sceneEntities = (List<ScenesEntity>) ObjectCache.getInstance().get(getIntent().getIntExtra("videoElementEntityList", 0));
        CommentatorScenesMaterialEntity commentator = (CommentatorScenesMaterialEntity) ObjectCache.getInstance().get(getIntent().getIntExtra("videoElementCommentator", 0));
        // The controller is constructed with the scenes and fragments lists while they are still
        // empty; they are filled further down.
        freehandController = new AutoSaveManager(this, scenes, fragments);
        resolutionType = getIntent().getIntExtra("freehandResolutionType", 1);
        freehandController.setResolutionType(resolutionType);
        freehandController.setHasSavedRecord(getIntent().getBooleanExtra("isDraftBoxEntry", false));
        freehandController.setSavedRecordId(getIntent().getLongExtra("draftBoxId", -1));
        audioName = getIntent().getStringExtra("audioName");
        freehandController.setAudioName(audioName);
        audioPath = getIntent().getStringExtra("audioPath");
        freehandController.setAudioPath(audioPath);
        freehandController.setCommentatorMaterial(commentator);
        audioDuration = AudioDurationUtils.getDuration(audioPath);
        audioWaveformPath = getIntent().getStringExtra("audioWaveformPath");
        freehandController.setAudioWaveformPath(audioWaveformPath);
        audioStartPoint = getIntent().getLongExtra("startPoint", 0);
        freehandController.setAudioStartPoint(audioStartPoint);
        audioEndPoint = getIntent().getLongExtra("endPoint", 0);
        // An end point of zero or less means the whole file, so the duration read from the file is
        // used instead. Example: endPoint 0 with a 12000-long file gives a 0 to 12000 clip.
        if (audioEndPoint <= 0) {
            audioEndPoint = audioDuration;
        }
        freehandController.setAudioEndPoint(audioEndPoint);
        // The loaded-track bar is shown only when both a name and a path arrived; otherwise the
        // layout is left with its add button.
        if (!TextUtils.isEmpty(audioName) && !TextUtils.isEmpty(audioPath)) {
            btAddAudio.setVisibility(View.GONE);
            llMaterialAudio.setVisibility(View.VISIBLE);
            StringUtils.setTextIfNotEmpty(tvAudioName, audioName);
            btPlayAudio.setSelected(true);
            updateAudioTime(0L);
        }

        // Registration happens before any scene fragment is added, so events posted while they set
        // up can reach the subscribers below.
        EventBus.getDefault().register(this);

        viewFreehandBottom.setMenuOnClickListener(this);
        viewFreehandBottom.setFragmentListener(this);
        viewFreehandBottom.setResolution(resolutionType);


        // 把主页生成的场景数据全部添加到当前页
        scenes.clear();

        // With no incoming scenes, one default scene is created with the bundled background, plus
        // a commentator clone if the controller already holds one.
        if (sceneEntities == null || sceneEntities.size() == 0) {
            ScenesEntity scenesEntity = new ScenesEntity();
            // 添加的时候 如果 解说员不为空  就克隆出新的解说员
            attachCommentator(scenesEntity);
            scenesEntity.setPicBgPath(ProjectStorage.getInstance().getLocalBackgroundFile("bg_101.png"));
            scenes.add(scenesEntity);
            // Arguments are the scene index, the entity, the current scene count, the total
            // duration, the resolution and the controller's save time.
            HandPaintedScenesFragment sceneFragment = HandPaintedScenesFragment.newInstance(this, 0, scenesEntity, scenes.size(), freehandController.getTotalSceneDuration(), resolutionType, freehandController.getCurrentSaveTime());
            addSceneFragment(scenesEntity, sceneFragment);
        } else {
            subtitleEntities = sceneEntities.get(0).getScenesSubtitleEntities();
            scenes.addAll(sceneEntities);
            for (int i = 0; i < scenes.size(); i++) {
                ScenesEntity scenesEntity = sceneEntities.get(i);
                String picBgPath = scenesEntity.getPicBgPath();
                int colorBg = scenesEntity.getColorBg();
                // A scene with neither a background picture nor a nonzero colour gets the default
                // background. A colour of 0 counts as no colour, so such a scene is never kept on
                // colour 0.
                if (TextUtils.isEmpty(picBgPath) && colorBg == 0) {
                    picBgPath = ProjectStorage.getInstance().getLocalBackgroundFile("bg_101.png");
                }
                scenesEntity.setPicBgPath(picBgPath);
                HandPaintedScenesFragment sceneFragment = HandPaintedScenesFragment.newInstance(this, i, scenesEntity, scenes.size(), freehandController.getTotalSceneDuration(), resolutionType, freehandController.getCurrentSaveTime());
                addSceneFragment(scenesEntity, sceneFragment);
            }

        }
        // A single transaction adds every fragment to fl_scenes and hides all but index 0, which
        // becomes currentFragment. The selection flags on the scenes are set to match.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            fragmentTransaction.add(R.id.fl_scenes, fragments.get(i));
            if (i != 0) {
                fragmentTransaction.hide(fragments.get(i));
                setSceneSelected(i, false);
            } else {
                currentFragment = fragments.get(i);
                setSceneSelected(i, true);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();

        // Must run after scenes is filled, since it reads the first scene's pen settings.
        initPenPics();

        currentSceneIndex = 0;
    }

    /**
     * Chooses the pen picture shared by all scenes. If the first scene has a pen path, that path
     * and its size scale are kept and the first list entry with the same path is marked selected.
     * If no entry matches, none is marked. Otherwise the first entry is chosen. The choice is then
     * pushed to every scene and to WatermarkDrawer. A null or empty list leaves everything
     * unchanged, with penPicPath still null.
     */
    public final void initPenPics() {
        List<FreehandPenPicEntity> list = penPicStore.loadPenPics(pathManager);
        if (list != null && list.size() > 0) {
            String picPenPath = scenes.get(0).getPicPenPath();
            if (!TextUtils.isEmpty(picPenPath)) {
                penPicPath = picPenPath;
                penSizeScale = scenes.get(0).getPicPenSizeScale();
                for (int i = 0; i < list.size(); i++) {
                    if (penPicPath.equals(list.get(i).penPicPath)) {
                        list.get(i).setSelect(true);
                        break;
                    }
                }
            } else {
                penPicPath = list.get(0).getPenPicPath();
                list.get(0).setSelect(true);
            }
            applyPenPicToScenes();
            applyPenSizeToScenes();
            penPicList.addAll(list);
        }
    }

    /**
     * Makes the current scene's commentator the global one. Other fragments first drop their
     * commentator views. Each other scene then gets a fresh clone, with a type-1 MaterialEvent
     * posted so canvasInitialized loads it at that scene's container size. Finally the views are
     * added back. If the current scene has no commentator whose file exists, the global
     * commentator is cleared and the project marked changed.
     */
    public final void syncCommentator() {
        HandPaintedScenesFragment fragment = getCurrentFragment();
        ScenesEntity entity = getCurrentScene();
        if (fragment != null
                && entity != null
                && entity.getCommentatorEntity() != null
                && MediaFileUtils.pathExists(entity.getCommentatorEntity().getPath())) {
            for (HandPaintedScenesFragment innerFragment : fragments) {
                if (fragment != innerFragment) {
                    innerFragment.removeCommentator();
                }
            }
            for (ScenesEntity scenesEntity : scenes) {
                if (scenesEntity != entity) {
                    CommentatorScenesMaterialEntity commentatorClone = entity.getCommentatorEntity().cloneCommentator();
                    scenesEntity.setCommentatorEntity(commentatorClone);
                    MaterialEvent materialEvent = new MaterialEvent(commentatorClone, 1, scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
                    EventBus.getDefault().post(materialEvent);
                }
            }
            for (HandPaintedScenesFragment innerFragment : fragments) {
                if (fragment != innerFragment) {
                    innerFragment.addCommentator();
                }
            }
            freehandController.setCommentatorMaterial(entity.getCommentatorEntity());
        } else {
            freehandController.setCommentatorMaterial(null);
            freehandController.setChanged(true);
        }
    }

    /**
     * 显示场景
     */
    public final void showScene(int index) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // after the last scene was deleted, currentFragment is the removed one, which has no views to hide
        if (fragments.contains(currentFragment)) {
            fragmentTransaction.hide(currentFragment);
        }
        if (index > fragments.size() - 1) {
            index = fragments.size() - 1;
        }
        if (index == -1) return;
        fragmentTransaction.show(fragments.get(index));
        currentFragment = fragments.get(index);

        for (int i = 0; i < scenes.size(); i++) {
            ScenesEntity scene = scenes.get(i);
            if (i != index) {
                scene.setCurrentScenesEntity(false);
            } else {
                scene.setCurrentScenesEntity(true);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
        fragments.get(index).setSceneInfo(fragments.size(), scenes.get(index).getDuration(), index);
        currentSceneIndex = index;
        onScenesChanged();
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public final void setSceneSelected(int index, boolean select) {
        if (index >= 0 && index < scenes.size()) {
            scenes.get(index).setCurrentScenesEntity(select);
        }
    }

    /**
     * 获取场景的开始时间 上一个场景的结束时间 + 转场时间 + 场景时长
     */
    public long computeSceneStartTime(int sceneIndex) {
        long startTime = 0L;
        if (sceneIndex > 0) {
            if (sceneIndex < scenes.size()) {
                for (int j = 0; j < sceneIndex; j++) {
                    startTime += scenes.get(j).getDuration();
                    if (scenes.get(j).getSceneAnimBean() != null && scenes.get(j).getSceneAnimBean().getType() != 1) {
                        startTime += scenes.get(j).getSceneAnimBean().getTime();
                    }
                }
            }
        }
        return startTime;
    }

    /**
     * Stops the current scene's animation; an index outside the fragment list is ignored. Most
     * menu actions call this first.
     */
    public final void pauseCurrentFragment() {
        if (currentSceneIndex >= 0 && currentSceneIndex < fragments.size()) {
            fragments.get(currentSceneIndex).stopSceneAnimation();
        }
    }

    @Override
    public void animClick() {
        pauseCurrentFragment();
        fragments.get(currentSceneIndex).editAnimation();
    }

    /**
     * Both getters return null when currentSceneIndex is outside the list, for example -1 before
     * initViews finishes.
     */
    public final ScenesEntity getCurrentScene() {
        if (currentSceneIndex >= 0 && currentSceneIndex < scenes.size()) {
            return scenes.get(currentSceneIndex);
        }
        return null;
    }

    public final HandPaintedScenesFragment getCurrentFragment() {
        if (currentSceneIndex >= 0 && currentSceneIndex < fragments.size()) {
            return fragments.get(currentSceneIndex);
        }
        return null;
    }

    @Override
    public void voiceClick() {
        pauseCurrentFragment();
    }

    @Override
    public void photoClick() {
        pauseCurrentFragment();
    }

    public void dismissPopups() {

    }

    /**
     * Scene animation and audio are stopped before clipping because the clip changes both the
     * start and end points. Nothing new is built while isShow() is true on the existing dialog.
     */
    @Override
    public void audioCut() {
        pauseCurrentFragment();
        dismissPopups();
        pauseAudio();
        if (audioClippingDialog != null && audioClippingDialog.isShow()) {
            return;
        }
        // The dialog is given the current window, so it opens on the existing trim. Confirming
        // stores the new points both here and in the controller, marks the project changed, and
        // resets the elapsed label to 0. Cancelling only dismisses.
        audioClippingDialog = new AudioClippingDialog(this, audioPath, audioWaveformPath,
                audioStartPoint, audioEndPoint);
        audioClippingDialog.setListener(new AudioClippingDialog.ClippingCallback() {
            @Override
            public void onClipConfirmed(long startTime, long endTime) {
                freehandController.setChanged(true);
                audioStartPoint = startTime;
                audioEndPoint = endTime;
                freehandController.setAudioStartPoint(audioStartPoint);
                freehandController.setAudioEndPoint(audioEndPoint);
                if (audioClippingDialog != null) {
                    audioClippingDialog.dismiss();
                    audioClippingDialog = null;
                }
                updateAudioTime(0L);
            }

            @Override
            public void cancel() {
                if (audioClippingDialog != null) {
                    audioClippingDialog.dismiss();
                    audioClippingDialog = null;
                }
            }
        });
        // Tapping outside and pressing back do not close the popup. Its dismiss callback clears
        // the field however it closes, so the next tap creates a new dialog.
        new XPopup.Builder(this).dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        audioClippingDialog = null;
                    }
                }
                )
                .hasShadowBg(false)
                .hasStatusBar(false)
                .isRequestFocus(true)
                .hasNavigationBar(false)
                .asCustom(audioClippingDialog)
                .show();
    }

    @Override
    public void extractAudio() {
        pauseCurrentFragment();
        AudioClippingLauncher.startAudioClipping(this, true);
    }

    @Override
    public void closeAudioEdit() {
        tvAudioName.setSelected(false);
        if (PlayerController.getInstance().getDataSource() != null && isAudioPaused) {
            //  暂停状态  音频继续播放
            PlayerController.getInstance().setEndPosition(audioEndPoint);
            PlayerController.getInstance().start();
            btPlayAudio.setSelected(false);
            isAudioPlaying = true;
            isAudioPaused = false;
        }
    }

    @Override
    public void commentatorClick() {
        pauseCurrentFragment();
        dismissPopups();

        if (editCommentatorDialog != null && editCommentatorDialog.isShow()) {
            return;
        }
        // The dialog gets the current scene and a flag that is true when a global commentator
        // exists. Closing through its listener always marks the project changed.
        editCommentatorDialog = new EditCommentatorDialog(this, scenes.get(currentSceneIndex), freehandController.getCommentatorMaterial() != null);
        editCommentatorDialog.setListener(new EditCommentatorDialog.CommentatorListener() {

            @Override
            public void onDismiss() {
                freehandController.setChanged(true);
                if (editCommentatorDialog != null) {
                    editCommentatorDialog.dismiss();
                    editCommentatorDialog = null;
                }
            }
        });
        new XPopup.Builder(this).dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        editCommentatorDialog = null;
                    }
                }
                )
                .hasShadowBg(false)
                .hasStatusBar(false)
                .isRequestFocus(true)
                .hasNavigationBar(false)
                .asCustom(editCommentatorDialog)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGlobalCommentatorInfo(UpdateCommentatorInfoEvent event) {
        if (freehandController.getCommentatorMaterial() != null) {
            syncCommentator();
        }
    }

    @Override
    public void onChanged(boolean changedFlag) {
        freehandController.setChanged(changedFlag);
    }

    @Override
    public void deleteAudio() {
        pauseCurrentFragment();
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance2(4);
        dialogFragment.setSelectorTitle("删除音频")
                .setSelectorConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                        tvAudioName.setSelected(false);
                        btAddAudio.setVisibility(View.VISIBLE);
                        llMaterialAudio.setVisibility(View.GONE);
                        audioPath = "";
                        audioDuration = 0;
                        audioName = "";
                        audioWaveformPath = "";
                        audioStartPoint = 0;
                        audioEndPoint = 0;
                        freehandController.setAudioPath(audioPath);
                        freehandController.setAudioName(audioName);
                        freehandController.setAudioWaveformPath(audioWaveformPath);
                        freehandController.setAudioStartPoint(audioStartPoint);
                        freehandController.setAudioEndPoint(audioEndPoint);
                        freehandController.setChanged(true);
                        PlayerController.getInstance().reset();
                        isAudioPlaying = false;
                        isAudioPaused = false;
                        viewFreehandBottom.resetMainInterface();
                    }
                })
                .setSelectorCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                        tvAudioName.setSelected(false);
                        viewFreehandBottom.resetMainInterface();
                    }
                })
                .showDialog(getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void canvasInitialized(MaterialEvent materialEvent) {
        if (materialEvent.type == 1) {
            RenderUtils.loadMaterialIfNeeded(this, materialEvent.entity, materialEvent.width, materialEvent.height);
        } else if (materialEvent.type == 2) {
            RenderUtils.recycleMaterial(materialEvent.entity, materialEvent.path);
        } else if (materialEvent.type == 3) {
            RenderUtils.initMaterials(this, materialEvent.scenesEntity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void globalCommentator(CommentatorGlobalEvent commentatorGlobalEvent) {
        if (commentatorGlobalEvent.change) {
            if (commentatorGlobalEvent.isGlobal) {
                syncCommentator();
            } else {
                freehandController.setCommentatorMaterial(null);
            }
            freehandController.setChanged(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sceneTransitions(TransitionsEvent transitionsEvent) {
        HandPaintedScenesFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (transitionsEvent.type == 0 && transitionsEvent.sceneAnimBean != null) {
                fragment.showTransition(transitionsEvent.sceneAnimBean);
            }
            if (transitionsEvent.type == 1) {
                fragment.hideTransition();
            }
        }
    }

    @Override
    public void sceneClick() {
        pauseCurrentFragment();
        if (sceneEditDialog != null && sceneEditDialog.isShown()) {
            return;
        }
        sceneEditDialog = new SceneEditDialog(this);
        sceneEditDialog.setManager(freehandController);
        new XPopup.Builder(this).dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        freehandController.setChanged(true);
                        super.onDismiss(popupView);
                        sceneEditDialog = null;
                    }
                }
                )
                .hasShadowBg(false)
                .hasStatusBar(false)
                .isRequestFocus(true)
                .hasNavigationBar(false)
                .asCustom(sceneEditDialog)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editSceneEvent(EditSceneEvent editSceneEvent) {
        freehandController.setChanged(true);
        if (1 == editSceneEvent.getType()) {
            if (editSceneEvent.getEntity() == null) {
                onAddScene(editSceneEvent.getIndex());
            } else {
                insertScene(editSceneEvent.getIndex(), editSceneEvent.getEntity());
            }
            EventBus.getDefault().post(new RefreshSceneShowEvent());
            EventBus.getDefault().post(new SceneSelectChangeEvent(editSceneEvent.getType()));
        } else if (2 == editSceneEvent.getType()) {
            deleteScene(editSceneEvent.getIndex());
            EventBus.getDefault().post(new RefreshSceneShowEvent());
            EventBus.getDefault().post(new SceneSelectChangeEvent(editSceneEvent.getType()));
        } else if (3 == editSceneEvent.getType()) {
            if (editSceneEvent.getStartToPosition() != null) {
                Pair<Integer, Integer> startToPosition = editSceneEvent.getStartToPosition();
                reorderScenes(startToPosition.first, startToPosition.second);
            }
        } else if (4 == editSceneEvent.getType()) {
            showScene(editSceneEvent.getIndex());
            EventBus.getDefault().post(new RefreshSceneShowEvent(editSceneEvent.getIndex()));
            EventBus.getDefault().post(new SceneSelectChangeEvent(editSceneEvent.getType()));
        }
    }

    /**
     * Does nothing within 2000 of the last time it showed the dialog. Auto-save stops while the
     * dialog is open. "Exit directly" finishes without saving, and "save and exit" hands over to
     * finishSave(true). Any other dismissal restarts auto-save and clears the timer so the next
     * back press asks again at once.
     */
    public final void showExitConfirm() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            freehandController.stopAutoSave();
            CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance2(7);
            dialogFragment.setSelectorTitle("还有未保存操作")
                    .setConfirmText("保存并退出")
                    .setCancelText("直接退出")
                    .setSelectorCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isExiting = true;
                            freehandController.stopAutoSave();
                            dialogFragment.dismiss();
                            finish();
                        }
                    })
                    .setSelectorConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isExiting = true;
                            dialogFragment.dismiss();
                            freehandController.finishSave(true);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!isExiting) {
                                freehandController.startAutoSave();
                                lastBackPressTime = 0;
                            }
                        }
                    })
                    .showDialog(getSupportFragmentManager());
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resizeScenesEntity(ResizeEvent resizeEvent) {
        int width = resizeEvent.width;
        int height = resizeEvent.height;
        if (scenes != null && !scenes.isEmpty()) {
            VideoElementManager.resizeScenes(scenes, width, height);
            applyContainerSize(width, height);
        }
    }

    /**
     * The size is stored on each scene before the background caches are cleared and rebuilt, so
     * the backgrounds are made at the new size rather than taken from the cache.
     */
    public final void applyContainerSize(int width, int height) {
        for (ScenesEntity s : scenes) {
            s.setFreehandContainerWidth(width);
            s.setFreehandContainerHeight(height);
        }
        SceneBackgroundUtil.clearCaches();
        RenderUtils.initBackgroundsAll(scenes);
    }

    @Override
    public void previewClick() {
        if (ScenesEntity.getDuration(scenes) != 0) {
            pauseCurrentFragment();
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (scenes != null) {
                intent.putExtra("data", scenes.hashCode());
                ObjectCache.getInstance().put(scenes.hashCode(), scenes);
            }
            MobclickAgent.onEvent(this, "preview");
            // Saving first gives a new draft its save time (video_id below). The files are copied
            // off the main thread, so the audio extras keep the paths as they stand now.
            freehandController.saveNow(false, false);
            intent.putExtra("audioWaveformPath", freehandController.getAudioWaveformPath());
            intent.putExtra("audio", freehandController.getAudioPath());
            intent.putExtra("startPoint", freehandController.getAudioStartPoint());
            intent.putExtra("endPoint", freehandController.getAudioEndPoint());
            intent.putExtra("freehandResolutionType", resolutionType);
            intent.putExtra("video_id", freehandController.getCurrentSaveTime());
            // An empty list is created when there are no subtitles, so the preview always finds an
            // entry under the key.
            if (subtitleEntities == null) {
                subtitleEntities = new ArrayList<>();
            }
            intent.putExtra("subtitle", subtitleEntities.hashCode());
            ObjectCache.getInstance().put(subtitleEntities.hashCode(), subtitleEntities);

            startActivityForResult(intent, 8193);
        } else {
            ToastUtils.showRepeatingToast("请先添加素材", 1000L);
        }

    }

    /**
     * 调节笔尖样式
     */
    @Override
    public void onGestureSelect() {
        // Opens the pen style dialog with the pen list and current scale. A size or picture change
        // is written to every scene and to WatermarkDrawer, then the current fragment redraws its
        // pen. The pen preview is shown after the popup opens and hidden when it is dismissed.
        dismissPopups();
        if (editHandStyleDialog != null && editHandStyleDialog.isShow()) {
            return;
        }
        editHandStyleDialog = new EditHandStyleDialog(this);
        editHandStyleDialog.applyData(penPicList, penSizeScale);
        MobclickAgent.onEvent(this, "Hand_set");
        editHandStyleDialog.setListener(new EditHandStyleDialog.HandStyleListener() {
            @Override
            public void onClose() {
                freehandController.setChanged(true);
                if (editHandStyleDialog != null) {
                    editHandStyleDialog.dismiss();
                    editHandStyleDialog = null;
                }
            }

            @Override
            public void onSizeChanged(float scale) {
                penSizeScale = scale;
                applyPenSizeToScenes();
                refreshCurrentFragment();
            }

            @Override
            public void onPenPicSelected(String path) {
                penPicPath = path;
                applyPenPicToScenes();
                refreshCurrentFragment();
            }
        });
        new XPopup.Builder(this).dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        HandPaintedScenesFragment fragment = getCurrentFragment();
                        if (fragment != null) {
                            fragment.hidePenView();
                        }
                        editHandStyleDialog = null;
                    }
                }
                )
                .hasShadowBg(false)
                .hasStatusBar(false)
                .isRequestFocus(true)
                .hasNavigationBar(false)
                .asCustom(editHandStyleDialog)
                .show();
        HandPaintedScenesFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.showPenView();
        }
    }

    /**
     * Redraws the pen on the current fragment only; other fragments pick up the new values from
     * their scenes.
     */
    public final void refreshCurrentFragment() {
        HandPaintedScenesFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.invalidatePen();
        }
    }

    /**
     * The pen picture is global: every scene and WatermarkDrawer get the same path. insertScene
     * calls this and applyPenSizeToScenes so a new scene inherits the current pen.
     */
    public final void applyPenPicToScenes() {
        WatermarkDrawer.getInstance().setPath(penPicPath);
        for (int i = 0; i < scenes.size(); i++) {
            scenes.get(i).setPicPenPath(penPicPath);
        }
    }

    public final void applyPenSizeToScenes() {
        WatermarkDrawer.getInstance().setBaseScale(penSizeScale);
        for (int i = 0; i < scenes.size(); i++) {
            scenes.get(i).setPicPenSizeScale(penSizeScale);
        }
    }

    /**
     * less scene add callback.
     */
    @Override
    public void onAddScene(int index) {
        ScenesEntity scenesEntity = new ScenesEntity();
        // 添加的时候 如果 解说员不为空  就克隆出新的解说员
        attachCommentator(scenesEntity);

        if (scenes.size() >= 1) {
            String backString = scenes.get(0).getPicBgPath();

            if (TextUtils.isEmpty(backString)) {
                scenesEntity.setColorBg(scenes.get(0).getColorBg());
            } else {
                scenesEntity.setPicBgPath(scenes.get(0).getPicBgPath());
            }
            scenesEntity.setFreehandContainerWidth(scenes.get(0).getFreehandContainerWidth());
            scenesEntity.setFreehandContainerHeight(scenes.get(0).getFreehandContainerHeight());
        }

        insertScene(index, scenesEntity);
    }

    /**
     * 把当前的解说员对象 克隆一个 赋值给新场景的
     */
    public final void attachCommentator(ScenesEntity scenesEntity) {
        CommentatorScenesMaterialEntity commentator = freehandController.getCommentatorMaterial();
        if (commentator != null) {
            scenesEntity.setCommentatorEntity(commentator.cloneCommentator());
        }
    }

    /**
     * 向指定位置插入一个场景
     */
    public void insertScene(int index, ScenesEntity scenesEntity) {
        scenes.add(index, scenesEntity);

        applyPenPicToScenes();
        applyPenSizeToScenes();

        HandPaintedScenesFragment sceneFragment = HandPaintedScenesFragment.newInstance(this, index, scenesEntity, scenes.size(), freehandController.getTotalSceneDuration(), resolutionType, freehandController.getCurrentSaveTime());
        addSceneFragmentAt(scenesEntity, sceneFragment, index);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!fragments.get(index).isAdded()) {
            fragmentTransaction.add(R.id.fl_scenes, fragments.get(index));
            fragmentTransaction.hide(fragments.get(index));
            fragmentTransaction.commitAllowingStateLoss();
        }

        showScene(index);
    }

    /**
     * less scene remove callback.
     */
    public void deleteScene(int index) {
        ScenesEntity scenesEntity = scenes.get(index);
        scenes.remove(index);
        HandPaintedScenesFragment fragment = fragmentBySceneMap.get(scenesEntity);
        removeSceneFragment(scenesEntity, fragment);

        if (currentFragment.equals(fragment)) {
            showScene(index);
        } else if (index < currentSceneIndex) {
            currentSceneIndex--;
        }
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Deleting the last remaining scene inserts a replacement at index 0 that keeps the
        // deleted scene's background and container size, so the editor never stays empty.
        if (scenes.size() == 0) {
            ScenesEntity scene = new ScenesEntity();
            // 添加的时候 如果 解说员不为空  就克隆出新的解说员
            attachCommentator(scene);
            if (TextUtils.isEmpty(scenesEntity.getPicBgPath())) {
                scene.setColorBg(scenesEntity.getColorBg());
            } else {
                scene.setPicBgPath(scenesEntity.getPicBgPath());
            }
            scene.setFreehandContainerWidth(scenesEntity.getFreehandContainerWidth());
            scene.setFreehandContainerHeight(scenesEntity.getFreehandContainerHeight());
            insertScene(0, scene);
        } else {
            EventBus.getDefault().post(new RefreshSceneShowEvent());
        }
    }

    /**
     * less scene sort callback.
     */
    public void reorderScenes(int start, int end) {
        fragments.clear();
        for (int i = 0; i < scenes.size(); i++) {
            fragments.add(fragmentBySceneMap.get(scenes.get(i)));
        }
        int currentIndex = fragments.indexOf(currentFragment);
        if (currentIndex > -1) {
            currentSceneIndex = currentIndex;
            fragments.get(currentIndex).setSceneInfo(fragments.size(), scenes.get(currentIndex).getDuration(), currentIndex);
        }
    }

    /**
     * These helpers change fragments and fragmentBySceneMap together so the two stay consistent.
     */
    public final void addSceneFragment(ScenesEntity scenesEntity, HandPaintedScenesFragment fragment) {
        fragments.add(fragment);
        fragmentBySceneMap.put(scenesEntity, fragment);
    }

    public final void addSceneFragmentAt(ScenesEntity scenesEntity, HandPaintedScenesFragment
            fragment, int index) {
        fragments.add(index, fragment);
        fragmentBySceneMap.put(scenesEntity, fragment);
    }

    public final void removeSceneFragment(ScenesEntity scenesEntity, HandPaintedScenesFragment
            fragment) {
        fragments.remove(fragment);
        fragmentBySceneMap.remove(scenesEntity);
    }


    @Override
    public void textClick() {
        pauseCurrentFragment();
        EventBus.getDefault().post(new TextTouchEvent());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaceCommentator(CommentatorEvent commentatorEvent) {
        HandPaintedScenesFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.setCommentator(commentatorEvent.parentId, commentatorEvent.cateId, commentatorEvent.path);
        }
        freehandController.setChanged(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCommentatorDialog(CommentatorShowEvent event) {
        commentatorClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAnimDialog(AnimShowEvent event) {
        animClick();
    }

    @Override
    public void onSceneNext(int index) {
        if (index >= 0) {
            if (index <= fragments.size() - 1) {
                showScene(index);
            }
        }
    }

    @Override
    public void onScenePrevious(int index) {
        if (index >= 0) {
            if (index <= fragments.size() - 1) {
                showScene(index);
            }
        }
    }

    @Override
    public void reselectAudio() {
        pauseCurrentFragment();
        CopywritingDubbingActivity.startForResult(this, 100);
    }

    @Override
    public void localAudio() {
        pauseCurrentFragment();
        CopywritingDubbingActivity.startWithTab(this, 101, 256);
    }

    @Override
    public void onBackgroundSelect() {
        dismissPopups();
        if (editBackGroundDialog != null && editBackGroundDialog.isShow()) {
            return;
        }
        editBackGroundDialog = new EditBackGroundDialog(this);
        editBackGroundDialog.setResolution(resolutionType);
        MobclickAgent.onEvent(this, "Hand_set");
        editBackGroundDialog.setListener(new EditBackGroundDialog.BackgroundListener() {
            @Override
            public void onClose() {
                freehandController.setChanged(true);
                if (editBackGroundDialog != null) {
                    editBackGroundDialog.dismiss();
                    editBackGroundDialog = null;
                }
            }

            @Override
            public void onColorBgSelected(FreehandSetBgEvent event) {
                for (int i = 0; i < scenes.size(); i++) {
                    scenes.get(i).setColorBg(event.bgColor);
                }
                for (HandPaintedScenesFragment scenesFragment : fragments) {
                    if (scenesFragment.isAdded()) {
                        scenesFragment.updateBackground();
                    }
                }
            }

            @Override
            public void onPicBgSelected(FreehandSetBgEvent event) {
                for (int i = 0; i < scenes.size(); i++) {
                    scenes.get(i).setPicBgPath(event.picBgPath);
                }
                for (HandPaintedScenesFragment scenesFragment : fragments) {
                    if (scenesFragment.isAdded()) {
                        scenesFragment.updateBackground();
                    }
                }
            }
        });
        new XPopup.Builder(this).dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        editBackGroundDialog = null;
                    }
                }
                )
                .hasShadowBg(false)
                .hasStatusBar(false)
                .isRequestFocus(true)
                .hasNavigationBar(false)
                .asCustom(editBackGroundDialog)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10012) {
                // forwarded to the fragment of the current scene
                for (int i = 0; i < fragments.size(); i++) {
                    if (i == currentSceneIndex) {
                        fragments.get(i).onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }
                return;
            }
            // New audio from the dubbing page. As in initViews, an end point of 0 or less means the
            // whole file.
            if (requestCode == 10013) {
                audioName = data.getStringExtra("audioName");
                audioPath = data.getStringExtra("audioPath");
                audioDuration = AudioDurationUtils.getDuration(audioPath);
                freehandController.setAudioName(audioName);
                freehandController.setAudioPath(audioPath);
                freehandController.setChanged(true);
                audioWaveformPath = data.getStringExtra("audioWaveformPath");
                freehandController.setAudioWaveformPath(audioWaveformPath);
                audioStartPoint = data.getLongExtra("startPoint", 0);
                freehandController.setAudioStartPoint(audioStartPoint);
                audioEndPoint = data.getLongExtra("endPoint", 0);
                if (audioEndPoint <= 0) {
                    audioEndPoint = audioDuration;
                }
                freehandController.setAudioEndPoint(audioEndPoint);

                // If the dubbing page returned no name or no path, the add button is shown even
                // though the paths above were already stored.
                if (!TextUtils.isEmpty(audioName) && !TextUtils.isEmpty(audioPath)) {
                    PlayerController.getInstance().reset();
                    btAddAudio.setVisibility(View.GONE);
                    llMaterialAudio.setVisibility(View.VISIBLE);
                    StringUtils.setTextIfNotEmpty(tvAudioName, audioName);
                    btPlayAudio.setSelected(true);
                    updateAudioTime(0L);
                } else {
                    btAddAudio.setVisibility(View.VISIBLE);
                    llMaterialAudio.setVisibility(View.GONE);
                }
                viewFreehandBottom.resetMainInterface();
            } else if (requestCode == 188) {
                // Uses the cropped path of the first picked picture. A content URI is resolved to
                // a file path, and the picture becomes the background of every scene.
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result == null || result.isEmpty()) {
                    return;
                }
                LocalMedia photo = result.get(0);
                String imagePath = photo.getCutPath();
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                if (imagePath.startsWith("content")) {
                    imagePath = MediaFileUtils.resolveUriPath(Uri.parse(imagePath), this);
                }
                for (int i = 0; i < scenes.size(); i++) {
                    scenes.get(i).setPicBgPath(imagePath);
                }
                for (HandPaintedScenesFragment scenesFragment : fragments) {
                    if (scenesFragment.isAdded()) {
                        scenesFragment.updateBackground();
                    }
                }
            } else if (requestCode == 288) {
                String selectedPath = data.getStringExtra("AudioPath");
                // A missing file only resets the audio panel; the current track is kept.
                if (!MediaFileUtils.pathExists(selectedPath)) {
                    runOnUiThread(this::resetAudioUi);
                    return;
                }
                LocalAudioEntity audio = new LocalAudioEntity();
                audio.setPath(selectedPath);
                long duration = AudioDurationUtils.getDuration(selectedPath);
                audio.setDuration(duration);
                String waveformPath = data.getStringExtra("AudioWaveform");
                audio.setWaveformPath(waveformPath);
                // The extracted file is registered in the local audio list first. applyAudio is
                // then posted through runOnUiThread because it updates views.
                LocalAudioUtils.addExtractedAudio(this, audio, new LocalAudioUtils.LocalAudioListener() {
                    @Override
                    public void onResult(List<LocalAudioEntity> audios) {
                        runOnUiThread(() -> applyAudio(audios, selectedPath, duration, waveformPath));
                    }

                    private void applyAudio(List<LocalAudioEntity> audios, String path, long durationValue, String wavePath) {
                        PlayerController.getInstance().reset();
                        // The name comes from the first entry of the returned list. With an empty
                        // list the previous audioName is kept.
                        if (audios.size() > 0) {
                            audioName = audios.get(0).getName();
                            StringUtils.setTextIfNotEmpty(tvAudioName, audioName);
                        }
                        audioPath = path;
                        audioDuration = durationValue;
                        freehandController.setAudioName(audioName);
                        freehandController.setAudioPath(audioPath);
                        audioWaveformPath = wavePath;
                        freehandController.setAudioWaveformPath(audioWaveformPath);
                        freehandController.setChanged(true);
                        tvAudioName.setSelected(false);
                        btAddAudio.setVisibility(View.GONE);
                        llMaterialAudio.setVisibility(View.VISIBLE);
                        viewFreehandBottom.resetMainInterface();
                        audioDuration = AudioDurationUtils.getDuration(audioPath);
                        // An extracted track is always used whole: the start is 0 and the end is
                        // the duration read again from the file.
                        audioStartPoint = 0;
                        audioEndPoint = audioDuration;
                        freehandController.setAudioStartPoint(audioStartPoint);
                        freehandController.setAudioEndPoint(audioEndPoint);
                        updateAudioTime(0L);
                        EventBus.getDefault().post(new RefreshLocalAudioEvent());
                    }
                });


            } else if (requestCode == 8193) {
                // Back from the preview: the subtitles are put back on the first scene and the
                // project is saved at once.
                freehandController.setChanged(true);

                if (subtitleEntities != null && !subtitleEntities.isEmpty()) {
                    scenes.get(0).setScenesSubtitleEntities(subtitleEntities);
                }
                freehandController.saveNow(false, false);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The cropped image path is posted for a subscriber to apply as a background; a
                // result without an output URI is ignored.
                Uri resultUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                if (resultUri == null) {
                    return;
                }
                String imagePathNew = resultUri.getPath();
                EventBus.getDefault().post(new SceneBackGroundResultEvent(SceneBackGroundResultEvent.CUT_PICTURE, imagePathNew));
            }
        }
    }

    @Override
    public long getAudioStartPoint() {
        return audioStartPoint;
    }

    @Override
    public long getAudioEndPoint() {
        return audioEndPoint;
    }

    @Override
    public long getSceneStartTime(int index) {
        return computeSceneStartTime(index);
    }

    @Override
    public String getAudioPath() {
        return audioPath;
    }

    @Override
    public void onPlayStart() {
        if (llMaterialAudio != null && llMaterialAudio.getVisibility() == View.VISIBLE) {
            pauseAudio();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_freehand_nw;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void onBackPressed() {
        pauseCurrentFragment();
        if (!freehandController.isChanged()) {
            isExiting = true;
            freehandController.stopAutoSave();
            finish();
        } else {
            showExitConfirm();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isExiting) {
            freehandController.saveNow(false, false);
            freehandController.stopAutoSave();
        }
        freehandController.clearActivity();
        ActivityInsetsStore.getInstance().removeActivity(this);
        PlayerController.getInstance().reset();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        RenderUtils.releaseMaterials(scenes);
        TypefaceUtils.releaseTypefaces(scenes);
        TypefaceCache.clearAll();
        SceneBackgroundUtil.clearCaches();
        SceneBitmapCache.getInstance().recycle();
        Log.i("FreehandActivity", "recycleAllMaterialDrawable");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isExiting) {
            freehandController.finishSave(false);
        }
        PopupManager.getInstance().setPopupView(null);
        PlayerController.getInstance().reset();
        btPlayAudio.setSelected(true);
        isAudioPlaying = false;
        isAudioPaused = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        freehandController.startAutoSave();
        if (!TextUtils.isEmpty(audioPath) && !MediaFileUtils.pathExists(audioPath)) {
            if (tvAudioName != null) {
                tvAudioName.setSelected(false);
            }
            if (btAddAudio != null) {
                btAddAudio.setVisibility(View.VISIBLE);
            }
            if (llMaterialAudio != null) {
                llMaterialAudio.setVisibility(View.GONE);
            }
            audioPath = "";
            audioDuration = 0;
            audioName = "";
            audioWaveformPath = "";
            audioStartPoint = 0;
            audioEndPoint = 0;
            freehandController.setAudioPath(audioPath);
            freehandController.setAudioName(audioName);
            freehandController.setAudioWaveformPath(audioWaveformPath);
            freehandController.setAudioStartPoint(audioStartPoint);
            freehandController.setAudioEndPoint(audioEndPoint);
            freehandController.setChanged(true);
            PlayerController.getInstance().reset();
            isAudioPlaying = false;
            isAudioPaused = false;
        }
    }

    /**
     * Estimates where the track should be for the current scene, in int time units. Each earlier
     * scene adds every material's in-animation plus pause. It also adds the out-animation plus
     * pause unless the appearance type equals "无动作". Finally it adds the scene's transition time,
     * whatever its type. The current scene then adds materials up to its selected one. It may also
     * pull currentSceneIndex back to the last scene.
     */
    public final int getAudioPlayOffset() {
        int i = 0;
        int position = 0;
        while (i < currentSceneIndex) {
            ScenesEntity sceneEntity = scenes.get(i);
            for (ScenesMaterialEntity materialEntity : sceneEntity.getScenesMaterialEntities()) {
                position = (int) (position + (materialEntity.getAnimDuration() + materialEntity.getPauseDuration()));
                if (!"无动作".equals(materialEntity.getAppearanceAnimationType())) {
                    position = (int) (position + (materialEntity.getOutAnimDuration() + materialEntity.getOutPauseDuration()));
                }
            }

            if (scenes.get(i).getSceneAnimBean() != null) {
                position += scenes.get(i).getSceneAnimBean().getTime();
            }
            i++;
        }

        // Example: with scene 0 holding one "无动作" material of 1000 + 500 and a 300 transition, the
        // earlier part is 1800. A current-scene first material of 800 + 200 with an out part of
        // 400 + 100, followed by a selected one, returns 1800 + 1500 = 3300.
        if (currentSceneIndex >= scenes.size()) {
            currentSceneIndex = scenes.size() - 1;
        }
        int animPosition = 0;

        // the current scene only counts when one of its materials is selected
        for (ScenesMaterialEntity materialEntity : scenes.get(currentSceneIndex).getScenesMaterialEntities()) {
            if (!materialEntity.isSelected()) {
                animPosition = (int) (animPosition + (materialEntity.getAnimDuration() + materialEntity.getPauseDuration()));
                if (!"无动作".equals(materialEntity.getAppearanceAnimationType())) {
                    animPosition = (int) (animPosition + (materialEntity.getOutAnimDuration() + materialEntity.getOutPauseDuration()));
                }
            } else {
                return position + animPosition;
            }
        }

        return position;
    }

    @Override
    public void onScenesChanged() {
        int playPosition = getAudioPlayOffset();

        if (this.playPosition == playPosition) return;

        PlayerController.getInstance().seekToFraction(audioStartPoint + playPosition);
        updateAudioTime(playPosition);

        this.playPosition = playPosition;

    }
}
