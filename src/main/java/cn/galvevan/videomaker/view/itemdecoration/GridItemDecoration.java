/*
 * Gives each grid cell left, right and top offsets, so columns sit horizontalSpace apart with
 * edgeSpace at both outer sides; the bottom offset is always 0.
 */
package cn.galvevan.videomaker.view.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid: horizontalSpace between columns, verticalSpace between rows, edgeSpace
 * around the outside. The column gap is shared out so every cell keeps the same width.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final int edgeSpace;

    public GridItemDecoration(int horizontalSpace, int verticalSpace, int edgeSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position get no offsets.
        if (position < 0) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // perCell is the horizontal spacing each cell carries, and splitting it by column keeps
        // cell widths equal. With 3 columns, edgeSpace 0 and horizontalSpace 12, perCell is 8, so
        // the columns get left/right 0/8, 4/4 and 8/0, which makes gaps of 12.
        int total = 2 * edgeSpace + (spanCount - 1) * horizontalSpace;
        int perCell = total / spanCount;
        int left = edgeSpace + column * horizontalSpace - column * perCell;
        int right = perCell - left;
        // Only the first row gets edgeSpace above; later rows get verticalSpace.
        int top = position < spanCount ? edgeSpace : verticalSpace;
        outRect.set(left, top, right, 0);
    }
}
