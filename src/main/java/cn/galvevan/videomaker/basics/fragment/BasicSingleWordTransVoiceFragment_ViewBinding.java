/*
 * Binds a fragment's views. The constructor looks up each required view in source and stores it in
 * a field of target. For the five clickable views it also keeps the view here and attaches a
 * debounced listener that calls target.onClick. unbind reverses this once: it nulls target's
 * fields, removes the listeners and drops its own references. A second call throws because target
 * is already null. The constructor is marked for the UI thread.
 */
package cn.galvevan.videomaker.basics.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.view.MentionEditText;

/**
 * Binds BasicSingleWordTransVoiceFragment's views and routes its 5 clickable views to
 * onClick(View), which branches on the view's id.
 */
public class BasicSingleWordTransVoiceFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a repeat unbind fail.
   */
  public BasicSingleWordTransVoiceFragment target;

  /**
   * Kept only so that unbind can remove its listener; the same holds for the other four view
   * fields.
   */
  public View playView;

  public View text120TimeView;

  public View text10TimeView;

  public View text50TimeView;

  public View keyboardHidView;

  @UiThread
  public BasicSingleWordTransVoiceFragment_ViewBinding(final BasicSingleWordTransVoiceFragment target,
                                                       View source) {
    this.target = target;

    // Reused for each clickable view in turn.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent from source or the
    // view has another type, so a layout change fails at bind time rather than later with a null
    // field.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ConstraintLayout.class);
    target.wordInputEt = Utils.findRequiredViewAsType(source, R.id.word_input_et, "field 'wordInputEt'", MentionEditText.class);
    target.voicePeopleTv = Utils.findRequiredViewAsType(source, R.id.voice_people_tv, "field 'voicePeopleTv'", TextView.class);
    target.wordInputLayout = Utils.findRequiredViewAsType(source, R.id.word_input_layout, "field 'wordInputLayout'", ConstraintLayout.class);
    target.backgroundMusicTv = Utils.findRequiredViewAsType(source, R.id.tv_background_music, "field 'backgroundMusicTv'", TextView.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'speedTv'", TextView.class);
    // play is both a field and a click target, so it is found once as a View and then cast.
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", TextView.class);
    playView = view;
    // Butter Knife's debouncing gate is shared by all such listeners, so a second tap on any of
    // these views before the main thread runs again is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.insertLayout = Utils.findRequiredViewAsType(source, R.id.insert_layout, "field 'insertLayout'", LinearLayout.class);
    target.textNum = Utils.findRequiredViewAsType(source, R.id.text_num, "field 'textNum'", TextView.class);
    // This view and the next three have a click handler but no field on target.
    view = Utils.findRequiredView(source, R.id.text_120_time, "method 'onClick'");
    text120TimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_10_time, "method 'onClick'");
    text10TimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_50_time, "method 'onClick'");
    text50TimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_hid, "method 'onClick'");
    keyboardHidView = view;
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
    BasicSingleWordTransVoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so the check above trips on any later call.
    this.target = null;

    target.content = null;
    target.wordInputEt = null;
    target.voicePeopleTv = null;
    target.wordInputLayout = null;
    target.backgroundMusicTv = null;
    target.speedTv = null;
    target.play = null;
    target.insertLayout = null;
    target.textNum = null;

    // Removing the listeners drops the anonymous listeners that hold target, so the views no
    // longer reach the fragment.
    playView.setOnClickListener(null);
    playView = null;
    text120TimeView.setOnClickListener(null);
    text120TimeView = null;
    text10TimeView.setOnClickListener(null);
    text10TimeView = null;
    text50TimeView.setOnClickListener(null);
    text50TimeView = null;
    keyboardHidView.setOnClickListener(null);
    keyboardHidView = null;
  }
}
