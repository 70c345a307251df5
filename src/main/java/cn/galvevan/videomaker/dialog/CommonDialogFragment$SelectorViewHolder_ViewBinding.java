/*
 * Binds SelectorViewHolder to the selector layout. Six views go into the holder's fields, and both
 * the confirm and the cancel text send clicks to onViewSelectorClicked, which gets the clicked
 * view. The close image gets no listener here; the holder's constructor adds one after binding.
 * unbind nulls the fields and strips the two click listeners.
 */
package cn.galvevan.videomaker.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class CommonDialogFragment$SelectorViewHolder_ViewBinding implements Unbinder {
  public CommonDialogFragment.SelectorViewHolder target;

  /**
   * Kept so unbind can detach the confirm listener; by then setupSelector may have installed a
   * caller's listener in its place, and unbind clears that one too.
   */
  public View confirmView;

  public View cancelView;

  @UiThread
  public CommonDialogFragment$SelectorViewHolder_ViewBinding(final CommonDialogFragment.SelectorViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvDialogSelectorTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_selector_title, "field 'tvDialogSelectorTitle'", TextView.class);
    // Confirm and cancel share one handler; castView throws if either view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_dialog_selector_confirm, "field 'tvDialogSelectorConfirm' and method 'onViewSelectorClicked'");
    target.tvDialogSelectorConfirm = Utils.castView(view, R.id.tv_dialog_selector_confirm, "field 'tvDialogSelectorConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewSelectorClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_selector_cancel, "field 'tvDialogSelectorCancel' and method 'onViewSelectorClicked'");
    target.tvDialogSelectorCancel = Utils.castView(view, R.id.tv_dialog_selector_cancel, "field 'tvDialogSelectorCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewSelectorClicked(p0);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_dialog_hint, "field 'tvHint'", TextView.class);
    target.ivDialogIcon = Utils.findRequiredViewAsType(source, R.id.iv_dialog_icon, "field 'ivDialogIcon'", ImageView.class);
    // Required even for type 4, where setupSelector hides the close image, so the layout must
    // always contain iv_close.
    target.close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDialogFragment.SelectorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogSelectorTitle = null;
    target.tvDialogSelectorConfirm = null;
    target.tvDialogSelectorCancel = null;
    target.tvHint = null;
    target.ivDialogIcon = null;
    target.close = null;

    // Sets the listener to null whatever listener is attached at this point, including the
    // close-less caller listeners.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
