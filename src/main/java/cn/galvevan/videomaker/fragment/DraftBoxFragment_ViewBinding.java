/*
 * Connects DraftBoxFragment's two bound fields to views in the inflated layout and clears them
 * again on unbind. Each view is looked up by id and required type, failing with the quoted field
 * description if it is absent. unbind may run only once, because a second call throws
 * IllegalStateException.
 */
package cn.galvevan.videomaker.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DraftBoxFragment_ViewBinding implements Unbinder {
  public DraftBoxFragment target;

  @UiThread
  public DraftBoxFragment_ViewBinding(DraftBoxFragment target, View source) {
    this.target = target;

    target.tvNoWorks = Utils.findRequiredViewAsType(source, R.id.tv_no_works, "field 'tvNoWorks'", TextView.class);
    target.rcDraftBox = Utils.findRequiredViewAsType(source, R.id.rc_draft_box, "field 'rcDraftBox'", com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftBoxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoWorks = null;
    target.rcDraftBox = null;
  }
}
