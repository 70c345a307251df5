/*
 * Connects a HandPaintedScenesFragment to its inflated layout. The constructor looks up each view
 * by id and stores it in the fragment's fields. For the eight clickable views, it also installs a
 * listener that forwards clicks to the fragment's onViewClicked. Those clickable views are kept on
 * this object so unbind can later detach their listeners. unbind clears every field it set on the
 * fragment and may run only once; a second call throws.
 */
package cn.galvevan.videomaker.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.view.CircleIconView;

public class HandPaintedScenesFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the binding as already
   * released.
   */
  public HandPaintedScenesFragment target;

  /**
   * These eight View fields keep the clickable views, so unbind can remove their click listeners
   * after the fragment's own fields have been nulled.
   */
  public View tvScenesPlayView;

  public View civScenesLeftView;

  public View civScenesRightView;

  public View civAddView;

  public View civBgView;

  public View civGestureView;

  public View civCopyView;

  public View civPasteView;

  /**
   * Must run on the main thread. Utils.findRequiredView throws an IllegalStateException naming the
   * field if an id is missing from source, and castView throws if the view has the wrong type. A
   * layout change that drops or retypes one of these ids therefore fails here rather than later.
   */
  @UiThread
  public HandPaintedScenesFragment_ViewBinding(final HandPaintedScenesFragment target,
      View source) {
    this.target = target;

    View view;
    target.playContainer = Utils.findRequiredView(source, R.id.play_container, "field 'playContainer'");
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_scenes_play, "field 'tvScenesPlay' and method 'onViewClicked'");
    target.tvScenesPlay = Utils.castView(view, R.id.tv_scenes_play, "field 'tvScenesPlay'", CircleIconView.class);
    tvScenesPlayView = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread has
    // run, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eight clickable views share this handler, which must tell them apart by the id of v.
        target.onViewClicked(v);
      }
    });
    target.tvScenesIndex = Utils.findRequiredViewAsType(source, R.id.tv_scenes_index, "field 'tvScenesIndex'", TextView.class);
    target.flFreehandMaterial = Utils.findRequiredViewAsType(source, R.id.fl_freehand_material, "field 'flFreehandMaterial'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.civ_scenes_left, "field 'civScenesLeft' and method 'onViewClicked'");
    target.civScenesLeft = Utils.castView(view, R.id.civ_scenes_left, "field 'civScenesLeft'", CircleIconView.class);
    civScenesLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flParent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'flParent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.civ_scenes_right, "field 'civScenesRight' and method 'onViewClicked'");
    target.civScenesRight = Utils.castView(view, R.id.civ_scenes_right, "field 'civScenesRight'", CircleIconView.class);
    civScenesRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_add, "field 'civAdd' and method 'onViewClicked'");
    target.civAdd = Utils.castView(view, R.id.civ_add, "field 'civAdd'", CircleIconView.class);
    civAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_bg, "field 'civBg' and method 'onViewClicked'");
    target.civBg = Utils.castView(view, R.id.civ_bg, "field 'civBg'", CircleIconView.class);
    civBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_gesture, "field 'civGesture' and method 'onViewClicked'");
    target.civGesture = Utils.castView(view, R.id.civ_gesture, "field 'civGesture'", CircleIconView.class);
    civGestureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_copy, "field 'civCopy' and method 'onViewClicked'");
    target.civCopy = Utils.castView(view, R.id.civ_copy, "field 'civCopy'", CircleIconView.class);
    civCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_paste, "field 'civPaste' and method 'onViewClicked'");
    target.civPaste = Utils.castView(view, R.id.civ_paste, "field 'civPaste'", CircleIconView.class);
    civPasteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining views are only looked up and type-checked; no listener is attached to them.
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.rcMaterial = Utils.findRequiredViewAsType(source, R.id.rc_material, "field 'rcMaterial'", RecyclerView.class);
    target.mTextSizeTips = Utils.findRequiredViewAsType(source, R.id.tv_text_size_tips, "field 'mTextSizeTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandPaintedScenesFragment target = this.target;
    // target is read before it is cleared, so a second unbind throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playContainer = null;
    target.tvDuration = null;
    target.tvScenesPlay = null;
    target.tvScenesIndex = null;
    target.flFreehandMaterial = null;
    target.civScenesLeft = null;
    target.flParent = null;
    target.civScenesRight = null;
    target.civAdd = null;
    target.civBg = null;
    target.civGesture = null;
    target.civCopy = null;
    target.civPaste = null;
    target.tvPrompt = null;
    target.rcMaterial = null;
    target.mTextSizeTips = null;

    // Listeners are removed through the views stored on this object, because the fragment's fields
    // were just set to null.
    tvScenesPlayView.setOnClickListener(null);
    tvScenesPlayView = null;
    civScenesLeftView.setOnClickListener(null);
    civScenesLeftView = null;
    civScenesRightView.setOnClickListener(null);
    civScenesRightView = null;
    civAddView.setOnClickListener(null);
    civAddView = null;
    civBgView.setOnClickListener(null);
    civBgView = null;
    civGestureView.setOnClickListener(null);
    civGestureView = null;
    civCopyView.setOnClickListener(null);
    civCopyView = null;
    civPasteView.setOnClickListener(null);
    civPasteView = null;
  }
}
