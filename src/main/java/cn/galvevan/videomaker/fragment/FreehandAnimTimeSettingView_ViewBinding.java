/*
 * Connects FreehandAnimTimeSettingView to its inflated layout. The constructor finds fourteen
 * TextViews in source, stores them in the target's fields, and gives twelve of them a click
 * listener that forwards to target.onViewClicked. The same twelve views are also kept in this
 * object's own fields, so unbind can remove their listeners after the target's references are
 * gone. unbind works once; it clears the target, every target field and every listener, and a
 * second call throws IllegalStateException.
 */
package cn.galvevan.videomaker.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class FreehandAnimTimeSettingView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it as the marker that binding is still
     * in force.
     */
    public FreehandAnimTimeSettingView target;

    /**
     * Each of these twelve fields holds a clickable view, so unbind can clear its listener after
     * the matching target field has been set to null.
     */
    public View animDurationView;
    public View animDurationAddView;
    public View animDurationLessView;
    public View animPauseDurationView;
    public View animPauseDurationLessView;
    public View animPauseDurationAddView;
    public View outAnimDurationView;
    public View outAnimDurationLessView;
    public View outAnimDurationAddView;
    public View outAnimPauseDurationLessView;
    public View outAnimPauseDurationView;
    public View outAnimPauseDurationAddView;

    /**
     * Must run on the UI thread. Each lookup throws, naming the field and method in its message,
     * when an id is absent from source, so a layout missing any of the fourteen ids fails here
     * rather than at first use.
     */
    @UiThread
    public FreehandAnimTimeSettingView_ViewBinding(FreehandAnimTimeSettingView target, View source) {
        this.target = target;

        // view is reused for each clickable id in turn: found, cast into the target field, kept in
        // this object's field, then given its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.bt_anim_duration_less, "field 'btAnimDurationLess' and method 'onViewClicked'");
        // castView checks that the found view is a TextView and throws with the given description
        // if it is not.
        target.btAnimDurationLess = Utils.castView(view, R.id.bt_anim_duration_less, "field 'btAnimDurationLess'", TextView.class);
        animDurationLessView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before doClick runs. All twelve
        // clickable ids go to the one onViewClicked, which tells them apart by getId.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_anim_duration, "field 'btAnimDuration' and method 'onViewClicked'");
        target.btAnimDuration = Utils.castView(view, R.id.bt_anim_duration, "field 'btAnimDuration'", TextView.class);
        animDurationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_anim_duration_add, "field 'btAnimDurationAdd' and method 'onViewClicked'");
        target.btAnimDurationAdd = Utils.castView(view, R.id.bt_anim_duration_add, "field 'btAnimDurationAdd'", TextView.class);
        animDurationAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_anim_pause_duration_less, "field 'btAnimPauseDurationLess' and method 'onViewClicked'");
        target.btAnimPauseDurationLess = Utils.castView(view, R.id.bt_anim_pause_duration_less, "field 'btAnimPauseDurationLess'", TextView.class);
        animPauseDurationLessView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_anim_pause_duration, "field 'btAnimPauseDuration' and method 'onViewClicked'");
        target.btAnimPauseDuration = Utils.castView(view, R.id.bt_anim_pause_duration, "field 'btAnimPauseDuration'", TextView.class);
        animPauseDurationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_anim_pause_duration_add, "field 'btAnimPauseDurationAdd' and method 'onViewClicked'");
        target.btAnimPauseDurationAdd = Utils.castView(view, R.id.bt_anim_pause_duration_add, "field 'btAnimPauseDurationAdd'", TextView.class);
        animPauseDurationAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_out_anim_duration_less, "field 'btOutAnimDurationLess' and method 'onViewClicked'");
        target.btOutAnimDurationLess = Utils.castView(view, R.id.bt_out_anim_duration_less, "field 'btOutAnimDurationLess'", TextView.class);
        outAnimDurationLessView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_out_anim_duration, "field 'btOutAnimDuration' and method 'onViewClicked'");
        target.btOutAnimDuration = Utils.castView(view, R.id.bt_out_anim_duration, "field 'btOutAnimDuration'", TextView.class);
        outAnimDurationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_out_anim_duration_add, "field 'btOutAnimDurationAdd' and method 'onViewClicked'");
        target.btOutAnimDurationAdd = Utils.castView(view, R.id.bt_out_anim_duration_add, "field 'btOutAnimDurationAdd'", TextView.class);
        outAnimDurationAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_out_anim_pause_duration_less, "field 'btOutAnimPauseDurationLess' and method 'onViewClicked'");
        target.btOutAnimPauseDurationLess = Utils.castView(view, R.id.bt_out_anim_pause_duration_less, "field 'btOutAnimPauseDurationLess'", TextView.class);
        outAnimPauseDurationLessView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_out_anim_pause_duration, "field 'btOutAnimPauseDuration' and method 'onViewClicked'");
        target.btOutAnimPauseDuration = Utils.castView(view, R.id.bt_out_anim_pause_duration, "field 'btOutAnimPauseDuration'", TextView.class);
        outAnimPauseDurationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_out_anim_pause_duration_add, "field 'btOutAnimPauseDurationAdd' and method 'onViewClicked'");
        target.btOutAnimPauseDurationAdd = Utils.castView(view, R.id.bt_out_anim_pause_duration_add, "field 'btOutAnimPauseDurationAdd'", TextView.class);
        outAnimPauseDurationAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The two name labels take no clicks, so each is found and cast in one step, and no
        // reference to them is kept here.
        target.tvAnimName = Utils.findRequiredViewAsType(source, R.id.tv_anim_name, "field 'tvAnimName'", TextView.class);
        target.tvOutName = Utils.findRequiredViewAsType(source, R.id.tv_out_name, "field 'tvOutName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local lets the method clear this.target first and still null the target's
        // fields.
        FreehandAnimTimeSettingView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // From here on, the target's view fields stay null until the target binds again; any code
        // that reads them in between meets null.
        target.btAnimDurationLess = null;
        target.btAnimDuration = null;
        target.btAnimDurationAdd = null;
        target.btAnimPauseDurationLess = null;
        target.btAnimPauseDuration = null;
        target.btAnimPauseDurationAdd = null;
        target.btOutAnimDurationLess = null;
        target.btOutAnimDuration = null;
        target.btOutAnimDurationAdd = null;
        target.btOutAnimPauseDurationLess = null;
        target.btOutAnimPauseDuration = null;
        target.btOutAnimPauseDurationAdd = null;
        target.tvAnimName = null;
        target.tvOutName = null;

        // Listeners are cleared through the copies held here, since the target's fields are
        // already null, and then the copies are dropped as well.
        animDurationLessView.setOnClickListener(null);
        animDurationLessView = null;
        animDurationView.setOnClickListener(null);
        animDurationView = null;
        animDurationAddView.setOnClickListener(null);
        animDurationAddView = null;
        animPauseDurationLessView.setOnClickListener(null);
        animPauseDurationLessView = null;
        animPauseDurationView.setOnClickListener(null);
        animPauseDurationView = null;
        animPauseDurationAddView.setOnClickListener(null);
        animPauseDurationAddView = null;
        outAnimDurationLessView.setOnClickListener(null);
        outAnimDurationLessView = null;
        outAnimDurationView.setOnClickListener(null);
        outAnimDurationView = null;
        outAnimDurationAddView.setOnClickListener(null);
        outAnimDurationAddView = null;
        outAnimPauseDurationLessView.setOnClickListener(null);
        outAnimPauseDurationLessView = null;
        outAnimPauseDurationView.setOnClickListener(null);
        outAnimPauseDurationView = null;
        outAnimPauseDurationAddView.setOnClickListener(null);
        outAnimPauseDurationAddView = null;
    }
}
