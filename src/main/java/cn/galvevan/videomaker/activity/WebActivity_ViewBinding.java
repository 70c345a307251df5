/*
 * Binds WebActivity's back icon, title text and web container from the root view. Taps on the back
 * icon and on the tips view go to onViewClicked through debouncing listeners. unbind sets those
 * fields to null, detaches both listeners, and throws if it is called a second time.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class WebActivity_ViewBinding implements Unbinder {
  public WebActivity target;

  public View viewIvWebBack;

  public View viewTvWebTips;

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_web_back, "field 'ivWebBack' and method 'onViewClicked'");
    target.ivWebBack = Utils.castView(view, R.id.iv_web_back, "field 'ivWebBack'", AppCompatImageView.class);
    viewIvWebBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvWebTitle = Utils.findRequiredViewAsType(source, R.id.tv_web_title, "field 'tvWebTitle'", TextView.class);
    target.flWebContainer = Utils.findRequiredViewAsType(source, R.id.fl_web_container, "field 'flWebContainer'", FrameLayout.class);
    // The tips view is bound only for its click and has no activity field. This reference
    // therefore exists only so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_web_tips, "method 'onViewClicked'");
    viewTvWebTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWebBack = null;
    target.tvWebTitle = null;
    target.flWebContainer = null;

    viewIvWebBack.setOnClickListener(null);
    viewIvWebBack = null;
    viewTvWebTips.setOnClickListener(null);
    viewTvWebTips = null;
  }
}
