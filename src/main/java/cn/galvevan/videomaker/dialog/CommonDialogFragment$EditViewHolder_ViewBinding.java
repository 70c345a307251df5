/*
 * Wires an EditViewHolder to the editor layout. The constructor looks up five views by id and
 * stores them in the holder's fields, and it routes clicks on the cancel frame to
 * onViewEditorClicked; unbind undoes both. ButterKnife.bind on the holder finds this class by the
 * holder's binary name plus the _ViewBinding suffix, then calls its (target, View) constructor, so
 * the class name must match.
 */
package cn.galvevan.videomaker.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class CommonDialogFragment$EditViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind clears it; null marks the bindings as already released.
   */
  public CommonDialogFragment.EditViewHolder target;

  /**
   * Kept apart from the holder's field so unbind can still detach the listener after it has nulled
   * that field.
   */
  public View cancelView;

  @UiThread
  public CommonDialogFragment$EditViewHolder_ViewBinding(final CommonDialogFragment.EditViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming this description if the layout lacks
    // the id; castView throws if the view is not a FrameLayout.
    view = Utils.findRequiredView(source, R.id.fl_dialog_editor_cancel, "field 'flDialogEditorCancel' and method 'onViewEditorClicked'");
    target.flDialogEditorCancel = Utils.castView(view, R.id.fl_dialog_editor_cancel, "field 'flDialogEditorCancel'", FrameLayout.class);
    cancelView = view;
    // The debouncing listener drops clicks that arrive before a posted runnable re-enables it, so
    // a quick double tap reaches onViewEditorClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewEditorClicked(p0);
      }
    });
    target.tvDialogEditorTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_editor_title, "field 'tvDialogEditorTitle'", TextView.class);
    target.etDialogEditorEdit = Utils.findRequiredViewAsType(source, R.id.et_dialog_editor_edit, "field 'etDialogEditorEdit'", EditText.class);
    target.tvDialogEditorConfirm = Utils.findRequiredViewAsType(source, R.id.tv_dialog_editor_confirm, "field 'tvDialogEditorConfirm'", TextView.class);
    target.tvDialogEditorTimeLimit = Utils.findRequiredViewAsType(source, R.id.tv_dialog_editor_time_limit, "field 'tvDialogEditorTimeLimit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDialogFragment.EditViewHolder target = this.target;
    // A second unbind throws here rather than failing later on the already-null view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flDialogEditorCancel = null;
    target.tvDialogEditorTitle = null;
    target.etDialogEditorEdit = null;
    target.tvDialogEditorConfirm = null;
    target.tvDialogEditorTimeLimit = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
