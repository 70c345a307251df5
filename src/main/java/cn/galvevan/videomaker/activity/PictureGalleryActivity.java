/*
 * Shows the pictures of one locally stored album in a three-column grid and lets the user add,
 * open, bulk-delete and batch-convert them. The album list comes from ProjectStorage, is edited in
 * memory, saved back whole, and a RefreshAlbumEvent with code 1 is posted; this activity receives
 * that event itself and reloads the grid. The grid has three modes, decided by PictureAdapter
 * flags: normal, multi-select for deletion, and convert mode. In convert mode the chosen pictures
 * fill a horizontal strip whose panel opens and closes with a height animation. Pressing start
 * hands that strip to HandPaintConverter, whose callbacks write per-picture status text into a
 * shared map and refresh the strip on the UI thread. initTransAdapter must run, through
 * updateToolbarState on entering convert mode, before the strip list is used.
 */
package cn.galvevan.videomaker.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.PictureAdapter;
import cn.galvevan.videomaker.adapter.TransSelectPictureAdapter;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.event.RefreshAlbumEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.dialog.GalleryAttachMorePopup;
import cn.galvevan.videomaker.utils.permission.ZPermission;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.luck.picture.lib.entity.LocalMedia;

import app.core.ProjectStorage;
import app.util.ClickUtil;
import app.util.MediaFileUtils;
import app.util.HandPaintConverter;
import app.util.NetworkUtils;
import app.util.PermissionDialogs;
import app.util.PermissionPopup;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.VipUtil;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callbacks.PictureListCallback;

import config.PickerConfig;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.lxj.xpopup.XPopup;

import ui.DisplayUtils;

/**
 * Acts as the PictureAdapter listener, so grid taps, selection changes and the add tile all arrive
 * through the four overridden callbacks below.
 */
public class PictureGalleryActivity extends BaseActivity implements PictureAdapter.PictureActionListener {

    @BindView(R.id.picture_rv)
    public RecyclerView pictureRv;
    @BindView(R.id.iv_back)
    public AppCompatImageView ivBack;
    @BindView(R.id.album_title)
    public TextView albumTitle;
    @BindView(R.id.trans_show_rv)
    public RecyclerView transShowRv;
    @BindView(R.id.all_select)
    public TextView allSelect;
    @BindView(R.id.cancel)
    public TextView cancel;
    @BindView(R.id.trans)
    public TextView trans;
    @BindView(R.id.start_trans)
    public TextView startTrans;
    @BindView(R.id.transShowLayout)
    public FrameLayout transShowLayout;
    @BindView(R.id.more)
    public ImageView more;

    public PictureAdapter pictureAdapter;
    /**
     * Backing list for the grid adapter: a type-1 placeholder at index 0, then the album's
     * pictures. The adapter holds this same list object, so loadAlbum refills it in place rather
     * than replacing it.
     */
    public List<AlbumBean.PictureBean> pictureBeans = new ArrayList<>();
    /**
     * Index into albums, read from the intent with a default of 0. It is also passed on to
     * CutOutActivity and AlbumSettingActivity so they open the same album.
     */
    public int albumPosition;
    /**
     * Pictures chosen for conversion, shown in the strip. This stays null until initTransAdapter
     * creates it on entering convert mode, and it is recreated on every entry.
     */
    public List<AlbumBean.PictureBean> transPictures;
    /**
     * Set only while the panel is expanding and cleared when it reaches full height;
     * onItemSelected uses null here to mean no expansion is running.
     */
    public ValueAnimator showAnimator;
    /**
     * Set only while the panel is collapsing and cleared at height 0; onItemSelected cancels it
     * before expanding again.
     */
    public ValueAnimator hideAnimator;
    public TransSelectPictureAdapter transSelectAdapter;
    /**
     * Status text for each picture in the batch. Converter callbacks write it and the strip
     * adapter reads it when an item is refreshed. It is replaced with an empty map on each entry
     * to convert mode.
     */
    public Map<AlbumBean.PictureBean, String> transStatusMap;
    /**
     * The whole stored album list. album is one of its elements, so edits made through album are
     * persisted when saveLocalAlbums writes this list.
     */
    public List<AlbumBean> albums;
    public AlbumBean album;
    public boolean loadEnabled = true;
    /**
     * True from a successful start press until cancel or a later press; while set, start_trans
     * acts as cancel and the back key is swallowed.
     */
    public boolean transInProgress;
    /**
     * Set when the last strip position reports or the batch is cancelled; the next start_trans
     * press then leaves convert mode. It is cleared on each entry to convert mode.
     */
    public boolean transDone;
    /**
     * Folder that picked images are compressed into or copied into, so the album refers to its own
     * files.
     */
    public String saveDir;


    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_gallery;
    }

    /**
     * Returns true whatever the saved state holds.
     */
    @Override
    public boolean shouldInit(Bundle state) {
        return true;
    }

    /**
     * Registration is guarded because EventBus throws if the same subscriber registers twice. The
     * adapter is attached before loadAlbum so that its notifyDataSetChanged reaches it, and
     * saveDir is read before any picker can be opened.
     */
    @Override
    public void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With no extra the first album is opened; an index past the end makes loadAlbum finish
        // the activity.
        albumPosition = getIntent().getIntExtra("album_position", 0);
        pictureRv.setLayoutManager(new GridLayoutManager(this, 3));
        transShowRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Spacing for the strip, given in dp and converted to pixels for the current screen
        // density.
        transShowRv.addItemDecoration(new SpaceDividerItemDecoration(0, DisplayUtils.dpToPx(this, 6.0),
                DisplayUtils.dpToPx(this, 15.0), DisplayUtils.dpToPx(this, 15.0)));
        pictureAdapter = new PictureAdapter(this, pictureBeans);
        pictureRv.setAdapter(pictureAdapter);
        saveDir = ProjectStorage.getInstance().getLocalPictureDir();
        pictureAdapter.setListener(this);
        loadAlbum();
    }

    /**
     * Opens the image picker for up to 20 images with compression into saveDir. onResult prepends
     * the accepted images to the album, saves, and posts a code-1 refresh, which reaches
     * deleteAlbum and rebuilds the grid.
     */
    public final void selectPictures() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .imageEngine(PickerConfig.createEngine()).imageSpanCount(4)
                .isReturnEmpty(true).maxSelectNum(20).selectionMode(2)
                .isCompress(true).compressQuality(80).synOrAsy(true)
                .isMaxSelectEnabledMask(true).minimumCompressSize(100).isGif(false)
                .isOpenClickSound(false).isPreviewImage(true).compressSavePath(saveDir).forResult(new OnResultCallbackListener<LocalMedia>() {

                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Only media for which isCompressed() holds and that have a non-empty path are added.
                        // Anything else is skipped without a message.
                        List<AlbumBean.PictureBean> pictureBeans = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            LocalMedia media = result.get(i);
                            AlbumBean.PictureBean bean = new AlbumBean.PictureBean();
                            if (media.isCompressed()) {
                                String path = media.getCompressPath();
                                if (!StringUtils.isStringEmpty(path)) {
                                    // This is a substring test. A compressed file already written
                                    // under saveDir is kept where it is, and any other path is
                                    // copied into saveDir so the album holds its own copy.
                                    if (path.contains(saveDir)) {
                                        bean.setChoosePicturePath(path);
                                        bean.setOriginalPicturePath(path);
                                    } else {
                                        // Both the chosen and the original path point at the copy;
                                        // the other derived paths stay unset until a later
                                        // conversion fills them.
                                        String newPath = MediaFileUtils.copyFileStamped(new File(path), saveDir, true);
                                        bean.setChoosePicturePath(newPath);
                                        bean.setOriginalPicturePath(newPath);
                                    }
                                    pictureBeans.add(bean);
                                }
                            }
                        }
                        // New pictures go to the front in picker order: album [A, B] plus picks
                        // [X, Y] gives [X, Y, A, B].
                        album.getPictureBeanList().addAll(0, pictureBeans);
                        ProjectStorage.getInstance().saveLocalAlbums(albums, null);
                        EventBus.getDefault().post(new RefreshAlbumEvent(1));
                    }

                    // Backing out of the picker leaves the album untouched.
                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Collapses the strip panel only once no pictures remain in it; otherwise it does nothing. Any
     * running expansion is cancelled first so the two animators do not both set the height, and
     * the collapse starts from whatever height the panel has reached.
     */
    public final void hideTransPanel() {
        if (transPictures.size() == 0) {
            if (showAnimator != null) {
                showAnimator.cancel();
                showAnimator = null;
            }
            ViewGroup.LayoutParams params = transShowLayout.getLayoutParams();
            int currentHeight = params.height;
            if (currentHeight <= 0) return;
            // Used only to scale the duration; the animation itself runs from the current height
            // to 0.
            int fullHeight = DisplayUtils.dpToPx(this, 144.0);
            hideAnimator = ValueAnimator.ofInt(currentHeight, 0);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = transShowLayout.getLayoutParams();
                    params.height = (int) animation.getAnimatedValue();
                    transShowLayout.setLayoutParams(params);
                    // ofInt produces boxed Integers, so equals(0) matches the final frame. At that
                    // point the panel is hidden and the field is cleared so that a later selection
                    // knows no collapse is running.
                    if (animation.getAnimatedValue().equals(0)) {
                        transShowLayout.setVisibility(View.GONE);
                        hideAnimator = null;
                    }
                }
            });
            // Duration is fullHeight*200/current, so collapsing from the full 144 dp height takes 200
            // ms; from half height (e.g. 216 of 432 px) it is 432*200/216 = 400 ms. The early
            // return for a height of 0 or less keeps the divisor from being zero.
            hideAnimator.setDuration((long) (fullHeight * 1.0F * 200 / currentHeight));
            hideAnimator.start();
        }
    }

    /**
     * Rereads every album from storage on each call, so album and albums are new objects after a
     * reload. finish is followed by return so the steps below never run without an album.
     */
    public final void loadAlbum() {
        albums = ProjectStorage.getInstance().loadLocalAlbums();
        if (albumPosition < albums.size()) {
            album = albums.get(albumPosition);
        } else {
            finish();
            return;
        }
        // Clearing first keeps repeated reloads from duplicating entries. The placeholder makes
        // the grid one longer than the album, so size above 1 means the album has at least one
        // picture.
        addPlaceholderItem();
        pictureBeans.addAll(album.getPictureBeanList());
        if (pictureAdapter != null) {
            pictureAdapter.notifyDataSetChanged();
        }
        albumTitle.setText(album.getAlbumTitle());
    }

    /**
     * Starts an empty strip and status map for a new convert session. Tapping a strip item removes
     * it, clears its mark in the grid, and collapses the panel when it was the last one.
     */
    public final void initTransAdapter() {
        transPictures = new ArrayList<>();
        transStatusMap = new HashMap<>();
        transSelectAdapter = new TransSelectPictureAdapter(this, transPictures, transStatusMap);
        transShowRv.setAdapter(transSelectAdapter);
        transSelectAdapter.setPictureClickListener(new TransSelectPictureAdapter.OnPictureClickListener() {
            @Override
            public void onPictureClick(AlbumBean.PictureBean pictureBean) {
                transPictures.remove(pictureBean);
                transSelectAdapter.notifyDataSetChanged();
                pictureAdapter.deselectPicture(pictureBean);
                if (transPictures.size() == 0) {
                    hideTransPanel();
                }
            }
        });
    }

    /**
     * Sets the toolbar for the adapter's mode, checking multi-select before convert mode; a null
     * adapter or neither flag gives the normal layout. The trans button deletes in multi-select
     * and enters convert mode in normal mode, which is how onClick treats it.
     */
    public final void updateToolbarState() {
        if (pictureAdapter != null) {
            if (pictureAdapter.isMultiSelect()) {
                more.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                allSelect.setVisibility(View.VISIBLE);
                trans.setVisibility(View.VISIBLE);
                transShowLayout.setVisibility(View.GONE);
                trans.setText("删除");
                return;
            }
            if (pictureAdapter.isConvertMode()) {
                more.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                allSelect.setVisibility(View.GONE);
                trans.setVisibility(View.GONE);
                startTrans.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_shape_organe_selector));
                startTrans.setText("开始转换");
                // Entering convert mode always builds a fresh strip, so calling this again while
                // in convert mode drops the pictures already chosen and their statuses.
                initTransAdapter();
                transDone = false;
                return;
            }
        }
        cancel.setVisibility(View.GONE);
        allSelect.setVisibility(View.GONE);
        more.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        transShowLayout.setVisibility(View.GONE);
        trans.setVisibility(View.VISIBLE);
        trans.setText("图片转手绘");
    }

    /**
     * Despite its name, handles every RefreshAlbumEvent: code 1 reloads the grid, code 0 closes
     * the activity, and other codes are ignored. It runs on the main thread because loadAlbum
     * touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAlbum(RefreshAlbumEvent event) {
        if (1 == event.getCode()) {
            loadAlbum();
        } else if (event.getCode() == 0) {
            finish();
        }
    }

    /**
     * Adds the picture to the strip only when a convert session exists, then makes sure the panel
     * is opening. An expansion already in progress is left to finish, and a collapse in progress
     * is cancelled and reversed from its current height.
     */
    @Override
    public void onItemSelected(AlbumBean.PictureBean pictureBean) {
        if (transSelectAdapter != null) {
            transPictures.add(pictureBean);
            transSelectAdapter.notifyDataSetChanged();
        }
        if (showAnimator != null) return;
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        // A hidden panel counts as height 0 even if its layout params still hold an old value.
        int currentHeight = (transShowLayout.getVisibility() == View.GONE ? 0 : transShowLayout.getLayoutParams().height);
        transShowLayout.setVisibility(View.VISIBLE);
        int targetHeight = DisplayUtils.dpToPx(this, 144.0);
        // An open panel needs no animation; this also keeps the duration below from dividing by
        // zero.
        if (currentHeight == targetHeight) return;
        showAnimator = ValueAnimator.ofInt(currentHeight, targetHeight);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = transShowLayout.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                transShowLayout.setLayoutParams(params);
                // The target is recomputed here in pixels and compared with the boxed frame value
                // to detect the final frame and release the animator.
                if (animation.getAnimatedValue().equals(DisplayUtils.dpToPx(PictureGalleryActivity.this, 144.0))) {
                    showAnimator = null;
                }
            }
        });
        // Duration is target*200/(target-current). With a 432 px target, opening from 0 takes 200
        // ms; opening from 216 px takes 432*200/216 = 400 ms.
        showAnimator.setDuration((long) (targetHeight * 1.0F * 200 / (targetHeight - currentHeight)));
        showAnimator.start();
    }

    /**
     * Removes the picture from the strip when a convert session exists. hideTransPanel then
     * collapses the panel only if the strip is now empty.
     */
    @Override
    public void onItemDeselected(AlbumBean.PictureBean pictureBean) {
        if (transSelectAdapter != null) {
            transPictures.remove(pictureBean);
            transSelectAdapter.notifyDataSetChanged();
        }
        hideTransPanel();
    }

    /**
     * Resets the grid list to the single placeholder entry; loadAlbum appends the album's pictures
     * after it.
     */
    public final void addPlaceholderItem() {
        pictureBeans.clear();
        AlbumBean.PictureBean pictureBean = new AlbumBean.PictureBean();
        pictureBean.setType(1);
        pictureBeans.add(pictureBean);
    }

    /**
     * If the chosen file is gone, the picture is dropped from the album, saved, refreshed, and all
     * five of its stored paths are deleted. Otherwise CutOutActivity opens with the picture's
     * index in the album list, which excludes the grid's placeholder, so grid position 1 is album
     * index 0.
     */
    @Override
    public void onItemClick(AlbumBean.PictureBean pictureBean) {
        if (!MediaFileUtils.pathExists(pictureBean.getChoosePicturePath())) {
            ToastUtils.showToast("图片不存在");
            album.getPictureBeanList().remove(pictureBean);
            ProjectStorage.getInstance().saveLocalAlbums(albums, null);
            EventBus.getDefault().post(new RefreshAlbumEvent(1));
            MediaFileUtils.deleteFilePath(pictureBean.getCommonPicturePath());
            MediaFileUtils.deleteFilePath(pictureBean.getOriginalPicturePath());
            MediaFileUtils.deleteFilePath(pictureBean.getPeoplePicturePath());
            MediaFileUtils.deleteFilePath(pictureBean.getSVGPath());
            MediaFileUtils.deleteFilePath(pictureBean.getThingPicturePath());
            return;
        }
        // Saves before leaving so the next activity loads the current album state from storage.
        ProjectStorage.getInstance().saveLocalAlbums(albums, null);
        Intent intent = new Intent(this, CutOutActivity.class);
        intent.putExtra("album_position", albumPosition);
        intent.putExtra("picture_position", album.getPictureBeanList().indexOf(pictureBean));
        startActivity(intent);
    }

    /**
     * Opens the picker at once if image storage access is granted; otherwise it requests the
     * permission and opens the picker on grant. Only a permanent denial shows the settings dialog;
     * a plain denial ends silently.
     */
    @Override
    public void onAddClick() {
        if (ZPermission.with(this).isGranted("READ_IMAGES_STORAGE")) {
            selectPictures();
        } else {
            PermissionPopup permissionPopup = new PermissionPopup(this, "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"画坊\"获取权限");
            ZPermission.forPermissions(this, "READ_IMAGES_STORAGE").setCallback(new ZPermission.PermissionCallback() {
                @Override
                public void onGranted(List<String> grantedList) {
                    permissionPopup.dismiss();
                    selectPictures();
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    permissionPopup.dismiss();
                    if (deniedForever.size() > 0) {
                        PermissionDialogs.showStoragePermissionDialog(PictureGalleryActivity.this, "无法打开本地图库");
                    }
                }
            }).start();
        }
    }

    /**
     * Dispatches every toolbar button; the meaning of trans and start_trans depends on the current
     * mode and on the batch flags.
     */
    @OnClick({R.id.cancel, R.id.trans, R.id.iv_back, R.id.start_trans, R.id.more, R.id.all_select})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_select:
                pictureAdapter.selectAll();
                break;
            case R.id.cancel:
                // Leaves whichever mode is active and restores the normal toolbar.
                pictureAdapter.cancelModes();
                updateToolbarState();
                break;
            case R.id.iv_back:
                finish();
                break;
            // start_trans advances through three stages: start when pictures are chosen, cancel
            // while running, and exit convert mode once done. With an empty strip and no batch, a
            // press does nothing.
            case R.id.start_trans:
                if (transDone) {
                    transInProgress = false;
                    pictureAdapter.cancelModes();
                    updateToolbarState();
                    // Posting code 1 makes deleteAlbum reload the grid from storage, so converted
                    // results saved during the batch appear.
                    EventBus.getDefault().post(new RefreshAlbumEvent(1));
                } else if (transInProgress) {
                    transInProgress = false;
                    transDone = true;
                    startTrans.setText("完成");
                    startTrans.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_shape_organe_selector));
                    // Marks the session done right away, so the next press leaves convert mode
                    // even if cancelled items are still reporting.
                    HandPaintConverter.cancelAll();
                } else if (transPictures.size() > 0) {
                    // Network is checked before anything is locked, so an offline press leaves the
                    // strip editable and the batch unstarted.
                    if (!NetworkUtils.isNetworkConnected()) {
                        CommonOneButtonSubDialogFragment dialog = CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "无法转换手绘", "确定");
                        dialog.showSimple(getSupportFragmentManager());
                        transInProgress = false;
                        return;
                    }
                    // Locks the session while the batch runs: cancel is hidden but keeps its
                    // space, the strip leaves select mode, and grid picking is disabled. onKeyDown
                    // also swallows the back key while transInProgress is set.
                    cancel.setVisibility(View.INVISIBLE);
                    startTrans.setText("取消");
                    startTrans.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_shape_organe_solid));
                    transInProgress = true;
                    transSelectAdapter.setSelectMode(false);
                    transSelectAdapter.notifyDataSetChanged();
                    pictureAdapter.setSelectable(false);
                    // Each callback writes the status map on the thread that calls it, then
                    // refreshes that strip item with runOnUiThread. The batch counts as finished
                    // when the item at the last strip position reports done, failed or rejected,
                    // and a final save follows.
                    HandPaintConverter.startBatch(transPictures, new PictureListCallback() {
                        @Override
                        public void onItemCancelled(AlbumBean.PictureBean bean, int index) {
                            transStatusMap.put(bean, "已取消");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    transSelectAdapter.refreshItem(bean);
                                    // Cancellation only saves the albums when the last position
                                    // reports; the button state was already set by the cancel
                                    // press.
                                    if (index == transPictures.size() - 1) {
                                        ProjectStorage.getInstance().saveLocalAlbums(albums, null);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(long code) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (1 == code) {
                                        if (VipUtil.isVip()) {
                                            // 已经是VIP则只弹窗提醒
                                            CommonOneButtonSubDialogFragment dialog = CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉", "您今天的转换手绘次数已使用完", "关闭");
                                            dialog.showSimple(getSupportFragmentManager());
                                        } else {
                                            CommonOneButtonSubDialogFragment dialog = CommonOneButtonSubDialogFragment.newInstanceWithCloseOption("抱歉", "您今天的转换手绘次数已使用完", "开通会员，享受更多", true);
                                            // For non-VIP users, dismissing the dialog opens
                                            // VipActivity with an event id extra.
                                            dialog.showWithListener(getSupportFragmentManager(), new CommonOneButtonSubDialogFragment.DismissListener() {
                                                @Override
                                                public void dismiss() {
                                                    Intent intent = new Intent(PictureGalleryActivity.this, VipActivity.class);
                                                    intent.putExtra("event_id", "vip_svgconvertion");
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    } else if (16 == code) {
                                        ToastUtils.showRepeatingToast("网络异常", 1000L);
                                    } else if (256 == code) {
                                        ToastUtils.showRepeatingToast("连接网络超时,请重试", 1000L);
                                    } else if (4096 == code) {
                                        ToastUtils.showRepeatingToast("转换手绘失败，请重试", 1000L);
                                    } else if (65536 == code) {
                                        ToastUtils.showRepeatingToast("转换手绘超时，请重试", 1000L);
                                    } else if (1048576 == code) {
                                        ToastUtils.showRepeatingToast("内存不足", 1000L);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onItemStart(AlbumBean.PictureBean bean) {
                            transStatusMap.put(bean, "转换中..");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    transSelectAdapter.refreshItem(bean);
                                }
                            });
                        }

                        @Override
                        public void onQueued(AlbumBean.PictureBean bean) {
                            transStatusMap.put(bean, "等待...");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    transSelectAdapter.refreshItem(bean);
                                }
                            });
                        }

                        @Override
                        public void onItemDone(AlbumBean.PictureBean bean, int index) {
                            transStatusMap.put(bean, "已完成");
                            // The album is saved as each item finishes, on the callback's thread,
                            // so finished results are stored even if the batch stops early.
                            ProjectStorage.getInstance().saveLocalAlbums(albums, null);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    transSelectAdapter.refreshItem(bean);
                                    if (index == transPictures.size() - 1) {
                                        // The null check keeps this UI update from running against
                                        // a view that is no longer bound.
                                        if (startTrans != null) {
                                            startTrans.setText("完成");
                                            startTrans.setBackground(ContextCompat.getDrawable(PictureGalleryActivity.this, R.drawable.bg_shape_organe_selector));
                                        }
                                        transDone = true;
                                        ProjectStorage.getInstance().saveLocalAlbums(albums, null);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onItemFailed(AlbumBean.PictureBean bean, int index) {
                            transStatusMap.put(bean, "失败");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    transSelectAdapter.refreshItem(bean);
                                    if (index == transPictures.size() - 1) {
                                        if (startTrans != null) {
                                            startTrans.setText("完成");
                                            startTrans.setBackground(ContextCompat.getDrawable(PictureGalleryActivity.this, R.drawable.bg_shape_organe_selector));
                                        }
                                        transDone = true;
                                        ProjectStorage.getInstance().saveLocalAlbums(albums, null);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onItemUploadError(AlbumBean.PictureBean bean, int index) {
                            transStatusMap.put(bean, "图片违规");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    transSelectAdapter.refreshItem(bean);
                                    if (index == transPictures.size() - 1) {
                                        if (startTrans != null) {
                                            startTrans.setText("完成");
                                            startTrans.setBackground(ContextCompat.getDrawable(PictureGalleryActivity.this, R.drawable.bg_shape_organe_selector));
                                        }
                                        transDone = true;
                                        ProjectStorage.getInstance().saveLocalAlbums(albums, null);
                                    }
                                }
                            });
                        }

                        // The batch reports through the per-item callbacks above; these summary
                        // callbacks are not needed here.
                        @Override
                        public void onSuccess(String name, String path, String cookie) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
            // In multi-select this deletes the selected pictures after confirmation; otherwise it
            // switches the grid into convert mode.
            case R.id.trans:
                if (pictureAdapter != null && pictureAdapter.isMultiSelect()) {
                    List<AlbumBean.PictureBean> selectedPictures = pictureAdapter.getSelectedPictures();
                    if (selectedPictures.size() == 0) {
                        ToastUtils.showToast("没有可删除的图片");
                        return;
                    }
                    CommonDialogFragment dialog = CommonDialogFragment.newInstance2(4);
                    dialog.setSelectorTitle("确认删除所选" + selectedPictures.size() + "张图片")
                            .setSelectorCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).setSelectorConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The album is saved and the refresh is posted before files
                                    // are deleted, so the stored album no longer refers to
                                    // pictures whose files are being removed.
                                    album.getPictureBeanList().removeAll(selectedPictures);
                                    ProjectStorage.getInstance().saveLocalAlbums(albums, null);
                                    dialog.dismiss();
                                    // Only the multi-select flag is cleared here, and
                                    // updateToolbarState then shows the normal layout.
                                    pictureAdapter.setMultiSelect(false);
                                    updateToolbarState();
                                    EventBus.getDefault().post(new RefreshAlbumEvent(1));
                                    for (int i = 0; i < selectedPictures.size(); i++) {
                                        AlbumBean.PictureBean bean = selectedPictures.get(i);
                                        MediaFileUtils.deleteFilePath(bean.getCommonPicturePath());
                                        MediaFileUtils.deleteFilePath(bean.getOriginalPicturePath());
                                        MediaFileUtils.deleteFilePath(bean.getPeoplePicturePath());
                                        MediaFileUtils.deleteFilePath(bean.getSVGPath());
                                        MediaFileUtils.deleteFilePath(bean.getThingPicturePath());
                                    }
                                }
                            }).showDialog(getSupportFragmentManager());
                } else {
                    if (pictureAdapter != null) {
                        pictureAdapter.setConvertMode(true);
                    }
                    updateToolbarState();
                }
                break;
            case R.id.more:
                // Builds the more menu for each click and anchors it 9 dp below the button. Edit
                // opens album settings; the other action enters multi-select only when the album
                // holds at least one picture.
                ClickUtil.onViewClick(v, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public void onClick(View clickView) {
                        GalleryAttachMorePopup popupView = new GalleryAttachMorePopup(PictureGalleryActivity.this);
                        popupView.setListener(new GalleryAttachMorePopup.OnMoreActionListener() {
                            @Override
                            public void edit() {
                                Intent intent = new Intent(PictureGalleryActivity.this, AlbumSettingActivity.class);
                                intent.putExtra("album_position", albumPosition);
                                startActivity(intent);
                                popupView.dismiss();
                            }

                            @Override
                            public void onMoreClicked() {
                                // More than 1 because index 0 is always the placeholder.
                                if (pictureBeans.size() > 1) {
                                    pictureAdapter.setMultiSelect(true);
                                    updateToolbarState();
                                    popupView.dismiss();
                                } else {
                                    ToastUtils.showToast("没有可删除的图片");
                                }
                            }
                        });
                        new XPopup.Builder(PictureGalleryActivity.this)
                                .hasShadowBg(false)
                                .dismissOnTouchOutside(false)
                                .isDarkTheme(true)
                                .hasStatusBar(true)
                                .autoOpenSoftInput(true)
                                .isDestroyOnDismiss(false)
                                .atView(clickView)
                                .offsetY(DisplayUtils.dpToPx(PictureGalleryActivity.this, 9.0))
                                .asCustom(popupView).show();
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in initViews; without it, the bus would keep
        // delivering events to the destroyed activity.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * In either selection mode the back key exits the mode instead of the screen. During a running
     * or finished batch the back key is ignored. super is not called in these cases, so the
     * default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && pictureAdapter != null) {
            if (pictureAdapter.isMultiSelect()) {
                pictureAdapter.cancelModes();
                updateToolbarState();
                return false;
            } else if (pictureAdapter.isConvertMode()) {
                if (transInProgress || transDone) {
                    return false;
                }
                pictureAdapter.cancelModes();
                updateToolbarState();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
