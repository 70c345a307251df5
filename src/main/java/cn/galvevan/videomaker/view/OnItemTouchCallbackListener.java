package cn.galvevan.videomaker.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a TabCallback forwards from ItemTouchHelper: a drag over another item and a swipe.
 */
public interface OnItemTouchCallbackListener {
    boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
}
