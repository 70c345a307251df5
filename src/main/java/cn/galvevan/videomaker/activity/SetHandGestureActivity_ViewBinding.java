/*
 * Connects the confirm, cancel and back views of SetHandGestureActivity to its onViewClicked
 * method, which then switches on the view id. Each view reference is kept in a field so that
 * unbind can detach its listener later. DebouncingOnClickListener drops rapid repeat clicks, which
 * keeps a double tap from posting two gesture events.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class SetHandGestureActivity_ViewBinding implements Unbinder {
    public SetHandGestureActivity target;

    public View confirmView;
    public View cancelView;
    public View backView;

    @UiThread
    public SetHandGestureActivity_ViewBinding(final SetHandGestureActivity target, View source) {
        this.target = target;

        // One local variable is reused for each lookup; the field assignments keep the references
        // that unbind needs.
        View view;
        view = Utils.findRequiredView(source, R.id.confirmView, "method 'onViewClicked'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelView, "method 'onViewClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops their references to the activity, so the views no longer
        // keep it alive after it is destroyed.
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
