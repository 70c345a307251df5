/*
 * A FrameLayout panel for choosing a scene background: a horizontal row of colors in a header, and
 * a grid of server-provided images for one category whose first cell opens the device gallery.
 * bindScene sets the resolution and scene, derives the category and column count, asks
 * BackgroundRepository for colors (answered in onLoaded) and starts the image request (answered in
 * populateBackgrounds). Choices leave through EventBus: a grid image posts
 * SceneBackGroundSelectEvent, which this view also receives while attached and turns into a
 * SceneBackGroundResultEvent plus a recent-pictures update; gallery and color picks post
 * SceneBackGroundResultEvent directly. picturePath and the color adapter's selection record the
 * current choice.
 */
package cn.galvevan.videomaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.MoreSceneBackgroundActivity;
import cn.galvevan.videomaker.adapter.SceneBackgroundAdapter;
import cn.galvevan.videomaker.adapter.SceneColorAdapter;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.ColorBGEnum;
import cn.galvevan.videomaker.bean.FreehandPicBgEntity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.event.SceneBackGroundResultEvent;
import cn.galvevan.videomaker.bean.event.SceneBackGroundSelectEvent;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.utils.permission.ZPermission;
import cn.galvevan.videomaker.view.itemdecoration.GridItemDecoration;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.entity.LocalMedia;

import app.activitystack.BackgroundRepository;
import app.core.ProjectStorage;
import app.util.MediaFileUtils;
import app.util.MaterialApi;
import app.util.PermissionDialogs;
import app.util.PermissionPopup;
import app.util.PrefsHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import network.ApiManager;
import com.luck.picture.lib.PictureSelector;
import config.PickerConfig;
import com.luck.picture.lib.config.PictureMimeType;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import ui.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Implements the repository's load listener so that loadColors can hand back its result through
 * onLoaded or onFailed.
 */
public class SceneBackgroundView extends FrameLayout implements BackgroundRepository.BackgroundLoadListener {

    public SceneBackgroundAdapter backgroundAdapter;
    public RecyclerView recyclerView;
    /**
     * Stays null until the first response or failure is handled, which is how loadIfEmpty tells
     * "never loaded" apart from "loaded but empty"; once shown it also holds the gallery entry at
     * index 0.
     */
    public List<FreehandPicBgEntity.ListBean> backgroundList;
    /**
     * Derived from resolution in bindScene as 1, 2 or 3; it picks the server list and forms the
     * cache key "scene_background_" + category.
     */
    public int category;
    /**
     * Set by bindScene; it is passed to the grid adapter and, at click time, to the "more" screen.
     */
    public int resolution;
    /**
     * Inflated without a parent so it can later be attached as the grid adapter's header; it holds
     * the color row.
     */
    public View headerView;
    public SceneColorAdapter colorAdapter;
    public RecyclerView colorRecyclerView;
    /**
     * Path of the last picture applied; setSceneColor resets it to an empty string.
     */
    public String picturePath;
    /**
     * Must be set before onLoaded runs, because onLoaded reads its background without a null
     * check.
     */
    public ScenesEntity scene;

    public SceneBackgroundView(@NonNull Context context) {
        this(context, null);
    }

    public SceneBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from the three-argument constructor, which the other two chain to. No layout manager is
     * set on the main grid here; bindScene sets it, so the grid lays out nothing until bindScene
     * is called.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_fragment_scene_background, this, true);
        recyclerView = findViewById(R.id.recyclerView);
        // Spacing values are given in dp and converted to pixels for the current screen density.
        GridItemDecoration decoration = new GridItemDecoration(
                DisplayUtils.dpToPx(getContext(), 16),
                DisplayUtils.dpToPx(getContext(), 16),
                0);
        recyclerView.addItemDecoration(decoration);
        // The color row belongs to the header rather than to this view's own layout, so it scrolls
        // with the grid.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.video_layout_scene_background_head, null);
        colorRecyclerView = headerView.findViewById(R.id.colorRecyclerView);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        colorRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.HORIZONTAL,
                DisplayUtils.dpToPx(getContext(), 16),
                DisplayUtils.dpToPx(getContext(), 15),
                DisplayUtils.dpToPx(getContext(), 15)));

        // Needs the layout inflated above, because the more button is looked up in this view's own
        // hierarchy.
        initMoreButton();
    }

    /**
     * Any handled result, including an empty list after a failure with no cache, leaves
     * backgroundList non-null, so this never retries after that. A call made while a request is
     * still pending sees null and starts another request.
     */
    public void loadIfEmpty() {
        if (backgroundList == null) {
            loadBackgrounds();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach can happen more than once in a view's life, and EventBus rejects a second
        // registration of the same subscriber, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is off screen.
        // SceneBackGroundSelectEvent posted while detached therefore does not update this view.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * applyIoToMain runs the request on the io scheduler and delivers both callbacks on the main
     * thread, where the toasts and adapter calls are made. Both paths end in populateBackgrounds.
     */
    public final void loadBackgrounds() {
        ApiManager.getInstance().getApiService().getBackgroundList(1,
                        category,
                        2,
                        19)
                .compose(SceneBackgroundView::applyIoToMain)
                .subscribe(new Consumer<BaseResponse<FreehandPicBgEntity>>() {
                    @Override
                    public void accept(BaseResponse<FreehandPicBgEntity> entity) throws Throwable {
                        FreehandPicBgEntity freehandPicBgEntity = entity.getData();
                        // A response with data replaces the list and caches it. For category 2,
                        // the list is stored as JSON under "scene_background_2".
                        if (freehandPicBgEntity != null && freehandPicBgEntity.getList() != null) {
                            backgroundList = freehandPicBgEntity.getList();
                            // The JSON is written before populateBackgrounds inserts the gallery
                            // entry, so the cache never contains that entry and a restored list
                            // gets exactly one.
                            String backgroundString = new Gson().toJson(backgroundList);
                            PrefsHelper.saveString(getContext(), "scene_background_" + category, backgroundString);
                        }else{
                            // 请求无数据时使用本地缓存
                            String backgroundString = PrefsHelper.getString(getContext(), "scene_background_" + category, "");
                            // With no data and no cache, the grid shows only the gallery entry,
                            // and the toast tells the user.
                            if(StringUtils.isStringEmpty(backgroundString)){
                                backgroundList = new ArrayList<>();
                                ToastUtils.showRepeatingToast("网络异常", 1000L);
                            }else{
                                backgroundList = new Gson().fromJson(backgroundString, new TypeToken<List<FreehandPicBgEntity.ListBean>>() {}.getType());
                            }
                        }
                        populateBackgrounds();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A network toast is shown for every error except one whose message equals
                        // this literal. The cache fallback below runs either way.
                        if(!"重新登录".equals(throwable.getMessage())){
                            ToastUtils.showRepeatingToast("网络异常", 1000L);
                        }
                        String backgroundString = PrefsHelper.getString(getContext(), "scene_background_" + category, "");
                        // An empty cached string gives an empty list, so populateBackgrounds
                        // always receives a non-null list.
                        if(StringUtils.isStringEmpty(backgroundString)){
                            backgroundList = new ArrayList<>();
                        }else{
                            backgroundList = new Gson().fromJson(backgroundString, new TypeToken<List<FreehandPicBgEntity.ListBean>>() {}.getType());
                        }
                        populateBackgrounds();
                    }
                });
    }

    /**
     * Prepends the gallery entry on each call, so it must run once per freshly built list.
     * loadBackgrounds keeps this rule by always assigning a new list first.
     */
    public final void populateBackgrounds() {
        // 首项为从本地相册选择图片的入口
        FreehandPicBgEntity.ListBean dummyItem = new FreehandPicBgEntity.ListBean();
        // The click handler below opens the gallery for any item whose getItemType() returns 0.
        dummyItem.setFieldType(0);
        backgroundList.add(0, dummyItem);

        // Only this method sets the grid's adapter, so the cast holds. Reusing an existing adapter
        // means the header and click listener are attached only once.
        backgroundAdapter = (SceneBackgroundAdapter) recyclerView.getAdapter();
        if (backgroundAdapter != null) {
            backgroundAdapter.setList(backgroundList);
            backgroundAdapter.notifyDataSetChanged();
        } else {
            backgroundAdapter = new SceneBackgroundAdapter(backgroundList, resolution);

            // A view can have only one parent, so any previous parent must give up the header
            // before the adapter adds it again.
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            backgroundAdapter.addHeaderView(headerView);
            recyclerView.setAdapter(backgroundAdapter);

            backgroundAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    List<FreehandPicBgEntity.ListBean> data = backgroundAdapter.getData();
                    // Positions outside the adapter's current data are ignored.
                    if (position > -1 && position < data.size()) {
                        FreehandPicBgEntity.ListBean item = data.get(position);
                        if (item.getItemType() == 0) {
                            // With storage permission already granted, the picker opens at once.
                            // Otherwise the popup is shown and permission is requested first.
                            if (ZPermission.with(getContext()).isGranted("READ_IMAGES_STORAGE")) {
                                PictureSelector.create((Activity) getContext())
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageEngine(PickerConfig.createEngine())
                                        .imageSpanCount(4)
                                        .isReturnEmpty(true)
                                        .selectionMode(1)
                                        .maxSelectNum(1)
                                        .isZoomAnim(true)
                                        .isPreviewVideo(false)
                                        .isCompress(true)
                                        .compressQuality(80)
                                        .synOrAsy(true)
                                        .minimumCompressSize(100)
                                        .isGif(false)
                                        .isOpenClickSound(false)
                                        .isPreviewImage(true)
                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onResult(List<LocalMedia> result) {
                                                // Only the first result is used. Its compressed file
                                                // is copied into the scene background folder, and
                                                // the copy's path is applied. The choice goes
                                                // straight to setSceneBackground, not through
                                                // SceneBackGroundSelectEvent, so it is not added to
                                                // recent pictures.
                                                if(result.size() > 0){
                                                    String path = result.get(0).getCompressPath();
                                                    String targetPath = MediaFileUtils.copyFileInto(new File(path), ProjectStorage.getInstance().getSceneBackgroundDir());
                                                    setSceneBackground(targetPath);
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            } else {
                                // The popup is dismissed in both the granted and the denied
                                // callbacks.
                                PermissionPopup popup = new PermissionPopup(getContext(),
                                        "读取文件权限",
                                        "读取本地文件，方便用户返回信息，请点击下方\"星影\"获取权限");
                                ZPermission.request(getContext(), "READ_IMAGES_STORAGE")
                                        .callback(new ZPermission.PermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> list) {
                                                popup.dismiss();
                                                // This picker setup repeats the one in the granted
                                                // branch above, so a change to either must be made
                                                // in both.
                                                PictureSelector.create((Activity) getContext())
                                                        .openGallery(PictureMimeType.ofImage())
                                                        .imageEngine(PickerConfig.createEngine())
                                                        .imageSpanCount(4)
                                                        .isReturnEmpty(true)
                                                        .selectionMode(1)
                                                        .maxSelectNum(1)
                                                        .isZoomAnim(true)
                                                        .isPreviewVideo(false)
                                                        .isCompress(true)
                                                        .compressQuality(80)
                                                        .synOrAsy(true)
                                                        .minimumCompressSize(100)
                                                        .isGif(false)
                                                        .isOpenClickSound(false)
                                                        .isPreviewImage(true)
                                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                            @Override
                                                            public void onResult(List<LocalMedia> result) {
                                                                if(result.size() > 0){
                                                                    String path = result.get(0).getCompressPath();
                                                                    String targetPath = MediaFileUtils.copyFileInto(new File(path), ProjectStorage.getInstance().getSceneBackgroundDir());
                                                                    setSceneBackground(targetPath);
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancel() {

                                                            }
                                                        });
                                            }

                                            @Override
                                            public void onDenied(List<String> deniedForever, List<String> denied) {
                                                popup.dismiss();
                                                // The settings dialog is shown only when at least
                                                // one permission is denied forever.
                                                if (deniedForever.size() > 0) {
                                                    PermissionDialogs.showStoragePermissionDialog((Activity) getContext(),
                                                            "无法打开本地图库");
                                                }
                                            }
                                        }).start();
                            }
                        } else {
                            String backgroundPath = item.getBackground_path();
                            // The local file name is the text after the last slash. For
                            // ".../bg/abc.jpg" it is "abc.jpg"; a path with no slash gives
                            // lastIndexOf -1, so the whole path is used.
                            String fileName = backgroundPath.substring(item.getBackground_path().lastIndexOf("/") + 1);
                            // A cached copy is reused if it exists at this path. Otherwise the
                            // download writes to this same path.
                            String localPath = ProjectStorage.getInstance().getSceneBackgroundFile(fileName, false);
                            if (MediaFileUtils.pathExists(localPath)) {
                                // 资源已存在，直接发送事件
                                MaterialApi.reportBackgroundUse(item.getId(), 3);
                                EventBus.getDefault().post(new SceneBackGroundSelectEvent(localPath, backgroundPath, category));
                            } else {
                                // The loading dialog covers the download and is closed only in
                                // completed or error. The other listener callbacks do nothing.
                                LoadingDialog.showOnMainThread((Activity) getContext(), "");
                                FileDownloader.getImpl()
                                        .create(backgroundPath)
                                        .setPath(localPath)
                                        .setListener(new FileDownloadLargeFileListener() {
                                            @Override
                                            public void progress(BaseDownloadTask task, long total, long current) {

                                            }
                                            @Override
                                            public void warn(BaseDownloadTask task) {
                                            }
                                            @Override
                                            public void pending(BaseDownloadTask task, long total, long current) {
                                            }
                                            @Override
                                            public void paused(BaseDownloadTask task, long total, long current) {
                                            }
                                            @Override
                                            public void completed(BaseDownloadTask task) {
                                                LoadingDialog.dismissDialog();
                                                MaterialApi.reportBackgroundUse(item.getId(), 1);
                                                // While this view is attached it receives this event
                                                // in selectSceneBackground, which applies the file
                                                // and records it as recent.
                                                EventBus.getDefault().post(new SceneBackGroundSelectEvent(localPath, backgroundPath, category));
                                            }
                                            @Override
                                            public void error(BaseDownloadTask task, Throwable throwable) {
                                                LoadingDialog.dismissDialog();
                                                ToastUtils.showRepeatingToast("背景下载失败", 1000L);
                                            }
                                        }).start();
                            }
                        }
                    }
                }
            });
        }
    }

    public final void initMoreButton() {
        // The listener reads resolution when clicked, not when it is set up, so it passes the
        // value from the latest bindScene even though it is installed from the constructor while
        // resolution is still 0.
        findViewById(R.id.moreButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MoreSceneBackgroundActivity.class);
                intent.putExtra("resolution", resolution);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Marks the color row with the "#pic" value, the same value onLoaded and setCurrentEntity use
     * for picture backgrounds. It then posts the path as an ORIGINAL_PICTURE result. Without a
     * color adapter, for example after onFailed, only the event is posted.
     */
    private void setSceneBackground(String backgroundPath) {
        this.picturePath = backgroundPath;
        if(colorAdapter != null){
            colorAdapter.setSelectedColor("#pic");
        }
        EventBus.getDefault().post(new SceneBackGroundResultEvent(SceneBackGroundResultEvent.ORIGINAL_PICTURE, picturePath));
    }

    /**
     * Clears picturePath so that a picture and a color are never both recorded as current, then
     * posts the color string as a COLOR result.
     */
    private void setSceneColor(String color) {
        this.picturePath = "";
        if(colorAdapter != null){
            colorAdapter.setSelectedColor(color);
        }
        EventBus.getDefault().post(new SceneBackGroundResultEvent(SceneBackGroundResultEvent.COLOR, color));
    }

    /**
     * EventBus delivers this on the main thread. The background is applied first, so the
     * recent-list update below cannot delay it or undo it if that update fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectSceneBackground(SceneBackGroundSelectEvent event) {
        setSceneBackground(event.getLocalPath());
        // The recent list is read and written for the event's type, and the grid posts its
        // category as that type.
        ProjectStorage.getInstance().loadRecentScenePictures(new ProjectStorage.LoadCallback<ArrayList<FreehandPicBgEntity.ListBean>>() {
            @Override
            public void onSuccess(ArrayList<FreehandPicBgEntity.ListBean> backgrounds) {
                ArrayList<FreehandPicBgEntity.ListBean> recentBackgrounds;
                if (backgrounds != null) {
                    recentBackgrounds = backgrounds;
                } else {
                    // 若为空，创建一个新的空集合
                    recentBackgrounds = new ArrayList<>();
                }
                FreehandPicBgEntity.ListBean item = new FreehandPicBgEntity.ListBean();
                item.setBackground_path(event.getRemotePath());
                item.setLocalPath(event.getLocalPath());
                // Removing before prepending puts the newest choice first. An earlier entry is
                // dropped only if ListBean.equals treats it as equal to this new item.
                recentBackgrounds.remove(item);
                recentBackgrounds.add(0, item);
                // The save gets no callback, so a failed save goes unnoticed here.
                ProjectStorage.getInstance().saveRecentScenePictures(recentBackgrounds, event.getType(), null);
            }

            @Override
            public void onFailure() {

            }
        }, event.getType());
    }

    /**
     * Builds a new color adapter on each call. The initial selection follows the scene's
     * background: empty gives "", "#FF0000" selects that color, and any other value such as a file
     * path selects "#pic".
     */
    @Override
    public void onLoaded() {
        String sceneBackground = scene.getSceneBackground();
        String defaultColor = "";
        if(!StringUtils.isStringEmpty(sceneBackground)){
            if(sceneBackground.startsWith("#")){
                defaultColor = scene.getSceneBackground();
            }else{
                defaultColor = "#pic";
            }
        }

        // A ColorBGEnum(0) entry is placed at position 0, ahead of the repository's colors. The
        // color adapter has no header, so click positions index this list directly.
        List<ColorBGEnum> colors = new ArrayList<>();
        ColorBGEnum colorBGEnum = new ColorBGEnum(0);
        colors.add(colorBGEnum);
        colors.addAll(BackgroundRepository.getInstance().getColors());

        colorAdapter = new SceneColorAdapter(R.layout.video_layout_chose_color_item, colors, defaultColor);
        colorRecyclerView.setAdapter(colorAdapter);

        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The listener reads the list built here, so a later onLoaded must set a new
                // adapter with it rather than edit the old one.
                setSceneColor(colors.get(position).getColorStr());
            }
        });
    }

    /**
     * No color adapter is created on failure, so colorAdapter stays null and the set methods skip
     * updating the selection.
     */
    @Override
    public void onFailed() {

    }

    /**
     * Raw types let this serve as a compose transformer for any element type. subscribeOn applies
     * to the source wherever it appears in the chain, so the request itself runs on the io
     * scheduler.
     */
    public static ObservableSource applyIoToMain(Observable observable) {
        return observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Resolution maps to category and column count: 1 gives category 1 with 4 columns, 2 gives
     * category 2 with 2 columns, and 3 to 6 give category 3 with 4 columns. Any other value keeps
     * category 1 with 4 columns. Each call installs a new layout manager and always starts a new
     * request, unlike loadIfEmpty.
     */
    public void bindScene(int resolution, ScenesEntity scene) {
        this.resolution = resolution;
        this.scene = scene;
        int spanCount = 4;
        this.category = 1;

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        switch (resolution) {
            case 1:
                this.category = 1;
                break;
            case 2:
                this.category = 2;
                spanCount = 2;
                layoutManager.setSpanCount(spanCount);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                this.category = 3;
                break;
        }
        recyclerView.setLayoutManager(layoutManager);

        // Registered only after scene is set, because onLoaded reads it.
        BackgroundRepository.getInstance().loadColors(this);
        // The new list replaces backgroundList, and populateBackgrounds then updates the existing
        // adapter in place.
        loadBackgrounds();
    }

    /**
     * Before the color adapter exists only scene is stored; onLoaded later picks the
     * selection from it with the same mapping as here.
     */
    public void setCurrentEntity(ScenesEntity scene) {
        this.scene = scene;
        // With an adapter already present, the selection is updated at once, using the same
        // three-way mapping as onLoaded.
        if(colorAdapter != null){
            String sceneBackground = scene.getSceneBackground();
            if(StringUtils.isStringEmpty(sceneBackground)){
                colorAdapter.setSelectedColor("");
            }else{
                if(sceneBackground.startsWith("#")){
                    colorAdapter.setSelectedColor(sceneBackground);
                }else{
                    colorAdapter.setSelectedColor("#pic");
                }
            }
        }
    }
}
