/*
 * Connects the fragment's layout to its fields: the constructor looks up four required views by
 * id, writes them into the fragment's public fields and routes taps on the retry view to
 * onViewClicked. A missing id or a view of the wrong type fails at lookup. unbind nulls those
 * fields and detaches the listener, and may run only once.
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

public class PopularLatelySubFragment_ViewBinding implements Unbinder {
  /**
   * A null target marks the binding as already released.
   */
  public PopularLatelySubFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  public View detailOneFailView;

  @UiThread
  public PopularLatelySubFragment_ViewBinding(final PopularLatelySubFragment target, View source) {
    this.target = target;

    View view;
    target.rcPopularLately = Utils.findRequiredViewAsType(source, R.id.rc_popular_lately, "field 'rcPopularLately'", RecyclerView.class);
    target.llNoMaterial = Utils.findRequiredViewAsType(source, R.id.ll_no_material, "field 'llNoMaterial'", LinearLayout.class);
    target.llNetworkError = Utils.findRequiredViewAsType(source, R.id.ll_network_error, "field 'llNetworkError'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.detail_one_fail, "method 'onViewClicked'");
    detailOneFailView = view;
    // ButterKnife's debouncing listener drops rapid repeat taps before calling onViewClicked.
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
    PopularLatelySubFragment target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null, which its request error handlers check
    // for.
    target.rcPopularLately = null;
    target.llNoMaterial = null;
    target.llNetworkError = null;
    target.refreshLayout = null;

    detailOneFailView.setOnClickListener(null);
    detailOneFailView = null;
  }
}
