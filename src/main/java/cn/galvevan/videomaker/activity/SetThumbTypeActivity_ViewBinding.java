/*
 * Binds SetThumbTypeActivity's two marker images into its fields and hooks the open, close and
 * back views to its onClick method. The images are found before any listener is set, so a click
 * never reaches onClick with those fields unset. The clickable views are kept in fields only so
 * that unbind can remove their listeners. unbind clears the activity's fields, detaches every
 * listener and nulls its own references.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class SetThumbTypeActivity_ViewBinding implements Unbinder {
    public SetThumbTypeActivity target;

    public View setOpenView;
    public View setCloseView;
    public View backView;

    @UiThread
    public SetThumbTypeActivity_ViewBinding(final SetThumbTypeActivity target, View source) {
        this.target = target;

        View view;
        // Fails at bind time if either marker image is missing from the layout or is not an
        // ImageView.
        target.openSelect = Utils.findRequiredViewAsType(source, R.id.openSelect, "field 'openSelect'", ImageView.class);
        target.closeSelect = Utils.findRequiredViewAsType(source, R.id.closeSelect, "field 'closeSelect'", ImageView.class);
        // The description names the target method, which the lookup uses in its error message if
        // the view is absent.
        view = Utils.findRequiredView(source, R.id.setOpenView, "method 'onClick'");
        setOpenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setCloseView, "method 'onClick'");
        setCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is kept because this.target is nulled before the activity's fields are
        // cleared.
        SetThumbTypeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.openSelect = null;
        target.closeSelect = null;

        // Detaching the listeners drops their references to the activity, so the views cannot call
        // into it once it is unbound.
        setOpenView.setOnClickListener(null);
        setOpenView = null;
        setCloseView.setOnClickListener(null);
        setCloseView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
