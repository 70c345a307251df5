/*
 * Binds the activity's layout views to its fields and wires their click handlers, in the pattern
 * ButterKnife generates. The constructor looks up each view by id in source and assigns eleven
 * target fields. It attaches debouncing listeners to nine views, which forward to target.onClick
 * or target.onBackGroundClick. It keeps its own references to those nine clickable views so unbind
 * can detach their listeners later. unbind is meant to run once after construction: it nulls the
 * target's fields and listeners, and a second call throws.
 */
package cn.galvevan.videomaker.basics.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class BasicWordTransVoiceNextActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can detect a repeated call; the first unbind sets it to null.
   */
  public BasicWordTransVoiceNextActivity target;

  /**
   * Each view field below holds one clickable view, but the names do not follow the ids they hold.
   * For example, backgroundChooseView holds background_time_subtract and backView holds
   * make_audio, so check the assignment before using one.
   */
  public View backgroundChooseView;

  public View backgroundTimeStopDelayView;

  public View backgroundAddView;

  public View leftTimeView;

  public View backView;

  public View playView;

  public View wordDirectionView;

  public View wordRuleView;

  public View voicePlayDelayTimeView;

  /**
   * Must run on the UI thread while the views in source exist. Each lookup throws if the id is
   * absent from source. The typed lookups and castView also throw if the view has another class.
   * The quoted string names the field or method in that error message.
   */
  @UiThread
  public BasicWordTransVoiceNextActivity_ViewBinding(final BasicWordTransVoiceNextActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the target field where there
    // is one, stored in this binding, then given its listener.
    View view;
    target.peopleVoiceVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.peopleVoiceVolumeSeekBar, "field 'peopleVoiceVolumeSeekBar'", SeekBar.class);
    target.peopleVoiceVolumeTv = Utils.findRequiredViewAsType(source, R.id.peopleVoiceVolumeTv, "field 'peopleVoiceVolumeTv'", TextView.class);
    target.backgroundVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.backgroundVolumeSeekBar, "field 'backgroundVolumeSeekBar'", SeekBar.class);
    target.backgroundVoiceVolumeTv = Utils.findRequiredViewAsType(source, R.id.backgroundVoiceVolumeTv, "field 'backgroundVoiceVolumeTv'", TextView.class);
    target.backgroundTitleTv = Utils.findRequiredViewAsType(source, R.id.backgroundTitleTv, "field 'backgroundTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.voice_play_delay_time, "field 'voicePlayDelayTime' and method 'onClick'");
    target.voicePlayDelayTime = Utils.castView(view, R.id.voice_play_delay_time, "field 'voicePlayDelayTime'", TextView.class);
    voicePlayDelayTimeView = view;
    // The debouncing listener drops clicks that repeat too quickly. It then passes the view to
    // target.onClick, which must branch on the clicked view's id because six views share it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Same pattern, but routed to onBackGroundClick, which three background-timing views share.
    view = Utils.findRequiredView(source, R.id.background_time_stop_delay, "field 'backgroundTimeStopDelay' and method 'onBackGroundClick'");
    target.backgroundTimeStopDelay = Utils.castView(view, R.id.background_time_stop_delay, "field 'backgroundTimeStopDelay'", TextView.class);
    backgroundTimeStopDelayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackGroundClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", TextView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.currentTime, "field 'currentTime'", TextView.class);
    target.playSeekBar = Utils.findRequiredViewAsType(source, R.id.playSeekBar, "field 'playSeekBar'", SeekBar.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.totalTime, "field 'totalTime'", TextView.class);
    // Ids bound only for a click handler have no target field; the view is kept here solely so
    // unbind can reach it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    leftTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_delay_time_add, "method 'onClick'");
    wordRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_delay_time_subtract, "method 'onClick'");
    wordDirectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_audio, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.background_time_add, "method 'onBackGroundClick'");
    backgroundAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackGroundClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.background_time_subtract, "method 'onBackGroundClick'");
    backgroundChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackGroundClick(clicked);
      }
    });
  }

  /**
   * Clears the target reference first, so a second call throws IllegalStateException instead of
   * nulling fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    BasicWordTransVoiceNextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.peopleVoiceVolumeSeekBar = null;
    target.peopleVoiceVolumeTv = null;
    target.backgroundVolumeSeekBar = null;
    target.backgroundVoiceVolumeTv = null;
    target.backgroundTitleTv = null;
    target.voicePlayDelayTime = null;
    target.backgroundTimeStopDelay = null;
    target.play = null;
    target.currentTime = null;
    target.playSeekBar = null;
    target.totalTime = null;

    // Removing each listener stops the view from calling back into the activity after unbind; the
    // binding's reference is then dropped.
    voicePlayDelayTimeView.setOnClickListener(null);
    voicePlayDelayTimeView = null;
    backgroundTimeStopDelayView.setOnClickListener(null);
    backgroundTimeStopDelayView = null;
    playView.setOnClickListener(null);
    playView = null;
    leftTimeView.setOnClickListener(null);
    leftTimeView = null;
    wordRuleView.setOnClickListener(null);
    wordRuleView = null;
    wordDirectionView.setOnClickListener(null);
    wordDirectionView = null;
    backView.setOnClickListener(null);
    backView = null;
    backgroundAddView.setOnClickListener(null);
    backgroundAddView = null;
    backgroundChooseView.setOnClickListener(null);
    backgroundChooseView = null;
  }
}
