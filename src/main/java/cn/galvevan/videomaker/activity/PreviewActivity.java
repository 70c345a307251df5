/*
 * Previews and exports a scene-based video. initViews reads the scenes and subtitles from
 * ObjectCache ids in the intent, sums the timeline length with an end time and a GIF flag for each
 * scene, and wires the AnimationView preview to the SeekBarSubtitleView track. Playback starts a
 * ProgressAnimator from a background HandlerThread; each update renders a frame and posts a scroll
 * message to uiHandler, while optional audio is seeked to the same point. Subtitles live in
 * subtitleList, and all of them share subtitleTemplate's position, scale and style, with at most
 * one selected. Export feeds a RecordWrapper whose callbacks update a bottom dialog through
 * exportHandler.
 */
package cn.galvevan.videomaker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.ColorStyleEnum;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.SubTitleArrayList;
import cn.galvevan.videomaker.bean.SubTitleEntityBean;
import cn.galvevan.videomaker.bean.SubtitleEntity1;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.bean.YiTuResultBean;
import cn.galvevan.videomaker.bean.YiTuTransResult;
import cn.galvevan.videomaker.bean.event.RefreshDraftEvent;
import cn.galvevan.videomaker.bean.event.RefreshSubViewEvent;
import cn.galvevan.videomaker.bean.sceneanim.SceneAnimBean;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.dialog.EditTextStyleDialog;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.render.animation.SubtitleRenderer;
import cn.galvevan.videomaker.render.view.AnimationView;
import cn.galvevan.videomaker.render.view.WatermarkView;
import cn.galvevan.videomaker.utils.permission.ZPermission;
import cn.galvevan.videomaker.view.BgPoint;
import cn.galvevan.videomaker.view.CircleIconView;
import cn.galvevan.videomaker.view.PreviewBottomView;
import cn.galvevan.videomaker.view.SmartView;
import cn.galvevan.videomaker.view.TextSmartView;
import cn.galvevan.videomaker.view.seekbar.DragSubtitleView;
import cn.galvevan.videomaker.view.seekbar.SeekBarSubtitleView;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.umeng.analytics.MobclickAgent;

import anim.ProgressAnimator;
import app.audio.AudioDurationUtils;
import app.audio.AudioListener;
import app.audio.AudioPlayerEngine;
import app.activitystack.ObjectCache;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import audio2.AudioClipper;
import view.drawable.MaterialDrawableHolder;
import network.ApiManager;
import playback.PlaybackGuard;
import prefs.PreferenceStore;
import render.AnimationDrawable;
import render.RecordWrapper;
import listener.RecognitionCallback;
import app.core.ProjectStorage;
import timer.CountTimer;
import ui.DisplayUtils;
import app.util.BitmapUtil;
import app.util.ClickUtil;
import app.util.MarketUtils;
import app.util.MediaFileUtils;
import app.util.NetworkUtils;
import app.util.PermissionDialogs;
import app.util.PermissionPopup;
import app.util.PrefsHelper;
import app.util.ScaleRatios;
import app.util.SpeechToTextManager;
import app.util.TimeFormatUtils;
import app.util.TimeUtils;
import app.util.ToastUtils;
import app.util.VideoElementManager;
import app.util.VipUtil;

import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PreviewActivity extends BaseActivity {

    public static String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Scratch list that the three recognition builders (onSpeechRecognized, onSubtitleRecognized,
     * onTranslated) clear and refill with timed, non-empty texts. The matching upload method on
     * the UI thread then replaces every subtitle with these entries.
     */
    public List<ScenesMaterialEntity> recognizedMaterials = new ArrayList<>();

    /**
     * Every subtitle on screen. Each bean links its entity, a SubtitleRenderer child of
     * mPreviewFragment and a DragSubtitleView on the track. Its findByTag, findNextStartTime,
     * findPreEndTime, isBetweenTime and isInEntity queries back the selection and timing rules
     * below.
     */
    public SubTitleArrayList<SubTitleEntityBean> subtitleList = new SubTitleArrayList<>();

    public boolean playEnabled = true;
    /**
     * Timeline position in milliseconds, written by the track's progress listener. initViews seeds
     * it to one past the start of the selected material. Playback resumes from here unless it has
     * reached totalDuration.
     */
    public int currentTime;
    /**
     * Sum of every material's durations plus the transitions between scenes, fixed once initViews
     * finishes. It serves as the progress bar max, the animator's end value, the limit for new
     * subtitles and the export length.
     */
    public int totalDuration = 0;

    /**
     * Shared placement and style for all subtitles. applySubtitleTransform copies its scale and
     * centre to each renderer, canvas drags and scales write back into it, and each recognition
     * result replaces it with a fresh default.
     */
    public ScenesMaterialEntity subtitleTemplate = new ScenesMaterialEntity();

    @BindView(R.id.pv_preview)
    public AnimationView pv_preview;  // 预览视图

    @BindView(R.id.preview_fragment)
    public FrameLayout mPreviewFragment;

    @BindView(R.id.pv_preview_shade)
    public View pv_preview_shade;

    @BindView(R.id.view_bottom)
    public PreviewBottomView viewBottom;

    @BindView(R.id.auto_play)
    public CircleIconView mAutoPlay;
    @BindView(R.id.sb_subtitle)
    public SeekBarSubtitleView<ScenesMaterialEntity> seekBarSubtitleView;  // 底部轨道视图

    @BindView(R.id.tv_save)
    public TextView mSave;

    public List<ScenesEntity> scenes;
    /**
     * Main-thread handler, created at the end of initViews. MSG_FRAME_UPDATE scrolls the track to
     * the position in arg1, and MSG_REMOVE_BOTTOM ends auto play and restarts the GIF timer.
     */
    public Handler uiHandler;
    /**
     * Export pixel size. setRecordSize resets it from the chosen short edge and resolutionType,
     * and showExportDialog resets it to the 720 short edge each time the dialog opens.
     */
    public int mRecordWidth = 720;
    public int mRecordHeight = 720;
    /**
     * Preview size in pixels, taken from the first scene's container. It is also the subtitle
     * design size and the size of the bitmap that captureCurrentFrame draws into.
     */
    public int frameWidth, frameHeight;
    /**
     * Loading gate. The preview's ready callback sets the first flag and subtitle setup sets the
     * second; checkLoadingDone acts only when both are true.
     */
    public boolean mPreviewInitialized;
    public boolean mSubTitleInitialized;

    @BindView(R.id.ll_progress)
    public RelativeLayout mRlPlay;
    @BindView(R.id.iv_progress_view)
    public ProgressBar mProgressBar;

    @BindView(R.id.tv_preview_progress)
    public TextView mTvPreviewProgress;
    @BindView(R.id.wm_cancel)
    public WatermarkView wm_cancel;
    public CommonDialogFragment loadingDialog;
    @BindView(R.id.tv_text_size_tip)
    public TextView mTextSizeTips;

    /**
     * The one subtitle whose canvas frame and track arrow are shown. Edit, split and delete act on
     * it, and the bottom bar switches to the edit style while it is set.
     */
    public SubTitleEntityBean selectedSubtitle;

    /**
     * True while the play button shows its stop icon. stopAutoPlay returns at once when it is
     * false.
     */
    public boolean autoPlaying;

    /**
     * Half of frameWidth, the default horizontal anchor for subtitles.
     */
    public int centerX;

    /**
     * Draft id from the video_id extra. It is used to look up the cover and to build the draft
     * folder path for saved frames and picked covers.
     */
    public long videoId;
    @BindView(R.id.currentFrameThumb)
    public View mCurrentFrameThumbTv;

    @BindView(R.id.thumb_layout)
    public View mPreviewContainer;

    /**
     * Read from the thumb_enable preference. When false the track hides its thumb, the capture
     * button is hidden and getCoverImage returns null, so export gets no overlay path.
     */
    public boolean thumbEnabled;

    /**
     * Playback animator. startProgressAnimation cancels and replaces it, and stopProgressAnimation
     * cancels it and sets it to null; both run on workThread.
     */
    public ProgressAnimator progressAnimator;

    /**
     * Set only when the audio extra names an existing mp3 or AAC/LATM file, so a null value means
     * silent playback and no recognition.
     */
    public String audioPath;
    /**
     * Audio file actually sent to recognition: a clip in the cache dir when the window is narrower
     * than the file, otherwise audioPath. onDestroy deletes it only when it differs from
     * audioPath.
     */
    public String audioTempPath;
    public AudioPlayerEngine audioPlayer;
    /**
     * Written by the player listener, by stopAudio and by startProgressAnimation.
     * Integer.MAX_VALUE marks audio that has completed or been stopped.
     */
    public volatile long audioPosition;
    /**
     * Audio window in the source file, taken from intent extras. An endPoint of 0 is replaced by
     * the file length. Seeks add startPoint, so timeline 0 maps to startPoint in the file.
     */
    public long startPoint, endPoint;

    public String totalDurationText;

    /**
     * Guards a recognition request. recognizeSubtitles sets it, and each result callback acts only
     * if it is still true and clears it first, so only the first callback to arrive is processed.
     * Dismissing the loading dialog while it is true cancels the request.
     */
    public boolean subtitleRecognizing = false;
    /**
     * Aspect choice from the freehandResolutionType extra, default 1. It picks the layout, the
     * watermark ratio, the record-size formula and the export event; setRecordSize gives 1 as
     * 9:16, 2 as 16:9, 3 as 1:1, 4 as 4:3, 5 as 3:4 and 6 as 6:7.
     */
    public int resolutionType = 1;


    /**
     * Returns the draft's cover path, or null when the thumb is disabled or no draft matches
     * videoId. Export passes the result as the overlay path.
     */
    public final String getCoverImage() {
        if (thumbEnabled) {
            VideoElementEntity videoElementEntity = VideoElementManager.findVideoElement(videoId);
            if (videoElementEntity != null) {
                return videoElementEntity.getCoverImg();
            }
        }
        return null;
    }

    // 记录各场景结束时间和是否包含 Gif 的状态
    public List<Integer> sceneEndTimes = new ArrayList<>();
    /**
     * Runs parallel to sceneEndTimes: index i tells whether scene i holds a GIF material.
     * initViews appends to both once per scene, so hasGifAtCurrentTime can index both with the
     * same number.
     */
    public List<Boolean> sceneGifFlags = new ArrayList<>();

    /**
     * Non-null while an edit dialog is open; showSubtitleEditDialog will not open a second one
     * until confirm or cancel clears it.
     */
    public EditTextStyleDialog subtitleEditDialog;

    /**
     * Opens the text editor for bean as a popup that follows the soft keyboard. It does nothing if
     * bean is null or a dialog is already open. Confirm writes the new text to the bean's track
     * view. Cancel calls deleteSelectedSubtitle, which removes the current selection; after
     * newSubtitle that is the subtitle just added. Editing hides the track, and both exits show it
     * again.
     */
    public final void showSubtitleEditDialog(boolean add, final SubTitleEntityBean bean) {
        if (bean == null) {
            return;
        }
        if (subtitleEditDialog != null) {
            return;
        }
        final EditTextStyleDialog dialog = new EditTextStyleDialog(this);
        dialog.setEditData(bean.getSubtitleRender(), subtitleTemplate, bean.getEntity(), add);
        // Stored before the listener is attached, so a second call returns early while this dialog
        // is open.
        subtitleEditDialog = dialog;
        dialog.setListener(new EditTextStyleDialog.TextStyleListener() {
            @Override
            public void onConfirm(String text) {  // 确认编辑
                if (seekBarSubtitleView != null) {
                    seekBarSubtitleView.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
                subtitleEditDialog = null;
                bean.getDragView().setText(text);
            }

            @Override
            public void cancel() {
                if (seekBarSubtitleView != null) {
                    seekBarSubtitleView.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
                subtitleEditDialog = null;
                deleteSelectedSubtitle();
            }

            // Only hides the track; confirm and cancel make it visible again.
            @Override
            public void onEditingChanged(boolean editing) {
                if (editing) {
                    if (seekBarSubtitleView != null) {
                        seekBarSubtitleView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // No dim background, no dismissal on outside touch, opens the soft keyboard and moves up
        // with it, and keeps the dialog object after it closes.
        new XPopup.Builder(this).isDarkTheme(false).hasStatusBar(false).autoOpenSoftInput(true).isDestroyOnDismiss(false).hasShadowBg(false).dismissOnTouchOutside(false).moveUpToKeyboard(true).asCustom(dialog).show();
    }

    /**
     * Elapsed-realtime moment at which the rating prompt sent the user to the app market. onResume
     * compares it with the current time and then resets it to 0.
     */
    public long lastJudgeTime;

    /**
     * Runs on workThread. MSG_START_PROGRESS builds and starts the playback animator, and
     * MSG_CANCEL_LOADING cancels it. Returning false passes the message on to the handler's own
     * handleMessage, which does nothing here.
     */
    public Handler.Callback workCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_PROGRESS:
                    startProgressAnimation();
                    break;
                case MSG_CANCEL_LOADING:
                    stopProgressAnimation();
                    break;
                default:
                    break;
            }
            return false; // 返回 true 表示处理完消息，不传递
        }
    };

    /**
     * Taps the play button through its bound click handler, so startup autoplay takes the same
     * path as a user tap into toggleAutoPlay.
     */
    private boolean clickAutoPlay() {
        if (mAutoPlay != null) {
            mAutoPlay.performClick();
        }
        return false;
    }

    /**
     * uiHandler codes. MSG_FRAME_UPDATE carries a timeline position in arg1; MSG_REMOVE_BOTTOM
     * ends auto play at the timeline end or after an export.
     */
    private static final int MSG_FRAME_UPDATE = 8192;
    private static final int MSG_REMOVE_BOTTOM = 8193;

    /**
     * workHandler codes, handled by workCallback on the background thread in arrival order.
     */
    private static final int MSG_START_PROGRESS = 1;
    private static final int MSG_CANCEL_LOADING = 2;

    /**
     * exportHandler codes. Prepare carries the total length and progress the current time in arg1,
     * success carries the duration in arg1, and failure carries a message string in obj.
     */
    private static final int MSG_EXPORT_PREPARE = 4096;
    private static final int MSG_EXPORT_PROGRESS = 4097;
    private static final int MSG_EXPORT_SUCCESS = 4098;
    private static final int MSG_EXPORT_FAILED = 4099;

    /**
     * Animator update listener. It renders the animated position, posts that position to uiHandler
     * to scroll the track, and asks uiHandler to stop auto play once the position reaches
     * totalDuration. The shade over the preview is hidden as soon as playback moves past
     * currentTime.
     */
    private void onFrameUpdate(ProgressAnimator ani) {
        int progress = (Integer) ani.getAnimatedValue();
        // hidePreviewShadeAsync posts to the UI thread, so this works whatever thread delivers the
        // update.
        if (progress > currentTime) {
            hidePreviewShadeAsync();
        }
        if (pv_preview != null) {
            pv_preview.renderFrame(progress, true);
        }
        // The track is scrolled on uiHandler's thread, with the position passed in arg1.
        Message msg = uiHandler.obtainMessage(MSG_FRAME_UPDATE);
        msg.arg1 = progress;
        uiHandler.sendMessage(msg);
        // Example: with totalDuration 12000, the update carrying 12000 sends MSG_REMOVE_BOTTOM
        // while auto play is on, which stops playback and audio and restarts the GIF timer.
        if (totalDuration <= progress) {
            if (autoPlaying) {
                uiHandler.sendEmptyMessage(MSG_REMOVE_BOTTOM);
            }
        }
    }

    /**
     * Finds the scene that holds currentTime by skipping every scene whose end time is below it,
     * then returns that scene's GIF flag. Example: end times [4000, 9000] and currentTime 5000
     * skip index 0 and return the flag at index 1. A time of exactly 4000 stays in scene 0. Past
     * 9000 the index becomes 2, which is out of range, so it logs and returns false.
     */
    public final boolean hasGifAtCurrentTime() {
        int sceneIndex = 0;
        while (sceneIndex < sceneEndTimes.size() && currentTime > sceneEndTimes.get(sceneIndex)) {
            sceneIndex++;
        }
        if (sceneIndex < sceneGifFlags.size()) {
            return sceneGifFlags.get(sceneIndex);
        }
        Log.i("PreviewActivity", "hasGif error status index = " + sceneIndex);
        return false;
    }

    /**
     * Non-null while the GIF refresh timer runs; startAutoTimer checks it to avoid a second timer.
     */
    public CountTimer autoTimer;

    /**
     * Posts startAutoTimer to the UI thread. Export callbacks, message handlers and listeners use
     * this form.
     */
    public final void startAutoTimerAsync() {
        runOnUiThread(this::startAutoTimer);
    }

    /**
     * Starts a repeating CountTimer that redraws the frame at currentTime on each tick, so GIF
     * materials keep animating while playback is stopped. It does nothing if a timer already runs
     * or the current scene has no GIF. Each tick re-checks, and the timer stops itself once the
     * position leaves a GIF scene or the preview is gone. Playback, export start, onPause and
     * onDestroy all stop it.
     */
    private void startAutoTimer() {
        if (autoTimer != null) {
            return;
        }
        if (hasGifAtCurrentTime() == false) {
            return;
        }
        autoTimer = new CountTimer(33L) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("PreviewActivity", "mAutoTimer onTick");
                if (pv_preview == null || hasGifAtCurrentTime() == false) {
                    runOnUiThread(this::stopTimerOnUi);
                } else {
                    pv_preview.setFrame(currentTime);
                }
            }

            @Override
            public void onFinish() {
            }

            private void stopTimerOnUi() {
                stopAutoTimer();
            }
        };
        autoTimer.start();
    }

    /**
     * Cancels the timer and sets the field to null, so the next startAutoTimer can create a new
     * one. Does nothing when no timer runs.
     */
    public final void stopAutoTimer() {
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer = null;
        }
    }

    /**
     * The shade shows the selected scene's background until playback first passes currentTime.
     * Nothing in this class makes it visible again.
     */
    private void hidePreviewShade() {
        if (pv_preview_shade != null && pv_preview_shade.getVisibility() != View.GONE) {
            pv_preview_shade.setVisibility(View.GONE);
        }
    }

    public final void hidePreviewShadeAsync() {
        runOnUiThread(this::hidePreviewShade);
    }

    /**
     * Completion step for captureCurrentFrame. A successful save marks the first scene's thumb as
     * user-chosen, stores the PNG as the draft cover and posts RefreshDraftEvent, which also
     * reaches refreshThumbImage here and updates the track thumb. A false result only shows a
     * failure toast.
     */
    private void onThumbSet(String path, Boolean result) throws Throwable {
        if (result) {
            scenes.get(0).setThumbByUser(true);
            VideoElementManager.updateVideoScenesAndCover(videoId, path, scenes);
            EventBus.getDefault().post(new RefreshDraftEvent());
            ToastUtils.showRepeatingToast("设置成功", 1000L);
        } else {
            ToastUtils.showRepeatingToast("设置异常", 1000L);
        }
    }

    /**
     * Receives RecordWrapper callbacks, forwards them to the dialog through exportHandler and
     * toggles preview state. Encoding start disables subtitle frames, stops the GIF timer and
     * switches the preview to a software layer; success, error and cancel undo this. Every
     * callback null-checks exportHandler, because releaseExportViews clears it when the dialog
     * closes.
     */
    public class ExportCallback implements RecordWrapper.WrapperListener {
        @Override
        public void onProgress(long timeMicros) {
            if (exportHandler != null) {
                Message msg = exportHandler.obtainMessage(MSG_EXPORT_PROGRESS);
                msg.arg1 = (int) timeMicros;
                exportHandler.sendMessage(msg);
            }

            if (uiHandler != null && System.currentTimeMillis() - lastUpdateTime >= 100) {
                lastUpdateTime = System.currentTimeMillis();
                Message msg = uiHandler.obtainMessage(MSG_FRAME_UPDATE);
                int progress = (int) timeMicros;
                msg.arg1 = progress;
                uiHandler.sendMessage(msg);
                if (pv_preview != null) {
                    pv_preview.renderFrame(progress, true);
                }
            }
        }

        /**
         * MSG_EXPORT_PREPARE makes the total length the export bar maximum and hides the cancel
         * view.
         */
        @Override
        public void onEncodeStart(long totalDuration) {
            stopAutoTimer();
            setAllFrameEnabled(false);
            if (exportHandler != null) {
                Message msg = exportHandler.obtainMessage(MSG_EXPORT_PREPARE);
                msg.arg1 = (int) totalDuration;
                exportHandler.sendMessage(msg);
            }
            if (pv_preview != null) {
                // The preview stops its own rendering; from here on its frames come from
                // onProgress.
                pv_preview.stopRender();
                setPreviewLayerOnUi(true);
            }
        }

        /**
         * Clears exportTask and the throttle clock, sends the message to the dialog, ends auto
         * play through uiHandler, and re-enables subtitle frames and the GIF timer. The preview
         * returns to its default layer only while PlaybackGuard reports it is not busy.
         */
        @Override
        public void onError(String message) {
            exportTask = null;
            lastUpdateTime = 0;
            if (exportHandler != null) {
                Message msg = exportHandler.obtainMessage(MSG_EXPORT_FAILED);
                msg.obj = message;
                exportHandler.sendMessage(msg);
            }
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(MSG_REMOVE_BOTTOM);
            }
            setAllFrameEnabled(true);
            startAutoTimerAsync();
            if (pv_preview != null && !PlaybackGuard.isBusy()) {
                setPreviewLayerOnUi(false);
            }
        }

        /**
         * Same cleanup as onError, but sends the total length for the success panel and the
         * analytics buckets.
         */
        @Override
        public void onSuccess(long totalDuration) {
            lastUpdateTime = 0;
            exportTask = null;
            if (exportHandler != null) {
                Message msg = exportHandler.obtainMessage(MSG_EXPORT_SUCCESS);
                msg.arg1 = (int) totalDuration;
                exportHandler.sendMessage(msg);
            }
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(MSG_REMOVE_BOTTOM);
            }
            setAllFrameEnabled(true);
            startAutoTimerAsync();
            if (pv_preview != null && !PlaybackGuard.isBusy()) {
                setPreviewLayerOnUi(false);
            }
        }

        /**
         * Leaves exportTask and lastUpdateTime alone; the dialog's cancel button clears exportTask
         * after stopping the recorder.
         */
        @Override
        public void onCancel() {
            setAllFrameEnabled(true);
            startAutoTimerAsync();
            if (pv_preview != null && !PlaybackGuard.isBusy()) {
                setPreviewLayerOnUi(false);
            }
        }
    }

    /**
     * Sets resolutionType from the intent as a side effect. Type 1 gets the activity_preview
     * layout; every other type, or a missing intent, gets the alternate layout.
     */
    @Override
    public int getLayoutId() {
        if (getIntent() != null) {
            resolutionType = getIntent().getIntExtra("freehandResolutionType", 1);
            if (resolutionType == 1) {
                return R.layout.activity_preview;
            } else {
                return R.layout.activity_preview_w;
            }
        } else {
            return R.layout.activity_preview_w;
        }
    }

    /**
     * Builds the screen in a fixed order. It loads the scenes (finishing at once if there are
     * none), sums durations, sizes the preview and watermark, and prepares audio and subtitles. It
     * then waits for both the preview and the subtitle track to report ready before
     * checkLoadingDone starts playback. Both handlers are created at the very end.
     */
    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy; the refreshThumbImage and refreshSubView
        // subscribers depend on it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTopBar();
        initCustomViews();
        Intent intent = getIntent();
        // The scene list travels as an integer key into ObjectCache, not in the intent;
        // finishWithResult removes that key.
        int tempId = intent.getIntExtra("data", 0);
        scenes = (List<ScenesEntity>) ObjectCache.getInstance().get(tempId);
        // An empty or missing list closes the screen before durations, audio, listeners or
        // handlers are set up.
        if (scenes == null || scenes.size() <= 0) {
            ToastUtils.showRepeatingToast("请先添加素材", 1000L);
            finish();
            return;
        }
        videoId = getIntent().getLongExtra("video_id", 0L);
        int curScenesIndex = 0;
        for (int i = 0; i < scenes.size(); i++) {
            ScenesEntity scenesEntity = scenes.get(i);
            boolean hasGifInScene = false;
            // Each material adds its entry and pause time, plus its exit and exit-pause time
            // unless the exit type is the no-action label. Example: anim 1000, pause 2000, out 500
            // and outPause 0 add 3500; with no exit they add 3000.
            for (ScenesMaterialEntity it : scenesEntity.getScenesMaterialEntities()) {
                it.getAdmissionAnimationType();
                String exitAction = it.getAppearanceAnimationType();
                // A selected material sets currentTime to one past the duration accumulated before
                // it, so the preview opens just inside it and its scene supplies the shade
                // background. If several materials are selected, the last one wins.
                if (it.isSelected()) {
                    currentTime = totalDuration + 1;
                    curScenesIndex = i;  // 获取默认选中的索引
                }
                totalDuration += (it.getAnimDuration() + it.getPauseDuration());
                if (!"无动作".equals(exitAction)) {
                    totalDuration += (it.getOutAnimDuration() + it.getOutPauseDuration());
                }
                // 判断素材是否是 Gif
                if (MediaFileUtils.isGifFile(it.getPath())) {
                    hasGifInScene = true;
                }
            }
            SceneAnimBean sceneAnimBean = scenesEntity.getSceneAnimBean();
            // A transition's time counts only between scenes, never after the last scene, and is
            // skipped for the plain transition category with type 1. Example: scenes of 3000 and
            // 4000 with a 500 transition after the first give end times [3500, 7500].
            if (sceneAnimBean != null) {
                if (!("普通转场".equals(scenesEntity.getSceneAnimBean().getParentType()) &&
                        scenesEntity.getSceneAnimBean().getType() == 1)) {
                    if (i != scenes.size() - 1) {
                        totalDuration += sceneAnimBean.getTime();
                    }
                }
            }
            // The stored end includes the transition that follows, so hasGifAtCurrentTime treats a
            // transition as part of the scene before it.
            sceneEndTimes.add(totalDuration);
            sceneGifFlags.add(hasGifInScene);  // 记录该场景是否有 Gif
        }

        // totalDuration is final from here on; the bar, the time label and the track all take it
        // as the timeline length.
        mProgressBar.setMax(totalDuration);
        Log.i("PreviewActivity", "mTotalDuration = " + totalDuration);
        totalDurationText = TimeFormatUtils.formatTime(totalDuration);
        mTvPreviewProgress.setText("00:00/" + totalDurationText);
        // The preview frame is sized and placed from the first scene's container values only.
        frameWidth = scenes.get(0).getFreehandContainerWidth();
        frameHeight = scenes.get(0).getFreehandContainerHeight();
        RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) mPreviewFragment.getLayoutParams();
        previewParams.width = frameWidth;
        previewParams.height = frameHeight;
        previewParams.setMargins(0, scenes.get(0).getFreehandContainerTop(), 0, 0);
        mPreviewFragment.setLayoutParams(previewParams);

        FrameLayout.LayoutParams wmParams = (FrameLayout.LayoutParams) wm_cancel.getLayoutParams();
        // Places the watermark at the bottom-right of the area scaled by ScaleRatios, 1 dp further
        // in. Example: frameWidth 1000 with ratio 0.75 gives an inset of ceil(1000*0.25/2) = 125
        // px plus 1 dp, so the left margin is 1000 - largeSize - that inset. The vertical margin
        // uses smallSize the same way.
        float ratio = ScaleRatios.getRatio(resolutionType);
        int offsetX = (int)Math.ceil(frameWidth * (1 - ratio) / 2) + DisplayUtils.dpToPx(this, 1.0);
        int offsetY = (int)Math.ceil(frameHeight * (1 - ratio) / 2) + DisplayUtils.dpToPx(this, 1.0);
        wmParams.setMargins(frameWidth - WatermarkView.largeSize - offsetX, frameHeight - WatermarkView.smallSize - offsetY, 0, 0);
        wm_cancel.setLayoutParams(wmParams);
        // Tapping the watermark starts the VIP flow with the vip_resolution event id. onResume
        // re-checks VIP status and hides the watermark when it applies.
        wm_cancel.setCancelListener(new WatermarkView.CancelListener()
        {
            @Override
            public void onCancel()
            {
                VipUtil.startVipOrCallback(PreviewActivity.this, new VipUtil.VipCallback() {
                    @Override
                    public void onNotVip() {

                    }

                    @Override
                    public void onVip() {

                    }
                }, "vip_resolution");
            }
        });



        centerX = frameWidth / 2;
        // Tapping empty preview area drops the current subtitle selection.
        mPreviewFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection();
            }
        });

        thumbEnabled = PrefsHelper.getBoolean(this, "thumb_enable", true);
        if (thumbEnabled) {
            seekBarSubtitleView.showThumb(true);
            mCurrentFrameThumbTv.setVisibility(View.VISIBLE);
        } else {
            seekBarSubtitleView.showThumb(false);
            mCurrentFrameThumbTv.setVisibility(View.GONE);
        }

        // Audio is used only when the path is non-empty, exists and is mp3 or AAC/LATM. Otherwise
        // audioPath stays null, playback is silent and identifySubtitles refuses to start.
        String audio = intent.getStringExtra("audio");
        String wavePath = intent.getStringExtra("audioWaveformPath");
        startPoint = intent.getLongExtra("startPoint", 0L);
        endPoint = intent.getLongExtra("endPoint", 0L);
        if (!TextUtils.isEmpty(audio) && (MediaFileUtils.isMp3File(audio) || MediaFileUtils.isAacLatmFile(audio)) && new File(audio).exists()) {
            // An endPoint of 0 means no end was given, so the file's full length becomes the end.
            if (endPoint == 0L) {
                endPoint = AudioDurationUtils.getAudioDuration(audio);
            }
            audioPath = audio;
            audioPlayer = new AudioPlayerEngine(audioPath, 1, startPoint, endPoint);
            audioPlayer.setProgressListener(new AudioListener() {
                @Override
                public void updateProgress(long duration, long position) {
                    audioPosition = position;
                }

                @Override
                public void onPlayComplete() {
                    audioPosition = Integer.MAX_VALUE;
                }
            });
        }
        // 字幕初始化
        initialSubtitles = (List<ScenesMaterialEntity>) ObjectCache.getInstance().get(intent.getIntExtra("subtitle", 0));
        // A missing cache entry becomes an empty list, so finishWithResult can always clear and
        // refill it.
        if (initialSubtitles == null) {
            initialSubtitles = new ArrayList<>();
        }
        // Default subtitle anchor: horizontally centred, with a y of 35 dp.
        subtitleTemplate.setBgPoint(new BgPoint(centerX, DisplayUtils.dpToPx(this, 35.0)));

        // The shade takes the background drawable of the scene that holds the selected material,
        // or of scene 0 if none is selected.
        MaterialDrawableHolder drawableHolder = scenes.get(curScenesIndex).getPicBgDrawable();
        if (drawableHolder != null) {
            pv_preview_shade.setBackground(new AnimationDrawable(drawableHolder));
        }

        // The loading dialog stays up until checkLoadingDone sees both readiness flags.
        LoadingDialog.showDialog(this, "正在生成预览...", false);

        // The ready callback is moved to the UI thread before it touches the flag, so both flags
        // are written on the main thread.
        pv_preview.setStatusListener(new AnimationView.StatusListener() {
            @Override
            public void onReady() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPreviewInitialized = true;
                        Log.i("PreviewActivity", "loadingCheck onInitialized");
                        checkLoadingDone();
                    }
                });
            }
        });
        pv_preview.requestLayout();
        // setData is posted, so it runs from the message queue after initViews returns and after
        // the requested layout.
        pv_preview.post(this::initPreviewView);

        // 初始化字幕
        seekBarSubtitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Early layout passes can report width 0. The track is set up only once it has a
                // measured width, and the listener removes itself so this happens once.
                if (seekBarSubtitleView.getMeasuredWidth() == 0) {
                    return;
                }
                seekBarSubtitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The track receives the audio path, the waveform path, the audio window, the
                // timeline length and the live subtitleList.
                seekBarSubtitleView.initFrame(audioPath, wavePath, startPoint, endPoint, totalDuration, subtitleList);
                // Calls the event handler directly to load the current draft cover into the track.
                refreshThumbImage(new RefreshDraftEvent());

                if (initialSubtitles == null || initialSubtitles.isEmpty()) {  // 无字幕
                    // With no saved subtitles the template gets the default colours and a 3.2 dp
                    // stroke, and subtitle readiness is reported at once.
                    subtitleTemplate.setTextColor(ColorStyleEnum.COLORENUM_2.getColor());
                    subtitleTemplate.setStrokeWidth(DisplayUtils.dpToPx(PreviewActivity.this, 3.2f));
                    subtitleTemplate.setStrokeColor(ColorStyleEnum.COLORENUM_1.getColor());
                    viewBottom.setVisibility(View.GONE);
                    mSubTitleInitialized = true;
                    Log.i("PreviewActivity", "sub2 loadingCheck");
                    checkLoadingDone();
                } else {  // 有字幕
                    subtitleList.clear();
                    // 样式初始化
                    ScenesMaterialEntity firstSubtitle = initialSubtitles.get(0);
                    // The first saved subtitle supplies the shared template: anchor, scale, font,
                    // alignment, transparency, colour and stroke. The other subtitles take the
                    // same placement through applySubtitleTransform.
                    subtitleTemplate.setBgPoint(new BgPoint(firstSubtitle.getBgPoint().x, firstSubtitle.getBgPoint().y));
                    subtitleTemplate.setScaleX(firstSubtitle.getScaleX());
                    subtitleTemplate.setScaleY(firstSubtitle.getScaleY());
                    subtitleTemplate.setFontPath(firstSubtitle.getFontPath());
                    subtitleTemplate.setTextAlign(firstSubtitle.getTextAlign());
                    subtitleTemplate.setTextTransparency(firstSubtitle.getTextTransparency());
                    subtitleTemplate.setTextColor(firstSubtitle.getTextColor());
                    subtitleTemplate.setStrokeWidth(firstSubtitle.getStrokeWidth());
                    subtitleTemplate.setStrokeColor(firstSubtitle.getStrokeColor());
                    // Subtitles are added from an idle handler, once the main queue has drained.
                    // Returning false removes the handler after one run, and readiness is reported
                    // only after every subtitle exists.
                    Looper.myQueue().addIdleHandler(() -> {
                        for (int i1 = 0; i1 < initialSubtitles.size(); i1++) {
                            ScenesMaterialEntity item = initialSubtitles.get(i1);
                            addSubtitle(item, false, false);
                        }
                        mSubTitleInitialized = true;  // 字幕初始化完毕
                        Log.i("PreviewActivity", "sub1 loadingCheck");
                        checkLoadingDone();
                        return false;  // 不保持
                    });
                    viewBottom.setVisibility(View.GONE);
                    seekBarSubtitleView.showDragFramesLoader();
                }
            }
        });
        // Track progress listener. Every reported position updates currentTime, the progress bar,
        // the time label and each subtitle's current time; only user-driven positions stop
        // playback and move the preview.
        seekBarSubtitleView.setSeekBarProgresListener(new SeekBarSubtitleView.SeekBarProgresListener<ScenesMaterialEntity>() {
            @Override
            public void progress(ScenesMaterialEntity item, long progress, boolean isUser) {
                if (isUser) {  // 用户拖动时才定位预览帧
                    // A drag stops playback and audio, restarts the GIF timer and jumps the
                    // preview to the dragged time.
                    stopAutoPlay();
                    startAutoTimerAsync();
                    pv_preview.setFrame((int) progress);
                }
                mProgressBar.setProgress((int) progress);
                currentTime = (int) progress;
                mTvPreviewProgress.setText(TimeFormatUtils.formatTime(progress) + "/" + totalDurationText);
                for (int i = 0; i < subtitleList.size(); i++) {
                    SubTitleEntityBean bean = subtitleList.get(i);
                    bean.setCurrentTime(progress);
                }
            }

            @Override
            public void clearSelect(boolean isClear) {
                if (isClear) {
                    clearSelectedSubtitleUi();
                }
                clearSelection();
                showBottomBar();
            }

            @Override
            public void clickNewFirstSubtitle() {
                clearSelectedSubtitleUi();
                showBottomBar();
            }

            @Override
            public void doubleClickDragSubtitleView(DragSubtitleView view) {  // 双击弹框
                showSubtitleEditDialog(false, selectedSubtitle);
            }

            // Selecting on the track mirrors onSelect on the canvas: the old selection loses its
            // frame and arrow, and the new one gains them along with the size tip and the edit
            // bar. Clicking the subtitle that is already selected changes nothing.
            @Override
            public void clickDragSubtitleView(DragSubtitleView view) {
                Object tag = view.getTag();
                SubTitleEntityBean bean = subtitleList.findByTag(tag);
                clearSelectedSubtitleUi();
                if (bean != null && !bean.equals(selectedSubtitle)) {
                    if (selectedSubtitle != null) {
                        SubtitleRenderer oldRender = selectedSubtitle.getSubtitleRender();
                        oldRender.setShowFrame(false);
                        selectedSubtitle.getDragView().isShowArrow(false);
                        oldRender.invalidate();
                    }
                    showSubtitleEditBottomBar();
                    SubtitleRenderer render = bean.getSubtitleRender();
                    render.setShowFrame(true);
                    showTextSizeTip(render, true);
                    render.invalidate();
                    bean.getDragView().isShowArrow(true);
                    selectedSubtitle = bean;
                }
            }

            // After a track drag, the renderer's time range is resynced from the entity as a start
            // and a length. Example: start 2000 and end 5000 give the range (2000, 3000).
            @Override
            public void touchDragSubtitleView(DragSubtitleView view) {
                Object tag = view.getTag();
                SubTitleEntityBean bean = subtitleList.findByTag(tag);
                if (bean != null) {
                    ScenesMaterialEntity entity = bean.getEntity();
                    SubtitleRenderer subtitleRender = bean.getSubtitleRender();
                    if (entity != null && subtitleRender != null) {
                        long startTime = entity.getStartTime();
                        long timeLength = entity.getEndTime() - startTime;
                        subtitleRender.setTimeRange(startTime, timeLength);
                    }
                }
            }

            @Override
            public void onTouchEnd() {
            }

            @Override
            public void onTouchStart() {

            }
        });
        viewBottom.setPreviewBottomListener(new PreviewBottomView.PreviewBottomListener() {
            @Override
            public void newSubtitle() {  // 新增一个字幕
                clearSelectedSubtitleUi();
                // 检测是否在可以添加字幕的地方添加
                if (seekBarSubtitleView.getCurProcess() > totalDuration) {
                    ToastUtils.showRepeatingToast("不能在当前位置添加字幕", 1000L);
                    return;
                }
                // Inside an existing subtitle the method returns without a message; past the
                // timeline end it shows the toast above.
                if (subtitleList.isBetweenTime(seekBarSubtitleView.getCurProcess())) {
                    return;
                }
                ScenesMaterialEntity scenesMaterialEntity = new ScenesMaterialEntity(true);
                // A new subtitle starts at currentTime and lasts 3000 ms with placeholder text.
                // createSubtitle, called with limitToDuration set, may move it to fit between its
                // neighbours within totalDuration.
                scenesMaterialEntity.setStartTime(currentTime);
                scenesMaterialEntity.setEndTime(currentTime + 3000L);
                scenesMaterialEntity.setContent("默认文字");
                // showFrame true makes the new subtitle the selection; the following lines read
                // selectedSubtitle and depend on that.
                addSubtitle(scenesMaterialEntity, true, true);

                SubtitleRenderer curRenderer = selectedSubtitle.getSubtitleRender();
                // The renderer takes the entity's times and the playhead, and the editor then
                // opens in add mode.
                curRenderer.setTimeRange(scenesMaterialEntity.getStartTime(), scenesMaterialEntity.getEndTime() - scenesMaterialEntity.getStartTime());
                curRenderer.setCurTime(currentTime);

                showSubtitleEditDialog(true, selectedSubtitle);
            }

            @Override
            public void identifySubtitles() {  // 生成字幕
                // Recognition needs the audio file validated in initViews.
                if (TextUtils.isEmpty(audioPath)) {
                    ToastUtils.showRepeatingToast("请先添加一个音频", 1000L);
                    return;
                }
                clearSelectedSubtitleUi();
                // A confirm dialog comes first. On confirm, the loading dialog appears and the
                // audio file is prepared on a new thread, and recognizeSubtitles runs on the main
                // thread once preparation completes.
                CommonDialogFragment sureDialog = new CommonDialogFragment(5);
                loadingDialog = new CommonDialogFragment(6, false);
                sureDialog.setSubtitleListener(new View.OnClickListener() {  // 确定
                    @Override
                    public void onClick(View v) {
                        sureDialog.dismiss();
                        loadingDialog.showDialog(getSupportFragmentManager());
                        // Cleared so that recognizeSubtitles does not return early because of a
                        // flag left set earlier.
                        subtitleRecognizing = false;
                        addDisposable(Observable.create(e -> recognizeSubtitleTask(e))
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                        },
                                        throwable -> {
                                        },
                                        () -> onRecognizeComplete()));
                    }
                    private void recognizeSubtitleTask(ObservableEmitter e) throws Throwable {
                        // Clips only when the window is narrower than the file, meaning a start
                        // after 0 or an end before the full length. The clip is cached as cut.aac
                        // in the cache dir and reused whenever that file exists; a failed clip
                        // falls back to the whole file.
                        if (startPoint > 0L || endPoint < AudioDurationUtils.getAudioDuration(audioPath)) {
                            audioTempPath = getCacheDir() + File.separator + "cut.aac";
                            // 没生成缓存才截取
                            if (!MediaFileUtils.pathExists(audioTempPath)) {
                                boolean success = AudioClipper.clipAudio(audioPath, audioTempPath, startPoint, endPoint);
                                if (!success) {
                                    audioTempPath = audioPath;
                                }
                            }
                        } else {
                            audioTempPath = audioPath;
                        }
                        e.onComplete();
                    }
                    private void onRecognizeComplete() throws Throwable {
                        recognizeSubtitles(audioTempPath);
                    }
                }).showDialog(getSupportFragmentManager());
                // Dismissing the loading dialog while a request is outstanding cancels
                // recognition.
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (subtitleRecognizing) {
                            SpeechToTextManager.cancel();
                        }
                    }
                });
            }

            @Override
            public void splitSubtitles() {  // 分割字幕
                clearSelectedSubtitleUi();
                // Splits only when isInEntity (called with 200) places the playhead inside the
                // selection. The selection keeps its start and ends at the playhead, and a new
                // subtitle with the same text runs from the playhead to the old end before
                // createSubtitle's neighbour checks. Example: 1000–5000 split at 3000 gives
                // 1000–3000 and a new part from 3000 to 5000.
                if (subtitleList.isInEntity(selectedSubtitle, seekBarSubtitleView.getCurProcess(), 200)) {
                    long endTime = selectedSubtitle.getEndTime();
                    selectedSubtitle.setEndTime(seekBarSubtitleView.getCurProcess());

                    // 新分割的字幕
                    ScenesMaterialEntity entity = new ScenesMaterialEntity(true);
                    entity.setStartTime(seekBarSubtitleView.getCurProcess());
                    entity.setEndTime(endTime);
                    entity.setContent(selectedSubtitle.getEntity().getContent());
                    addSubtitle(entity, false, false);

                    SubtitleRenderer curRenderer = selectedSubtitle.getSubtitleRender();
                    curRenderer.setTimeRange(entity.getStartTime(), entity.getEndTime() - entity.getStartTime());
                    curRenderer.setCurTime(currentTime);

                    seekBarSubtitleView.judgePosition(selectedSubtitle);

                    // 更新原先的字幕
                    selectedSubtitle.getSubtitleRender().setTimeRange(selectedSubtitle.getStartTime(), selectedSubtitle.getEndTime() - selectedSubtitle.getStartTime());
                    selectedSubtitle.getDragView().isShowArrow(true);
                    selectedSubtitle.getSubtitleRender().setCurTime(currentTime);

                } else {
                    ToastUtils.showRepeatingToast("当前位置无法分割", 1000L);
                }
            }

            @Override
            public void deleteSubtitle() {  // 删除字幕
                clearSelectedSubtitleUi();
                deleteSelectedSubtitle();
            }


            @Override
            public void editSubtitle() {  // 编辑弹框
                clearSelectedSubtitleUi();
                showSubtitleEditDialog(false, selectedSubtitle);
            }

            @Override
            public void backSubtitle(int style) {  // 返回
                // Style 2 is the subtitle edit bar, so back clears the selection and shows the
                // main bar. Style 1 is the main bar, so back hides it and shows the track's
                // add-subtitle control.
                if (style == 2) {
                    clearSelection();
                    showBottomBar();
                } else if (style == 1) {
                    seekBarSubtitleView.showLlDragSubtitleAdd();
                    viewBottom.setVisibility(View.GONE);
                }
            }
        });
        // Created on the main thread without an explicit looper, so it binds to the main looper.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_FRAME_UPDATE:
                        SeekBarSubtitleView<ScenesMaterialEntity> sb = seekBarSubtitleView;
                        if (sb != null) {
                            sb.scrollToPosition(msg.arg1);
                        }
                        break;
                    case MSG_REMOVE_BOTTOM:
                        stopAutoPlay();
                        startAutoTimerAsync();
                        break;
                }
            }
        };

        // 初始化子线程Handler
        workThread = new HandlerThread("PreviewWorkThread");
        workThread.start();
        // Playback start and stop messages run on this thread in arrival order, so a cancel sent
        // after a start is handled after that start.
        workHandler = new Handler(workThread.getLooper(), workCallback);
    }

    /**
     * Software layer during export and no layer afterwards; the layer type is changed only when it
     * differs, on the UI thread.
     */
    public final void setPreviewLayerOnUi(boolean on) {
        runOnUiThread(() -> setPreviewLayer(on));
    }

    private void setPreviewLayer(boolean on) {
        if (pv_preview == null) {
            return;
        }
        if (on) {
            if (pv_preview.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                pv_preview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } else {
            if (pv_preview.getLayerType() != View.LAYER_TYPE_NONE) {
                pv_preview.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    private void initPreviewView() {
        if (pv_preview != null) {
            pv_preview.setData(scenes, frameWidth, frameHeight);
        }
    }

    /**
     * Shows the main bar style together with the track's frame loader.
     */
    public final void showBottomBar() {
        viewBottom.setVisibility(View.VISIBLE);
        viewBottom.setStyle(1);
        seekBarSubtitleView.showDragFramesLoader();
    }

    /**
     * The edit bar appears only while at least one subtitle exists.
     */
    public final void showSubtitleEditBottomBar() {
        if (subtitleList.size() > 0) {
            viewBottom.setVisibility(View.VISIBLE);
            viewBottom.setStyle(2);
            seekBarSubtitleView.showDragFramesLoader();
        }
    }

    /**
     * Called from both readiness paths; only the call that finds both flags true closes the
     * loading dialog. It then taps the play button from a one-shot idle handler, or directly when
     * the thread has no looper.
     */
    public final void checkLoadingDone() {
        Log.i("PreviewActivity", "loadingCheck mPreviewInitialized = " + mPreviewInitialized + " mSubTitleInitialized = " + mSubTitleInitialized);
        if (!mPreviewInitialized || !mSubTitleInitialized) {
            return;
        }
        LoadingDialog.dismissDialog();
        if (Looper.myLooper() != null) {
            Looper.myQueue().addIdleHandler(() -> {
                clickAutoPlay();
                return false; // false 表示任务执行一次后就移除
            });
        } else {
            if (mAutoPlay != null) {
                mAutoPlay.performClick();
            }
        }
    }

    /**
     * Always adds a track view as well; see createSubtitle for showFrame and limitToDuration.
     */
    public final void addSubtitle(ScenesMaterialEntity content, boolean showFrame, boolean limitToDuration) {
        createSubtitle(content, true, showFrame, limitToDuration);
    }

    /**
     * Creates the bean from the template and content and appends it to subtitleList before the
     * timing checks. It builds a renderer at the preview's design size and clamps the bean between
     * its neighbours. The renderer joins mPreviewFragment hidden, and showFrame makes it the only
     * selection.
     */
    public final void createSubtitle(ScenesMaterialEntity content, boolean addDragView, boolean showFrame, boolean limitToDuration) {
        SubTitleEntityBean bean = new SubTitleEntityBean(subtitleTemplate, content);
        subtitleList.add(bean);

        SubtitleRenderer render = new SubtitleRenderer(this);
        applySubtitleTransform(render);

        render.setDesignSize(frameWidth, frameHeight);
        render.setTimeRange(content.getStartTime(), content.getEndTime() - content.getStartTime());
        render.setVisibility(View.VISIBLE);
        render.setShowFrame(false);

        // 和上一个结束时间比较，不能小，和下一个比较，不能大
        long nextStartTime = subtitleList.findNextStartTime(bean, limitToDuration ? totalDuration : Integer.MAX_VALUE);
        long prevEndTime = subtitleList.findPreEndTime(bean);
        // 不符合规定的有2种情况，一个是时间结束点比下一个的时间开始点大，一个是时间开始点比上一个的时间结束点还要小
        if (bean.getEndTime() >= nextStartTime) {
            // The limit is totalDuration when limitToDuration is set, otherwise Integer.MAX_VALUE.
            // A next start equal to the limit is treated as no later subtitle: the end is set to
            // the limit itself rather than 10 before it. In both cases the start becomes the
            // content's end minus 3000. Example: a real next start of 10000 gives an end of 9990.
            if (nextStartTime != (limitToDuration ? totalDuration : Integer.MAX_VALUE)) {
                bean.setEndTime(nextStartTime - 10);  // 用下一个时间减去10初始化
                bean.setStartTime(content.getEndTime() - 3000);
            } else {
                bean.setEndTime(nextStartTime);
                bean.setStartTime(content.getEndTime() - 3000);
            }
        }
        // A start at or before the previous end moves to 10 past it; a -1 from findPreEndTime
        // means no earlier subtitle and moves the start to 0. Example: previous end 4000 and start
        // 3500 give start 4010.
        if (bean.getStartTime() <= prevEndTime) {
            if (prevEndTime == -1) {
                bean.setStartTime(0);
            } else {
                bean.setStartTime(prevEndTime + 10);
            }
        }
        render.setEntity(null, content);
        bean.setSubtitleRender(render);
        // Canvas gestures on any renderer change shared state. Scale and translate write into
        // subtitleTemplate and re-apply it to every subtitle, so all subtitles move and scale
        // together.
        render.setSmartListener(new TextSmartView.TextSmartListener() {

            @Override
            public void doubleClick(SmartView view) {
            }

            // Canvas selection: the previous selection loses its frame and arrow, then the touched
            // view gains them, the size tip and the edit bar.
            @Override
            public void onSelect(SmartView view) {
                clearSelectedSubtitleUi();
                if (selectedSubtitle != null && selectedSubtitle.getSubtitleRender() != null) {
                    SubtitleRenderer oldRender = selectedSubtitle.getSubtitleRender();
                    oldRender.setShowFrame(false);
                    selectedSubtitle.getDragView().isShowArrow(false);
                }

                view.setShowFrame(true);
                showTextSizeTip(view, true);
                showSubtitleEditBottomBar();
                // The bean is found by the view's tag; if none matches, the selection becomes
                // null.
                selectedSubtitle = subtitleList.findByTag(view.getTag());
                if (selectedSubtitle != null) {
                    selectedSubtitle.getDragView().isShowArrow(true);
                }
            }

            @Override
            public void onScale(SmartView smartView, float scaleX, float scaleY, PointF downPointF) {
                subtitleTemplate.setScaleX(scaleX);
                subtitleTemplate.setScaleY(scaleY);
                subtitleTemplate.setBgPoint(new BgPoint(downPointF.x, downPointF.y));
                for (SubTitleEntityBean bean : subtitleList) {
                    applySubtitleTransform(bean.getSubtitleRender());
                    bean.getSubtitleRender().invalidate();
                }
            }

            @Override
            public void onTouch(SmartView view) {

            }

            @Override
            public void onTranslate(SmartView view, PointF downPointF) {
                subtitleTemplate.setBgPoint(new BgPoint(downPointF.x, downPointF.y));
                for (SubTitleEntityBean bean : subtitleList) {
                    applySubtitleTransform(bean.getSubtitleRender());
                    bean.getSubtitleRender().invalidate();
                }
            }

            @Override
            public void onDegree(SmartView smartView, float degree, PointF downPointF) {
            }

            // Guide lines are drawn on the preview while a subtitle is dragged.
            @Override
            public void onDrawGuideLine(boolean x1, boolean y1) {
                pv_preview.drawGuideLine(x1, y1);
            }

            @Override
            public void onEdit(TextSmartView view, ScenesMaterialEntity content) {
                clearSelectedSubtitleUi();
                showSubtitleEditDialog(false, selectedSubtitle);
            }

            @Override
            public void onDelete(SmartView view) {
                clearSelectedSubtitleUi();
                deleteSelectedSubtitle();
            }
        });
        if (addDragView) {  // 底部的条
            DragSubtitleView boxView = seekBarSubtitleView.addSubtitle(content, showFrame);
            // If the track returns null, the bean keeps no drag view.
            if (boxView != null) {
                bean.setDragView(boxView);
            }
        }
        render.setVisibility(View.GONE);
        mPreviewFragment.addView(render);
        // The new subtitle becomes the selection. Any old selection first loses its frame and
        // arrow.
        if (showFrame) {  // 默认字幕
            // 做互斥操作
            if (selectedSubtitle != null) {
                selectedSubtitle.getSubtitleRender().setShowFrame(false);
                selectedSubtitle.getDragView().isShowArrow(false);
            }
            selectedSubtitle = bean;
            selectedSubtitle.getSubtitleRender().setShowFrame(true);
            showTextSizeTip(selectedSubtitle.getSubtitleRender(), true);

            selectedSubtitle.getDragView().isShowArrow(true);
            showSubtitleEditBottomBar();
        }
    }

    /**
     * Runs on the Rx worker thread. It emits whether the PNG write succeeded, recycles the bitmap
     * so it must not be drawn afterwards, and then completes.
     */
    public static void saveFrame(Bitmap bitmap, String fileName, ObservableEmitter e) throws Throwable {
        e.onNext(MediaFileUtils.saveBitmapAsPng(bitmap, fileName));
        bitmap.recycle();
        e.onComplete();
    }

    /**
     * Queues MSG_CANCEL_LOADING on workThread, which cancels the playback animator; RecordWrapper
     * is not touched.
     */
    public final void cancelExport() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
        }
    }

    /**
     * Validates the request and then starts recognition. Re-entry, an empty path, audio of 600 s
     * or more and a lost network each end the call early, closing the loading dialog and clearing
     * the flag. Seconds are rounded from milliseconds: 599,400 ms gives 599 and is accepted, while
     * 599,600 ms gives 600 and is refused.
     */
    public final void recognizeSubtitles(String audioPath) {
        if (subtitleRecognizing) {
            return;
        }
        subtitleRecognizing = true;
        long duration = AudioDurationUtils.getAudioDuration(audioPath);
        int durationSeconds = (int) Math.round(duration / 1000.0);
        if (TextUtils.isEmpty(audioPath)) {
            if (loadingDialog != null && loadingDialog.isShowPending()) {
                loadingDialog.dismiss();
            }
            subtitleRecognizing = false;
            return;
        }
        if (durationSeconds >= 600) {  // 大于10分钟
            if (loadingDialog != null && loadingDialog.isShowPending()) {
                loadingDialog.dismiss();
            }
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉", "音频时长超过10分钟最大限制", "关闭").showSimple(getSupportFragmentManager());
            subtitleRecognizing = false;
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {   // 如果没网
            if (loadingDialog != null && loadingDialog.isShowPending()) {
                loadingDialog.dismiss();
            }
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "音频转字幕失败", "确定").showSimple(getSupportFragmentManager());
            subtitleRecognizing = false;
            return;
        }
        // Whichever result form the manager delivers, the first callback that finds the flag set
        // clears it and builds recognizedMaterials. onError only clears the flag and closes the
        // dialog.
        SpeechToTextManager.startRecognition(this, durationSeconds, audioPath, new RecognitionCallback() {
            @Override
            public void onResult(List<YiTuResultBean.SpeechResultBean.DetailBean> detailBeans, String recognizedText, String taskId) {
                if (subtitleRecognizing) {
                    subtitleRecognizing = false;
                    onSpeechRecognized(detailBeans, recognizedText, taskId);
                }
            }

            @Override
            public void onError() {
                subtitleRecognizing = false;
                if (loadingDialog != null && loadingDialog.isShowPending()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onTextResult(List<YiTuTransResult.ResultBean.ContentBean> result, String taskId, int durationSeconds) {
                if (subtitleRecognizing) {
                    subtitleRecognizing = false;
                    onTranslated(result, taskId, durationSeconds);
                }
            }

            @Override
            public void onSubtitles(List<SubtitleEntity1> detailBeans, String taskId) {
                if (subtitleRecognizing) {
                    subtitleRecognizing = false;
                    onSubtitleRecognized(detailBeans, taskId);
                }
            }
        }, "vip_subtitlerecognition");
    }

    /**
     * Rebuilds recognizedMaterials from detail results. Start and end are parsed as longs, the
     * text joins the word pieces except those of transcribe type 2, and empty texts are skipped.
     * The result is applied on the UI thread, and the dialog closes. The three builders are
     * synchronized on the activity, so their clear-and-fill steps cannot interleave.
     */
    public synchronized void onSpeechRecognized(List<YiTuResultBean.SpeechResultBean.DetailBean> detailBeans, String recognizedText, String taskId) {
        recognizedMaterials.clear();
        for (YiTuResultBean.SpeechResultBean.DetailBean detailBean : detailBeans) {
            ScenesMaterialEntity scenesMaterialEntity = new ScenesMaterialEntity(true);
            scenesMaterialEntity.setStartTime(Long.valueOf(detailBean.getStartTime()));
            scenesMaterialEntity.setEndTime(Long.valueOf(detailBean.getEndTime()));
            StringBuilder contentBuilder = new StringBuilder();
            for (YiTuResultBean.SpeechResultBean.DetailBean.WordsPieceBean piece : detailBean.getWordsPiece()) {
                // 转写类型为 "2" 的片段不计入字幕
                if (!"2".equals(piece.getTranscribeType())) {
                    contentBuilder.append(piece.getWords());
                }
            }
            scenesMaterialEntity.setContent(contentBuilder.toString());
            if (!TextUtils.isEmpty(scenesMaterialEntity.getContent())) {
                recognizedMaterials.add(scenesMaterialEntity);
            }
        }
        runOnUiThread(() -> uploadSubtitles(taskId, recognizedText));
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Splits word lists into subtitles at punctuation. Words accumulate until an empty word, a
     * full-width full stop or a full-width comma closes a subtitle; empty texts are dropped. The
     * result is then applied on the UI thread.
     */
    public synchronized void onSubtitleRecognized(List<SubtitleEntity1> detailBeans, String taskId) {
        recognizedMaterials.clear();
        StringBuffer subTextSb = new StringBuffer();
        for (int i = 0; i < detailBeans.size(); i++) {
            SubtitleEntity1 subtitleEntity = detailBeans.get(i);
            List<SubtitleEntity1.AlternativeEntity> alternativeEntityList = subtitleEntity.getWordsResultList();
            Long bg = Long.valueOf(subtitleEntity.getBg());
            long subBg = bg;
            boolean sbStart = true;
            for (int j = 0; j < alternativeEntityList.size(); j++) {
                SubtitleEntity1.AlternativeEntity alternativeEntity = alternativeEntityList.get(j);
                if (sbStart) {
                    // Word times are offsets from the segment's begin value, multiplied by 10.
                    // Example: bg 2000 with a first wordBg of 5 and a closing wordEd of 80 gives a
                    // subtitle from 2050 to 2800.
                    subBg = bg + 10 * alternativeEntity.getWordBg();
                    sbStart = false;
                }
                String word = alternativeEntity.getWordsName();
                if (!TextUtils.isEmpty(word) && !"。".equals(word) && !"，".equals(word)) {
                    subTextSb.append(word);
                } else {
                    long subEd = bg + 10 * alternativeEntity.getWordEd();
                    ScenesMaterialEntity scenesMaterialEntity = new ScenesMaterialEntity(true);
                    scenesMaterialEntity.setStartTime(subBg);
                    scenesMaterialEntity.setEndTime(subEd);
                    scenesMaterialEntity.setContent(subTextSb.toString());
                    subTextSb = new StringBuffer();
                    sbStart = true;
                    if (!TextUtils.isEmpty(scenesMaterialEntity.getContent())) {
                        recognizedMaterials.add(scenesMaterialEntity);
                    }
                }
            }
        }

        runOnUiThread(() -> uploadRecognizedText(taskId));
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Replaces every subtitle with recognizedMaterials under a fresh default template, then
     * reports the space-joined text with the task id and device id. An empty result returns before
     * anything is cleared, leaving the current subtitles in place.
     */
    private void uploadRecognizedText(String taskId) {
        if (recognizedMaterials == null) {
            return;
        }
        if (recognizedMaterials.isEmpty()) {
            return;
        }
        clearSelection();
        removeAllSubtitles();

        StringBuilder contentBuilder = new StringBuilder();
        // The template is replaced before adding, so the new subtitles take the default colours
        // and the centred 35 dp anchor instead of any earlier drag or scale.
        subtitleTemplate = new ScenesMaterialEntity();
        subtitleTemplate.setTextColor(ColorStyleEnum.COLORENUM_2.getColor());
        subtitleTemplate.setStrokeWidth(DisplayUtils.dpToPx(this, 3.2f));
        subtitleTemplate.setStrokeColor(ColorStyleEnum.COLORENUM_1.getColor());
        subtitleTemplate.setBgPoint(new BgPoint(centerX, DisplayUtils.dpToPx(this, 35.0)));
        for (int i = 0; i < recognizedMaterials.size(); i++) {
            addSubtitle(recognizedMaterials.get(i), false, false);
            contentBuilder.append(recognizedMaterials.get(i).getContent());
            if (i != recognizedMaterials.size() - 1) {
                contentBuilder.append(" ");
            }
        }
        // The device id is the device name plus the stored user id.
        showBottomBar();
        String deviceId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
        addDisposable(ApiManager.getInstance().getApiService().saveAudioResult(deviceId, taskId, contentBuilder.toString())
                .compose(getSchedulerTransformer())
                .subscribe(baseResponse -> {
                },
                        throwable -> {
                        }));
    }

    /**
     * Same replacement as uploadRecognizedText, but each new subtitle is synced to currentTime,
     * and the raw recognized text is reported with the access token.
     */
    private void uploadSubtitles(String taskId, String recognizedText) {
        if (recognizedMaterials == null) {
            return;
        }
        if (recognizedMaterials.isEmpty()) {
            return;
        }
        clearSelection();
        removeAllSubtitles();

        subtitleTemplate = new ScenesMaterialEntity();
        subtitleTemplate.setTextColor(ColorStyleEnum.COLORENUM_2.getColor());
        subtitleTemplate.setStrokeWidth(DisplayUtils.dpToPx(this, 3.2f));
        subtitleTemplate.setStrokeColor(ColorStyleEnum.COLORENUM_1.getColor());
        subtitleTemplate.setBgPoint(new BgPoint(centerX, DisplayUtils.dpToPx(this, 35.0)));

        for (int i = 0; i < recognizedMaterials.size(); i++) {
            addSubtitle(recognizedMaterials.get(i), false, false);
        }
        for (int i = 0; i < subtitleList.size(); i++) {
            SubTitleEntityBean bean = subtitleList.get(i);
            bean.setCurrentTime(currentTime);
        }
        showBottomBar();
        String accessToken = PreferenceStore.getInstance(this).getString("access_token");
        String deviceId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
        addDisposable(ApiManager.getInstance().getApiService().saveYiTuResult(accessToken, taskId, recognizedText, deviceId)
                .compose(getSchedulerTransformer())
                .subscribe(baseResponse -> {
                },
                        throwable -> {
                        }));
    }

    /**
     * Builds recognizedMaterials from the result sentences, parsing the begin and end strings as
     * longs and using the best text as content; empty texts are dropped.
     */
    public synchronized void onTranslated(List<YiTuTransResult.ResultBean.ContentBean> detailBeans, String taskId, int durationSeconds) {
        recognizedMaterials.clear();
        for (YiTuTransResult.ResultBean.ContentBean alternativeEntity : detailBeans) {
            ScenesMaterialEntity scenesMaterialEntity = new ScenesMaterialEntity(true);
            scenesMaterialEntity.setStartTime(Long.valueOf(alternativeEntity.getBg()));
            scenesMaterialEntity.setEndTime(Long.valueOf(alternativeEntity.getEd()));
            scenesMaterialEntity.setContent(alternativeEntity.getOnebest());
            if (!TextUtils.isEmpty(scenesMaterialEntity.getContent())) {
                recognizedMaterials.add(scenesMaterialEntity);
            }
        }
        runOnUiThread(() -> uploadTranslatedText(durationSeconds, taskId));
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Same replacement, with texts joined by spaces and reported along with durationSeconds.
     */
    private void uploadTranslatedText(int durationSeconds, String taskId) {
        if (recognizedMaterials == null) {
            return;
        }
        if (recognizedMaterials.isEmpty()) {
            return;
        }
        clearSelection();
        removeAllSubtitles();

        subtitleTemplate = new ScenesMaterialEntity();
        subtitleTemplate.setTextColor(ColorStyleEnum.COLORENUM_2.getColor());
        subtitleTemplate.setStrokeWidth(DisplayUtils.dpToPx(this, 3.2f));
        subtitleTemplate.setStrokeColor(ColorStyleEnum.COLORENUM_1.getColor());
        subtitleTemplate.setBgPoint(new BgPoint(centerX, DisplayUtils.dpToPx(this, 35.0)));

        StringBuilder contentBuilder = new StringBuilder();
        for (int i = 0; i < recognizedMaterials.size(); i++) {
            addSubtitle(recognizedMaterials.get(i), false, false);
            contentBuilder.append(recognizedMaterials.get(i).getContent());
            if (i != recognizedMaterials.size() - 1) {
                contentBuilder.append(" ");
            }
        }
        // Syncs the new subtitles to the playhead.
        for (int i = 0; i < subtitleList.size(); i++) {
            SubTitleEntityBean bean = subtitleList.get(i);
            bean.setCurrentTime(currentTime);
        }
        showBottomBar();
        String accessToken = PreferenceStore.getInstance(this).getString("access_token");
        String deviceUser = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
        addDisposable(ApiManager.getInstance().getApiService().saveYiTuWords(accessToken, deviceUser, durationSeconds, taskId, contentBuilder.toString())
                .compose(getSchedulerTransformer())
                .subscribe(baseResponse -> {
                },
                        throwable -> {
                        }));
    }

    /**
     * Subtitle list shared through ObjectCache with the launching screen. finishWithResult clears
     * and refills it in place with the edited entities; the result intent carries no extras.
     */
    public List<ScenesMaterialEntity> initialSubtitles;

    /**
     * Caches the dialog's views in fields that exportHandler and the button listeners use. The VIP
     * strip is hidden only when the stored is_vip string is exactly true.
     */
    public final void initExportViews(View view) {
        exportResultLayout = view.findViewById(R.id.resultLayout);
        exportProgressLayout = view.findViewById(R.id.progressLayout);
        exportSuccessLayout = view.findViewById(R.id.successLayout);
        exportProgressBar = view.findViewById(R.id.progressBar);
        exportCancelView = exportProgressLayout.findViewById(R.id.cancel);
        exportPercentText = view.findViewById(R.id.progressText);
        String isVip = PreferenceStore.getInstance(BaseApplication.context).getString("is_vip");
        View vipView = view.findViewById(R.id.ll_vip);
        if ("true".equals(isVip)) {
            vipView.setVisibility(View.GONE);
        } else {
            vipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the export dialog. Start enforces the length limit for non-VIP users, or locks the
     * dialog and starts RecordWrapper from an idle handler after the queued layout of the progress
     * panel. Cancel stops the recorder off the main thread; HD and FHD set the record size, and OK
     * closes the dialog.
     */
    public final void initExportDialogButtons(View view) {
        exportProgressLayout.setOnClickListener(this::onViewClicked);
        exportSuccessLayout.setOnClickListener(this::onViewClicked);
        exportCancelView.setOnClickListener(this::onViewClicked);
        Button startButton = view.findViewById(R.id.startButton);
        TextView cancelButton = view.findViewById(R.id.cancelButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a 30,001 ms timeline sends non-VIP users to the VIP dialog, while
                // exactly 30,000 is allowed.
                if (totalDuration > 30000 && !VipUtil.isVip()) {
                    exportDialog.dismiss();
                    CommonOneButtonSubDialogFragment.newInstanceWithCloseOption("抱歉", "您的视频时长已超过30s", "开通会员，享受更多", true).showWithListener(getSupportFragmentManager(), new CommonOneButtonSubDialogFragment.DismissListener() {

                        @Override
                        public void dismiss() {
                            Intent intent = new Intent(PreviewActivity.this, VipActivity.class);
                            intent.putExtra("event_id", "vip_exportduration");
                            startActivity(intent);
                        }
                    });
                } else {
                    // While exporting, neither the back key nor an outside touch can close the
                    // dialog.
                    exportResultLayout.setEnabled(false);
                    exportCancelable = false;
                    showExportLayouts();
                    exportDialog.setCanceledOnTouchOutside(false);

                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            // The task gets the audio window, aspect, record and render sizes,
                            // scenes, every subtitle renderer, the cover overlay and the total
                            // length. The listener is set before recording starts.
                            exportTask = new RecordWrapper(PreviewActivity.this);
                            exportTask.setAudio(audioPath, startPoint, endPoint);
                            exportTask.setOrientation(resolutionType);
                            exportTask.setRecordSize(mRecordWidth, mRecordHeight);
                            exportTask.setRenderSize(frameWidth, frameHeight);
                            exportTask.setListener(new ExportCallback());
                            exportTask.setScenes(scenes);
                            exportTask.setSubtitles(getSubtitleRenderers());
                            exportTask.setOverlayPath(getCoverImage());
                            exportTask.setDuration(totalDuration);
                            exportTask.startRecording();
                            return false;
                        }
                    });
                }
            }
        });
        // The cancel view shows at once, and stopping the recorder runs on a new thread.
        // Afterwards the main thread resets the bar, hides the progress panel and allows dismissal
        // again; exportTask is cleared here because onCancel leaves it set.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportCancelView.setVisibility(View.VISIBLE);
                addDisposable(
                        Observable.create(e -> {
                                    RecordWrapper task = exportTask;
                                    if (task != null) {
                                        task.stopRecording();
                                    }
                                    exportTask = null;
                                    e.onComplete();
                                })
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aBoolean -> {
                                           },
                                           Functions.emptyConsumer(),
                                        () -> {
                                            exportDialog.setCanceledOnTouchOutside(true);
                                            exportProgressBar.setProgress(0);
                                            exportResultLayout.setEnabled(true);
                                            exportProgressLayout.setVisibility(View.GONE);
                                            exportCancelable = true;
                                        }));
            }
        });
        // HD sets the 720 short edge directly; the full-HD option goes through
        // ResolutionClickListener.
        TextView hd = view.findViewById(R.id.hd);
        TextView fhd = view.findViewById(R.id.fhd);
        hd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fhd.setTextColor(ContextCompat.getColor(PreviewActivity.this, R.color.disable_text));
                hd.setTextColor(ContextCompat.getColor(PreviewActivity.this, R.color.main));
                useHdResolution();
            }
        });
        fhd.setOnClickListener(new ResolutionClickListener(PreviewActivity.this, hd, fhd));

        // Closing after an export logs an event for the current aspect and may show the rating
        // prompt. The prompt stores its time under judge_time, and both of its buttons open the
        // market.
        Button ok = view.findViewById(R.id.buttonOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportDialog.dismiss();
                releaseExportViews();
                switch (resolutionType) {
                    case 1:
                        MobclickAgent.onEvent(PreviewActivity.this, "video_export_9-16");
                        break;
                    case 2:
                        MobclickAgent.onEvent(PreviewActivity.this, "video_export_16-9");
                        break;
                    case 3:
                        MobclickAgent.onEvent(PreviewActivity.this, "video_export_1-1");
                        break;
                    case 4:
                        MobclickAgent.onEvent(PreviewActivity.this, "video_export_4-3");
                        break;
                    case 5:
                        MobclickAgent.onEvent(PreviewActivity.this, "video_export_3-4");
                        break;
                    case 6:
                        MobclickAgent.onEvent(PreviewActivity.this, "video_export_6-7");
                        break;
                }
                // 判断是否需要弹出好评提示
                if (MarketUtils.shouldShowRatingPrompt()) {
                    final CommonDialogFragment fragment = CommonDialogFragment.newInstance(7);
                    fragment.setSelectorTitle("您的评论对我们而言就是整个世界");
                    fragment.setIconRes(R.drawable.bg_popped_image);
                    PrefsHelper.putString(BaseApplication.context, "judge_time", "" + System.currentTimeMillis());
                    fragment.setConfirmText("亲，给个好评呗").setCancelText("呃，我想吐槽");
                    fragment.setSelectorCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MarketUtils.openMarketForDevice();
                            // onResume compares this value with the current elapsed time.
                            lastJudgeTime = SystemClock.elapsedRealtime();
                            fragment.dismiss();
                        }
                    }).setSelectorConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MarketUtils.openMarketForDevice();
                            lastJudgeTime = SystemClock.elapsedRealtime();
                            fragment.dismiss();
                        }
                    }).showDialog(getSupportFragmentManager());
                }
            }
        });
    }

    public final void showExportLayouts() {
        exportProgressLayout.setVisibility(View.VISIBLE);
        exportCancelView.setVisibility(View.VISIBLE);
    }

    /**
     * Drops every dialog reference, exportHandler included, so the next showExportDialog builds a
     * new dialog. Export callbacks that arrive later find exportHandler null and skip their
     * messages.
     */
    public final void releaseExportViews() {
        exportHandler = null;
        exportResultLayout = null;
        exportProgressLayout = null;
        exportSuccessLayout = null;
        exportProgressBar = null;
        exportCancelView = null;
        exportPercentText = null;
        exportDialog = null;
    }

    /**
     * Resets to HD on every open. The dialog and its views are created only when none exists, and
     * every way of closing it releases them.
     */
    public final void showExportDialog() {
        useHdResolution();
        if (exportDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_export, null);
            exportDialog = new Dialog(this, R.style.ActionSheet);
            exportDialog.setContentView(view);
            exportDialog.setCanceledOnTouchOutside(true);
            exportCancelable = true;
            Window window = exportDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setWindowAnimations(R.style.BottomDialogAnimation);
            }
            // The back key is always consumed; it closes the dialog only when exportCancelable is
            // true, that is when no export runs.
            exportDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (dialog != null) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK: {
                                if (exportCancelable) {
                                    dialog.dismiss();
                                    releaseExportViews();
                                }
                                break;
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            exportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    releaseExportViews();
                }
            });
            initExportViews(view);
            initExportDialogButtons(view);
            initExportHandler();

        }
        exportDialog.show();
    }

    /**
     * Handler on the main thread that turns export messages into dialog updates and analytics
     * events.
     */
    public final void initExportHandler() {
        exportHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_EXPORT_PREPARE: {
                        int maxSeconds = msg.arg1;
                        exportCancelView.setVisibility(View.GONE);
                        exportProgressBar.setMax(maxSeconds);
                        mPreviewFragment.postInvalidate();
                        break;
                    }
                    case MSG_EXPORT_PROGRESS: {
                        int progress = msg.arg1;
                        if (exportProgressBar != null) {
                            exportProgressBar.setProgress(progress);
                            // Percent of the bar max, capped at 100. Example: progress 4500 with
                            // max 9000 shows 50%.
                            int percentage = progress * 100 / exportProgressBar.getMax();
                            if (percentage > 100) {
                                percentage = 100;
                            }
                            if (exportPercentText != null) {
                                exportPercentText.setText(percentage + "%");
                            }
                        }
                        break;
                    }
                    case MSG_EXPORT_SUCCESS: {
                        if (exportDialog != null) {
                            int duration = msg.arg1;
                            exportSuccessLayout.setVisibility(View.VISIBLE);
                            TextView text = exportDialog.findViewById(R.id.valueText);
                            text.setText("导出用时" + TimeUtils.formatDuration(duration));

                            // Buckets the export length for analytics: under 30 s, then whole
                            // minutes rounded up while below 9, else the 8m+ bucket. Example:
                            // 95,000 ms is 95 s, and ceil(95/60) = 2 gives the 2m event.
                            int second = duration / 1000;
                            if (second < 30) {
                                MobclickAgent.onEvent(PreviewActivity.this, "video_export30s");
                            } else {
                                int minute = (int) Math.ceil(second * 1f / 60f);
                                if (minute < 9) {
                                    MobclickAgent.onEvent(PreviewActivity.this, "video_export" + minute + "m");
                                } else {
                                    MobclickAgent.onEvent(PreviewActivity.this, "video_export8m+");
                                }
                            }

                            MobclickAgent.onEvent(PreviewActivity.this, "video_export");
                            // A 720 value on either side counts as 720p; only a size with neither
                            // side at 720 counts as 1080p.
                            if (mRecordWidth != 720 && mRecordHeight != 720) {
                                MobclickAgent.onEvent(PreviewActivity.this, "video_export1080p");
                            } else {
                                MobclickAgent.onEvent(PreviewActivity.this, "video_export720p");
                            }
                        }
                        break;
                    }
                    case MSG_EXPORT_FAILED: {
                        String arg = (String) msg.obj;
                        if (arg instanceof String) {
                            Toast.makeText(PreviewActivity.this, "导出失败：" + arg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Writes the subtitles back before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.main_background).statusBarDarkFont(false, 0.7f).fitsSystemWindows(true).navigationBarEnable(false).init();
    }

    /**
     * Stops playback and the GIF timer, unregisters from EventBus, stops audio, closes the export
     * dialog and deletes a clipped recognition file unless it is the source audio. workThread then
     * finishes its queued messages before quitting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAutoPlay();
        stopAutoTimer();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
            Log.i("PreviewActivity",  "y mxmAudioPlayer.stop();");
        }
        if (exportDialog != null) {
            exportDialog.dismiss();
            releaseExportViews();
        }
        if (MediaFileUtils.pathExists(audioTempPath)) {
            if (!audioTempPath.equals(audioPath)) {
                MediaFileUtils.deleteFilePath(audioTempPath);
            }
        }
        autoPlaying = false;
        if (workThread != null) {
            workThread.quitSafely();
        }
    }

    /**
     * Turns off the dialog's window animation while paused; onResume restores it 200 ms later.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (exportDialog != null && exportDialog.isShowing()) {
            exportDialog.getWindow().setWindowAnimations(0);
        }
        stopAutoPlay();
        stopAutoTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

        viewBottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exportDialog != null && exportDialog.isShowing()) {
                    exportDialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
                }
            }
        }, 200L);
        startAutoTimerAsync();

        // If more than 9000 ms passed after the rating prompt opened the market, the judge flag is
        // stored. The timestamp is reset either way.
        if (lastJudgeTime > 0L && SystemClock.elapsedRealtime() - lastJudgeTime > 9000L) {
            PrefsHelper.putBoolean(BaseApplication.context, "judge", true);
        }
        lastJudgeTime = 0L;
        updateWatermarkVisibility();
    }

    public final void updateWatermarkVisibility() {  // 判断是否显示watermark
        if (wm_cancel != null) {
            if (VipUtil.isVip()) {
                wm_cancel.setVisibility(View.GONE);
            } else {
                wm_cancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clicks pass through ClickUtil before dispatch. Export first requests image storage
     * permission, showing an explanatory popup.
     */
    @OnClick({
            R.id.back,
            R.id.tv_save,
            R.id.auto_play,
            R.id.preview_fragment,
            R.id.currentFrameThumb
    })
    public void onViewClicked(View view) {
        ClickUtil.onViewClick(view, new ClickUtil.ClickListenerAdapter() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.auto_play:
                        toggleAutoPlay();
                        break;
                    case R.id.tv_save:
                        // 检查读写权限
                        PermissionPopup popup = new PermissionPopup(PreviewActivity.this, "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"拾光\"获取权限");
                        ZPermission.with(PreviewActivity.this, "READ_IMAGES_STORAGE")
                                .setCallback(new ZPermission.PermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> granted) {
                                        // Granted: stop playback, restart the GIF timer and open
                                        // the export dialog.
                                        popup.dismiss();
                                        stopAutoPlay();
                                        startAutoTimerAsync();
                                        showExportDialog();
                                    }

                                    @Override
                                    public void onDenied(List<String> deniedForever, List<String> denied) {
                                        popup.dismiss();
                                        // A permanent denial shows the storage permission dialog;
                                        // a plain denial only shows a toast.
                                        if (deniedForever.size() > 0) {
                                            PermissionDialogs.showStoragePermissionDialog(PreviewActivity.this, "无法打开本地图库");
                                        } else {
                                            ToastUtils.showRepeatingToast("您已拒绝该权限, 可能导致该功能不可用", 1000L);
                                        }
                                    }
                                })
                                .request();
                        break;
                    case R.id.back:
                        // The back button writes the result before finishing.
                        finishWithResult();
                        finish();
                        break;
                    case R.id.currentFrameThumb:
                        captureCurrentFrame();
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * Play stops the GIF timer, stops the preview's own rendering and queues the animator start on
     * workThread. Pause goes through stopAudio, which also queues the animator cancel.
     */
    public final void toggleAutoPlay() {
        ImageView iv = mAutoPlay.findViewById(R.id.iv_play);
        if (autoPlaying) {
            iv.setBackgroundResource(R.drawable.bg_preview_play);
            autoPlaying = false;
            stopAudio();
        } else {
            stopAutoTimer();
            autoPlaying = true;

            iv.setBackgroundResource(R.drawable.bg_preview_stop);
            pv_preview.stopRender();
            startWork();
        }
    }

    /**
     * Also cancels the playback animator through cancelExport, so it is the shared stop path for
     * picture and sound.
     */
    public final void stopAudio() {
        cancelExport();
        if (audioPlayer != null) {
            audioPlayer.stop();
            Log.i("PreviewActivity",  "x mxmAudioPlayer.stop();");
            audioPosition = Integer.MAX_VALUE;
        }
    }

    /**
     * Does nothing unless playing; otherwise it resets the icon and flag, then stops audio and the
     * animator.
     */
    public final void stopAutoPlay() {
        Log.i("PreviewActivity", "stopAutoPlayImpl 11");
        if (!autoPlaying) {
            return;
        }
        ImageView iv = null;
        if (mAutoPlay != null) {
            iv = mAutoPlay.findViewById(R.id.iv_play);
        }
        Log.i("PreviewActivity", "stopAutoPlayImpl 22");
        if (iv != null) {
            iv.setBackgroundResource(R.drawable.bg_preview_play);
        }
        autoPlaying = false;
        stopAudio();
        Log.i("PreviewActivity", "stopAutoPlayImpl 33");
    }

    /**
     * Also hides the size tip and returns the bar to style 1; nothing happens when no subtitle is
     * selected.
     */
    public final void clearSelection() {
        if (selectedSubtitle != null) {
            SubtitleRenderer subtitleRender = selectedSubtitle.getSubtitleRender();
            subtitleRender.setShowFrame(false);
            showTextSizeTip(subtitleRender, false);
            subtitleRender.invalidate();
            selectedSubtitle.getDragView().isShowArrow(false);
            selectedSubtitle = null;
            viewBottom.setStyle(1);
        }
    }

    public final void startWork() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(MSG_START_PROGRESS);
        }
    }

    /**
     * Runs on workThread. It starts from 0 at the end of the timeline and from currentTime
     * otherwise, animating to totalDuration over exactly the remaining milliseconds so the value
     * keeps pace with real time. Example: totalDuration 10000 and currentTime 4000 animate from
     * 4000 to 10000 over 6000 ms. Audio is seeked on the UI thread to the same point.
     */
    public final void startProgressAnimation() {
        int startPosition = currentTime >= totalDuration ? 0 : currentTime;  // 已到结尾则从头播放
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.i("PreviewActivity",  "Looper.getMainLooper()");
        }
        progressAnimator = ProgressAnimator.ofInt(startPosition, totalDuration);
        progressAnimator.setDuration(totalDuration - startPosition);
        progressAnimator.addUpdateListener(this::onFrameUpdate);
        if (audioPlayer != null) {
            audioPosition = startPosition;
            runOnUiThread(() -> seekAudio(startPosition));  // 定位
        }
        progressAnimator.start();
    }

    public final void stopProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * Re-initialises the player on each start and seeks to the timeline position plus startPoint.
     * Example: startPoint 2000 and position 1500 seek to 3500 in the file.
     */
    private void seekAudio(int position) {
        audioPlayer.initialize();
        audioPlayer.seekTo(position + startPoint);
        audioPlayer.resume();
    }

    /**
     * False while an export runs; the back-key handler then keeps the dialog open.
     */
    public boolean exportCancelable = true;
    public Dialog exportDialog;
    public LinearLayout exportResultLayout;
    public RelativeLayout exportProgressLayout;
    public LinearLayout exportSuccessLayout;
    public ProgressBar exportProgressBar;
    public View exportCancelView;
    public TextView exportPercentText;
    public Handler exportHandler;
    /**
     * Set when recording starts; onSuccess, onError and the cancel button clear it.
     */
    public RecordWrapper exportTask;
    /**
     * Background looper for playback start and stop, quit in onDestroy.
     */
    public HandlerThread workThread;
    public Handler workHandler;

    public final void useHdResolution() {
        setRecordSize(720);
        Log.i("PreviewActivity", "HD mRecordWidth = " + mRecordWidth + "mRecordHeight = " + mRecordHeight);
    }

    public final void useFhdResolution() {
        setRecordSize(1080);
        Log.i("PreviewActivity", "FHD mRecordWidth = " + mRecordWidth + "mRecordHeight = " + mRecordHeight);
    }

    /**
     * Derives the export size from the short edge and aspect using integer division. Example: type
     * 1 with 1080 gives 1080×1920, type 2 with 720 gives 1280×720, and type 6 with 720 gives
     * 720×840; unknown types give a square.
     */
    public final void setRecordSize(int shortEdge) {
        switch (resolutionType) {
            case 1:
                mRecordWidth = shortEdge;
                mRecordHeight = shortEdge * 16 / 9;
                break;
            case 2:
                mRecordHeight = shortEdge;
                mRecordWidth = shortEdge * 16 / 9;
                break;
            case 3:
                mRecordWidth = shortEdge;
                mRecordHeight = shortEdge;
                break;
            case 4:
                mRecordHeight = shortEdge;
                mRecordWidth = shortEdge * 4 / 3;
                break;
            case 5:
                mRecordWidth = shortEdge;
                mRecordHeight = shortEdge * 4 / 3;
                break;
            case 6:
                mRecordWidth = shortEdge;
                mRecordHeight = shortEdge * 7 / 6;
                break;
            default:
                mRecordWidth = shortEdge;
                mRecordHeight = shortEdge;
                break;
        }
    }

    /**
     * Draws the preview and every subtitle at currentTime into a bitmap of the preview size. It
     * then saves the bitmap as a timestamped PNG in the draft folder on a new thread, and
     * onThumbSet makes it the cover; errors are ignored.
     */
    public final void captureCurrentFrame() {
        long startTime = System.currentTimeMillis();
        // 创建一个Bitmap对象
        Bitmap bitmap = BitmapUtil.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        // 创建一个Canvas对象，在Bitmap上绘制
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 绘制当前的视图
        pv_preview.draw(canvas);
        for (SubTitleEntityBean bean : subtitleList) {
            SubtitleRenderer render = bean.getSubtitleRender();
            if (render != null) {
                render.draw(canvas, currentTime);
            }
        }
        String fileName = ProjectStorage.getInstance().getDraftDir(String.valueOf(videoId)) + File.separator + System.currentTimeMillis() + ".png";
        addDisposable(Observable.<Boolean>create(e -> saveFrame(bitmap, fileName, e))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> onThumbSet(fileName, aBoolean),
                        Functions.emptyConsumer(),
                        () -> {
                        }));
    }

    /**
     * Wall-clock time of the last preview update during export. It is reset to 0 so the next
     * export's first progress call updates at once.
     */
    public long lastUpdateTime = 0L;

    /**
     * Export receives the renderers in subtitleList order, skipping beans without one.
     */
    public final List<SubtitleRenderer> getSubtitleRenderers() {
        List<SubtitleRenderer> renderers = new ArrayList<>();
        for (SubTitleEntityBean bean : subtitleList) {
            SubtitleRenderer render = bean.getSubtitleRender();
            if (render != null) {
                renderers.add(render);
            }
        }
        return renderers;
    }

    /**
     * The selection is left as it is; only playback is stopped and the GIF timer restarted, posted
     * to the UI thread.
     */
    public final void clearSelectedSubtitleUi() { // 重置播放状态
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopAutoPlay();
                startAutoTimerAsync();
            }
        });
    }

    /**
     * Copies the template's scale and centre onto one renderer; onScale, onTranslate and
     * createSubtitle call it.
     */
    public final void applySubtitleTransform(SubtitleRenderer render) {
        render.setScaleX(subtitleTemplate.getScaleX());
        render.setScaleY(subtitleTemplate.getScaleY());
        render.setCenter(subtitleTemplate.getBgPoint().x, subtitleTemplate.getBgPoint().y);
    }

    /**
     * Copies font, colour, alignment, transparency and stroke from edit into each renderer's
     * entity and redraws. Scale and position are not copied. RefreshSubViewEvent calls it with the
     * template.
     */
    public final void applySubtitleStyle(ScenesMaterialEntity edit) {
        for (SubTitleEntityBean bean : subtitleList) {
            final ScenesMaterialEntity entity = bean.getSubtitleRender().getEntity();
            entity.setFontPath(edit.getFontPath());
            entity.setTextColor(edit.getTextColor());
            entity.setTextAlign(edit.getTextAlign());
            entity.setTextTransparency(edit.getTextTransparency());
            entity.setStrokeColor(edit.getStrokeColor());
            entity.setStrokeWidth(edit.getStrokeWidth());
            bean.getSubtitleRender().invalidate();
        }
    }

    /**
     * Detaches each renderer and track view and releases its typeface before clearing the list,
     * then clears the selection and shows the add control and main bar.
     */
    public final void removeAllSubtitles() {
        for (SubTitleEntityBean bean : subtitleList) {
            SubtitleRenderer render = bean.getSubtitleRender();
            if (mPreviewFragment.indexOfChild(render) != -1) {
                mPreviewFragment.removeView(render);
            }
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.removeSubtitle(bean.getDragView());
            }
            bean.getEntity().releaseTypeface();
        }
        selectedSubtitle = null;
        subtitleList.clear();
        if (seekBarSubtitleView != null) {
            seekBarSubtitleView.showLlDragSubtitleAdd();
            showBottomBar();
        }
    }


    /**
     * Removes the selected subtitle from the canvas, the list and the track, releasing its
     * typeface. The track's add control appears when the list becomes empty. Does nothing without
     * a selection.
     */
    public final void deleteSelectedSubtitle() {
        if (selectedSubtitle != null) {
            SubtitleRenderer render = selectedSubtitle.getSubtitleRender();
            if (mPreviewFragment.indexOfChild(render) != -1) {
                showTextSizeTip(render, false);
                mPreviewFragment.removeView(render);
            }
            selectedSubtitle.getEntity().releaseTypeface();
            subtitleList.remove(selectedSubtitle);
            seekBarSubtitleView.removeSubtitle(selectedSubtitle.getDragView());
            selectedSubtitle = null;
            if (subtitleList.size() == 0) {
                seekBarSubtitleView.showLlDragSubtitleAdd();
            }
            showBottomBar();
        }
    }

    /**
     * Turns a renderer's scale into a font-size label: 14 dp times scaleX, converted to sp.
     * Example: scale 2 gives 28 dp, shown as about 28 at a font scale of 1.
     */
    public final void showTextSizeTip(SmartView render, boolean show) {
        if (mTextSizeTips != null && render != null) {
            if (show) {
                int spSize = DisplayUtils.pxToSp(BaseApplication.context, DisplayUtils.dpToPx(BaseApplication.context, render.getScaleX() * 14.0F));
                mTextSizeTips.setText("字体大小: " + spSize);
                mTextSizeTips.setVisibility(View.VISIBLE);
            } else {
                mTextSizeTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns canvas frames for every subtitle off during export and back on afterwards.
     */
    public final void setAllFrameEnabled(boolean enabled) {
        for (SubTitleEntityBean bean : subtitleList) {
            SmartView frame = bean.getSubtitleRender();
            if (frame != null) {
                (frame).setEnableFrameShow(enabled);
            }
        }
    }

    public final void initCustomViews() {

    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    /**
     * Also called directly from the track's first layout to load the cover.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshThumbImage(RefreshDraftEvent event) {
        if (seekBarSubtitleView != null) {
            VideoElementEntity videoVo = VideoElementManager.findVideoElement(videoId);
            if (videoVo != null) {
                seekBarSubtitleView.setThumb(videoVo.getCoverImg());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSubView(RefreshSubViewEvent event) {
        applySubtitleStyle(subtitleTemplate);
    }

    public final void initTopBar() {
        View view = findViewById(R.id.layout_top_bar);

        CircleIconView iconBack = view.findViewById(R.id.back);
        iconBack.setIcon(R.drawable.ic_top_bar_back);

        TextView textView = view.findViewById(R.id.tv_save);
        textView.setText("导出");
    }

    /**
     * Request 188 returns picked media. The first item is resolved from a content URI if needed,
     * copied into the draft folder and made the user-chosen cover, as with a captured frame.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 188) {
            List<LocalMedia> pickedMedia = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
            if (pickedMedia != null && pickedMedia.size() > 0) {
                String filePath = pickedMedia.get(0).getPath();
                if (filePath.startsWith("content")) {
                    filePath = MediaFileUtils.resolveUriPath(Uri.parse(filePath), this);
                }
                File tempFile = new File(filePath);
                String draftDir = ProjectStorage.getInstance().getDraftDir(String.valueOf(videoId));
                String newFilePath = MediaFileUtils.copyFileInto(tempFile, draftDir);
                scenes.get(0).setThumbByUser(true);
                VideoElementManager.updateVideoScenesAndCover(videoId, newFilePath, scenes);
                EventBus.getDefault().post(new RefreshDraftEvent());
            }
        }
    }

    /**
     * Refills initialSubtitles in place with the current entities, stamping each with the
     * template's scale and anchor, since drags and scales were written only to the template. It
     * then removes the scene list's cache key.
     */
    public final void finishWithResult() {
        Intent intent = new Intent();
        initialSubtitles.clear();
        if (subtitleList != null && !subtitleList.isEmpty()) {
            for (SubTitleEntityBean bean : subtitleList) {
                initialSubtitles.add(bean.getEntity());
                bean.getEntity().setScaleX(subtitleTemplate.getScaleX());
                bean.getEntity().setScaleY(subtitleTemplate.getScaleY());
                bean.getEntity().setBgPoint(new BgPoint(subtitleTemplate.getBgPoint().x, subtitleTemplate.getBgPoint().y));
            }
        }
        setResult(RESULT_OK, intent);
        ObjectCache.getInstance().remove(getIntent().getIntExtra("data", 0));
    }
}
