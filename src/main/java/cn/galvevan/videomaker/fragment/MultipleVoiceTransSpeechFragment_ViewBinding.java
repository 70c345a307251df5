/*
 * Connects a MultipleVoiceTransSpeechFragment to the views under a source view. The constructor
 * looks up each required view by id and stores the typed views in the fragment's fields. It also
 * attaches debounced click listeners that all forward to target.onClick(v), so the fragment tells
 * the buttons apart by the clicked view's id. The eight View fields keep the clickable views so
 * that unbind can detach their listeners later. unbind must follow the constructor and may run
 * only once; a second call throws.
 */
package cn.galvevan.videomaker.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class MultipleVoiceTransSpeechFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled in; unbind sets this to null, and that null is how a repeat
   * unbind is detected.
   */
  public MultipleVoiceTransSpeechFragment target;

  /**
   * Clickable views kept here only so unbind can clear their listeners; makeSubtitlesView holds
   * voice_trans_text and createVideoView holds extract_audio.
   */
  public View backgroundVoiceLayoutView;

  public View playView;

  public View addView;

  public View editView;

  public View deleteView;

  public View clearTextView;

  public View makeSubtitlesView;

  public View createVideoView;

  @UiThread
  public MultipleVoiceTransSpeechFragment_ViewBinding(final MultipleVoiceTransSpeechFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class; the quoted string names the field in that error message.
    target.taskRv = Utils.findRequiredViewAsType(source, R.id.taskRc, "field 'taskRv'", RecyclerView.class);
    target.textNum = Utils.findRequiredViewAsType(source, R.id.textNum, "field 'textNum'", TextView.class);
    target.functionLayout = Utils.findRequiredViewAsType(source, R.id.functionLayout, "field 'functionLayout'", LinearLayout.class);
    target.backgroundMusicTv = Utils.findRequiredViewAsType(source, R.id.backgroundMusicTv, "field 'backgroundMusicTv'", TextView.class);
    // A view with both a field and a click handler is looked up once, then cast, so the fragment
    // field and the listener owner are the same object.
    view = Utils.findRequiredView(source, R.id.background_voice_layout, "field 'backgroundVoiceLayout' and method 'onClick'");
    target.backgroundVoiceLayout = Utils.castView(view, R.id.background_voice_layout, "field 'backgroundVoiceLayout'", LinearLayout.class);
    backgroundVoiceLayoutView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after one it has just handled,
    // so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", TextView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", TextView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onClick'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.addIcon = Utils.findRequiredViewAsType(source, R.id.addIcon, "field 'addIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.hintTv = Utils.findRequiredViewAsType(source, R.id.hintTv, "field 'hintTv'", TextView.class);
    // clear_text has no field on the fragment; only its listener is bound, so clearTextView is the
    // only reference to it kept here.
    view = Utils.findRequiredView(source, R.id.clear_text, "method 'onClick'");
    clearTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_trans_text, "method 'onClick'");
    makeSubtitlesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.extract_audio, "method 'onClick'");
    createVideoView = view;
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
    MultipleVoiceTransSpeechFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskRv = null;
    target.textNum = null;
    target.functionLayout = null;
    target.backgroundMusicTv = null;
    target.backgroundVoiceLayout = null;
    target.play = null;
    target.add = null;
    target.edit = null;
    target.addIcon = null;
    target.delete = null;
    target.hintTv = null;

    // Listeners are removed before the references are dropped; each anonymous listener captures
    // target, so a view outliving this call would otherwise still call into the fragment.
    backgroundVoiceLayoutView.setOnClickListener(null);
    backgroundVoiceLayoutView = null;
    playView.setOnClickListener(null);
    playView = null;
    addView.setOnClickListener(null);
    addView = null;
    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    clearTextView.setOnClickListener(null);
    clearTextView = null;
    makeSubtitlesView.setOnClickListener(null);
    makeSubtitlesView = null;
    createVideoView.setOnClickListener(null);
    createVideoView = null;
  }
}
