// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.listener.OnLoadMoreListener), which no
// registry serves. The in-tree callbacks.AttachListener is the same interface under another name, so this
// one is that interface with the library's method name.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import callbacks.AttachListener;

public interface OnLoadMoreListener extends AttachListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);

    @Override
    default void onAttached(@NonNull RefreshLayout host) {
        onLoadMore(host);
    }
}
