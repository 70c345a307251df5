/*
 * Connects ClearCacheActivity's cache-size label and its three buttons to the activity, and undoes
 * that on unbind. The constructor looks up each view in source, and findRequiredView fails if an
 * id is missing. All three buttons send their clicks to the same onClick, which tells them apart
 * by view id. The button references are kept only so unbind can detach their listeners.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class ClearCacheActivity_ViewBinding implements Unbinder {
    public ClearCacheActivity activity;
    public View backButton;
    public View clearCacheButton;
    public View clearHistoryButton;

    /**
     * Runs on the UI thread. DebouncingOnClickListener drops a click that arrives right after
     * another one before it reaches onClick.
     */
    @UiThread
    public ClearCacheActivity_ViewBinding(ClearCacheActivity activity, View source) {
        this.activity = activity;


        activity.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
        backButton = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
        clearCacheButton = Utils.findRequiredView(source, R.id.clear_cache_button, "method 'onClick'");
        clearCacheButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
        clearHistoryButton = Utils.findRequiredView(source, R.id.clear_history_bt, "method 'onClick'");
        clearHistoryButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
    }

    /**
     * activity is cleared first, so a second call throws instead of running again. Afterwards the
     * activity's tvCacheSize is null and must not be touched.
     */
    @Override
    @CallSuper
    public void unbind() {
        ClearCacheActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.tvCacheSize = null;

        backButton.setOnClickListener(null);
        backButton = null;
        clearCacheButton.setOnClickListener(null);
        clearCacheButton = null;
        clearHistoryButton.setOnClickListener(null);
        clearHistoryButton = null;
    }
}
