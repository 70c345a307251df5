// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no registry
// serves: a layout around one content view. Pulling the content down past its top (or up past its bottom, or
// scrolling a RecyclerView content to its end) calls the refresh (or load-more) listener and holds the content
// offset until finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import callbacks.AttachListener;
import callbacks.DetachListener;
import callbacks.LifecycleListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int DURATION = 250;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private DetachListener refreshListener;
    private AttachListener loadMoreListener;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContent();
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // scrolling to the end of the list loads more, as a pull up would
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && canLoadMore()) startLoadMore(false);
                }
            });
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public RefreshState getState() {
        return state;
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null && state == RefreshState.None;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && loadMoreListener != null && state == RefreshState.None;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getContent();
        if (content == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && canRefresh() && !content.canScrollVertically(-1)) {
                    state = RefreshState.PullDownToRefresh;
                    return true;
                }
                if (dy < -touchSlop && canLoadMore() && !content.canScrollVertically(1)) {
                    state = RefreshState.PullUpToLoad;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getContent();
        if (content == null) return false;
        float offset = (event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == RefreshState.PullDownToRefresh) content.setTranslationY(Math.max(0, offset));
                else if (state == RefreshState.PullUpToLoad) content.setTranslationY(Math.min(0, offset));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.PullDownToRefresh) {
                    state = RefreshState.None;
                    if (offset >= triggerDistance) startRefresh(); else settle();
                } else if (state == RefreshState.PullUpToLoad) {
                    state = RefreshState.None;
                    if (-offset >= triggerDistance) startLoadMore(true); else settle();
                }
                return true;
        }
        return false;
    }

    private void startRefresh() {
        state = RefreshState.Refreshing;
        noMoreData = false;
        View content = getContent();
        // Only the content moves down and stays there, and no header view fills the gap, unlike
        // the library, which shows its refresh header above the content while refreshing.
        if (content != null) content.animate().translationY(triggerDistance).setDuration(DURATION).start();
        refreshListener.onDetached(this);
    }

    private void startLoadMore(boolean pulled) {
        state = RefreshState.Loading;
        View content = getContent();
        if (pulled && content != null) content.animate().translationY(-triggerDistance).setDuration(DURATION).start();
        // Whether the content was pulled up or not, no footer appears under it, unlike the
        // library, which shows its load-more footer while loading.
        loadMoreListener.onAttached(this);
    }

    private void settle() {
        View content = getContent();
        if (content != null) content.animate().translationY(0).setDuration(DURATION).start();
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // success is ignored here and in finishLoadMore(boolean), so both results end alike, while
        // the library passes it to its header or footer to show a finished or failed state.
        if (state == RefreshState.Refreshing) {
            state = RefreshState.None;
            settle();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) {
            state = RefreshState.None;
            settle();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(DetachListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(AttachListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(LifecycleListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }
}
