package callbacks;

import core.FileCopier;
import core.JsonMapUtil;

/**
 * Adds item insert, remove, resize, bounds, visibility and move events on top of lifecycle and
 * state callbacks.
 */
public interface CompositeListener extends LifecycleListener, StateChangeListener {
    void onItemInserted(JsonMapUtil map, int position, int count);

    void onItemEnabledChanged(JsonMapUtil map, boolean enabled);

    void onItemSizeChanged(JsonMapUtil map, boolean fitWidth, float itemAspectRatio, int parentWidth, int parentHeight,
                           int fps);

    void onItemRemoved(JsonMapUtil item, int position, int count);

    void onItemBoundsChanged(FileCopier emitter, boolean fitsX, float scale, int bgColor, int cb, int cr);

    void onItemVisibilityChanged(FileCopier item, boolean isVisible);

    void onItemMoved(FileCopier emitter, int node2BgColor, int node2Cb);

    void onItemRelocated(FileCopier emitter, int position, int camera);
}
