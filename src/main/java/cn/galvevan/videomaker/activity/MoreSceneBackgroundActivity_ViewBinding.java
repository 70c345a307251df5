/*
 * Connects the activity's layout to its fields and click handler. The constructor looks up seven
 * required views by id, stores them in the activity's fields, and gives the back, search and retry
 * buttons debouncing listeners that forward to the activity's onClick. unbind reverses this by
 * clearing the fields and listeners; a second call throws.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MoreSceneBackgroundActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    public MoreSceneBackgroundActivity target;

    /**
     * The three button views are kept only so that unbind can detach their listeners.
     */
    public View backView;
    public View searchView;
    public View retryView;

    @UiThread
    public MoreSceneBackgroundActivity_ViewBinding(MoreSceneBackgroundActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the error raised when the view is missing or
        // has the wrong type.
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
        target.colorSelectFilterRv = Utils.findRequiredViewAsType(source, R.id.colorSelectFilterRv, "field 'colorSelectFilterRv'", RecyclerView.class);
        target.typeRv = Utils.findRequiredViewAsType(source, R.id.typeRv, "field 'typeRv'", RecyclerView.class);
        target.scenesBackgroundRv = Utils.findRequiredViewAsType(source, R.id.scenesBackgroundRv, "field 'scenesBackgroundRv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.llNetworkError = Utils.findRequiredViewAsType(source, R.id.llNetworkError, "field 'llNetworkError'", LinearLayout.class);
        target.llNoPicture = Utils.findRequiredViewAsType(source, R.id.llNoPicture, "field 'llNoPicture'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
        backView = view;
        // The debouncing listener drops rapid repeat clicks, so, for example, a double tap on back
        // calls finish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_button, "method 'onClick'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.retry_button, "method 'onClick'");
        retryView = view;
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
        MoreSceneBackgroundActivity target = this.target;
        // Guards against a second unbind, which would otherwise hit the already-nulled button
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.magicIndicator = null;
        target.colorSelectFilterRv = null;
        target.typeRv = null;
        target.scenesBackgroundRv = null;
        target.refreshLayout = null;
        target.llNetworkError = null;
        target.llNoPicture = null;

        // Each listener is removed before its view reference is dropped, so the view no longer
        // holds a listener that reaches the activity.
        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        retryView.setOnClickListener(null);
        retryView = null;
    }
}
