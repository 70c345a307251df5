/*
 * Binds LogOffActivity's six views to its fields and routes clicks on four of them (back,
 * checkbox, cancel button, label) to onViewClicked through debouncing listeners. The raw views of
 * those four are kept in fields so that unbind can remove their listeners. unbind also clears
 * every bound field and throws IllegalStateException if it is called a second time.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class LogOffActivity_ViewBinding implements Unbinder {
  public LogOffActivity target;

  public View ivBackView;

  public View checkReadView;

  public View logoffView;

  public View readCheckContentView;

  @UiThread
  public LogOffActivity_ViewBinding(final LogOffActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView keeps the untyped View for the listener, while castView gives the typed
    // copy stored in the field. Each fails with an exception naming the field if the view is
    // missing or of the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive too quickly and then calls
    // doClick, which forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ivNotice and noticeContent get no listener, so a lookup with a cast is all they need.
    target.ivNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'ivNotice'", ImageView.class);
    target.noticeContent = Utils.findRequiredViewAsType(source, R.id.noticeContent, "field 'noticeContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.check_read, "field 'checkRead' and method 'onViewClicked'");
    target.checkRead = Utils.castView(view, R.id.check_read, "field 'checkRead'", ImageView.class);
    checkReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.logoff, "field 'logoff' and method 'onViewClicked'");
    target.logoff = Utils.castView(view, R.id.logoff, "field 'logoff'", TextView.class);
    logoffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.readCheckContent, "field 'readCheckContent' and method 'onViewClicked'");
    target.readCheckContent = Utils.castView(view, R.id.readCheckContent, "field 'readCheckContent'", TextView.class);
    readCheckContentView = view;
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
    LogOffActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before the fields are cleared, so a repeated call fails at the check
    // above.
    this.target = null;

    target.ivBack = null;
    target.ivNotice = null;
    target.noticeContent = null;
    target.checkRead = null;
    target.logoff = null;
    target.readCheckContent = null;

    // The anonymous listeners hold the activity through the captured target, so removing them
    // drops that reference along with the kept views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    checkReadView.setOnClickListener(null);
    checkReadView = null;
    logoffView.setOnClickListener(null);
    logoffView = null;
    readCheckContentView.setOnClickListener(null);
    readCheckContentView = null;
  }
}
