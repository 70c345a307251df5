/*
 * Gathers attach, detach and state-change callbacks, and adds notifications for refresh headers
 * and footers. Each notification carries the item, its height and the maximum drag height, and the
 * resize and bounds variants also carry the drag flag, percent and offset.
 */
package callbacks;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface CompositeListener extends LifecycleListener, StateChangeListener {
    void onItemInserted(RefreshHeader header, int headerHeight, int maxDragHeight);

    void onItemEnabledChanged(RefreshHeader header, boolean success);

    /**
     * Header notification whose arguments are passed in this order: drag flag, percent, offset,
     * header height, maximum drag height.
     */
    void onItemSizeChanged(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight,
                           int maxDragHeight);

    void onItemRemoved(RefreshHeader header, int headerHeight, int maxDragHeight);

    void onItemBoundsChanged(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void onItemVisibilityChanged(RefreshFooter footer, boolean success);

    void onItemMoved(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void onItemRelocated(RefreshFooter footer, int footerHeight, int maxDragHeight);
}
