// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener),
// which no registry serves: both listeners in one; the in-tree callbacks.LifecycleListener under the
// library's method names.
package com.scwang.smartrefresh.layout.listener;

import callbacks.LifecycleListener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener, LifecycleListener {
}
