/*
 * Lists server audio for one category, with pull-to-refresh and paged load-more. refreshData
 * resets to page 1. loadDubbingList requests a page through the API, and on success tags each
 * entry with its locally cached audio and waveform paths, replaces or appends dubbingList, and
 * toggles the list, empty and network-error views. Playback through the adapter and
 * PlayerController stops on every load and follows the fragment's pause, resume and visibility.
 * Being hidden sets pendingRefresh, which the next onResume may act on. initViews reads the
 * newInstance arguments before the first load, since categoryId and audioCache come from them.
 */
package cn.galvevan.videomaker.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ProjectStorage;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.DubbingAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.DubbingEntity;
import cn.galvevan.videomaker.bean.event.ClearCacheRefreshAudioEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import app.util.MediaFileUtils;
import app.util.ToastUtils;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.audio.PlayerController;

import network.ApiManager;


import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.functions.Consumer;

public class DubbingFragment extends BaseFragment {

    @BindView(R.id.rc_dubbing)
    public RecyclerView rcDubbing;
    @BindView(R.id.ll_no_dubbing)
    public LinearLayout llNoDubbing;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_net_work_error)
    public LinearLayout llNetworkError;


    public List<DubbingEntity.ListBean> dubbingList = new ArrayList<>();
    public DubbingAdapter adapter;
    /**
     * pageIndex counts from 1, each request asks for 30 entries, and categoryId comes from the
     * "id" argument.
     */
    public int pageIndex = 1, pageSize = 30, categoryId;
    public ProjectStorage audioCache;
    public boolean isHome,skipWaveform;
    /**
     * Set when the page is hidden from the user and consumed by the next onResume.
     */
    public boolean pendingRefresh;
    public static BaseFragment newInstanceHome(int id, boolean isHome) {
        // The home variant never skips waveforms.
        return newInstance(id, isHome, false);
    }

    /**
     * Values go into the argument Bundle, so they outlive fragment recreation.
     */
    public static BaseFragment newInstance(int id, boolean isHome,boolean isSkipWaveform) {
        DubbingFragment fragment = new DubbingFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putBoolean("isHome", isHome);
        args.putBoolean("isSkipWaveform",isSkipWaveform);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the unconditional register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新服务器音频元素
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshServerAudio(ClearCacheRefreshAudioEvent event) {
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // The adapter is null until initViews has run.
            adapter.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumePlayback();
        }
        // Reloads only if the page was hidden in the meantime and the adapter reports visible
        // progress; the flag is cleared either way.
        if (pendingRefresh) {
            if (adapter != null && adapter.hasShowingProgress()) {
                refreshData();
            }
            pendingRefresh = false;
        }
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        // These values come from the Bundle written by newInstance.
        skipWaveform = getArguments().getBoolean("isSkipWaveform");
        isHome = getArguments().getBoolean("isHome");
        categoryId = getArguments().getInt("id");
        audioCache = ProjectStorage.getInstance();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        // This runs before the adapter is created below, which is why refreshData checks the
        // adapter for null.
        refreshData();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request and rolled back if it fails.
                pageIndex++;
                loadDubbingList(true);
                PlayerController.getInstance().reset();
                adapter.stopAllPlayback();
            }
        });
        adapter = new DubbingAdapter(R.layout.item_audio_list_v2, getActivity(), isHome,skipWaveform);
        rcDubbing.setAdapter(adapter);
    }

    @OnClick({R.id.img_back, R.id.tv_reload})
    public void onViewClicked(View view) {
        // Only reload has an action here; a back click reaches this method but does nothing.
        if (view.getId() == R.id.tv_reload) {
            llNetworkError.setVisibility(View.GONE);
            refreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dubbing_list;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When hidden, the adapter is marked not resumable, playback stops and a refresh is
        // queued. When shown again with a non-resumable adapter, resumability is restored and
        // playback stopped.
        if (!isVisibleToUser && adapter != null) {
            adapter.setResumable(false);
            adapter.stopAllPlayback();
            pendingRefresh = true;
        } else if (adapter != null && !adapter.isResumable()) {
            adapter.setResumable(true);
            adapter.stopAllPlayback();
        }
    }

    public final void refreshData() {
        pageIndex = 1;
        loadDubbingList(false);
        PlayerController.getInstance().reset();
        if (adapter != null) {
            adapter.stopAllPlayback();
        }
    }

    public final void loadDubbingList(boolean isLoadMore) {
        addDisposable(ApiManager.getInstance().getApiService().getAudioList(categoryId, pageIndex, pageSize)
                .compose(getSchedulerTransformer())
                .subscribe(new Consumer<BaseResponse<DubbingEntity>>() {
                    @Override
                    public void accept(BaseResponse<DubbingEntity> response) throws Throwable {
                        // A refresh replaces the list, while load-more appends to it.
                        if (!isLoadMore) {
                            dubbingList.clear();
                        }
                        if (pageIndex == 1) {
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                        // Entries with an empty audio_path are skipped, so a page can add fewer
                        // than pageSize items.
                        for (int i = 0; i < response.getData().list.size(); i++) {
                            if (!TextUtils.isEmpty(response.getData().list.get(i).audio_path)) {

                                //根据本地缓存判断音频和波形图是否已存在
                                String fileNameUrl = response.getData().list.get(i).audio_path;
                                // The cut keeps the leading slash and drops any query, so a path
                                // ending in /voice.mp3?t=1 gives /voice.mp3 and imgName
                                // /voice.png.
                                String fileName = fileNameUrl.substring(fileNameUrl.lastIndexOf("/"));
                                int queryIndex = fileName.lastIndexOf("?");
                                if (queryIndex >= 0) {
                                    fileName = fileName.substring(0, queryIndex);
                                }
                                String localPath = audioCache.getDubbingAudioFile(fileName, false);
                                response.getData().list.get(i).localPath = localPath;
                                // The downloaded flag reflects only whether the cached audio file
                                // exists.
                                response.getData().list.get(i).setDownloaded(MediaFileUtils.pathExists(localPath));
                                String imgName = fileName.substring(0, fileName.lastIndexOf(".")) + ".png";
                                // The waveform is first looked for beside the local audio, then in
                                // the waveform cache.
                                String waveformPath = MediaFileUtils.getPngPath(localPath);
                                if (!MediaFileUtils.pathExists(waveformPath)) {
                                    waveformPath = audioCache.getDubbingAudioWaveformFile(imgName, false);
                                }
                                // waveformPath is set only when both the audio and its waveform
                                // exist locally.
                                if (MediaFileUtils.pathExists(localPath) && MediaFileUtils.pathExists(waveformPath)) {
                                    response.getData().list.get(i).waveformPath = waveformPath;
                                }
                                dubbingList.add(response.getData().list.get(i));
                            }
                        }
                        adapter.setList(dubbingList);

                        if (isLoadMore) {
                            // Paging ends once the pages fetched cover the total, for example page
                            // 3 × 30 = 90 ≥ 85.
                            if (pageIndex * pageSize >= response.getData().total) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        } else {
                            refreshLayout.finishRefresh();
                        }
                        if (dubbingList.isEmpty()) {
                            llNoDubbing.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            llNoDubbing.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        // On a first-page failure, an existing list stays with a toast; with no
                        // data, the network-error view replaces the list.
                        if (pageIndex == 1) {
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh(false);
                            }
                            if (dubbingList.size() > 0) {
                                ToastUtils.showSimpleToast("网络请求失败");
                            } else {
                                if (llNetworkError != null) {
                                    llNetworkError.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Rolling back lets the next load-more request the same page again.
                            pageIndex--;
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore(false);
                            }
                            ToastUtils.showSimpleToast("网络请求失败");
                        }
                    }
                }));
    }
}
