/*
 * ButterKnife binding for AudioPeopleActivity. The constructor finds the required views, fills the
 * activity's annotated fields, and attaches click listeners for back and retry. unbind clears the
 * fields and listeners, and throws if it is called a second time.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AudioPeopleActivity_ViewBinding implements Unbinder {
  public AudioPeopleActivity target;

  public View backView;

  public View retryView;

  @UiThread
  public AudioPeopleActivity_ViewBinding(final AudioPeopleActivity target, View source) {
    this.target = target;

    View view;
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.voicePeopleVp = Utils.findRequiredViewAsType(source, R.id.voice_people_vp, "field 'voicePeopleVp'", ViewPager.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tab_content, "field 'tabContent'", LinearLayout.class);
    target.llNetworkError = Utils.findRequiredViewAsType(source, R.id.ll_network_error, "field 'llNetworkError'", LinearLayout.class);
    // back_view is named in two @OnClick methods, so its single listener calls the no-argument
    // onClick and then onClick(View), in that order.
    view = Utils.findRequiredView(source, R.id.back_view, "method 'onClick' and method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
        target.onClick(p0);
      }
    });
    // Retry is routed only to onClick(View), which shows a loading dialog and reloads the
    // categories.
    view = Utils.findRequiredView(source, R.id.retry, "method 'onClick'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPeopleActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.voicePeopleVp = null;
    target.tabContent = null;
    target.llNetworkError = null;

    // Listeners are removed so the views no longer reach the activity after unbinding.
    backView.setOnClickListener(null);
    backView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
