/*
 * Fills MaterialSubItemFragment's four view fields from the inflated layout by id, and each view
 * must exist with the expected type. It also wires the retry view's clicks to onViewClicked
 * through a debouncing listener, which ignores clicks that come in quick succession. The retry
 * view is kept in a field so unbind can remove that listener. unbind nulls the fragment's fields,
 * and a second call throws because target is already null.
 */
package cn.galvevan.videomaker.fragment;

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

public class MaterialSubItemFragment_ViewBinding implements Unbinder {
  public MaterialSubItemFragment target;

  public View retryView;

  @UiThread
  public MaterialSubItemFragment_ViewBinding(final MaterialSubItemFragment target, View source) {
    this.target = target;

    View view;
    target.rcPopularLately = Utils.findRequiredViewAsType(source, R.id.rcPopularLately, "field 'rcPopularLately'", RecyclerView.class);
    target.llNoMaterial = Utils.findRequiredViewAsType(source, R.id.llNoMaterial, "field 'llNoMaterial'", LinearLayout.class);
    target.llNetworkError = Utils.findRequiredViewAsType(source, R.id.llNetworkError, "field 'llNetworkError'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tvRetry, "method 'onViewClicked'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialSubItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcPopularLately = null;
    target.llNoMaterial = null;
    target.llNetworkError = null;
    target.refreshLayout = null;

    // Removing the listener drops the reference to the fragment that it holds.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
