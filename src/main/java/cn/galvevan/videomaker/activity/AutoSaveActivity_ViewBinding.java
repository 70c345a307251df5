/*
 * Binds AutoSaveActivity's back icon and RecyclerView fields to their layout views by id, with no
 * click listeners, and clears both fields on unbind. A required view missing from the layout makes
 * binding throw, and a second unbind throws as well.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class AutoSaveActivity_ViewBinding implements Unbinder {
  public AutoSaveActivity activity;

  @UiThread
  public AutoSaveActivity_ViewBinding(AutoSaveActivity activity, View view) {
    this.activity = activity;

    activity.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    activity.autoSaveTimeRv = Utils.findRequiredViewAsType(view, R.id.auto_save_time_rv, "field 'autoSaveTimeRv'", RecyclerView.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    AutoSaveActivity target = this.activity;
    // A null activity means the bindings were already cleared, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.activity = null;

    target.ivBack = null;
    target.autoSaveTimeRv = null;

  }
}
