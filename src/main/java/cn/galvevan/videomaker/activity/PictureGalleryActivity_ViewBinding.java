/*
 * Binds PictureGalleryActivity's views from a layout root and routes six clickable views to the
 * activity's single onClick. The constructor looks up each id in source and writes it into the
 * target's fields. For clickable views it also keeps the view in a field of this binding and
 * attaches a debouncing listener. unbind() nulls the target's fields, removes those listeners and
 * may run only once.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class PictureGalleryActivity_ViewBinding implements Unbinder {
  public PictureGalleryActivity target;

  /**
   * These six view fields hold the clickable views so unbind() can remove their listeners after
   * the target's own fields are nulled.
   */
  public View ivBackView;

  public View allSelectView;

  public View moreView;

  public View cancelView;

  public View transView;

  public View startTransView;

  @UiThread
  public PictureGalleryActivity_ViewBinding(final PictureGalleryActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired* helpers throw when the id is absent or the view has another
    // type. The quoted text names the field in that error.
    target.pictureRv = Utils.findRequiredViewAsType(source, R.id.picture_rv, "field 'pictureRv'", RecyclerView.class);
    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.album_title, "field 'albumTitle'", TextView.class);
    // The view is looked up once and used both for the cast field and for the listener, so both
    // refer to the same instance.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // The debouncing listener drops rapid repeat clicks. Every handler here calls the same
    // onClick, which must tell the views apart by the view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_select, "field 'allSelect' and method 'onClick'");
    target.allSelect = Utils.castView(view, R.id.all_select, "field 'allSelect'", TextView.class);
    allSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'onClick'");
    target.more = Utils.castView(view, R.id.more, "field 'more'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trans, "field 'trans' and method 'onClick'");
    target.trans = Utils.castView(view, R.id.trans, "field 'trans'", TextView.class);
    transView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The RecyclerView and FrameLayout are bound without a click handler, so no view is kept for
    // them.
    target.transShowRv = Utils.findRequiredViewAsType(source, R.id.trans_show_rv, "field 'transShowRv'", RecyclerView.class);
    target.transShowLayout = Utils.findRequiredViewAsType(source, R.id.trans_show_layout, "field 'transShowLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.start_trans, "field 'startTrans' and method 'onClick'");
    target.startTrans = Utils.castView(view, R.id.start_trans, "field 'startTrans'", TextView.class);
    startTransView = view;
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
    PictureGalleryActivity target = this.target;
    // A second unbind() throws because target was already set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pictureRv = null;
    target.albumTitle = null;
    target.ivBack = null;
    target.allSelect = null;
    target.more = null;
    target.cancel = null;
    target.trans = null;
    target.transShowRv = null;
    target.transShowLayout = null;
    target.startTrans = null;

    // Removing each listener drops the anonymous listener's captured reference to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    allSelectView.setOnClickListener(null);
    allSelectView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    transView.setOnClickListener(null);
    transView = null;
    startTransView.setOnClickListener(null);
    startTransView = null;
  }
}
