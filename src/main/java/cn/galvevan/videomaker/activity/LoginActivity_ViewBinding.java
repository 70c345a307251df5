/*
 * Connects the login layout's clickable views to LoginActivity's handlers. Five views route to
 * onViewClicked with the clicked view, and the back view routes to onClick. The constructor looks
 * up and wires every view. unbind may run only once; it removes each listener and drops the
 * references so the views no longer reach the activity.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind and then used as the marker that the bindings are already cleared.
     */
    public LoginActivity target;

    /**
     * These view fields are kept only so unbind can detach the listeners set on them.
     */
    public View qqLoginView;
    public View wechatLoginView;
    public View agreementView;
    public View privacyView;
    public View accountLoginView;
    public View backView;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the string names the handler
        // for that error message.
        view = Utils.findRequiredView(source, R.id.tv_qq_login, "method 'onViewClicked'");
        qqLoginView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap does not start a second authorization.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_wechat_login, "method 'onViewClicked'");
        wechatLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.agreement_tv, "method 'onViewClicked'");
        agreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_tv, "method 'onViewClicked'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_login, "method 'onViewClicked'");
        accountLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The back handler takes no view, so the clicked view is not passed on.
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call fails here instead of reaching the nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each listener is removed before its field is nulled, because the anonymous listeners
        // hold target.
        qqLoginView.setOnClickListener(null);
        qqLoginView = null;
        wechatLoginView.setOnClickListener(null);
        wechatLoginView = null;
        agreementView.setOnClickListener(null);
        agreementView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        accountLoginView.setOnClickListener(null);
        accountLoginView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
