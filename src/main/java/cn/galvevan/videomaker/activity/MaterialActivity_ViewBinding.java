/*
 * Butter Knife binding for MaterialActivity. The constructor finds each required view in source
 * and assigns it to the activity's field. It sends clicks on four views to target.onViewClicked
 * through debouncing listeners, and keeps those views in fields so that unbind can detach them.
 * unbind clears everything it set and can run only once; a second call throws
 * IllegalStateException.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MaterialActivity_ViewBinding implements Unbinder {
    /**
     * Not null from construction until unbind, which uses null as its already-cleared flag.
     */
    public MaterialActivity target;

    public View viewBtSearchDelete;
    public View viewBack;
    public View viewIvMore;
    public View viewAction;

    @UiThread
    public MaterialActivity_ViewBinding(final MaterialActivity target, View source) {
        this.target = target;

        View view;
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        // bt_search_delete is both a field and a click target, so it is found untyped, then cast
        // for the field and given a listener.
        view = Utils.findRequiredView(source, R.id.bt_search_delete, "field 'btSearchDelete' and method 'onViewClicked'");
        target.btSearchDelete = Utils.castView(view, R.id.bt_search_delete, "field 'btSearchDelete'", ImageView.class);
        viewBtSearchDelete = view;
        // DebouncingOnClickListener ignores clicks that come in quick succession, so rapid taps
        // call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.magicIndicatorMaterial = Utils.findRequiredViewAsType(source, R.id.magic_indicator_material, "field 'magicIndicatorMaterial'", MagicIndicator.class);
        target.vpMaterial = Utils.findRequiredViewAsType(source, R.id.vp_material, "field 'vpMaterial'", ViewPager.class);
        target.llMaterial = Utils.findRequiredViewAsType(source, R.id.ll_material, "field 'llMaterial'", RelativeLayout.class);
        target.rcMaterial = Utils.findRequiredViewAsType(source, R.id.rc_material, "field 'rcMaterial'", RecyclerView.class);
        target.llNoMaterial = Utils.findRequiredViewAsType(source, R.id.ll_no_material, "field 'llNoMaterial'", LinearLayout.class);
        // back, iv_more and action have no activity fields; only their listeners are set, and each
        // View is kept for unbind.
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_more, "method 'onViewClicked'");
        viewIvMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.action, "method 'onViewClicked'");
        viewAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.btSearchDelete = null;
        target.magicIndicatorMaterial = null;
        target.vpMaterial = null;
        target.llMaterial = null;
        target.rcMaterial = null;
        target.llNoMaterial = null;

        // Removing the listeners stops these views from holding the anonymous listeners that
        // capture the activity.
        viewBtSearchDelete.setOnClickListener(null);
        viewBtSearchDelete = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewIvMore.setOnClickListener(null);
        viewIvMore = null;
        viewAction.setOnClickListener(null);
        viewAction = null;
    }
}
