// Stand-in for recyclerview-swipe (com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge), built here on AndroidX
// because the served one needs the old support library: which button of which row was tapped.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView recyclerView;
    private final int direction;
    private final int position;
    private final int adapterPosition;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, int direction, int position, int adapterPosition) {
        this.recyclerView = recyclerView;
        this.direction = direction;
        this.position = position;
        this.adapterPosition = adapterPosition;
    }

    /** Closes the open menu. */
    public void closeMenu() {
        recyclerView.closeMenu();
    }

    /** The row's position in the adapter. */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    /** SwipeMenuRecyclerView.RIGHT_DIRECTION or LEFT_DIRECTION. */
    public int getDirection() {
        return direction;
    }

    /** Index of the tapped button in its menu. */
    public int getPosition() {
        return position;
    }
}
