/*
 * Connects a WordTransVoiceNextActivity to its inflated layout. The constructor looks up each view
 * by resource id, stores the widgets the activity reads into the activity's fields, and attaches
 * click listeners that forward taps to the activity's onClick or onBackGroundClick. Every
 * clickable view is also kept in a field of this object so that unbind can later detach its
 * listener. The constructor must run on the UI thread before the activity touches those fields.
 * unbind may run only once afterwards, and a second call throws. The target reference is the only
 * state that the constructor and unbind share.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class WordTransVoiceNextActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value as its "already cleared"
   * marker.
   */
  private WordTransVoiceNextActivity target;

  /**
   * Each of these view fields exists only so unbind can remove the listener from that view. Some
   * names differ from the ids they hold; for example, viewStopVoice holds voice_play_delay_add and
   * viewMiniPlay holds to_export.
   */
  private View viewVoicePlayDelayTime;

  private View viewBackgroundTimeStopDelay;

  private View viewPlay;

  private View viewBackBtn;

  private View viewStopVoice;

  private View viewStartVoice;

  private View viewMiniPlay;

  private View viewBackgroundPanel;

  private View viewBackgroundPanelSecond;

  @UiThread
  public WordTransVoiceNextActivity_ViewBinding(final WordTransVoiceNextActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description when the id is missing or the view
    // is not of the given class. A layout mismatch therefore fails here instead of leaving a null
    // field for later.
    target.peopleVoiceVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.peopleVoiceVolumeSeekBar, "field 'peopleVoiceVolumeSeekBar'", SeekBar.class);
    target.peopleVoiceVolumeTv = Utils.findRequiredViewAsType(source, R.id.peopleVoiceVolumeTv, "field 'peopleVoiceVolumeTv'", TextView.class);
    target.backgroundVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.backgroundVoiceVolumeSeekBar, "field 'backgroundVolumeSeekBar'", SeekBar.class);
    target.backgroundVoiceVolumeTv = Utils.findRequiredViewAsType(source, R.id.backgroundVoiceVolumeTv, "field 'backgroundVoiceVolumeTv'", TextView.class);
    target.backgroundTitleTv = Utils.findRequiredViewAsType(source, R.id.backgroundTitle, "field 'backgroundTitleTv'", TextView.class);
    // A view that is both a field and a click source is found once, cast separately for the field,
    // and kept untyped for unbind.
    view = Utils.findRequiredView(source, R.id.voice_play_delay_time, "field 'voicePlayDelayTime' and method 'onClick'");
    target.voicePlayDelayTime = Utils.castView(view, R.id.voice_play_delay_time, "field 'voicePlayDelayTime'", TextView.class);
    viewVoicePlayDelayTime = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // processed, so a rapid double tap reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The background-delay controls route to onBackGroundClick instead of onClick, with the
    // clicked view passed through unchanged.
    view = Utils.findRequiredView(source, R.id.background_time_stop_delay, "field 'backgroundTimeStopDelay' and method 'onBackGroundClick'");
    target.backgroundTimeStopDelay = Utils.castView(view, R.id.background_time_stop_delay, "field 'backgroundTimeStopDelay'", TextView.class);
    viewBackgroundTimeStopDelay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackGroundClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", TextView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.currentTime, "field 'currentTime'", TextView.class);
    target.playSeekBar = Utils.findRequiredViewAsType(source, R.id.playSeekBar, "field 'playSeekBar'", SeekBar.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.totalTime, "field 'totalTime'", TextView.class);
    // From here on the views are click sources only and are not stored in the activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_play_delay_add, "method 'onClick'");
    viewStopVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_play_delay_del, "method 'onClick'");
    viewStartVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_export, "method 'onClick'");
    viewMiniPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.background_delay_add, "method 'onBackGroundClick'");
    viewBackgroundPanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackGroundClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.background_delay_sub, "method 'onBackGroundClick'");
    viewBackgroundPanelSecond = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackGroundClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WordTransVoiceNextActivity target = this.target;
    // Clearing target before anything else makes a second unbind fail fast instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references into the view tree once the layout is no
    // longer in use.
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

    // Listeners are removed before the references are dropped because each anonymous listener
    // still holds the activity as its target.
    viewVoicePlayDelayTime.setOnClickListener(null);
    viewVoicePlayDelayTime = null;
    viewBackgroundTimeStopDelay.setOnClickListener(null);
    viewBackgroundTimeStopDelay = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewStopVoice.setOnClickListener(null);
    viewStopVoice = null;
    viewStartVoice.setOnClickListener(null);
    viewStartVoice = null;
    viewMiniPlay.setOnClickListener(null);
    viewMiniPlay = null;
    viewBackgroundPanel.setOnClickListener(null);
    viewBackgroundPanel = null;
    viewBackgroundPanelSecond.setOnClickListener(null);
    viewBackgroundPanelSecond = null;
  }
}
