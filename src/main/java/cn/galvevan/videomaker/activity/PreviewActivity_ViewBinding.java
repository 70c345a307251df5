/*
 * Binds PreviewActivity's views from a layout root and sends five clickable views to
 * onViewClicked. The constructor assigns fields on the target, some cast to concrete types and
 * some kept as plain View. Each clickable view is also kept in a field of this binding with a
 * debouncing listener attached. unbind() nulls the fields and detaches the listeners, and throws
 * if called twice.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.render.view.AnimationView;
import cn.galvevan.videomaker.render.view.WatermarkView;
import cn.galvevan.videomaker.view.CircleIconView;
import cn.galvevan.videomaker.view.PreviewBottomView;
import cn.galvevan.videomaker.view.seekbar.SeekBarSubtitleView;

public class PreviewActivity_ViewBinding implements Unbinder {
  public PreviewActivity target;

  /**
   * These five view fields exist only so unbind() can reach the clickable views and remove their
   * listeners.
   */
  public View saveView;

  public View previewFragmentView;

  public View currentFrameThumbView;

  public View autoPlayView;

  public View extraClickView;

  @UiThread
  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call fails fast when the id is missing or the view is not the
    // given class. The quoted text names the field in that error.
    target.viewBottom = Utils.findRequiredViewAsType(source, R.id.view_bottom, "field 'viewBottom'", PreviewBottomView.class);
    target.pv_preview = Utils.findRequiredViewAsType(source, R.id.pv_preview, "field 'pv_preview'", AnimationView.class);
    // Bound as a plain View without a type check, like mPreviewContainer below.
    target.pv_preview_shade = Utils.findRequiredView(source, R.id.pv_preview_shade, "field 'pv_preview_shade'");
    target.wm_cancel = Utils.findRequiredViewAsType(source, R.id.wm_cancel, "field 'wm_cancel'", WatermarkView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_load_preview, "field 'mProgressBar'", ProgressBar.class);
    // The view is found once and then cast, so the target field and the listener share one
    // instance.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSave' and method 'onViewClicked'");
    target.mSave = Utils.castView(view, R.id.tv_save, "field 'mSave'", TextView.class);
    saveView = view;
    // All five listeners forward to onViewClicked, which has to branch on the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.seekBarSubtitleView = Utils.findRequiredViewAsType(source, R.id.seek_bar_subtitle_id, "field 'seekBarSubtitleView'", SeekBarSubtitleView.class);
    view = Utils.findRequiredView(source, R.id.preview_fragment, "field 'mPreviewFragment' and method 'onViewClicked'");
    target.mPreviewFragment = Utils.castView(view, R.id.preview_fragment, "field 'mPreviewFragment'", FrameLayout.class);
    previewFragmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlPlay = Utils.findRequiredViewAsType(source, R.id.rl_play, "field 'mRlPlay'", RelativeLayout.class);
    target.mTvPreviewProgress = Utils.findRequiredViewAsType(source, R.id.pv_progress, "field 'mTvPreviewProgress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.currentFrameThumb, "field 'mCurrentFrameThumbTv' and method 'onViewClicked'");
    // Stored without a cast because the field accepts any View.
    target.mCurrentFrameThumbTv = view;
    currentFrameThumbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTextSizeTips = Utils.findRequiredViewAsType(source, R.id.tv_text_size_tips_id, "field 'mTextSizeTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.auto_play, "field 'mAutoPlay' and method 'onViewClicked'");
    target.mAutoPlay = Utils.castView(view, R.id.auto_play, "field 'mAutoPlay'", CircleIconView.class);
    autoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPreviewContainer = Utils.findRequiredView(source, R.id.preview_container, "field 'mPreviewContainer'");
    // The back button is bound only for its click and has no target field. Unbind just clears its
    // listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    extraClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewActivity target = this.target;
    // Taking and nulling target first makes any second unbind() throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, so none of the target's fields still refer
    // to the layout after unbinding.
    target.viewBottom = null;
    target.pv_preview = null;
    target.pv_preview_shade = null;
    target.wm_cancel = null;
    target.mProgressBar = null;
    target.mSave = null;
    target.seekBarSubtitleView = null;
    target.mPreviewFragment = null;
    target.mRlPlay = null;
    target.mTvPreviewProgress = null;
    target.mCurrentFrameThumbTv = null;
    target.mTextSizeTips = null;
    target.mAutoPlay = null;
    target.mPreviewContainer = null;

    // Each listener captures target, so removing it drops that reference from the view.
    saveView.setOnClickListener(null);
    saveView = null;
    previewFragmentView.setOnClickListener(null);
    previewFragmentView = null;
    currentFrameThumbView.setOnClickListener(null);
    currentFrameThumbView = null;
    autoPlayView.setOnClickListener(null);
    autoPlayView = null;
    extraClickView.setOnClickListener(null);
    extraClickView = null;
  }
}
