/*
 * Connects the two buttons in TipsDialogFragment's view to its onViewClicked() through debouncing
 * listeners, and unbind() undoes that.
 */
package cn.galvevan.videomaker.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class TipsDialogFragment_ViewBinding implements Unbinder {
    public TipsDialogFragment target;

    public View receivedButton;

    public View successButton;

    @UiThread
    public TipsDialogFragment_ViewBinding(final TipsDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout. The string names the bound
        // method for that error message.
        view = Utils.findRequiredView(source, R.id.received_button, "method 'onViewClicked'");
        receivedButton = view;
        // DebouncingOnClickListener drops clicks that follow too closely, so only the first tap of
        // a quick double tap reaches the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.success_button, "method 'onViewClicked'");
        successButton = view;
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
        // A second unbind() throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops their references to the fragment.
        receivedButton.setOnClickListener(null);
        receivedButton = null;
        successButton.setOnClickListener(null);
        successButton = null;
    }
}
