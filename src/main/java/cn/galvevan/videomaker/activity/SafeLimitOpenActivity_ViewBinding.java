/*
 * Wires SafeLimitOpenActivity's two state images and its three clickable views (enable, disable
 * and back), each to onClick through its own debouncing listener. The clickable views are kept in
 * fields so unbind can detach their listeners. unbind clears target first, so any second call
 * throws instead of clearing twice.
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

public class SafeLimitOpenActivity_ViewBinding implements Unbinder {
  public SafeLimitOpenActivity target;

  public View enableView;

  public View disableView;

  public View backView;

  @UiThread
  public SafeLimitOpenActivity_ViewBinding(final SafeLimitOpenActivity target, View source) {
    this.target = target;

    View view;
    // Both images are required, so a missing id or a wrong view type fails here rather than at
    // first use.
    target.openSelect = Utils.findRequiredViewAsType(source, R.id.open_select, "field 'openSelect'", ImageView.class);
    target.closeSelect = Utils.findRequiredViewAsType(source, R.id.close_select, "field 'closeSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.enable, "method 'onClick'");
    enableView = view;
    // The debouncing listener ignores further clicks until a posted reset runs on the main thread,
    // so a rapid double tap acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.disable, "method 'onClick'");
    disableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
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
    SafeLimitOpenActivity target = this.target;
    // Guards against a double unbind; nulling target before the fields makes the guard trip on any
    // later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openSelect = null;
    target.closeSelect = null;

    enableView.setOnClickListener(null);
    enableView = null;
    disableView.setOnClickListener(null);
    disableView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
