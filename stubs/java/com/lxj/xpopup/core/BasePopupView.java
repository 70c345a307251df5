// Stand-in for XPopup 2.x (com.lxj.xpopup.core.BasePopupView), which no registry serves: a full-window view
// shown in its own Dialog over the activity, holding the subclass's layout (getImplLayoutId) in a content
// container the subclass places; show, dismiss (by call, tap outside or back key) and the callbacks.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.KeyboardUtils;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo;
    /** The Dialog whose window shows this popup; made on the first show(). */
    public Dialog dialog;
    /** Holds the inflated getImplLayoutId() layout; subclasses set its layout params. */
    protected FrameLayout popupContentView;
    private boolean created;
    private boolean showing;

    public BasePopupView(@NonNull Context context) {
        super(context);
        popupContentView = new FrameLayout(context);
        // taps on the content must not reach the outside-tap check
        popupContentView.setClickable(true);
        addView(popupContentView, contentLayoutParams());
    }

    /** The layout shown inside the popup. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Where the content container sits in the full-window popup. */
    protected abstract FrameLayout.LayoutParams contentLayoutParams();

    /** The content's entrance when the popup names no PopupAnimation. */
    protected void animateDefault(View content) {
        content.setAlpha(0f);
        content.animate().alpha(1f).setDuration(XPopup.getAnimationDuration()).start();
    }

    /** Runs once, on the first show(), after the layout is inflated. */
    protected void onCreate() {
    }

    /** Runs after dismiss() when the popup was built with isDestroyOnDismiss(true). */
    protected void onDestroy() {
    }

    public boolean isShow() {
        return showing;
    }

    /** True once dismissed (or before the first show). */
    public boolean isDismiss() {
        return !showing;
    }

    public BasePopupView show() {
        // as in XPopup, a show from a worker thread is posted to the main thread
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(this::show);
            return this;
        }
        if (showing) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        // as in XPopup, the window exists before onCreate(), which may use dialog.getWindow()
        if (dialog == null) dialog = createDialog();
        if (!created) {
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), popupContentView, true);
            }
            created = true;
            onCreate();
        }
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Boolean.TRUE.equals(popupInfo.hasShadowBg) ? SHADOW_COLOR : Color.TRANSPARENT);
        showing = true;
        dialog.show();
        if (popupInfo.popupAnimation == PopupAnimation.TranslateFromRight) {
            int width = getResources().getDisplayMetrics().widthPixels;
            popupContentView.setTranslationX(width);
            popupContentView.animate().translationX(0).setDuration(XPopup.getAnimationDuration()).start();
        } else if (popupInfo.popupAnimation == null) {
            animateDefault(popupContentView);
        }
        if (Boolean.TRUE.equals(popupInfo.autoOpenSoftInput)) {
            EditText input = firstEditText(popupContentView);
            if (input != null) KeyboardUtils.showSoftInput(input);
        }
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        KeyboardUtils.hideSoftInput(this);
        if (dialog != null) {
            KeyboardUtils.removeLayoutChangeListener(dialog.getWindow(), this);
            dialog.dismiss();
        }
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
        if (Boolean.TRUE.equals(popupInfo.isDestroyOnDismiss)) onDestroy();
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                if (Boolean.TRUE.equals(popupInfo.isDismissOnBackPressed)) BasePopupView.this.dismiss();
            }
        };
        d.setCancelable(false);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!Boolean.TRUE.equals(popupInfo.hasStatusBar)) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (!Boolean.TRUE.equals(popupInfo.hasNavigationBar)) window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (!Boolean.TRUE.equals(popupInfo.isRequestFocus)) window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setSoftInputMode(Boolean.TRUE.equals(popupInfo.isMoveUpToKeyboard)
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        return d;
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // only touches outside the content get here, the content being clickable
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect content = new Rect();
            popupContentView.getHitRect(content);
            if (!content.contains((int) event.getX(), (int) event.getY())
                    && popupInfo != null && Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) {
                dismiss();
            }
        }
        return true;
    }
}
