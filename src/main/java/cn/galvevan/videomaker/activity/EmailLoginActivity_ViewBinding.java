/*
 * Binds the view fields of EmailLoginActivity and routes its seven clickable views to the
 * activity's onClick, which switches on the same ids listed in its @OnClick. The constructor looks
 * up each view under the layout root, fills the fields and attaches listeners; unbind reverses all
 * of it exactly once.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class EmailLoginActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  public EmailLoginActivity target;

  /**
   * Each clickable view is kept so that unbind can detach the listener, which holds a reference to
   * the activity.
   */
  public View showPasswordView;

  public View clearEditView;

  public View loginView;

  public View backView;

  public View userAgreementView;

  public View privacyPolicyView;

  public View registerView;

  @UiThread
  public EmailLoginActivity_ViewBinding(final EmailLoginActivity target, View source) {
    this.target = target;

    View view;
    target.emailText = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'emailText'", EditText.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.password_text, "field 'passwordText'", EditText.class);
    // Found once as a View and cast for the field, so the field and the click target are the same
    // instance.
    view = Utils.findRequiredView(source, R.id.show_password, "field 'showPassword' and method 'onClick'");
    target.showPassword = Utils.castView(view, R.id.show_password, "field 'showPassword'", ImageView.class);
    showPasswordView = view;
    // The debounced listener forwards the clicked view itself, and onClick dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.passwordHint = Utils.findRequiredViewAsType(source, R.id.password_hint, "field 'passwordHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear_edit, "field 'clearEdit' and method 'onClick'");
    target.clearEdit = Utils.castView(view, R.id.clear_edit, "field 'clearEdit'", ImageView.class);
    clearEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.passwordHintIcon = Utils.findRequiredViewAsType(source, R.id.password_hint_icon, "field 'passwordHintIcon'", ImageView.class);
    // back, user_agreement, privacy_policy and register are click targets only; the activity has
    // no field for them.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_agreement, "method 'onClick'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'onClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls the activity's fields and removes every listener so the views no longer reach the
   * activity; calling it a second time throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    EmailLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailText = null;
    target.passwordText = null;
    target.showPassword = null;
    target.passwordHint = null;
    target.clearEdit = null;
    target.login = null;
    target.passwordHintIcon = null;

    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    clearEditView.setOnClickListener(null);
    clearEditView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    backView.setOnClickListener(null);
    backView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
