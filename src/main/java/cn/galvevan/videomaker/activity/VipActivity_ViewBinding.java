/*
 * Binds the views of a VipActivity layout to its fields and sends their clicks to it. The
 * constructor looks up each required view in the source view and assigns the typed view to the
 * target's field. It attaches debouncing click listeners to the open-VIP button, the
 * activation-code entry and the back control, and each of them calls target.onClick. The clickable
 * views are also kept in this object's own fields, so that unbind can later remove those listeners
 * after it clears the target's fields.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class VipActivity_ViewBinding implements Unbinder {

  /**
   * Set by the constructor and cleared by unbind, so a null value here means the bindings were
   * already released.
   */
  public VipActivity target;

  public View openVipButtonView;

  public View exchangeActivationCodeView;

  public View backView;

  @UiThread
  public VipActivity_ViewBinding(VipActivity target, View source) {
    this.target = target;

    target.imAvatar = Utils.findRequiredViewAsType(source, R.id.im_avatar, "field 'imAvatar'",
        RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.messageFlipper = Utils.findRequiredViewAsType(source, R.id.message_flipper, "field 'messageFlipper'", ViewFlipper.class);
    View view;
    // The description string only ends up in the error that is raised when the id is missing from
    // the source view. It names both the field and the click method that depend on this view.
    view = Utils.findRequiredView(source, R.id.open_vip_button, "field 'openVipButton' and method 'onClick'");
    target.openVipButton = Utils.castView(view, R.id.open_vip_button, "field 'openVipButton'", TextView.class);
    openVipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vipMessage = Utils.findRequiredViewAsType(source, R.id.vip_message, "field 'vipMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.exchange_activation_code, "field 'exchangeActivationCode' and method 'onClick'");
    target.exchangeActivationCode = Utils.castView(view, R.id.exchange_activation_code, "field 'exchangeActivationCode'", TextView.class);
    exchangeActivationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back control has no field on the target. It is bound only for its click listener, so
    // backView is the only reference to it.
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
    VipActivity target = this.target;
    // A second call finds the target already null and throws, so the bindings are never released
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imAvatar = null;
    target.name = null;
    target.messageFlipper = null;
    target.openVipButton = null;
    target.vipMessage = null;
    target.exchangeActivationCode = null;

    // These views were saved in the constructor only so that their listeners could be detached
    // here. Removing a listener drops the anonymous class's hold on the activity.
    openVipButtonView.setOnClickListener(null);
    openVipButtonView = null;
    exchangeActivationCodeView.setOnClickListener(null);
    exchangeActivationCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
