/*
 * Shows the materials of one category in a three-column grid, with pull-to-refresh and paged
 * load-more. initViews reads the category id, sets up the grid and listeners, and requests page 1.
 * requestMaterials fetches page "page" of pageSize items and works out each item's local file
 * paths and downloaded flag. It then fills materials and switches the footer, load-more and the
 * empty or error views. The shared page field is reset to 1 by refresh and retry, raised before a
 * load-more, and lowered again when that load-more fails. Clicking a downloaded item records it as
 * recent and returns it to the calling activity as its result, and other items start a download.
 */
package cn.galvevan.videomaker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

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
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.MaterialEntity;
import cn.galvevan.videomaker.view.itemdecoration.GridItemDecoration;

import callbacks.AttachListener;
import callbacks.DetachListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.util.MaterialDownloader;
import app.util.MediaFileUtils;

import network.ApiManager;


import ui.DisplayUtils;

import util.function.ThrowingConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材--子菜单页
 */
public class MaterialSubItemFragment extends BaseFragment {
    @BindView(R.id.rcPopularLately)
    public RecyclerView rcPopularLately;
    @BindView(R.id.llNoMaterial)
    public LinearLayout llNoMaterial;
    @BindView(R.id.llNetworkError)
    public LinearLayout llNetworkError;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    public MaterialAdapter adapter;
    /**
     * The page number is 1-based and is shared by the listeners, the request and both of its
     * callbacks.
     */
    public int page = 1;
    /**
     * Items asked for per request. It is also multiplied by page to detect the last page.
     */
    public int pageSize = 50;
    public int categoryId;
    /**
     * Holds every page loaded so far. The whole list goes to the adapter after each response.
     */
    public List<MaterialEntity.ListBean> materials = new ArrayList<>();

    public static BaseFragment newInstance(int cateId) {
        MaterialSubItemFragment fragment = new MaterialSubItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cate_id", cateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_material_sub_item;
    }

    @Override
    public void initViews() {
        categoryId = getArguments().getInt("cate_id");
        adapter = new MaterialAdapter(R.layout.item_material_sub);
        // Three columns per row.
        rcPopularLately.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rcPopularLately.addItemDecoration(new GridItemDecoration(DisplayUtils.dpToPx(BaseApplication.context,8.0), DisplayUtils.dpToPx(BaseApplication.context,8.0), 0));
        rcPopularLately.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A downloaded item is returned as the result, and any other item only starts a
                // download.
                if(MaterialSubItemFragment.this.adapter.getData().get(position).isDownloaded()){
                    MaterialEntity.ListBean material = MaterialSubItemFragment.this.adapter.getData().get(position);

                    // The recent list is loaded and saved in callbacks, and the activity is
                    // finished right after this call without waiting for onSuccess.
                    ProjectStorage.getInstance().loadRecentMaterial(new ProjectStorage.LoadCallback<ArrayList<MaterialEntity.ListBean>>() {
                        @Override
                        public void onSuccess(ArrayList<MaterialEntity.ListBean> data) {
                            // A null stored list is treated as empty.
                            if (data==null) data = new ArrayList<>();
                            // Removing before inserting at 0 moves an equal item to the front
                            // instead of duplicating it. For example, [A, B, C] with C clicked
                            // becomes [C, A, B].
                            data.remove(material);
                            data.add(0,material);
                            ProjectStorage.getInstance().saveRecentMaterial(data,null);
                        }

                        @Override
                        public void onFailure() {}
                    });

                    Intent intent = new Intent();
                    intent.putExtra("materialPic", material);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }else{
                    MaterialDownloader.startDownload(MaterialSubItemFragment.this.adapter.getData().get(position),getActivity());
                }
            }
        });

        refreshLayout.setEnableRefresh(true);
        // 下拉刷新的回调，即加载第一页的素材数据
        refreshLayout.setOnRefreshListener(new DetachListener() {
            @Override
            public void onDetached(@NonNull RefreshLayout refreshLayout) {
                // Reaching the last page turns load-more off, so a refresh turns it back on before
                // reloading page 1.
                refreshLayout.setEnableLoadMore(true);
                page = 1;
                requestMaterials(false);
            }

        });

        // The first load uses the refresh path, which replaces the list.
        page = 1;
        requestMaterials(false);

        // 上拉加载的回调，即加载下一页的素材数据
        refreshLayout.setOnLoadMoreListener(new AttachListener() {
            @Override
            public void onAttached(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request, and the error handler lowers it again so
                // a later attempt asks for the same page.
                page++;
                requestMaterials(true);
            }
        });
    }

    /**
     * 请求服务器上的素材列表
     */
    public final void requestMaterials(boolean isLoadMore) {
        // When isLoadMore is false, the list and the footer are replaced. When it is true, the new
        // page is appended to materials.
        addDisposable(ApiManager.getInstance().getApiService().getImageList(categoryId,page,pageSize)
                .compose(getSchedulerTransformer())
                .subscribe(new ThrowingConsumer<BaseResponse<MaterialEntity>>() {
                    @Override
                    public void accept(BaseResponse<MaterialEntity> response) throws Throwable {
                        // A refresh, the first load and a retry all replace the list and drop any
                        // end-of-list footer, while a load-more keeps what is shown.
                        if (!isLoadMore){
                            //清空原素材列表
                            materials.clear();
                            adapter.removeAllFooterView();
                        }
                        // 显示素材列表界面
                        if(page==1 && refreshLayout!=null){
                            refreshLayout.setVisibility(View.VISIBLE);
                        }

                        for(int i=0;i<response.getData().getList().size();i++){
                            String svg = response.getData().getList().get(i).getSvg();
                            // Items without an svg URL are skipped and never reach materials.
                            if(TextUtils.isEmpty(svg)) continue;

                            // The local name is the text after the last slash. For example,
                            // ".../x.svg" gives "x.svg", so localPicName is "x" and the png name
                            // is "x.png".
                            String localSvgName = svg.substring(response.getData().getList().get(i).getSvg().lastIndexOf("/") + 1);
                            // svg图片的本地存储路径
                            String localSvgPath =  ProjectStorage.getInstance().getMaterialFile(localSvgName,false);
                            String localPicName = localSvgName.substring(0,localSvgName.lastIndexOf("."));
                            //获取png图片的本地存储路径
                            String localPicPath = localSvgPath.endsWith(".svg")?ProjectStorage.getInstance().getMaterialFile(localPicName+".png",false):localSvgPath;


                            // The local path is set only when that picture file already exists on
                            // disk.
                            if(MediaFileUtils.pathExists(localPicPath)){
                                // 有png缓存的话，以png缓存为准
                                response.getData().getList().get(i).setLocalPath(localPicPath);
                            }
                            response.getData().getList().get(i).setSvgLocalPath(localSvgPath);

                            // 是否下载
                            response.getData().getList().get(i).setDownloaded(
                                    MediaFileUtils.pathExists(localSvgPath));

                            materials.add(response.getData().getList().get(i));
                        }
                        // The adapter always receives the full accumulated list, not just the new
                        // page.
                        adapter.setList(materials);

                        if(isLoadMore) {
                            // The last page is detected when the pages requested so far cover the
                            // total reported by the server. The footer is then shown and load-more
                            // is turned off.
                            if(page*pageSize>=response.getData().getTotal()){
                                // 当前加载页数据正好是最后一页时：关闭并重置刷新控件
                                refreshLayout.finishLoadMore();
                                // 当前已是最后一页：添加提示视图---没有更多数据了
                                adapter.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.item_material_loading,null));
                                // 关闭上拉加载的功能
                                refreshLayout.setEnableLoadMore(false);
                            }else{
                                // 当前加载页数据不是最后一页：关闭并重置刷新控件
                                refreshLayout.finishLoadMore();
                            }
                        }else{
                            // A first page that already covers the total, such as 30 items out of
                            // 30, is treated as the last page too.
                            if(page*pageSize>=response.getData().getTotal()){
                                // 当前已是最后一页：添加提示视图---没有更多数据了
                                adapter.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.item_material_loading,null));
                                // 关闭上拉加载的功能
                                refreshLayout.setEnableLoadMore(false);
                            }
                            //重置刷新控件
                            refreshLayout.finishRefresh();
                        }

                        // 素材列表为空时显示空数据视图
                        if(materials.isEmpty()){
                            llNoMaterial.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        }else{
                            llNoMaterial.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // 根据page的值区分下拉刷新与上拉加载的错误处理
                        if(page==1){
                            // 关闭并重置加载控件(刷新动作)
                            if (refreshLayout!=null)
                                refreshLayout.finishRefresh(false);
                            // 当前加载有错误，并且数据是空时：重置并显示网络错误页面
                            if(materials.size()==0){
                                if (llNetworkError!=null) llNetworkError.setVisibility(View.VISIBLE);
                                if (refreshLayout!=null) refreshLayout.setVisibility(View.GONE);
                            }
                        }else{
                            // 关闭并重置加载控件(上拉加载动作)
                            page--;
                            if (refreshLayout!=null)
                                refreshLayout.finishLoadMore(false);
                        }

                        throwable.printStackTrace();
                    }
                })
        );
    }

    @OnClick(R.id.tvRetry)
    public void onViewClicked() {
        // Retry reloads page 1. The success handler makes the refresh layout visible again,
        // because page is 1.
        llNetworkError.setVisibility(View.GONE);
        page = 1;
        requestMaterials(false);
    }
}
