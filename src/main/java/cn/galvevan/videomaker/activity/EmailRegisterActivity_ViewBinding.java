/*
 * Connects EmailRegisterActivity to its layout. The constructor looks up each view by id in source
 * and stores the typed views in the activity's public fields. It also gives seven views and the
 * root a debounced click listener that calls the activity's onClick. The View fields keep the
 * clickable views so unbind can detach their listeners. unbind may run only once: it clears
 * target, nulls every field it set, then removes each listener.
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

public class EmailRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared.
   */
  public EmailRegisterActivity target;

  public View confirmShowPasswordView;

  public View showPasswordView;

  public View loginView;

  public View userAgreementView;

  public View clearEditView;

  public View closeView;

  public View privacyPolicyView;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is missing from source, and their
   * message string names the field or method that needed it. The local view is reused for each
   * click target, so every View field copies the reference before the next lookup overwrites it.
   */
  @UiThread
  public EmailRegisterActivity_ViewBinding(final EmailRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.emailText = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'emailText'", EditText.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.password_text, "field 'passwordText'", EditText.class);
    // The eye icon is both a field and a click target, so it is found once, cast to ImageView,
    // stored and given a listener.
    view = Utils.findRequiredView(source, R.id.show_password, "field 'showPassword' and method 'onClick'");
    target.showPassword = Utils.castView(view, R.id.show_password, "field 'showPassword'", ImageView.class);
    showPasswordView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables after a handled
    // click, so rapid taps on login lead to a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.confirmPasswordText = Utils.findRequiredViewAsType(source, R.id.confirm_password_text, "field 'confirmPasswordText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_show_password, "field 'confirmShowPassword' and method 'onClick'");
    target.confirmShowPassword = Utils.castView(view, R.id.confirm_show_password, "field 'confirmShowPassword'", ImageView.class);
    confirmShowPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_edit, "field 'clearEdit' and method 'onClick'");
    target.clearEdit = Utils.castView(view, R.id.clear_edit, "field 'clearEdit'", ImageView.class);
    clearEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.passwordHint = Utils.findRequiredViewAsType(source, R.id.password_hint, "field 'passwordHint'", TextView.class);
    target.passwordHintIcon = Utils.findRequiredViewAsType(source, R.id.password_hint_icon, "field 'passwordHintIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // close, user_agreement and privacy_policy have no activity field; only the view is kept so
    // its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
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
    // The root view itself gets a listener that calls the empty no-argument onClick.
    view = source;
    this.rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailRegisterActivity target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailText = null;
    target.passwordText = null;
    target.showPassword = null;
    target.confirmPasswordText = null;
    target.confirmShowPassword = null;
    target.clearEdit = null;
    target.passwordHint = null;
    target.passwordHintIcon = null;
    target.login = null;

    // Removing each listener drops the reference that its anonymous listener holds to the
    // activity.
    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    confirmShowPasswordView.setOnClickListener(null);
    confirmShowPasswordView = null;
    clearEditView.setOnClickListener(null);
    clearEditView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }

  /**
   * Set to source in the constructor; unbind removes its listener and then clears it.
   */
  public View rootView;
}
