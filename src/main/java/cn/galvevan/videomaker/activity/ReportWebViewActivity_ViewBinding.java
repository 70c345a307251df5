/*
 * Binds ReportWebViewActivity's WebView and title view from a source view and routes clicks on
 * left_iv to onViewClicked through a debouncing listener. unbind reverses this: it nulls the
 * activity fields and detaches the listener, and because target is cleared first, a second call
 * throws.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class ReportWebViewActivity_ViewBinding implements Unbinder {
  public ReportWebViewActivity target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  public View leftView;

  @UiThread
  public ReportWebViewActivity_ViewBinding(final ReportWebViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or has another type, so a layout mismatch
    // fails at bind time.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view_wv, "field 'webView'", WebView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.title, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_iv, "method 'onViewClicked'");
    leftView = view;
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
    ReportWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.textView = null;

    leftView.setOnClickListener(null);
    leftView = null;
  }
}
