/*
 * Binds BatchToSpeechAddActivity to its layout. Seven typed views are assigned to the activity's
 * fields, and twelve clickable views get debouncing listeners that all call target.onClick with
 * the clicked view. The clickable views are also kept in this object so unbind can detach them.
 * unbind clears the typed fields first, then detaches and forgets each listener view, and throws
 * if it runs twice.
 */
package cn.galvevan.videomaker.activity;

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

public class BatchToSpeechAddActivity_ViewBinding implements Unbinder {
  public BatchToSpeechAddActivity activity;

  /**
   * Fields follow assignment order, not their names: the first four are insertPauseTv1,
   * insertPauseTv05, insertPauseTv01 and insertPauseTv1Tag; fifth is keyboardTv; sixth through
   * ninth are cancelTv, recordTv, audioTv and enterTv; tenth is peopleRl; backView holds speedRl.
   */
  public View firstActionView;
  public View secondActionView;
  public View thirdActionView;
  public View fourthActionView;
  public View fifthActionView;
  public View clearTextView;
  public View sixthActionView;
  public View seventhActionView;
  public View eighthActionView;
  public View ninthActionView;
  public View tenthActionView;
  public View backView;

  @UiThread
  public BatchToSpeechAddActivity_ViewBinding(BatchToSpeechAddActivity target, View source) {
    this.activity = target;

    // Each lookup throws if the id is missing or the view is not of the stated class.
    target.wordInputEt = Utils.findRequiredViewAsType(source, R.id.word_input_et, "field 'wordInputEt'", MentionEditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ConstraintLayout.class);
    target.insertLayout = Utils.findRequiredViewAsType(source, R.id.insert_layout, "field 'insertLayout'", LinearLayout.class);
    target.textNum = Utils.findRequiredViewAsType(source, R.id.text_num, "field 'textNum'", TextView.class);
    target.wordInputLayout = Utils.findRequiredViewAsType(source, R.id.word_input_layout, "field 'wordInputLayout'", ConstraintLayout.class);
    target.voicePeopleTv = Utils.findRequiredViewAsType(source, R.id.voice_people_tv, "field 'voicePeopleTv'", TextView.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.speed_tv, "field 'speedTv'", TextView.class);

    // One scratch variable is reused for every lookup; each view is copied into its own field
    // before the next lookup overwrites it.
    View view;

    view = Utils.findRequiredView(source, R.id.insertPauseTv1, "method 'onClick'");
    firstActionView = view;
    // A debouncing listener drops repeat taps while one click is being dispatched, and every
    // target passes the clicked view to the single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.insertPauseTv05, "method 'onClick'");
    secondActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.insertPauseTv01, "method 'onClick'");
    thirdActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.insertPauseTv1Tag, "method 'onClick'");
    fourthActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.keyboardTv, "method 'onClick'");
    fifthActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // clear_text is bound between the keyboard and cancel views but stored in its own named field.
    view = Utils.findRequiredView(source, R.id.clear_text, "method 'onClick'");
    clearTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.cancelTv, "method 'onClick'");
    sixthActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.recordTv, "method 'onClick'");
    seventhActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.audioTv, "method 'onClick'");
    eighthActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.enterTv, "method 'onClick'");
    ninthActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.peopleRl, "method 'onClick'");
    tenthActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // speedRl is the last clickable view and goes into backView.
    view = Utils.findRequiredView(source, R.id.speedRl, "method 'onClick'");
    backView = view;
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
    BatchToSpeechAddActivity target = activity;
    // A null activity shows unbind already ran; a second call throws rather than touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    activity = null;

    // Typed fields are cleared on the target captured before activity was nulled.
    target.wordInputEt = null;
    target.content = null;
    target.insertLayout = null;
    target.textNum = null;
    target.wordInputLayout = null;
    target.voicePeopleTv = null;
    target.speedTv = null;

    // The listeners capture target, so each one is removed before its view reference is dropped;
    // this releases the activity from the view tree.
    firstActionView.setOnClickListener(null);
    firstActionView = null;

    secondActionView.setOnClickListener(null);
    secondActionView = null;

    thirdActionView.setOnClickListener(null);
    thirdActionView = null;

    fourthActionView.setOnClickListener(null);
    fourthActionView = null;

    fifthActionView.setOnClickListener(null);
    fifthActionView = null;

    clearTextView.setOnClickListener(null);
    clearTextView = null;

    sixthActionView.setOnClickListener(null);
    sixthActionView = null;

    seventhActionView.setOnClickListener(null);
    seventhActionView = null;

    eighthActionView.setOnClickListener(null);
    eighthActionView = null;

    ninthActionView.setOnClickListener(null);
    ninthActionView = null;

    tenthActionView.setOnClickListener(null);
    tenthActionView = null;

    // backView is the speedRl view, released last, matching the order it was bound.
    backView.setOnClickListener(null);
    backView = null;
  }
}
