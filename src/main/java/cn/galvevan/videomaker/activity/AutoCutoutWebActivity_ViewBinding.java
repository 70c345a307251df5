/*
 * Connects AutoCutoutWebActivity's fields to views in its layout and sends clicks on the back and
 * more buttons to the activity's onClick. The constructor looks up each required view by id,
 * assigns it to the matching activity field and attaches a debouncing click listener. unbind
 * reverses this: it clears the fields, detaches the listeners, and throws if it runs a second
 * time.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class AutoCutoutWebActivity_ViewBinding implements Unbinder {
  public AutoCutoutWebActivity activity;

  /**
   * The clickable views are kept here so unbind can detach their listeners.
   */
  public View backButtonView;
  public View moreButtonView;

  @UiThread
  public AutoCutoutWebActivity_ViewBinding(final AutoCutoutWebActivity activity, View view) {
    this.activity = activity;

    // findRequiredView throws if the id is missing from the layout; the description names the
    // field and method for that message.
    View ivBack = Utils.findRequiredView(view, R.id.iv_web_back, "field 'ivWebBack' and method 'onClick'");
    activity.ivWebBack = Utils.castView(ivBack, R.id.iv_web_back, "field 'ivWebBack'", AppCompatImageView.class);
    backButtonView = ivBack;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been dispatched, so a double tap does not run onClick twice.
    ivBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.tvWebTitle = Utils.findRequiredViewAsType(view, R.id.tv_web_title, "field 'tvWebTitle'", TextView.class);
    View more = Utils.findRequiredView(view, R.id.tv_web_more, "field 'tvWebMore' and method 'onClick'");
    activity.tvWebMore = Utils.castView(more, R.id.tv_web_more, "field 'tvWebMore'", AppCompatImageView.class);
    moreButtonView = more;

    more.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });

    activity.flWebContainer = Utils.findRequiredViewAsType(view, R.id.fl_web_container, "field 'flWebContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoCutoutWebActivity target = activity;
    // A null activity means unbind has already run; repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    activity = null;

    target.ivWebBack = null;
    target.tvWebTitle = null;
    target.tvWebMore = null;
    target.flWebContainer = null;

    // The listeners capture the activity, so detaching them stops the views from keeping it
    // referenced.
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    moreButtonView.setOnClickListener(null);
    moreButtonView = null;

  }
}
