/*
 * Fills MaterialSubFragment's two view fields from the inflated layout by id. A view that is
 * missing or of the wrong type fails the binding. unbind clears both fields.
 */
package cn.galvevan.videomaker.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.view.NoScrollViewPager;

public class MaterialSubFragment_ViewBinding implements Unbinder {
  public MaterialSubFragment target;

  @UiThread
  public MaterialSubFragment_ViewBinding(MaterialSubFragment target, View source) {
    this.target = target;

    target.llMaterial = Utils.findRequiredViewAsType(source, R.id.llMaterial, "field 'llMaterial'", LinearLayout.class);
    target.vpMaterial = Utils.findRequiredViewAsType(source, R.id.vpMaterial, "field 'vpMaterial'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialSubFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMaterial = null;
    target.vpMaterial = null;
  }
}
