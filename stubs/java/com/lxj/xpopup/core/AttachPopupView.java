// Stand-in for XPopup 2.x (com.lxj.xpopup.core.AttachPopupView), which no registry serves: a popup whose
// layout is placed just below the view given to Builder.atView (above it when there is no room below).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams contentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View atView = popupInfo == null ? null : popupInfo.atView;
        // Without atView, this stub leaves the content at the top start corner. XPopup's
        // AttachPopupView throws an IllegalArgumentException when neither atView nor a touch point
        // is set.
        if (atView == null) return;
        int[] at = new int[2];
        atView.getLocationOnScreen(at);
        int[] self = new int[2];
        getLocationOnScreen(self);
        int x = at[0] - self[0];
        int below = at[1] - self[1] + atView.getHeight() + popupInfo.offsetY;
        int width = popupContentView.getMeasuredWidth();
        int height = popupContentView.getMeasuredHeight();
        x = Math.max(0, Math.min(x, getWidth() - width));
        int y = below + height <= getHeight() ? below : Math.max(0, at[1] - self[1] - popupInfo.offsetY - height);
        popupContentView.layout(x, y, x + width, y + height);
    }
}
