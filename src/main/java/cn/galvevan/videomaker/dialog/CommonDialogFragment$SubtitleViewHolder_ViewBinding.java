/*
 * Binds SubtitleViewHolder to the score-subtitle layout. Seven views are stored in the holder's
 * fields. The cancel frame, the checkbox row and the confirm text all send clicks to the same
 * onViewSubtitleClicked, which branches on the clicked view's id. Each clickable view is also kept
 * in a field here so that unbind can remove its listener after clearing the holder. Every lookup
 * is required, so a layout missing any of these ids fails while the holder is being constructed.
 */
package cn.galvevan.videomaker.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class CommonDialogFragment$SubtitleViewHolder_ViewBinding implements Unbinder {
  public CommonDialogFragment.SubtitleViewHolder target;

  public View cancelView;

  /**
   * Checkbox row; its clicks are the only ones that flip the holder's checked state.
   */
  public View checkboxView;

  public View confirmView;

  @UiThread
  public CommonDialogFragment$SubtitleViewHolder_ViewBinding(final CommonDialogFragment.SubtitleViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fl_dialog_subtitle_cancel, "field 'flDialogSubtitleCancel' and method 'onViewSubtitleClicked'");
    target.flDialogSubtitleCancel = Utils.castView(view, R.id.fl_dialog_subtitle_cancel, "field 'flDialogSubtitleCancel'", FrameLayout.class);
    cancelView = view;
    // Passing the view lets the shared handler switch on its id to tell cancel, checkbox and
    // confirm apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewSubtitleClicked(p0);
      }
    });
    target.ivDialogSubtitleIcon = Utils.findRequiredViewAsType(source, R.id.iv_dialog_subtitle_icon, "field 'ivDialogSubtitleIcon'", ImageView.class);
    target.tvDialogSubtitleTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_subtitle_title, "field 'tvDialogSubtitleTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_dialog_subtitle_checkbox, "field 'llDialogSubtitleCheckbox' and method 'onViewSubtitleClicked'");
    target.llDialogSubtitleCheckbox = Utils.castView(view, R.id.ll_dialog_subtitle_checkbox, "field 'llDialogSubtitleCheckbox'", LinearLayout.class);
    checkboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewSubtitleClicked(p0);
      }
    });
    target.ivDialogSubtitleCheckbox = Utils.findRequiredViewAsType(source, R.id.iv_dialog_subtitle_checkbox, "field 'ivDialogSubtitleCheckbox'", ImageView.class);
    // updateSubtitle may later replace this listener with subtitleListener. After that, confirm no
    // longer dismisses through the holder.
    view = Utils.findRequiredView(source, R.id.tv_dialog_subtitle_confirm, "field 'tvDialogSubtitleConfirm' and method 'onViewSubtitleClicked'");
    target.tvDialogSubtitleConfirm = Utils.castView(view, R.id.tv_dialog_subtitle_confirm, "field 'tvDialogSubtitleConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewSubtitleClicked(p0);
      }
    });
    // Looked up as a plain View, so no cast is needed; updateSubtitle shows it only when the
    // checkbox and confirm are hidden.
    target.view_placeholder = Utils.findRequiredView(source, R.id.view_placeholder, "field 'view_placeholder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDialogFragment.SubtitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flDialogSubtitleCancel = null;
    target.ivDialogSubtitleIcon = null;
    target.tvDialogSubtitleTitle = null;
    target.llDialogSubtitleCheckbox = null;
    target.ivDialogSubtitleCheckbox = null;
    target.tvDialogSubtitleConfirm = null;
    target.view_placeholder = null;

    // All three fields are non-null here, because the constructor either sets every one or throws.
    cancelView.setOnClickListener(null);
    cancelView = null;
    checkboxView.setOnClickListener(null);
    checkboxView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
