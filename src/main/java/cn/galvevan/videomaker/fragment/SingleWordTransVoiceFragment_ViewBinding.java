/*
 * Binds the text-to-voice screen's views into a SingleWordTransVoiceFragment through Butter Knife.
 * The constructor fetches each required view by id and assigns typed fields, such as the
 * MentionEditText input. Clicks from eleven views are routed through debouncing listeners to the
 * fragment's single onClick(View) handler. Each clicked view is also held in a binding field,
 * which unbind uses after clearing the fragment's fields to detach the listeners; unbind may
 * succeed only once.
 */
package cn.galvevan.videomaker.fragment;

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

public class SingleWordTransVoiceFragment_ViewBinding implements Unbinder {
  /**
   * Null only after unbind. The guard there relies on this to reject a second call.
   */
  public SingleWordTransVoiceFragment target;

  /**
   * Only play is both a fragment field and a click target. The other ten clicked views are
   * referenced solely by these binding fields.
   */
  public View playView;

  public View voicePeopleSelectView;

  public View backgroundMusicLayoutView;

  public View readSpeedSelectView;

  public View insertImageView;

  public View insertMusicView;

  public View insertVideoView;

  public View subtitleView;

  public View clearTextView;

  public View smartWordTransVoiceView;

  public View actionView;

  /**
   * Runs on the main thread. A missing id or a view of the wrong class throws at once, naming the
   * quoted binding, so a layout that drops any of these ids fails here rather than on first use.
   */
  @UiThread
  public SingleWordTransVoiceFragment_ViewBinding(final SingleWordTransVoiceFragment target,
                                                  View source) {
    this.target = target;

    View view;
    target.voicePeopleTv = Utils.findRequiredViewAsType(source, R.id.voice_people_tv, "field 'voicePeopleTv'", TextView.class);
    target.backgroundMusicTv = Utils.findRequiredViewAsType(source, R.id.background_music_tv, "field 'backgroundMusicTv'", TextView.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.read_speed_tv, "field 'speedTv'", TextView.class);
    // Cast to the app's MentionEditText, so the view under word_input_et must be that class or a
    // subclass. A plain EditText there fails the cast.
    target.wordInputEt = Utils.findRequiredViewAsType(source, R.id.word_input_et, "field 'wordInputEt'", MentionEditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ConstraintLayout.class);
    target.insertLayout = Utils.findRequiredViewAsType(source, R.id.insert_layout, "field 'insertLayout'", LinearLayout.class);
    target.textNum = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'textNum'", TextView.class);
    // play is found once as a View and then cast. The instance stored in target.play is therefore
    // the same one that gets the listener and is kept in playView.
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", TextView.class);
    playView = view;
    // The debouncing listener lets one click through until the main thread runs its re-enable, so
    // a fast double tap on play calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view forwards to this same handler, which receives the clicked view to
        // tell them apart.
        target.onClick(v);
      }
    });
    target.wordInputLayout = Utils.findRequiredViewAsType(source, R.id.word_input_layout, "field 'wordInputLayout'", ConstraintLayout.class);
    // Binding field names here do not follow the ids: voice_people_layout is kept in
    // voicePeopleSelectView and record_audio in smartWordTransVoiceView. unbind goes by the field
    // names.
    view = Utils.findRequiredView(source, R.id.voice_people_layout, "method 'onClick'");
    voicePeopleSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bg_music_layout, "method 'onClick'");
    backgroundMusicLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_speed_layout, "method 'onClick'");
    readSpeedSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.insert_half_second, "method 'onClick'");
    insertImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_duan_changlv, "method 'onClick'");
    insertMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_duan_falvu, "method 'onClick'");
    insertVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_correct_word, "method 'onClick'");
    subtitleView = view;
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
    view = Utils.findRequiredView(source, R.id.record_audio, "method 'onClick'");
    smartWordTransVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.extract_text_layout, "method 'onClick'");
    actionView = view;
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
    SingleWordTransVoiceFragment target = this.target;
    // A second call throws, since the first call set target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the nine fragment fields set in the constructor are nulled. The fragment's other state
    // is left as it is.
    target.voicePeopleTv = null;
    target.backgroundMusicTv = null;
    target.speedTv = null;
    target.wordInputEt = null;
    target.content = null;
    target.insertLayout = null;
    target.textNum = null;
    target.play = null;
    target.wordInputLayout = null;

    // Each listener captures target. Removing them means a view kept alive elsewhere cannot keep
    // the fragment reachable.
    playView.setOnClickListener(null);
    playView = null;
    voicePeopleSelectView.setOnClickListener(null);
    voicePeopleSelectView = null;
    backgroundMusicLayoutView.setOnClickListener(null);
    backgroundMusicLayoutView = null;
    readSpeedSelectView.setOnClickListener(null);
    readSpeedSelectView = null;
    insertImageView.setOnClickListener(null);
    insertImageView = null;
    insertMusicView.setOnClickListener(null);
    insertMusicView = null;
    insertVideoView.setOnClickListener(null);
    insertVideoView = null;
    subtitleView.setOnClickListener(null);
    subtitleView = null;
    clearTextView.setOnClickListener(null);
    clearTextView = null;
    smartWordTransVoiceView.setOnClickListener(null);
    smartWordTransVoiceView = null;
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
