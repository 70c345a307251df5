// Stand-in for XPopup 2.x (com.lxj.xpopup.util.KeyboardUtils), which no registry serves: opens and hides
// the soft keyboard and reports changes of its height under a window.
package com.lxj.xpopup.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.lxj.xpopup.core.BasePopupView;

import java.util.HashMap;
import java.util.Map;

public class KeyboardUtils {
    private static final Map<BasePopupView, ViewTreeObserver.OnGlobalLayoutListener> listeners = new HashMap<>();

    private KeyboardUtils() {
    }

    public interface OnSoftInputChangedListener {
        /** height is the keyboard's height in px, 0 once it closes. */
        void onSoftInputChanged(int height);
    }

    /**
     * Calls listener each time the keyboard height under window changes, until the popup is dismissed
     * (see {@link #removeLayoutChangeListener}).
     */
    public static void registerSoftInputChangedListener(final Window window, BasePopupView popupView,
                                                        final OnSoftInputChangedListener listener) {
        if (window == null || listener == null) return;
        final View decor = window.getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastHeight = keyboardHeight(decor);

            @Override
            public void onGlobalLayout() {
                int height = keyboardHeight(decor);
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onSoftInputChanged(height);
                }
            }
        };
        removeLayoutChangeListener(window, popupView);
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        listeners.put(popupView, layoutListener);
    }

    public static void removeLayoutChangeListener(Window window, BasePopupView popupView) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = listeners.remove(popupView);
        if (window != null && layoutListener != null) {
            window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private static int keyboardHeight(View decor) {
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int covered = decor.getRootView().getHeight() - visible.bottom;
        // a few px may be the navigation bar, not a keyboard
        return covered > decor.getResources().getDisplayMetrics().density * 100 ? covered : 0;
    }

    public static void showSoftInput(View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
