/*
 * Shows a three-column grid of picture materials and hands the one the user picks back to the
 * hosting activity as the "materialPic" extra with RESULT_OK, then finishes it. The type argument
 * chooses the source: -2 reads the stored recent list, -3 converts one local album's pictures into
 * material beans, and any other value pages through a server list (hot images for -1, a category
 * for the rest). Server data flows from requestPage into handleResponse, which share the page
 * counter and the materials list with the refresh and load-more listeners. Most picks move the
 * item to the front of the stored recent list; on the network branches an item with no local file
 * goes to MaterialDownloader instead of being returned.
 */
package cn.galvevan.videomaker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ProjectStorage;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.MaterialAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.MaterialEntity;
import cn.galvevan.videomaker.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.functions.Consumer;

import network.ApiManager;

import app.util.MaterialDownloader;
import app.util.MediaFileUtils;
import app.util.ToastUtils;

import ui.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PopularLatelySubFragment extends BaseFragment {
    /**
     * Source selector read from the "type" argument in initViews; it is checked again on every
     * click and every request, so it must not change after initViews.
     */
    public int type;
    /**
     * Results gathered across server pages; a first-page response clears it, and the error handler
     * reads its size to decide whether to show the network-error view. The local sources never
     * fill it.
     */
    public List<MaterialEntity.ListBean> materials = new ArrayList<>();
    public MaterialAdapter adapter;

    /**
     * One-based page number; load-more increments it before requesting and a failed later page
     * decrements it again, so the next load-more asks for the same page.
     */
    public int page = 1;
    /**
     * Page size sent to the server; together with page it decides the end of the list (page *
     * pageSize >= total).
     */
    public int pageSize = 50;
    public int cateId;
    /**
     * When true, clicks take the same download-or-return path as type -1, even for a category
     * listing.
     */
    public boolean noSubItem;

    @BindView(R.id.rc_popular_lately)
    public RecyclerView rcPopularLately;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_network_error)
    public LinearLayout llNetworkError;
    @BindView(R.id.ll_no_material)
    public LinearLayout llNoMaterial;

    /**
     * Arguments go into a Bundle and initViews reads them back; album_position is not stored here,
     * so it reads back as 0.
     */
    public static BaseFragment newInstance(int type, int cateId, boolean noSubItem) {
        PopularLatelySubFragment fragment = new PopularLatelySubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("cate_id", cateId);
        bundle.putBoolean("noSubItem", noSubItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Index into the local album list for type -3; initViews pulls a value past the end back to
     * the last album.
     */
    public int albumPosition;

    /**
     * No noSubItem flag is stored here, so initViews reads it as false.
     */
    public static BaseFragment newAlbumInstance(int type, int cateId, int albumPosition) {
        PopularLatelySubFragment fragment = new PopularLatelySubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("cate_id", cateId);
        bundle.putInt("album_position", albumPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_popular_lately;
    }

    /**
     * Retry handler for the network-error view: hides the error and reloads page 1 as a fresh
     * request, which clears the old results and the end footer.
     */
    @OnClick(R.id.detail_one_fail)
    public void onViewClicked() {
        llNetworkError.setVisibility(View.GONE);
        page = 1;
        requestPage(false);
    }

    /**
     * Only the recent list is reloaded on return. The adapter data is replaced only when the
     * stored list has a different size, so a reordering of the same length is not shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (type == -2) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            ProjectStorage.getInstance().loadRecentMaterial(new ProjectStorage.LoadCallback<ArrayList<MaterialEntity.ListBean>>() {
                @Override
                public void onSuccess(ArrayList<MaterialEntity.ListBean> materials) {
                    if (materials != null)
                        if (adapter.getData().size() != materials.size()) {
                            adapter.setList(materials);
                            // Clears the empty-state view that initViews may have shown, once the
                            // list has items.
                            if (materials.size() > 0) {
                                llNoMaterial.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                        }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    @Override
    public void initViews() {
        // Missing keys fall back to 0 or false, so a fragment built by newAlbumInstance has
        // noSubItem false and one built by newInstance has albumPosition 0.
        type = getArguments().getInt("type");
        albumPosition = getArguments().getInt("album_position", 0);
        cateId = getArguments().getInt("cate_id");
        noSubItem = getArguments().getBoolean("noSubItem", false);
        adapter = new MaterialAdapter(R.layout.item_material);
        // Three columns with 8dp spacing from GridItemDecoration.
        rcPopularLately.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rcPopularLately.addItemDecoration(new GridItemDecoration(DisplayUtils.dpToPx(BaseApplication.context, 8.0),
                DisplayUtils.dpToPx(BaseApplication.context, 8.0), 0));
        rcPopularLately.setAdapter(adapter);
        // Both local sources turn off pull-to-refresh and load-more and switch the adapter to svg
        // mode; only the network branch registers refresh listeners.
        if (type == -2) {
            //最近使用
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            adapter.setSvgMode(true);
            ProjectStorage.getInstance().loadRecentMaterial(new ProjectStorage.LoadCallback<ArrayList<MaterialEntity.ListBean>>() {
                @Override
                public void onSuccess(ArrayList<MaterialEntity.ListBean> materials) {
                    // A null list, an empty list and a failed load all show the empty-state view
                    // with its text replaced and hide the grid.
                    if (materials != null && materials.size() > 0)
                        adapter.setList(materials);
                    else {
                        llNoMaterial.setVisibility(View.VISIBLE);
                        TextView tv = llNoMaterial.findViewById(R.id.tv_cannot_show_video);
                        tv.setText("你还没使用过任何素材");
                        refreshLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure() {
                    llNoMaterial.setVisibility(View.VISIBLE);
                    TextView tv = llNoMaterial.findViewById(R.id.tv_cannot_show_video);
                    tv.setText("你还没使用过任何素材");
                    refreshLayout.setVisibility(View.GONE);
                }
            });
        } else if (type == -3) {
            //手机相册
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            adapter.setSvgMode(true);
            List<AlbumBean> albumBeanList = ProjectStorage.getInstance().loadLocalAlbums();
            // A position past the end becomes the last album's index; at least one album must
            // exist for the get below to succeed.
            if (albumPosition > albumBeanList.size() - 1) albumPosition = albumBeanList.size() - 1;
            List<AlbumBean.PictureBean> picturePathList = albumBeanList.get(albumPosition).getPictureBeanList();
            if(picturePathList.size()==0) {
                llNoMaterial.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                llNoMaterial.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                List<MaterialEntity.ListBean> beanList = new ArrayList<>();
                // Each picture becomes a bean whose localPath and png both hold the chosen picture
                // path, with the svg path stored separately.
                for (int i = 0; i < picturePathList.size(); i++) {
                    AlbumBean.PictureBean pictureBean = picturePathList.get(i);
                    MaterialEntity.ListBean listBean = new MaterialEntity.ListBean();
                    listBean.setLocalPath(pictureBean.getChoosePicturePath());
                    listBean.setPng(pictureBean.getChoosePicturePath());
                    listBean.setSvgLocalPath(pictureBean.getSVGPath());
                    beanList.add(listBean);
                }
                adapter.setList(beanList);
            }
        } else {
            adapter.setSvgMode(false);
            refreshLayout.setEnableRefresh(true);
            // Pull-to-refresh turns load-more back on, because handleResponse turns it off after
            // the last page, and restarts from page 1.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    llNetworkError.setVisibility(View.GONE);
                    refreshLayout.setEnableLoadMore(true);
                    page = 1;
                    requestPage(false);
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // The page advances before the request; if the request fails, requestPage
                    // steps it back.
                    page = page + 1;
                    requestPage(true);
                }
            });
            // First load of the network list.
            page = 1;
            requestPage(false);
        }
        // Clicks split three ways: album pictures are returned at once, hot or no-sub-item
        // materials are returned only when present, and the rest check localPath and id before
        // returning, downloading or dropping the item.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                if (type == -3) {
                    Intent intent = new Intent();
                    MaterialEntity.ListBean material = adapter.getData().get(position);
                    intent.putExtra("materialPic", material);
                    // Moves the picked item to the front of the stored recent list, removing an
                    // equal earlier entry, and saves the list. setResult and finish run after this
                    // call returns, regardless of which callback runs.
                    ProjectStorage.getInstance().loadRecentMaterial(new ProjectStorage.LoadCallback<ArrayList<MaterialEntity.ListBean>>() {
                        @Override
                        public void onSuccess(ArrayList<MaterialEntity.ListBean> materials) {
                            if (materials == null) materials = new ArrayList<>();
                            materials.remove(material);
                            materials.add(0, material);
                            ProjectStorage.getInstance().saveRecentMaterial(materials, null);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    getActivity().finish();
                } else if (type == -1 || noSubItem) {
                    String path = adapter.getData().get(position).getLocalPath();
                    File file = null;
                    if (!TextUtils.isEmpty(path)) file = new File(path);

                    // The item is ready when it is flagged downloaded or its localPath names an
                    // existing file; otherwise a download starts and the activity stays open.
                    if (adapter.getData().get(position).isDownloaded() || (file != null && file.exists())) {
                        MaterialEntity.ListBean material = adapter.getData().get(position);
                        ProjectStorage.getInstance().loadRecentMaterial(new ProjectStorage.LoadCallback<ArrayList<MaterialEntity.ListBean>>() {
                            @Override
                            public void onSuccess(ArrayList<MaterialEntity.ListBean> materials) {
                                if (materials == null) materials = new ArrayList<>();
                                materials.remove(material);
                                materials.add(0, material);
                                ProjectStorage.getInstance().saveRecentMaterial(materials, null);
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                        Intent intent = new Intent();
                        intent.putExtra("materialPic", material);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        MaterialDownloader.startDownload(adapter.getData().get(position), getActivity());
                    }
                } else {
                    Intent intent = new Intent();
                    MaterialEntity.ListBean listBean = adapter.getData().get(position);
                    // An empty localPath means the file has not been fetched; items whose id is -1
                    // are never passed to the downloader, so clicking them does nothing.
                    if (TextUtils.isEmpty(listBean.getLocalPath())) {
                        if (listBean.getId() != -1)
                            MaterialDownloader.startDownload(adapter.getData().get(position), getActivity());
                    } else {
                        if (!MediaFileUtils.pathExists(listBean.getLocalPath())) {
                            if (listBean.getId() != -1) {
                                MaterialDownloader.startDownload(adapter.getData().get(position), getActivity());
                            } else {
                                // A missing file with id -1 cannot be fetched, so the item is
                                // removed from the adapter data, a copy of the remaining data is
                                // saved as the recent list, and a toast is shown.
                                List<MaterialEntity.ListBean> data = adapter.getData();
                                data.remove(listBean);
                                ProjectStorage.getInstance().saveRecentMaterial(new ArrayList<>(data), null);
                                ToastUtils.showRepeatingToast("找不到当前图片", 1000L);
                                quickAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Moves the picked item to the front of the adapter data and saves a
                            // copy of the whole list as the recent list before returning it.
                            intent.putExtra("materialPic", adapter.getData().get(position));
                            List<MaterialEntity.ListBean> data = adapter.getData();
                            data.remove(listBean);
                            data.add(0, listBean);
                            ProjectStorage.getInstance().saveRecentMaterial(new ArrayList<>(data), null);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * The two branches differ only in the endpoint: type -1 calls getHotImageList, and other types
     * call getImageList for cateId. Each subscription is registered through addDisposable.
     */
    public final void requestPage(boolean isLoadMore) {
        if (type == -1) {
            addDisposable(ApiManager.getInstance().getApiService().getHotImageList(
                    true, page, pageSize)
                    .compose(getSchedulerTransformer())
                    .subscribe(new Consumer<BaseResponse<MaterialEntity>>() {
                        @Override
                        public void accept(BaseResponse<MaterialEntity> response) throws Throwable {
                            // page is read when the response arrives, not when the request was
                            // sent.
                            if (page == 1)
                                refreshLayout.setVisibility(View.VISIBLE);
                            handleResponse(isLoadMore, response);

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // If the first page fails, the refresh finishes as failed, and the
                            // error view replaces the grid only when nothing is shown yet. The
                            // null checks cover views that unbind has already set to null.
                            throwable.printStackTrace();
                            if (page == 1) {
                                if (refreshLayout != null)
                                    refreshLayout.finishRefresh(false);
                                if (materials.size() == 0) {
                                    if (llNetworkError != null)
                                        llNetworkError.setVisibility(View.VISIBLE);
                                    if (refreshLayout != null)
                                        refreshLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // Undoes the increment from the load-more listener.
                                page = page - 1;
                                if (refreshLayout != null)
                                    refreshLayout.finishLoadMore(false);
                            }
                        }
                    })
            );
        } else {
            addDisposable(ApiManager.getInstance().getApiService().getImageList(
                    cateId, page, pageSize)
                    .compose(getSchedulerTransformer())
                    .subscribe(new Consumer<BaseResponse<MaterialEntity>>() {
                        @Override
                        public void accept(BaseResponse<MaterialEntity> response) throws Throwable {
                            if (page == 1)
                                refreshLayout.setVisibility(View.VISIBLE);
                            handleResponse(isLoadMore, response);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            throwable.printStackTrace();
                            if (page == 1) {
                                if (refreshLayout != null)
                                    refreshLayout.finishRefresh(false);
                                if (materials.size() == 0) {
                                    if (llNetworkError != null)
                                        llNetworkError.setVisibility(View.VISIBLE);
                                    if (refreshLayout != null)
                                        refreshLayout.setVisibility(View.GONE);
                                }
                            } else {
                                page = page - 1;
                                if (refreshLayout != null)
                                    refreshLayout.finishLoadMore(false);
                            }
                        }
                    })
            );
        }
    }

    /**
     * A fresh response clears earlier results and the end footer, while load-more appends to them.
     * Only items with a non-empty svg URL are kept; the rest are dropped before being shown.
     */
    public final void handleResponse(boolean isLoadMore, BaseResponse<MaterialEntity> response) {
        if (!isLoadMore) {
            materials.clear();
            adapter.removeAllFooterView();
        }
        for (int i = 0; i < response.getData().getList().size(); i++) {
            String fileName = response.getData().getList().get(i).getSvg();
            if (!TextUtils.isEmpty(fileName)) {
                // Keeps the name after the last slash; for example ".../a/b.svg" gives "b.svg",
                // baseName "b", and a png lookup of "b.png" in material storage.
                fileName = fileName.substring(response.getData().getList().get(i).getSvg().lastIndexOf("/") + 1);
                String svgLocalPath = ProjectStorage.getInstance().getMaterialFile(fileName, false);
                // A name without a dot makes lastIndexOf return -1 and substring throw, so svg
                // URLs must carry an extension.
                String baseName = fileName.substring(0, fileName.lastIndexOf(".")); //不带后缀的文件名
                String localPath = svgLocalPath;
                if (svgLocalPath.endsWith(".svg")) { //svg素材改用同名的png
                    localPath = ProjectStorage.getInstance().getMaterialFile(baseName + ".png", false);
                }
                // localPath is set only when that file exists; otherwise the bean's localPath is
                // left unchanged. The downloaded flag depends only on the svg file.
                if (MediaFileUtils.pathExists(localPath)) {
                    response.getData().getList().get(i).setLocalPath(localPath);
                }
                response.getData().getList().get(i).setSvgLocalPath(svgLocalPath);
                response.getData().getList().get(i).setDownloaded(MediaFileUtils.pathExists(svgLocalPath));
                materials.add(response.getData().getList().get(i));
            }
        }
        adapter.setList(materials);
        // The end of the list is detected when the pages requested so far cover the server
        // total. At that point the footer is added once and no further pages are offered.
        if (isLoadMore) {
            // Example: page 2 with pageSize 50 and total 100 gives 100 >= 100, so the footer is
            // added and load-more turned off; with total 101, load-more stays on.
            if (page * pageSize >= response.getData().getTotal()) {
                refreshLayout.finishLoadMore();
                adapter.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.detail_one_layout_no_more_data, null));
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.finishLoadMore();
            }
        } else {
            // A first page that already covers the total, for example total 30 against 1 * 50,
            // also gets the footer and no load-more.
            if (page * pageSize >= response.getData().getTotal()) {
                adapter.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.detail_one_layout_no_more_data, null));
                refreshLayout.setEnableLoadMore(false);
            }
            refreshLayout.finishRefresh();
        }

        // After filtering, an empty list (for example when no item had an svg URL) shows the
        // no-material view in place of the grid.
        if(materials.isEmpty()) {
            llNoMaterial.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            llNoMaterial.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
