/*
 * Binds PictureAlbumFragment's three view fields from a source view. Clicks on ivAdd and admin
 * each go through a debounced listener to the fragment's onClick, whose switch on the view id
 * picks the action. The two clickable views are also kept here so that unbind can remove their
 * listeners; unbind nulls the fragment fields and throws if called a second time.
 */
package cn.galvevan.videomaker.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class PictureAlbumFragment_ViewBinding implements Unbinder {
  public PictureAlbumFragment target;

  public View ivAddView;

  public View adminView;

  @UiThread
  public PictureAlbumFragment_ViewBinding(final PictureAlbumFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivAdd, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = Utils.castView(view, R.id.ivAdd, "field 'ivAdd'", AppCompatImageView.class);
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // albumRc is only assigned to a field; it gets no click handler.
    target.albumRc = Utils.findRequiredViewAsType(source, R.id.albumRc, "field 'albumRc'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.admin, "field 'admin' and method 'onClick'");
    target.admin = Utils.castView(view, R.id.admin, "field 'admin'", TextView.class);
    adminView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureAlbumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAdd = null;
    target.albumRc = null;
    target.admin = null;

    // Listeners come off before the view references are dropped, since each listener captures
    // target.
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    adminView.setOnClickListener(null);
    adminView = null;
  }
}
