// Stand-in for recyclerview-swipe (com.yanzhenjie.recyclerview.swipe.SwipeMenu), built here on AndroidX
// because the served one needs the old support library: the buttons on one side of a row.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    public boolean hasMenuItems() {
        return !menuItems.isEmpty();
    }

    /** Sum of the buttons' widths in px. */
    public int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : menuItems) width += item.getWidth();
        return width;
    }
}
