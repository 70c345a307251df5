/*
 * Wires HomeActivity's three layout views into its public fields by id, and the constructor looks
 * up and casts each one in the given root view, failing at once if one is missing or of the wrong
 * type. unbind clears those fields and may run only once.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class HomeActivity_ViewBinding implements Unbinder {
  public HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.bnve = Utils.findRequiredViewAsType(source, R.id.bnve, "field 'bnve'", BottomNavigationViewEx.class);
    target.viewpager2 = Utils.findRequiredViewAsType(source, R.id.viewpager2, "field 'viewpager2'", ViewPager2.class);
    target.rlFreehandTipContainer = Utils.findRequiredViewAsType(source, R.id.rlFreehandTipContainer, "field 'rlFreehandTipContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before the fields are cleared, so any later call trips the check above
    // and throws IllegalStateException.
    this.target = null;

    target.bnve = null;
    target.viewpager2 = null;
    target.rlFreehandTipContainer = null;
  }
}
