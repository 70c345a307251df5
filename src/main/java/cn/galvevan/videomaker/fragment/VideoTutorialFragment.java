/*
 * Shows two lists of articles fetched from the network: making tutorials in a vertical list and
 * video cases in a horizontal one, with pull-to-refresh and a network-error panel. initViews sets
 * up both adapters and starts loadVideoTutorials. That method issues two independent requests, and
 * each success handler replaces one backing list and hands it to its adapter. Pull-to-refresh, the
 * try-again button and the fragment becoming visible with no tutorials loaded all restart both
 * requests from page 1.
 */
package cn.galvevan.videomaker.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.MakeTutorialAdapter;
import cn.galvevan.videomaker.adapter.VideoCaseAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.VideoTutorialEntity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import network.ApiManager;


import io.reactivex.rxjava3.functions.Consumer;

public class VideoTutorialFragment extends BaseFragment {

    public MakeTutorialAdapter makeTutorialAdapter;
    public VideoCaseAdapter videoCaseAdapter;
    /**
     * Reset to 1 before every load in this class and never advanced, because load-more is
     * disabled.
     */
    public int pageNum = 1;
    /**
     * Integer.MAX_VALUE asks for the whole list as one page, so no further pages are requested.
     */
    public int pageSize = Integer.MAX_VALUE;
    @BindView(R.id.rc_make_tutorial)
    public RecyclerView rcMakeTutorial;
    @BindView(R.id.rc_video_case)
    public RecyclerView rcVideoCase;
    /**
     * Backing lists owned by the fragment. Each success handler clears and refills its list before
     * giving it to the adapter.
     */
    public List<VideoTutorialEntity.ListBean> videoCaseList = new ArrayList<>();
    public List<VideoTutorialEntity.ListBean> makeTutorialList = new ArrayList<>();
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_network_error)
    public LinearLayout llNetworkError;

    /**
     * Resets to page 1, reloads and hides the error panel. The refresh layout stays hidden until
     * one of the two requests succeeds and shows it again.
     */
    @OnClick(R.id.btn_try_again)
    public void onViewClicked() {
        pageNum = 1;
        loadVideoTutorials();
        llNetworkError.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_tutorial;
    }

    @Override
    public void initViews() {
        videoCaseAdapter = new VideoCaseAdapter(R.layout.item_video_case);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A horizontal LinearLayoutManager makes the video cases scroll sideways.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcVideoCase.setLayoutManager(linearLayoutManager);
        rcVideoCase.setAdapter(videoCaseAdapter);
        makeTutorialAdapter = new MakeTutorialAdapter(R.layout.item_video_tutorial);
        rcMakeTutorial.setAdapter(makeTutorialAdapter);
        // Returning false from canScrollVertically stops the tutorial list from scrolling
        // vertically by itself.
        rcMakeTutorial.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                loadVideoTutorials();
            }
        });
        // Loads once when the views are set up. Load-more is then switched off, so only refresh,
        // retry or visibility can start another load.
        pageNum = 1;
        loadVideoTutorials();
        refreshLayout.setEnableLoadMore(false);
    }


    // Type 2 fills the making tutorials, type 3 the video cases.
    public final void loadVideoTutorials() {
        // Each subscription is passed to addDisposable. The two requests run independently, so
        // their handlers may finish in either order.
        addDisposable(ApiManager.getInstance().getApiService().getArticleList(2, pageNum, pageSize)
                .compose(getSchedulerTransformer())
                .subscribe(new Consumer<BaseResponse<VideoTutorialEntity>>() {
                    @Override
                    public void accept(BaseResponse<VideoTutorialEntity> response) throws Throwable {
                        refreshLayout.setVisibility(View.VISIBLE);
                        // Cleared before copying so a refresh replaces the list rather than
                        // appending to it. For example, two refreshes that each return 5 items
                        // leave 5 rows, not 10.
                        makeTutorialList.clear();
                        for (int i = 0; i < response.getData().getList().size(); i++) {
                            makeTutorialList.add(response.getData().getList().get(i));
                        }
                        makeTutorialAdapter.setList(makeTutorialList);
                        // Both success handlers call this, so the refresh indicator may end before
                        // the other list has arrived.
                        refreshLayout.finishRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Either failing request hides the whole refresh layout, including the
                        // other list, and shows the error panel. An exception thrown inside a
                        // success handler, such as a null data or list in the response, also ends
                        // up here, because RxJava routes errors from the onNext consumer to this
                        // one.
                        throwable.printStackTrace();
                        refreshLayout.setVisibility(View.GONE);
                        llNetworkError.setVisibility(View.VISIBLE);
                    }
                }));
        addDisposable(ApiManager.getInstance().getApiService().getArticleList(3, pageNum, pageSize)
                .compose(getSchedulerTransformer())
                .subscribe(new Consumer<BaseResponse<VideoTutorialEntity>>() {
                    @Override
                    public void accept(BaseResponse<VideoTutorialEntity> response) throws Throwable {
                        refreshLayout.setVisibility(View.VISIBLE);
                        videoCaseList.clear();
                        for (int i = 0; i < response.getData().getList().size(); i++) {
                            videoCaseList.add(response.getData().getList().get(i));
                        }
                        videoCaseAdapter.setList(videoCaseList);
                        refreshLayout.finishRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        refreshLayout.setVisibility(View.GONE);
                        llNetworkError.setVisibility(View.VISIBLE);
                    }
                }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the tutorial list is checked. If it stays empty, for example because the server
        // returned no type 2 articles, both requests run again each time the fragment becomes
        // visible.
        if (isVisibleToUser && makeTutorialList.size() == 0) {
            // This can be called before the views are bound, so the error panel may still be null
            // here.
            if (null != llNetworkError) {
                llNetworkError.setVisibility(View.GONE);
            }
            loadVideoTutorials();
        }
    }
}
