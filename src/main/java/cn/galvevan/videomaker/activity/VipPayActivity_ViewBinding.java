/*
 * Finds the pay screen's views in an inflated root view, stores them in VipPayActivity's fields,
 * and sends taps on five of them to the activity's onClick or onPaySelect handlers. The
 * constructor fills the fields and attaches the listeners, and unbind undoes both. The view*
 * fields keep the five clickable views so unbind can still detach their listeners after it has set
 * the activity's own fields to null. Bindings can be cleared only once, because unbind throws when
 * target is already null.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class VipPayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null is the marker that bindings were already
   * cleared.
   */
  public VipPayActivity target;

  public View viewIvBack;

  public View viewPayVipBtn;

  public View viewAliPayButton;

  public View viewWxPayButton;

  public View viewPrivacyCheckAgreement;

  @UiThread
  public VipPayActivity_ViewBinding(final VipPayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    viewIvBack = view;
    // The debouncing listener filters rapid repeat taps before it calls doClick, so one tap
    // reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.payVipBtn, "field 'payVipBtn' and method 'onClick'");
    target.payVipBtn = Utils.castView(view, R.id.payVipBtn, "field 'payVipBtn'", TextView.class);
    viewPayVipBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // vipRv gets no listener, so no view reference is kept for it.
    target.vipRv = Utils.findRequiredViewAsType(source, R.id.vip_rv, "field 'vipRv'", RecyclerView.class);
    // Both pay buttons call the same onPaySelect, so the activity tells Alipay from WeChat Pay by
    // the view it receives.
    view = Utils.findRequiredView(source, R.id.ali_pay_button, "field 'aliPayButton' and method 'onPaySelect'");
    target.aliPayButton = Utils.castView(view, R.id.ali_pay_button, "field 'aliPayButton'", ImageView.class);
    viewAliPayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaySelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_pay_button, "field 'wxPayButton' and method 'onPaySelect'");
    target.wxPayButton = Utils.castView(view, R.id.wx_pay_button, "field 'wxPayButton'", ImageView.class);
    viewWxPayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaySelect(p0);
      }
    });
    // These three are bound as plain View with no cast, so any view type under these ids is
    // accepted.
    target.aliPayLl = Utils.findRequiredView(source, R.id.ali_pay_ll, "field 'aliPayLl'");
    target.wxPayLl = Utils.findRequiredView(source, R.id.wx_pay_ll, "field 'wxPayLl'");
    target.hintEmptyView = Utils.findRequiredView(source, R.id.hintEmptyView, "field 'hintEmptyView'");
    target.vipAgreement = Utils.findRequiredViewAsType(source, R.id.vip_agreement, "field 'vipAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.privacy_check_agreement, "field 'privacyCheckAgreement' and method 'onClick'");
    target.privacyCheckAgreement = Utils.castView(view, R.id.privacy_check_agreement, "field 'privacyCheckAgreement'", ImageView.class);
    viewPrivacyCheckAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipPayActivity target = this.target;
    // A second unbind call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.payVipBtn = null;
    target.vipRv = null;
    target.aliPayButton = null;
    target.wxPayButton = null;
    target.aliPayLl = null;
    target.wxPayLl = null;
    target.hintEmptyView = null;
    target.vipAgreement = null;
    target.privacyCheckAgreement = null;

    // Listeners are removed through the kept references because the activity's fields were just
    // set to null.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewPayVipBtn.setOnClickListener(null);
    viewPayVipBtn = null;
    viewAliPayButton.setOnClickListener(null);
    viewAliPayButton = null;
    viewWxPayButton.setOnClickListener(null);
    viewWxPayButton = null;
    viewPrivacyCheckAgreement.setOnClickListener(null);
    viewPrivacyCheckAgreement = null;
  }
}
