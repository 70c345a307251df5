/*
 * Offsets each list item along the orientation: space before every item except the first, which
 * gets startSpace, and endSpace after the last item.
 */
package cn.galvevan.videomaker.view.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a linear list (orientation as RecyclerView.HORIZONTAL/VERTICAL), with
 * startSpace before the first item and endSpace after the last.
 */
public class SpaceDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int space;
    private final int startSpace;
    private final int endSpace;

    public SpaceDividerItemDecoration(int orientation, int space, int startSpace, int endSpace) {
        this.orientation = orientation;
        this.space = space;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 3 vertical items, item 0 gets startSpace on top, item 1 gets space, and item 2 gets
        // space on top and endSpace below. A single item gets both startSpace and endSpace.
        int before = position == 0 ? startSpace : space;
        int after = position == count - 1 ? endSpace : 0;
        // Any orientation other than HORIZONTAL is treated as vertical.
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
