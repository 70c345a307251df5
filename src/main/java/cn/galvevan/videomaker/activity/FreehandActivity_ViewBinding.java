/*
 * Wires FreehandActivity to its layout. The constructor fills seven activity view fields from
 * source and routes clicks from five views to onViewClicked through debounced listeners. The View
 * fields keep those five views so unbind can remove their listeners. unbind can run only once: it
 * nulls target, then the seven activity fields, then detaches each listener.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.view.FreehandBottomView2;

public class FreehandActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses its null state to refuse a second call.
   */
  public FreehandActivity target;

  public View btAddAudioView;

  public View btPlayAudioView;

  public View tvAudioNameView;

  public View umengView;

  public View backView;

  @UiThread
  public FreehandActivity_ViewBinding(final FreehandActivity target, View source) {
    this.target = target;

    View view;
    // Views used only as fields are found with their expected type; a missing id or a view of
    // another class throws with the field name.
    target.viewFreehandBottom = Utils.findRequiredViewAsType(source, R.id.view_freehand_bottom, "field 'viewFreehandBottom'", FreehandBottomView2.class);
    target.flScenes = Utils.findRequiredViewAsType(source, R.id.fl_scenes, "field 'flScenes'", FrameLayout.class);
    // A view that is both a field and a click target is found once, cast to the field's type, kept
    // for unbind and given a listener that passes the clicked view to onViewClicked.
    view = Utils.findRequiredView(source, R.id.bt_add_audio, "field 'btAddAudio' and method 'onViewClicked'");
    target.btAddAudio = Utils.castView(view, R.id.bt_add_audio, "field 'btAddAudio'", FrameLayout.class);
    btAddAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_play_audio, "field 'btPlayAudio' and method 'onViewClicked'");
    target.btPlayAudio = Utils.castView(view, R.id.bt_play_audio, "field 'btPlayAudio'", ImageView.class);
    btPlayAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_audio_name, "field 'tvAudioName' and method 'onViewClicked'");
    target.tvAudioName = Utils.castView(view, R.id.tv_audio_name, "field 'tvAudioName'", TextView.class);
    tvAudioNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llMaterialAudio = Utils.findRequiredViewAsType(source, R.id.ll_material_audio, "field 'llMaterialAudio'", RelativeLayout.class);
    target.tvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tv_audio_duration, "field 'tvAudioDuration'", TextView.class);
    // bt_preview and iv_close_audio_edit are bound to the click method only, so no activity field is set and unbind
    // just detaches their listeners.
    view = Utils.findRequiredView(source, R.id.bt_preview, "method 'onViewClicked'");
    // umengView holds the bt_preview view, and backView below holds iv_close_audio_edit.
    umengView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_audio_edit, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FreehandActivity target = this.target;
    // A second call throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The local target copy keeps the activity reachable for these writes after this.target has
    // been cleared.
    target.viewFreehandBottom = null;
    target.flScenes = null;
    target.btAddAudio = null;
    target.btPlayAudio = null;
    target.tvAudioName = null;
    target.llMaterialAudio = null;
    target.tvAudioDuration = null;

    // Removing the listeners drops the references that each anonymous listener holds to the
    // activity.
    btAddAudioView.setOnClickListener(null);
    btAddAudioView = null;
    btPlayAudioView.setOnClickListener(null);
    btPlayAudioView = null;
    tvAudioNameView.setOnClickListener(null);
    tvAudioNameView = null;
    umengView.setOnClickListener(null);
    umengView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
