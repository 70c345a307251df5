package cn.galvevan.videomaker.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;

import app.activitystack.PopupManager;

public abstract class BaseBottomDialog extends BottomPopupView {
    @Override
    public BasePopupView show() {
        // Only one popup is registered at a time; while another is registered this one returns
        // itself without calling super.show().
        if (PopupManager.getInstance().hasPopupView()) {
            return this;
        }
        PopupManager.getInstance().setPopupView(this);
        return super.show();
    }

    @Override
    public void dismiss() {
        // Clears the registration before super.dismiss() so another popup can be shown afterwards.
        PopupManager.getInstance().setPopupView(null);
        super.dismiss();
    }

    public BaseBottomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }

    /** Looks up and sets up the views of the inflated layout; runs once, from onCreate(). */
    public void initViews() {
    }
}
