// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which no registry
// serves: what refresh/load-more listeners may do with the layout that called them. The listener types are
// the in-tree package callbacks (a renamed copy of the library's listener interfaces), which the stand-in's
// listener.* interfaces extend.
package com.scwang.smartrefresh.layout.api;

import callbacks.AttachListener;
import callbacks.DetachListener;
import callbacks.LifecycleListener;

public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    /** Ends loading and refuses further load-more pulls until the next refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** listener.onDetached, i.e. OnRefreshListener.onRefresh, runs on each pull-down refresh. */
    RefreshLayout setOnRefreshListener(DetachListener listener);

    /** listener.onAttached, i.e. OnLoadMoreListener.onLoadMore, runs on each pull-up load. */
    RefreshLayout setOnLoadMoreListener(AttachListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(LifecycleListener listener);
}
