/*
 * Binds RenderActivity's single SurfaceView from a layout root and clears it on unbind. A second
 * unbind throws.
 */
package cn.galvevan.videomaker.activity;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class RenderActivity_ViewBinding implements Unbinder {
  public RenderActivity target;

  @UiThread
  public RenderActivity_ViewBinding(RenderActivity target, View source) {
    this.target = target;

    target.mVideoPlaySurfaceView = Utils.findRequiredViewAsType(source, R.id.mVideoPlaySurfaceView, "field 'mVideoPlaySurfaceView'", SurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderActivity target = this.target;
    // Nulling target on the first call makes any later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoPlaySurfaceView = null;
  }
}
