/*
 * Looks up SetDefaultAnimActivity's back icon, title and list by id and assigns them to its
 * fields; ButterKnife.bind creates this object and the activity keeps it as its Unbinder. Each
 * lookup fails at bind time if the view is missing or of another type, and unbind nulls the fields
 * again.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class SetDefaultAnimActivity_ViewBinding implements Unbinder {
    public SetDefaultAnimActivity target;

    @UiThread
    public SetDefaultAnimActivity_ViewBinding(SetDefaultAnimActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.animRv = Utils.findRequiredViewAsType(source, R.id.animRv, "field 'animRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetDefaultAnimActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.title = null;
        target.animRv = null;
    }
}
