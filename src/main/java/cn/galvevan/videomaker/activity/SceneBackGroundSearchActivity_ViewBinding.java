/*
 * Looks up the views of SceneBackGroundSearchActivity by id and assigns them to its fields, routes
 * the back and delete buttons to its onClick, and undoes all of this in unbind. Each lookup is
 * required, so a missing id or a view of the wrong type makes the constructor fail. The two view
 * fields keep the clickable views so unbind can remove their listeners.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SceneBackGroundSearchActivity_ViewBinding implements Unbinder {
    public SceneBackGroundSearchActivity target;

    /**
     * Holds the delete button, which is both a bound field and a click source.
     */
    public View view2131230894;
    /**
     * Holds the back button, which is bound only for its click.
     */
    public View view2131230909;

    @UiThread
    public SceneBackGroundSearchActivity_ViewBinding(final SceneBackGroundSearchActivity target, View source) {
        this.target = target;

        View view;
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_search_delete, "field 'btSearchDelete' and method 'onClick'");
        target.btSearchDelete = Utils.castView(view, R.id.bt_search_delete, "field 'btSearchDelete'", ImageView.class);
        view2131230894 = view;
        // The debouncing listener lets clicks in quick succession reach onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.colorSelectFilterRv = Utils.findRequiredViewAsType(source, R.id.color_select_filter_rv, "field 'colorSelectFilterRv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.scenesBackgroundRv = Utils.findRequiredViewAsType(source, R.id.scenes_background_rv, "field 'scenesBackgroundRv'", RecyclerView.class);
        target.llNoResult = Utils.findRequiredViewAsType(source, R.id.ll_no_result, "field 'llNoResult'", LinearLayout.class);
        target.llNetworkError = Utils.findRequiredViewAsType(source, R.id.ll_network_error, "field 'llNetworkError'", LinearLayout.class);
        // The back button has no field on the activity, so only this binding keeps a reference to
        // it.
        view = Utils.findRequiredView(source, R.id.bt_back, "method 'onClick'");
        view2131230909 = view;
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
        SceneBackGroundSearchActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.btSearchDelete = null;
        target.colorSelectFilterRv = null;
        target.refreshLayout = null;
        target.scenesBackgroundRv = null;
        target.llNoResult = null;
        target.llNetworkError = null;

        // Removing the listeners drops their captured reference to target, so the views no longer
        // keep the activity reachable.
        view2131230894.setOnClickListener(null);
        view2131230894 = null;
        view2131230909.setOnClickListener(null);
        view2131230909 = null;
    }
}
