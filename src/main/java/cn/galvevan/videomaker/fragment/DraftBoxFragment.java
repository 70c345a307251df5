/*
 * Shows saved drafts in a swipeable list. loadDrafts asks ProjectStorage for the draft entries,
 * mirrors them into videoList and the adapter, and switches between the list and an empty-state
 * text. The delete item in each row's swipe menu opens a confirm dialog; confirming removes the
 * stored element and both list entries, then posts HomeAnimationSwitch. The fragment registers on
 * EventBus in initViews and unregisters in onDestroy, and a RefreshDraftEvent reloads the list on
 * the main thread. As the adapter's DeleteCallback it also shows a loading dialog while a copy
 * runs and a result toast when it ends.
 */
package cn.galvevan.videomaker.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import app.core.ProjectStorage;
import app.util.ToastUtils;
import app.util.VideoElementManager;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.DraftBoxAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.bean.event.HomeAnimationSwitch;
import cn.galvevan.videomaker.bean.event.RefreshDraftEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.LoadingDialog;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import ui.DisplayUtils;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 草稿箱
 */
public class DraftBoxFragment extends BaseFragment implements DraftBoxAdapter.DeleteCallback {
    /**
     * Set by the generated binding class. It is visible only when there are no drafts, in place of
     * the list.
     */
    @BindView(R.id.tv_no_works)
    public TextView tvNoWorks;
    @BindView(R.id.rc_draft_box)
    public SwipeMenuRecyclerView rcDraftBox;
    /**
     * The fragment's own copy of the loaded drafts, kept in step with the adapter's data on load
     * and on delete.
     */
    public List<VideoElementEntity> videoList = new ArrayList<>();
    public DraftBoxAdapter adapter;
    /**
     * 滑动删除item
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // 50 dp is converted to pixels for the button width, and its height fills the row.
            int width = DisplayUtils.dpToPx(getContext(), 50.0);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(Color.RED)
                    .setTextColor(Color.WHITE)
                    .setText("删除")
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Added only to the right-side menu, so each row offers a single delete item.
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps onDestroy harmless when the fragment was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 滑动item点击事件
     */
    public SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 弹窗 取消 或 继续
            CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(4);
            // Deletion runs only on confirm. The swipe menu is closed right away, whichever button
            // is chosen later.
            dialogFragment.setSelectorConfirmListener(v -> deleteDraft(dialogFragment, menuBridge, v))
                    .setSelectorCancelListener(v -> dismissDialog(dialogFragment, v))
                    .showDialog(getFragmentManager());
            menuBridge.closeMenu();
            menuBridge.getDirection();
            menuBridge.getPosition();
        }
    };

    // 关闭dialog
    private static void dismissDialog(CommonDialogFragment dialogFragment,View view) {
        dialogFragment.dismiss();
    }
    //删除草稿
    private  void  deleteDraft(CommonDialogFragment dialogFragment,SwipeMenuBridge menuBridge,View view){
        dialogFragment.dismiss();
        // The position is read when confirm is pressed, not when the menu item was tapped. The
        // range check drops the delete if the list has shrunk since then, for example position 3
        // in a list now holding 3 items.
        int position = menuBridge.getAdapterPosition();
        if (position > -1 && position < videoList.size()) {
            VideoElementEntity videoElementEntity = videoList.get(position);
            // 删除编辑信息
            VideoElementManager.deleteVideoElement(videoElementEntity.getVideoId());
            videoList.remove(videoElementEntity);
            // Removed by object from the adapter's data as well, then the whole list is redrawn.
            adapter.getData().remove(videoElementEntity);
            adapter.notifyDataSetChanged();
            ToastUtils.showRepeatingToast("删除成功", 1000L);
            refreshEmptyState(adapter.getData());
            //向home发消息进行动画的隐藏与显示的设置
            EventBus.getDefault().post(new HomeAnimationSwitch());
        }
    }

    @Override
    public void initViews() {
        // The check prevents double registration if initViews runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The fragment is passed as the adapter's DeleteCallback, which receives copy progress.
        adapter = new DraftBoxAdapter(R.layout.item_draft_box, getFragmentManager(), this);
        rcDraftBox.setSwipeMenuCreator(swipeMenuCreator);
        rcDraftBox.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        rcDraftBox.setAdapter(adapter);
        // The first load runs after the adapter is attached, because the load callback writes into
        // the adapter.
        loadDrafts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh( RefreshDraftEvent event){
        loadDrafts();
        //向home发消息进行动画的隐藏与显示的设置
        EventBus.getDefault().post(new HomeAnimationSwitch());
    }

    public final void refreshEmptyState(java.util.List<VideoElementEntity> drafts) {
        // A null list is treated the same as an empty one.
        boolean empty = drafts == null || drafts.isEmpty();
        tvNoWorks.setVisibility(empty ? View.VISIBLE : View.GONE);
        rcDraftBox.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCopyStart() {
        LoadingDialog.showOnMainThread(getActivity(), "正在复制...");
    }

    @Override
    public void onCopied(boolean success) {
        LoadingDialog.dismissDialog();
        if (success) {
            ToastUtils.showRepeatingToast("已复制", 1000L);
        } else {
            ToastUtils.showRepeatingToast("复制失败", 1000L);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_draft_box;
    }

    public List<VideoElementEntity> getVideoList() {
        return videoList;
    }

    public final void loadDrafts() {
        ProjectStorage.getInstance().loadDraftInfo(new ProjectStorage.LoadCallback<ArrayList<VideoElementEntity>>() {
            @Override
            public void onSuccess(ArrayList<VideoElementEntity> result) {
                // A null result is treated as no drafts.
                ArrayList<VideoElementEntity> drafts = result == null ? new ArrayList<>() : result;
                videoList.clear();
                videoList.addAll(drafts);
                // If the size is unchanged, the first entry decides. A different id or update time
                // at index 0 replaces the whole list; otherwise the data is copied in place and
                // each row gets notifyItemChanged with refreshPayload, for example 3 calls for 3
                // unchanged drafts.
                if (adapter.getData().size() == videoList.size()) {
                    if (adapter.getData().size() > 0 && videoList.size() > 0 && (adapter.getData().get(0).getVideoId() != videoList.get(0).getVideoId() || adapter.getData().get(0).getUpdateTimeValue() != videoList.get(0).getUpdateTimeValue())) {
                        adapter.setList(videoList);
                        refreshEmptyState(videoList);
                        return;
                    }
                    adapter.getData().clear();
                    adapter.getData().addAll(videoList);
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        adapter.notifyItemChanged(i, DraftBoxAdapter.refreshPayload);
                    }
                    refreshEmptyState(videoList);
                    return;
                }
                // A size change always rebuilds the adapter from videoList.
                adapter.setList(videoList);
                refreshEmptyState(videoList);
            }

            @Override
            public void onFailure() {
                // On failure the list is cleared and the empty-state text is shown.
                videoList.clear();
                adapter.setList(videoList);
                refreshEmptyState(videoList);
            }
        });
    }
}
