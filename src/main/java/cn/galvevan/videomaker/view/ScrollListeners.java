/*
 * Static hooks that take an ObserveHorizontalScrollView.OnScrollChangeListener; calling them does
 * nothing and keeps no reference.
 */
package cn.galvevan.videomaker.view;

public final class ScrollListeners {

    // 空实现
    public static void removeScrollListener(ObserveHorizontalScrollView.OnScrollChangeListener listener) {
    }

    // 空实现
    public static void addScrollListener(ObserveHorizontalScrollView.OnScrollChangeListener listener) {
    }
}
