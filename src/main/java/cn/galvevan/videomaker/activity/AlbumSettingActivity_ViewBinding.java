/*
 * ButterKnife binding for AlbumSettingActivity. The constructor looks up each required view in the
 * inflated layout, stores it in the activity's annotated fields, and routes clicks on delete, back
 * and confirm to the activity's onClick. unbind reverses all of this.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.view.SwitchView;

public class AlbumSettingActivity_ViewBinding implements Unbinder {
  public AlbumSettingActivity target;

  public View deleteAlbumView;

  public View backView;

  public View confirmView;

  @UiThread
  public AlbumSettingActivity_ViewBinding(final AlbumSettingActivity target, View source) {
    this.target = target;

    View view;
    target.resetNameEt = Utils.findRequiredViewAsType(source, R.id.reset_name_et, "field 'resetNameEt'", EditText.class);
    target.nameCanNotChange = Utils.findRequiredViewAsType(source, R.id.name_can_not_change, "field 'nameCanNotChange'", TextView.class);
    target.switchAddMaterial = Utils.findRequiredViewAsType(source, R.id.switch_add_material, "field 'switchAddMaterial'", SwitchView.class);
    // deleteAlbum is both a field and a click target, so the view is found once, cast for the
    // field, and kept here so its listener can be cleared later.
    view = Utils.findRequiredView(source, R.id.delete_album, "field 'deleteAlbum' and method 'onClick'");
    target.deleteAlbum = Utils.castView(view, R.id.delete_album, "field 'deleteAlbum'", TextView.class);
    deleteAlbumView = view;
    // Debouncing listeners drop a click that follows another before the main thread has moved on,
    // so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_view, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_view, "method 'onClick'");
    confirmView = view;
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
    AlbumSettingActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetNameEt = null;
    target.nameCanNotChange = null;
    target.switchAddMaterial = null;
    target.deleteAlbum = null;

    // Listeners are removed so the views no longer reach the activity after unbinding.
    deleteAlbumView.setOnClickListener(null);
    deleteAlbumView = null;
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
