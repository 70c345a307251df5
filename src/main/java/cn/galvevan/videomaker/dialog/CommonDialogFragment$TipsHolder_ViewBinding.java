/*
 * Binds TipsHolder to the tips layout, which dialog types 1 and 2 share. The icon, title, cancel
 * frame and confirm text go into the holder's fields, and both clickable views call
 * onViewTipsClicked, which dismisses the dialog. unbind clears the fields and the two listeners
 * and refuses a second call.
 */
package cn.galvevan.videomaker.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class CommonDialogFragment$TipsHolder_ViewBinding implements Unbinder {
  public CommonDialogFragment.TipsHolder target;

  public View cancelView;

  public View confirmView;

  @UiThread
  public CommonDialogFragment$TipsHolder_ViewBinding(final CommonDialogFragment.TipsHolder target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the cancel frame or it is not a FrameLayout.
    view = Utils.findRequiredView(source, R.id.fl_dialog_tips_cancel, "field 'flDialogTipsCancel' and method 'onViewTipsClicked'");
    target.flDialogTipsCancel = Utils.castView(view, R.id.fl_dialog_tips_cancel, "field 'flDialogTipsCancel'", FrameLayout.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewTipsClicked(p0);
      }
    });
    target.ivDialogTipsIcon = Utils.findRequiredViewAsType(source, R.id.iv_dialog_tips_icon, "field 'ivDialogTipsIcon'", ImageView.class);
    target.tvDialogTipsTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_tips_title, "field 'tvDialogTipsTitle'", TextView.class);
    // setupTips replaces this listener with tipsConfirmListener when one is set, so confirm then
    // dismisses only if that listener does.
    view = Utils.findRequiredView(source, R.id.tv_dialog_tips_confirm, "field 'tvDialogTipsConfirm' and method 'onViewTipsClicked'");
    target.tvDialogTipsConfirm = Utils.castView(view, R.id.tv_dialog_tips_confirm, "field 'tvDialogTipsConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewTipsClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDialogFragment.TipsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flDialogTipsCancel = null;
    target.ivDialogTipsIcon = null;
    target.tvDialogTipsTitle = null;
    target.tvDialogTipsConfirm = null;

    // The constructor sets cancelView and confirmView before it can return, so both are non-null
    // on the first unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
