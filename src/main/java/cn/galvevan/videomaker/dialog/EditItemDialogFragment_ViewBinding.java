/*
 * Connects the fragment's layout to its fields and click handler. The constructor looks up
 * resize_lock and the four option views in the given root. It routes a click on any of those views
 * to target.onViewClicked, which uses the view id to choose the action. unbind reverses every step
 * and may run only once per binding.
 */
package cn.galvevan.videomaker.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class EditItemDialogFragment_ViewBinding implements Unbinder {
  public EditItemDialogFragment target;

  public View draftSizeView;

  public View secondOptionView;

  public View firstOptionView;

  public View fourthOptionView;

  @UiThread
  public EditItemDialogFragment_ViewBinding(final EditItemDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not an ImageView, and the
    // quoted text names the field in that error.
    target.resizeLock = Utils.findRequiredViewAsType(source, R.id.resize_lock, "field 'resizeLock'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.draft_size, "method 'onViewClicked'");
    draftSizeView = view;
    // All four option views share one handler on the target, which switches on the clicked view's
    // id. DebouncingOnClickListener filters rapid repeat clicks across these views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_option, "method 'onViewClicked'");
    secondOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_option, "method 'onViewClicked'");
    firstOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fourth_option, "method 'onViewClicked'");
    fourthOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditItemDialogFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resizeLock = null;

    // Listeners are cleared before the references are dropped so the views stop calling back into
    // the fragment.
    draftSizeView.setOnClickListener(null);
    draftSizeView = null;
    secondOptionView.setOnClickListener(null);
    secondOptionView = null;
    firstOptionView.setOnClickListener(null);
    firstOptionView = null;
    fourthOptionView.setOnClickListener(null);
    fourthOptionView = null;
  }
}
