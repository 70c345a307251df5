/*
 * Looks up SetBroadsideScaleTypeActivity's two check images by id and assigns them to its fields,
 * and sends clicks on the two option rows and the back button to its onClick. unbind reverses all
 * of this. Every lookup is required, so a layout missing any of these five ids makes construction
 * fail.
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

public class SetBroadsideScaleTypeActivity_ViewBinding implements Unbinder {
    public SetBroadsideScaleTypeActivity target;

    /**
     * These three fields keep the click sources so unbind can detach their listeners. Only the
     * check images are stored on the activity.
     */
    public View view2131231381;
    public View view2131230960;
    public View view2131231203;

    @UiThread
    public SetBroadsideScaleTypeActivity_ViewBinding(final SetBroadsideScaleTypeActivity target, View source) {
        this.target = target;

        View view;
        target.openSelect = Utils.findRequiredViewAsType(source, R.id.open_select, "field 'openSelect'", ImageView.class);
        target.closeSelect = Utils.findRequiredViewAsType(source, R.id.close_select, "field 'closeSelect'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.open_select_02, "method 'onClick'");
        view2131231381 = view;
        // Debounced, so clicks in quick succession reach onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.close_select_02, "method 'onClick'");
        view2131230960 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view2131231203 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetBroadsideScaleTypeActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws here instead of touching
        // the nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.openSelect = null;
        target.closeSelect = null;

        // Clearing each listener releases the target it captured, so the rows no longer keep the
        // activity reachable.
        view2131231381.setOnClickListener(null);
        view2131231381 = null;
        view2131230960.setOnClickListener(null);
        view2131230960 = null;
        view2131231203.setOnClickListener(null);
        view2131231203 = null;
    }
}
