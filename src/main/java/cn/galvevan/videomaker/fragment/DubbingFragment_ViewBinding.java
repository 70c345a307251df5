/*
 * Wires DubbingFragment's four views and its two click targets from the inflated layout, and
 * undoes this on unbind. Each view is found by id and required type, failing with the quoted
 * description if missing. The back and reload views both route clicks to onViewClicked through
 * DebouncingOnClickListener, which drops repeated taps that arrive in quick succession. The click
 * views are kept in fields so unbind can detach their listeners.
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

public class DubbingFragment_ViewBinding implements Unbinder {

  public DubbingFragment target;

  public View reloadView;

  public View imgBackView;

  @UiThread
  public DubbingFragment_ViewBinding(final DubbingFragment target, View source) {
    this.target = target;

    target.rcDubbing = Utils.findRequiredViewAsType(source, R.id.rc_dubbing, "field 'rcDubbing'", RecyclerView.class);
    target.llNoDubbing = Utils.findRequiredViewAsType(source, R.id.ll_no_dubbing, "field 'llNoDubbing'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.llNetworkError = Utils.findRequiredViewAsType(source, R.id.ll_net_work_error, "field 'llNetworkError'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onViewClicked'");
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DubbingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a later unbind throws instead of touching released fields.
    this.target = null;

    target.rcDubbing = null;
    target.llNoDubbing = null;
    target.refreshLayout = null;
    target.llNetworkError = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
