// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base.entity.MultiItemEntity),
// which no registry serves: an item that names its row type for BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
