/*
 * Binds only the cancel frame of the identify-subtitle layout to
 * IdentifySubtitleViewHolder.onViewSubtitleClicked. The holder has no view fields, so unbind only
 * detaches that listener and drops the target. ButterKnife.bind finds this class by the holder's
 * binary name plus the _ViewBinding suffix.
 */
package cn.galvevan.videomaker.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class CommonDialogFragment$IdentifySubtitleViewHolder_ViewBinding implements Unbinder {
  public CommonDialogFragment.IdentifySubtitleViewHolder target;

  public View cancelView;

  @UiThread
  public CommonDialogFragment$IdentifySubtitleViewHolder_ViewBinding(
      final CommonDialogFragment.IdentifySubtitleViewHolder target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the inflated layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.fl_dialog_subtitle_cancel, "method 'onViewSubtitleClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewSubtitleClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDialogFragment.IdentifySubtitleViewHolder target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
