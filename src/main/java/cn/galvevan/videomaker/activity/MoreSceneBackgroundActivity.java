/*
 * Shows scene background images in a two-column, paged grid filtered three ways: a tab picks the
 * scene type (1 to 3), a color row picks a color id, and a category list picks a category id,
 * where id -1 means recently used pictures loaded locally instead of from the network. Every
 * filter change goes through refreshList, which cancels the in-flight request, resets page to 1
 * and calls loadData, while pull-up load-more asks loadData for the next page. Tapping an item
 * uses the file already on disk or downloads it first, then posts a selection event on EventBus
 * and finishes. The activity stays registered with EventBus from initViews until onDestroy so that
 * a finish event can also close it.
 */
package cn.galvevan.videomaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;


import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.ColorFilterAdapter;
import cn.galvevan.videomaker.adapter.SceneBackgroundAdapter;
import cn.galvevan.videomaker.adapter.SceneTypeFilterAdapter;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.FreehandPicBgEntity;
import cn.galvevan.videomaker.bean.FreehandPicBgTypeEntity;
import cn.galvevan.videomaker.bean.SceneColorFilterBean;
import cn.galvevan.videomaker.bean.event.SceneBackGroundFinishEvent;
import cn.galvevan.videomaker.bean.event.SceneBackGroundSelectEvent;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.view.itemdecoration.GridItemDecoration;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.core.ProjectStorage;

import app.util.MaterialApi;
import app.util.MediaFileUtils;
import app.util.ToastUtils;

import app.activitystack.SceneTypeManager;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import network.ApiManager;


import org.greenrobot.eventbus.ThreadMode;

import callbacks.DataCallback;


import ui.DisplayUtils;

import util.function.ThrowingConsumer;

import io.reactivex.rxjava3.disposables.Disposable;

public class MoreSceneBackgroundActivity extends BaseActivity {

    /**
     * Tab titles; the tab at index i stands for sceneType i + 1 in setupTabs.
     */
    public static final String[] tabTitles = new String[]{"竖屏", "横屏", "方屏"};
    /**
     * Colors offered by the color filter; the entry at index i gets color id i + 1, because id 0
     * is taken by the unfiltered entry that setupColorFilter adds first.
     */
    public static final String[] filterColors = new String[]{
            "#FF0000", "#FDB91A", "#FFEE00", "#00E100",
            "#00D7E8", "#0000FF", "#C93EF7", "#FF7BAC",
            "#FFFFFF", "#BBBBBB", "#000000", "#AE5700"};

    @BindView(R.id.magicIndicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.colorSelectFilterRv)
    public RecyclerView colorSelectFilterRv;
    @BindView(R.id.typeRv)
    public RecyclerView typeRv;
    @BindView(R.id.scenesBackgroundRv)
    public RecyclerView scenesBackgroundRv;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.llNetworkError)
    public LinearLayout llNetworkError;
    @BindView(R.id.llNoPicture)
    public LinearLayout llNoPicture;

    /**
     * Last page requested from the network; load-more increments it before the request, and a
     * failed later page decrements it again so the next load-more asks for the same page.
     */
    public int page;
    /**
     * Read from the intent extra "resolution" (default 1); it chooses the starting tab and is
     * handed to the grid adapter.
     */
    public int resolution;
    /**
     * Scene type sent with every query, kept in 1..3; setupTabs overwrites the initial value from
     * resolution before the first load.
     */
    public int sceneType = 1;
    /**
     * Category sent with network queries; -1 switches loadData to the local recent-pictures list.
     */
    public int categoryId = 6;
    /**
     * Color filter id sent with network queries; 0 is the entry without a color.
     */
    public int colorId = 0;
    /**
     * In-flight network subscription, or null once it has delivered a result or error; it is
     * disposed before any new load so that a stale response cannot land in the adapter.
     */
    public Disposable request;
    public SceneBackgroundAdapter sceneAdapter;
    public FragmentContainerHelper pagerHelper = new FragmentContainerHelper();
    public List<FreehandPicBgEntity.ListBean> backgrounds = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_scene_background;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    /**
     * Order matters: setupTabs must set sceneType from resolution before the first refreshList,
     * and sceneAdapter must exist before refreshList and setupItemClick use it.
     */
    @Override
    public void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        resolution = getIntent().getIntExtra("resolution", 1);
        setupTabs();
        setupColorFilter();
        setupTypeList();
        // Two-column grid with 16 dp spacing between cells.
        scenesBackgroundRv.setLayoutManager(new GridLayoutManager(this, 2));
        scenesBackgroundRv.addItemDecoration(new GridItemDecoration(DisplayUtils.dpToPx(this, 16.0), DisplayUtils.dpToPx(this, 16.0), 0));
        sceneAdapter = new SceneBackgroundAdapter(backgrounds, resolution);
        scenesBackgroundRv.setAdapter(sceneAdapter);
        // The first page is requested before the refresh listener is installed.
        refreshList();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Cancels a pending request (for example, a refresh still loading) before asking
                // for the next page; with page at 1, this calls loadData(2).
                if (request != null) {
                    request.dispose();
                }
                loadData(++page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshList();
            }
        });
        setupItemClick();
    }

    /**
     * Loads one page into the grid. For category -1 it takes the whole recent list for the current
     * sceneType from ProjectStorage and turns paging off. Otherwise it queries the API with the
     * category, color id, sceneType, pageToLoad and 50. Page 1 replaces the grid contents and
     * later pages append to them.
     */
    public final void loadData(int pageToLoad) {
        if (categoryId == -1) {
            ProjectStorage.getInstance().loadRecentScenePictures(new ProjectStorage.LoadCallback<ArrayList<FreehandPicBgEntity.ListBean>>() {
                @Override
                public void onSuccess(ArrayList<FreehandPicBgEntity.ListBean> data) {
                    // A null result is treated as an empty list, so the empty panel is shown.
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    sceneAdapter.setList(data);
                    // The recent list is not paged, so both gestures are switched off; only a
                    // later successful page-1 network load switches them back on.
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.setEnableRefresh(false);
                    if (data.size() == 0) {
                        llNoPicture.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure() {
                    sceneAdapter.setList(new ArrayList<>());
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.setEnableRefresh(false);
                    llNoPicture.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }, sceneType);
            return;
        }
        request = ApiManager.getInstance().getApiService()
                .searchBackgroundList(0, categoryId, "", colorId, sceneType, 2, pageToLoad, 50)
                .compose(getSchedulerTransformer())
                .subscribe(new ThrowingConsumer<BaseResponse<FreehandPicBgEntity>>() {
                    @Override
                    public void accept(BaseResponse<FreehandPicBgEntity> response) throws Throwable {
                        // Drops the response if the views have already been cleared.
                        if (refreshLayout == null) return;
                        FreehandPicBgEntity data = response.getData();
                        // A response without data or list leaves the grid unchanged, but the
                        // refresh or load-more spinner is still finished below.
                        if (data != null && data.getList() != null) {
                            List<FreehandPicBgEntity.ListBean> beans = data.getList();
                            if (pageToLoad == 1) {
                                sceneAdapter.setList(beans);
                            } else {
                                sceneAdapter.addData(beans);
                            }
                        }
                        request = null;
                        if (pageToLoad == 1) {
                            refreshLayout.setEnableRefresh(true);
                            refreshLayout.setEnableLoadMore(true);
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Stops load-more once the grid holds the total. Example: total 120 and
                        // pages of 50 give 50, then 100 (still enabled), then 120, where 120 <=
                        // 120 disables it.
                        if (data != null && data.getTotal() <= sceneAdapter.getData().size()) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failed first page hides the list and shows the network-error panel,
                        // whose retry button calls refreshList. A failed later page rolls page
                        // back: if page 3 fails, page returns to 2, so the next load-more requests
                        // 3 again.
                        request = null;
                        if (pageToLoad == 1) {
                            refreshLayout.finishRefresh();
                            refreshLayout.setVisibility(View.GONE);
                            llNetworkError.setVisibility(View.VISIBLE);
                        } else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Builds the horizontal color row: a default entry with id 0 and no color, then one entry per
     * filterColors value with ids 1 to 12. A click stores the id, highlights it and reloads from
     * page 1.
     */
    public final void setupColorFilter() {
        colorSelectFilterRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        colorSelectFilterRv.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.HORIZONTAL, DisplayUtils.dpToPx(this, 7), DisplayUtils.dpToPx(this, 15), DisplayUtils.dpToPx(this, 15)));
        List<SceneColorFilterBean> colorFilters = new ArrayList<>();

        SceneColorFilterBean defaultFilter = new SceneColorFilterBean();
        defaultFilter.setColor_id(0);
        colorFilters.add(defaultFilter);

        for (int i = 0; i < filterColors.length; i++) {
            SceneColorFilterBean filterBean = new SceneColorFilterBean();
            filterBean.setColor(filterColors[i]);
            filterBean.setColor_id(i + 1);
            colorFilters.add(filterBean);
        }
        ColorFilterAdapter colorAdapter = new ColorFilterAdapter(R.layout.item_select_filter_color,colorFilters);
        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The adapter was built from colorFilters, so a click position indexes the same
                // entry.
                colorId = colorFilters.get(position).getColor_id();
                colorAdapter.setSelectedColorId(colorId);
                refreshList();
            }
        });
        colorSelectFilterRv.setAdapter(colorAdapter);
    }

    /**
     * Fetches the category list asynchronously. It prepends a recent-pictures entry with cate_id
     * -1 at position 0, then adds the fetched types. Position 1 is highlighted at first without
     * touching categoryId, so the first load still uses its initial value of 6. A click stores
     * that entry's cate_id and reloads.
     */
    public final void setupTypeList() {
        typeRv.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        typeRv.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.VERTICAL, 0, DisplayUtils.dpToPx(this, 10), DisplayUtils.dpToPx(this, 10)));
        SceneTypeManager.getInstance().fetchSceneTypes(new DataCallback<List<FreehandPicBgTypeEntity>>() {
            @Override
            public void onResult(List<FreehandPicBgTypeEntity> data) {
                // The callback can arrive after the views have been cleared; in that case nothing
                // is built.
                if (typeRv == null) return;
                List<FreehandPicBgTypeEntity> types = new ArrayList<>();
                FreehandPicBgTypeEntity recentType = new FreehandPicBgTypeEntity();
                recentType.setName("最近使用");
                recentType.setCate_id(-1);
                types.add(recentType);
                types.addAll(data);
                final SceneTypeFilterAdapter typeAdapter = new SceneTypeFilterAdapter(R.layout.item_pag_title,types);
                typeRv.setAdapter(typeAdapter);
                typeAdapter.setSelectedPosition(1);
                typeAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        categoryId = types.get(position).getCate_id();
                        typeAdapter.setSelectedPosition(position);
                        refreshList();
                    }
                });
            }
        });
    }

    /**
     * Sets up three title tabs and an indicator driven by pagerHelper, without a ViewPager.
     * Tapping a tab always moves the indicator. Only a tab different from the current one changes
     * sceneType to index + 1, clears the grid, sets the adapter ratio type to the same value and
     * reloads.
     */
    public final void setupTabs() {
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(tabTitles[index]);
                titleView.setTextSize(16);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.black1));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagerHelper.handlePageSelected(index);
                        // Example: tapping the tab at index 1 while sceneType is 1 sets sceneType
                        // to 2; tapping the current tab again does nothing more.
                        if (sceneType != index + 1) {
                            sceneType = index + 1;
                            // Clears the grid before reloading so that items of the previous type
                            // are not shown while the request runs.
                            sceneAdapter.setList(new ArrayList<>());
                            if (sceneType == 1) {
                                sceneAdapter.setRatioType(1);
                            } else if (sceneType == 2) {
                                sceneAdapter.setRatioType(2);
                            } else {
                                sceneAdapter.setRatioType(3);
                            }
                            refreshList();
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(DisplayUtils.dpToPx(context, 5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 3));
                indicator.setLineWidth(DisplayUtils.dpToPx(context, 20));
                indicator.setMode(2);
                indicator.setColors(ContextCompat.getColor(context, R.color.themeRed));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        pagerHelper.attachMagicIndicator(magicIndicator);
        // Chooses the starting tab from resolution: 1 gives index 0, 2 gives index 1, and any
        // other value, such as 0 or 4, gives index 2 and sceneType 3.
        if (resolution == 1) {
            sceneType = 1;
            pagerHelper.handlePageSelected(0);
        } else if (resolution == 2) {
            sceneType = 2;
            pagerHelper.handlePageSelected(1);
        } else {
            sceneType = 3;
            pagerHelper.handlePageSelected(2);
        }
    }

    /**
     * The single entry point for reloading from the start. It cancels the in-flight request,
     * scrolls to the top, hides the error and empty panels and shows the list again, since an
     * earlier load may have hidden it. It then resets page to 1 and loads page 1.
     */
    public void refreshList() {
        if (request != null) {
            request.dispose();
        }
        scenesBackgroundRv.getLayoutManager().scrollToPosition(0);
        llNetworkError.setVisibility(View.GONE);
        llNoPicture.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        page = 1;
        loadData(1);
    }

    /**
     * Back finishes the screen, retry reloads from page 1, and search opens the search screen with
     * the current sceneType under "sid".
     */
    @OnClick({R.id.back_button, R.id.search_button, R.id.retry_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.retry_button:
                refreshList();
                break;
            case R.id.search_button:
                Intent intent = new Intent(this, SceneBackGroundSearchActivity.class);
                intent.putExtra("sid", sceneType);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes an unfinished request so that its callbacks do not run after the screen is
        // gone.
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * On tap, takes the text after the last "/" in the background URL as the file name
     * (".../bg/a1.jpg" gives "a1.jpg") and asks ProjectStorage for the local path under that name.
     * Selection then goes through the cached or downloaded branch below.
     */
    public final void setupItemClick() {
        sceneAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                List<FreehandPicBgEntity.ListBean> data = sceneAdapter.getData();
                // Ignores positions outside the adapter data, such as a stale tap after the list
                // was cleared.
                if (position <= -1 || position >= data.size()) return;
                FreehandPicBgEntity.ListBean bean = data.get(position);
                String url = bean.getBackground_path();
                String fileName = url.substring(bean.getBackground_path().lastIndexOf("/") + 1);
                final String localFile = ProjectStorage.getInstance().getSceneBackgroundFile(fileName, false);
                // A file already on disk is used at once; otherwise it is downloaded first. The
                // two paths pass 3 and 1 respectively to reportBackgroundUse.
                if (MediaFileUtils.pathExists(localFile)) {
                    MaterialApi.reportBackgroundUse(bean.getId(), 3);
                    EventBus.getDefault().post(new SceneBackGroundSelectEvent(localFile, url, sceneType));
                    MoreSceneBackgroundActivity.this.finish();
                } else {
                    // The loading dialog stays up for the whole download and is dismissed in both
                    // completed and error.
                    LoadingDialog.showOnMainThread(MoreSceneBackgroundActivity.this, "");
                    // Downloads the URL to the local path; only completed and error act, and the
                    // other callbacks are empty.
                    FileDownloader.getImpl().create(url).setPath(localFile).setListener(new FileDownloadLargeFileListener() {

                        @Override
                        public void started(BaseDownloadTask task) {

                        }

                        @Override
                        public void progress(BaseDownloadTask task, long current, long total) {

                        }

                        @Override
                        public void completed(BaseDownloadTask task) {
                            LoadingDialog.dismissDialog();
                            MaterialApi.reportBackgroundUse(bean.getId(), 1);
                            EventBus.getDefault().post(new SceneBackGroundSelectEvent(localFile, url, sceneType));
                            MoreSceneBackgroundActivity.this.finish();
                        }

                        @Override
                        public void error(BaseDownloadTask task, Throwable throwable) {
                            LoadingDialog.dismissDialog();
                            // On failure the screen stays open, so another background can be
                            // chosen.
                            ToastUtils.showRepeatingToast("背景下载失败", 1000L);
                        }

                        @Override
                        public void paused(BaseDownloadTask task, long current, long total) {

                        }

                        @Override
                        public void pending(BaseDownloadTask task, long current, long total) {

                        }

                        @Override
                        public void warn(BaseDownloadTask task) {

                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Closes this screen, on the main thread, whenever a finish event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(SceneBackGroundFinishEvent event) {
        this.finish();
    }
}
