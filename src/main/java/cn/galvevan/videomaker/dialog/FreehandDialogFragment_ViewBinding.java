/*
 * Wires seven views, each found by id under a source view, to one click handler on a target
 * fragment, and later undoes that wiring. The constructor looks up each view, keeps it in a field
 * and gives it a debouncing listener that passes the clicked view to target.onViewClicked. Because
 * all seven go to one handler, that handler must tell the buttons apart by the view it receives.
 * unbind() drops the target first and then clears each listener and field, so it can succeed only
 * once per binding.
 */
package cn.galvevan.videomaker.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class FreehandDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and set to null by unbind(); a null value marks the binding as
     * already cleared.
     */
    public FreehandDialogFragment target;

    /**
     * Holds the R.id.cancel view. The field names here do not follow the ids, so match each field
     * to its view by the lookup in the constructor.
     */
    public View freehandYView;

    public View freehand360View;

    public View stroke1pxView;

    public View stroke3pxView;

    public View stroke5pxView;

    public View stroke4pxView;

    public View stroke6pxView;

    @UiThread
    public FreehandDialogFragment_ViewBinding(final FreehandDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source, and the text argument names
        // the method in that error. Every id looked up here must therefore exist in the layout.
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
        freehandYView = view;
        // The click reaches doClick only through butterknife's shared debounce, so a repeat tap
        // that arrives before the debounce resets is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.auto_16_9_btn, "method 'onViewClicked'");
        freehand360View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.auto_driving_record_btn, "method 'onViewClicked'");
        stroke1pxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.auto_moment_btn, "method 'onViewClicked'");
        stroke3pxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.auto_product_btn, "method 'onViewClicked'");
        stroke5pxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.auto_product_move_btn, "method 'onViewClicked'");
        stroke4pxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.auto_douyin_btn, "method 'onViewClicked'");
        stroke6pxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FreehandDialogFragment target = this.target;
        // A second unbind() throws here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each listener captures target, so removing the listeners stops the views from keeping
        // the fragment reachable.
        freehandYView.setOnClickListener(null);
        freehandYView = null;
        freehand360View.setOnClickListener(null);
        freehand360View = null;
        stroke1pxView.setOnClickListener(null);
        stroke1pxView = null;
        stroke3pxView.setOnClickListener(null);
        stroke3pxView = null;
        stroke5pxView.setOnClickListener(null);
        stroke5pxView = null;
        stroke4pxView.setOnClickListener(null);
        stroke4pxView = null;
        stroke6pxView.setOnClickListener(null);
        stroke6pxView = null;
    }
}
