// Stand-in for XPopup 2.x (com.lxj.xpopup.core.BottomPopupView), which no registry serves: a popup whose
// layout spans the bottom of the window and slides up.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams contentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    protected void animateDefault(View content) {
        content.setTranslationY(getResources().getDisplayMetrics().heightPixels);
        content.animate().translationY(0).setDuration(XPopup.getAnimationDuration()).start();
    }
}
