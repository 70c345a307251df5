/*
 * Connects EditVoiceSpeechTaskActivity to its inflated layout. The constructor looks up each
 * required view under the given root, stores typed references in the activity's fields, and
 * attaches a click listener to every clickable view that forwards to the activity's onClick.
 * Clickable views are also remembered here so that unbind can later detach their listeners. The
 * constructor runs on the UI thread once the layout exists, and unbind may be called only once;
 * after it the activity's bound fields are null.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.view.MentionEditText;

public class EditVoiceSpeechTaskActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
   */
  public EditVoiceSpeechTaskActivity target;

  /**
   * Each of these View fields keeps one clickable view so that unbind can remove the listener the
   * constructor set on it.
   */
  public View confirmView;

  public View playView;

  public View backView;

  public View clearTextView;

  public View voicePeopleView;

  public View pauseView;

  public View speedView;

  public View volumeView;

  public View insertBlankView;

  public View insertBreakView;

  public View insertDigitalView;

  public View repeatView;

  /**
   * Every lookup is required: if an id is missing or the view has the wrong class, the ButterKnife
   * helper throws. Binding stops at that first failure, and the quoted description names the field
   * or method that needed the view.
   */
  @UiThread
  public EditVoiceSpeechTaskActivity_ViewBinding(EditVoiceSpeechTaskActivity target, View source) {
    this.target = target;

    View view;
    target.transMsg = Utils.findRequiredViewAsType(source, R.id.trans_msg, "field 'transMsg'", TextView.class);
    target.transView = Utils.findRequiredViewAsType(source, R.id.trans_view, "field 'transView'", ProgressBar.class);
    // Views that are both a field and a click target are found once as a plain View and then cast
    // for the field, so the field and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", ImageView.class);
    confirmView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick. Every
    // clickable view passes itself on, so the activity's onClick is what tells the views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.wordInputEt = Utils.findRequiredViewAsType(source, R.id.word_input_et, "field 'wordInputEt'", MentionEditText.class);
    target.textNum = Utils.findRequiredViewAsType(source, R.id.textNum, "field 'textNum'", TextView.class);
    target.functionLayout = Utils.findRequiredViewAsType(source, R.id.function_layout, "field 'functionLayout'", LinearLayout.class);
    target.wordInputLayout = Utils.findRequiredViewAsType(source, R.id.word_input_layout, "field 'wordInputLayout'", ConstraintLayout.class);
    target.voicePeopleTv = Utils.findRequiredViewAsType(source, R.id.voice_people_tv, "field 'voicePeopleTv'", TextView.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.speed_tv, "field 'speedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", TextView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ConstraintLayout.class);
    target.insertLayout = Utils.findRequiredViewAsType(source, R.id.insert_layout, "field 'insertLayout'", LinearLayout.class);
    // From here on the views are only click targets: no activity field receives them, so the View
    // fields of this binding are the only references kept to them.
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_text, "method 'onClick'");
    clearTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_insert_btn, "method 'onClick'");
    voicePeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_people_tv, "method 'onClick'");
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_btn, "method 'onClick'");
    speedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recor_insert_btn, "method 'onClick'");
    volumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.para_1s, "method 'onClick'");
    insertBlankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.para_05s, "method 'onClick'");
    insertBreakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.para_01s, "method 'onClick'");
    insertDigitalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_keyboard, "method 'onClick'");
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases the activity's views. Fields are nulled so the activity no longer references the
   * layout. Listeners are removed because each anonymous listener captures the activity, which
   * would otherwise stay reachable from the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditVoiceSpeechTaskActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field work, so a repeated call is refused even if a later step here
    // fails.
    this.target = null;

    target.transMsg = null;
    target.transView = null;
    target.confirm = null;
    target.wordInputEt = null;
    target.textNum = null;
    target.functionLayout = null;
    target.wordInputLayout = null;
    target.voicePeopleTv = null;
    target.speedTv = null;
    target.play = null;
    target.content = null;
    target.insertLayout = null;

    // The click-view fields are used without null checks; they rely on the constructor having
    // completed, since it assigns every one of them.
    confirmView.setOnClickListener(null);
    confirmView = null;
    playView.setOnClickListener(null);
    playView = null;
    backView.setOnClickListener(null);
    backView = null;
    clearTextView.setOnClickListener(null);
    clearTextView = null;
    voicePeopleView.setOnClickListener(null);
    voicePeopleView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
    speedView.setOnClickListener(null);
    speedView = null;
    volumeView.setOnClickListener(null);
    volumeView = null;
    insertBlankView.setOnClickListener(null);
    insertBlankView = null;
    insertBreakView.setOnClickListener(null);
    insertBreakView = null;
    insertDigitalView.setOnClickListener(null);
    insertDigitalView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
  }
}
