/*
 * Binds the close button of ExportAudioOtherAPPActivity. The constructor finds the button in
 * source, throwing if it is absent, and attaches a debounced listener that calls the activity's
 * onClick. unbind works once: it nulls target first and then removes the listener and the stored
 * view.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class ExportAudioOtherAPPActivity_ViewBinding implements Unbinder {
  public ExportAudioOtherAPPActivity target;

  public View closeView;

  @UiThread
  public ExportAudioOtherAPPActivity_ViewBinding(final ExportAudioOtherAPPActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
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
    ExportAudioOtherAPPActivity target = this.target;
    // A second call throws, since the first leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
