/*
 * Lets the user search scene backgrounds by keyword and optional colour, shows the results in a
 * paged two-column grid, and hands a chosen background back through EventBus. Typing or picking a
 * colour runs search(), which clears the grid, resets page to 1 and calls requestPage. Pulling up
 * for more calls requestPage with the next page number. searchDisposable holds the request in
 * flight and is disposed before a new one starts, so a replaced request's response is dropped.
 * Tapping an item puts its image in the scene background cache if it is not already there, then
 * posts a select event and a finish event that this activity itself receives in order to close.
 */
package cn.galvevan.videomaker.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.ColorFilterAdapter;
import cn.galvevan.videomaker.adapter.SceneBackgroundAdapter;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.FreehandPicBgEntity;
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
import app.util.MediaFileUtils;
import app.util.MaterialApi;
import app.util.ToastUtils;

import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;

import app.util.KeyboardHelper;

import io.reactivex.rxjava3.disposables.Disposable;

import network.ApiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneBackGroundSearchActivity extends BaseActivity {
    @BindView(R.id.et_search)
    public EditText etSearch;
    @BindView(R.id.bt_search_delete)
    public ImageView btSearchDelete;

    @BindView(R.id.color_select_filter_rv)
    public RecyclerView colorSelectFilterRv;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;

    @BindView(R.id.scenes_background_rv)
    public RecyclerView scenesBackgroundRv;

    @BindView(R.id.ll_no_result)
    public LinearLayout llNoResult;
    @BindView(R.id.ll_network_error)
    public LinearLayout llNetworkError;

    /**
     * Palette offered as colour filters. The entry at index i gets color_id i + 1, so #FF0000 is
     * id 1 and #AE5700 is id 12, which leaves id 0 for the default entry that has no colour.
     */
    public static final String[] colors = {"#FF0000", "#FDB91A", "#FFEE00", "#00E100", "#00D7E8", "#0000FF", "#C93EF7", "#FF7BAC", "#FFFFFF", "#BBBBBB", "#000000", "#AE5700"};
    /**
     * Colour filter sent with each search. It starts at 0, the id of the default entry, and
     * changes only when a filter chip is tapped.
     */
    public int colorId = 0;

    /**
     * Scene number read from the "sid" extra, defaulting to 1. It picks the adapter mode and is
     * sent with both the search request and the select event.
     */
    public int sceneId;
    /**
     * Last page requested. search() resets it to 1, load-more pre-increments it, and a failed
     * load-more decrements it back so the next pull-up asks for the same page.
     */
    public int page = 1;
    /**
     * The pending search subscription, set to null once it completes or fails. Disposing it drops
     * the response of a request that a newer one replaces.
     */
    public Disposable searchDisposable;
    public SceneBackgroundAdapter adapter;
    public List<FreehandPicBgEntity.ListBean> backgrounds = new ArrayList<>();

    /**
     * Footer shown under the grid once all results are loaded. It is one reused view, so it has to
     * be detached from any earlier parent before it is added again.
     */
    public View footerView;//底部footerView

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_background_search;
    }

    @Override
    public void initViews() {
        // The guard keeps a repeated initViews from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        sceneId = getIntent().getIntExtra("sid", 1);
        initColorFilter();
        initSearchInput();

        footerView = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
        TextView footerTv = footerView.findViewById(R.id.message);
        footerTv.setText("*背景来源用户|仅限个人学习交流|请勿商业用途");

        scenesBackgroundRv.setLayoutManager(new GridLayoutManager(this, 2));
        scenesBackgroundRv.addItemDecoration(new GridItemDecoration(DisplayUtils.dpToPx(this, 16.0), DisplayUtils.dpToPx(this, 16.0), 0));
        // Scene ids 1 and 2 pass straight to the adapter; any other id, such as 0 or 7, is treated
        // as 3, while sceneId itself keeps the original value.
        if (sceneId == 1) {
            adapter = new SceneBackgroundAdapter(backgrounds, 1);
        } else if (sceneId == 2) {
            adapter = new SceneBackgroundAdapter(backgrounds, 2);
        } else {
            adapter = new SceneBackgroundAdapter(backgrounds, 3);
        }
        scenesBackgroundRv.setAdapter(adapter);
        // Pull-down reruns the whole search from page 1. Pull-up cancels any request still running
        // before asking for page + 1.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (searchDisposable != null) {
                    searchDisposable.dispose();
                }
                requestPage(++page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                search();
            }
        });
        initItemClick();
    }


    /**
     * Builds the horizontal chip row: a default entry with color_id 0 and no colour, then one
     * entry per colors value. Tapping a chip stores its id in colorId, marks it selected in the
     * adapter and restarts the search from page 1.
     */
    public final void initColorFilter() {
        colorSelectFilterRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        colorSelectFilterRv.addItemDecoration(new SpaceDividerItemDecoration(
                RecyclerView.HORIZONTAL,
                DisplayUtils.dpToPx(this, 7.0),
                DisplayUtils.dpToPx(this, 15.0),
                DisplayUtils.dpToPx(this, 15.0)));
        List<SceneColorFilterBean> filters = new ArrayList<>();
        SceneColorFilterBean defaultFilter = new SceneColorFilterBean();
        defaultFilter.setColor_id(0);
        filters.add(defaultFilter);
        for (int i = 0; i < colors.length; i++) {
            SceneColorFilterBean sceneColorFilterBean = new SceneColorFilterBean();
            sceneColorFilterBean.setColor(colors[i]);
            sceneColorFilterBean.setColor_id(i + 1);
            filters.add(sceneColorFilterBean);
        }

        ColorFilterAdapter colorFilterAdapter = new ColorFilterAdapter(R.layout.item_color_filter, filters);
        colorFilterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                colorId = filters.get(position).getColor_id();
                colorFilterAdapter.setSelectedColorId(colorId);
                search();
            }
        });
        colorSelectFilterRv.setAdapter(colorFilterAdapter);
    }


    public final void initSearchInput() {
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();


        // Posting the call delays showing the keyboard until after the current layout pass, once
        // the field is attached to a window.
        etSearch.post(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showSoftInput(etSearch);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit cancels the request in flight first. Text that is empty after trim, such
            // as three spaces, empties the grid, hides the delete button and disables
            // pull-to-refresh. Any other text starts a fresh page-1 search, so each keystroke
            // sends a new request.
            @Override
            public void afterTextChanged(Editable editable) {
                if (searchDisposable != null) {
                    searchDisposable.dispose();
                    searchDisposable = null;
                }
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    btSearchDelete.setVisibility(View.GONE);
                    adapter.removeAllFooterView();//去除footerView
                    adapter.setList(new ArrayList<>());
                    refreshLayout.setEnableRefresh(false);
                } else {
                    refreshLayout.setEnableRefresh(true);
                    btSearchDelete.setVisibility(View.VISIBLE);
                    search();
                }
            }
        });
    }

    /**
     * Starts a new query from page 1. It cancels the pending request, hides the empty and error
     * panels, scrolls to the top, clears the grid and its footer, and shows the refresh layout
     * again in case an earlier result hid it.
     */
    public void search() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        llNetworkError.setVisibility(View.GONE);
        llNoResult.setVisibility(View.GONE);
        scenesBackgroundRv.getLayoutManager().scrollToPosition(0);

        adapter.removeAllFooterView();//去除footerView
        refreshLayout.setVisibility(View.VISIBLE);
        adapter.setList(new ArrayList<>());
        page = 1;
        requestPage(page);
    }

    /**
     * Fetches one page for the current trimmed text, colorId and sceneId on the schedulers chosen
     * by getSchedulerTransformer. The page parameter shadows the field, so inside the callbacks
     * page is the number requested, while this.page is the activity's counter.
     */
    public final void requestPage(final int page) {
        searchDisposable = ApiManager.getInstance().getApiService().searchBackgroundList(
                        0, 0, etSearch.getText().toString().trim(),
                        colorId, sceneId, 2, page,
                        50)
                .compose(getSchedulerTransformer())
                .subscribe(response -> {
                    FreehandPicBgEntity res = response.getData();
                    // Results are applied only when the body carries a list and the activity is
                    // still alive. Page 1 replaces the data and later pages append to it.
                    if (res != null && res.getList() != null && !isDestroyed() && !isFinishing()) {
                        List<FreehandPicBgEntity.ListBean> list = res.getList();
                        if (page == 1) {
                            adapter.setList(list);
                        } else {
                            adapter.addData(list);
                        }
                    }
                    // An empty first page swaps the grid for the no-result panel. An empty later
                    // page leaves the grid as it is.
                    if (page == 1 && adapter.getData().size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        llNoResult.setVisibility(View.VISIBLE);
                    }
                    searchDisposable = null;
                    // Page 1 came from search() or a pull-down, so it closes the refresh spinner
                    // and re-enables load-more, which an earlier end of results may have switched
                    // off. Later pages close the load-more spinner.
                    if (page == 1) {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // End of results: when the reported total is no larger than the rows held,
                    // e.g. total 73 with 50 + 23 rows loaded, the footer is attached and load-more
                    // stays off until the next page-1 result. A null body skips this check.
                    if (res != null && res.getTotal() <= adapter.getData().size()) {
                        refreshLayout.finishLoadMore();
                        // Android lets a View have only one parent, so the reused footer is
                        // detached before being added again.
                        if (footerView.getParent() != null) {

                            ((ViewGroup) footerView.getParent()).removeView(footerView);

                        }
                        adapter.addFooterView(footerView);
                        refreshLayout.setEnableLoadMore(false);
                    }
                },
                throwable -> {
                    // On failure, page 1 replaces the grid with the network-error panel. A later
                    // page only stops the spinner and rolls this.page back by one, e.g. a failed
                    // page 3 leaves the counter at 2, so the next pull-up retries page 3.
                    searchDisposable = null;
                    if (!SceneBackGroundSearchActivity.this.isFinishing() && !SceneBackGroundSearchActivity.this.isDestroyed()) {
                        if (page == 1) {
                            refreshLayout.setVisibility(View.GONE);
                            llNetworkError.setVisibility(View.VISIBLE);
                            refreshLayout.finishRefresh();
                        } else {
                            this.page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }


    /**
     * Back closes the screen. Delete clears the text, and the TextWatcher then cancels the search
     * and empties the grid.
     */
    @OnClick({R.id.bt_back, R.id.bt_search_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_search_delete:
                etSearch.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Unregistering keeps a later finish event from reaching a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * On a tap, the file name is the text after the last slash of the background URL, e.g.
     * .../bg/abc.jpg gives abc.jpg, and it names the file in the scene background cache. A cached
     * file is used at once; otherwise a loading dialog covers a download to that path.
     * reportBackgroundUse gets 3 for a cached hit and 1 after a download. Then the select event
     * carries the local path, URL and sceneId, and the finish event closes this activity through
     * onFinishEvent.
     */
    public final void initItemClick() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter1, @NonNull View view, int position) {
                List<FreehandPicBgEntity.ListBean> datas = adapter.getData();
                // Out-of-range positions are ignored instead of throwing from get().
                if (position <= -1 || position >= datas.size())
                    return;
                FreehandPicBgEntity.ListBean item = datas.get(position);
                String url = item.getBackground_path();
                // A URL with no slash gives lastIndexOf -1, so the substring starts at 0 and the
                // whole URL is used as the file name.
                String fileName = url.substring(item.getBackground_path().lastIndexOf("/") + 1);
                String cachePath = ProjectStorage.getInstance().getSceneBackgroundFile(fileName, false);
                if (MediaFileUtils.pathExists(cachePath)) {
                    MaterialApi.reportBackgroundUse(item.getId(), 3);
                    EventBus.getDefault().post(new SceneBackGroundSelectEvent(cachePath, url, sceneId));
                    EventBus.getDefault().post(new SceneBackGroundFinishEvent());
                } else {
                    LoadingDialog.showOnMainThread(SceneBackGroundSearchActivity.this, "");
                    // Only completed and error act. The pending, progress, paused and warn
                    // callbacks are left empty.
                    FileDownloader.getImpl().create(url).setPath(cachePath).setListener(new FileDownloadLargeFileListener() {
                        @Override
                        public void pending(BaseDownloadTask task, long fileSize, long progress) {

                        }

                        @Override
                        public void progress(BaseDownloadTask task, long fileSize, long progress) {
                        }

                        @Override
                        public void paused(BaseDownloadTask task, long fileSize, long progress) {
                        }

                        @Override
                        public void completed(BaseDownloadTask task) {
                            LoadingDialog.dismissDialog();
                            MaterialApi.reportBackgroundUse(item.getId(), 1);
                            EventBus.getDefault().post(new SceneBackGroundSelectEvent(cachePath, url, sceneId));
                            EventBus.getDefault().post(new SceneBackGroundFinishEvent());
                        }

                        // A failed download dismisses the dialog and shows a toast. It posts no
                        // events, so the activity stays open for another choice.
                        @Override
                        public void error(BaseDownloadTask task, Throwable e) {
                            LoadingDialog.dismissDialog();
                            ToastUtils.showRepeatingToast("背景下载失败", 1000L);
                        }

                        @Override
                        public void warn(BaseDownloadTask task) {

                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    /**
     * Delivered on the main thread. It closes the screen for any SceneBackGroundFinishEvent,
     * including the one this activity's own item tap posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(SceneBackGroundFinishEvent event) {
        finish();
    }
}
