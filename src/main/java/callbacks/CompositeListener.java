package callbacks;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Adds item insert, remove, resize, bounds, visibility and move events on top of lifecycle and
 * state callbacks.
 */
public interface CompositeListener extends LifecycleListener, StateChangeListener {
    void onItemInserted(RefreshHeader map, int position, int count);

    void onItemEnabledChanged(RefreshHeader map, boolean enabled);

    void onItemSizeChanged(RefreshHeader map, boolean fitWidth, float itemAspectRatio, int parentWidth, int parentHeight,
                           int fps);

    void onItemRemoved(RefreshHeader item, int position, int count);

    void onItemBoundsChanged(RefreshFooter emitter, boolean fitsX, float scale, int bgColor, int cb, int cr);

    void onItemVisibilityChanged(RefreshFooter item, boolean isVisible);

    void onItemMoved(RefreshFooter emitter, int node2BgColor, int node2Cb);

    void onItemRelocated(RefreshFooter emitter, int position, int camera);
}
