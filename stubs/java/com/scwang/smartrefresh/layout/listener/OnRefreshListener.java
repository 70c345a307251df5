// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.listener.OnRefreshListener), which no
// registry serves. The in-tree callbacks.DetachListener is the same interface under another name, so this
// one is that interface with the library's method name.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import callbacks.DetachListener;

public interface OnRefreshListener extends DetachListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);

    @Override
    default void onDetached(@NonNull RefreshLayout host) {
        onRefresh(host);
    }
}
