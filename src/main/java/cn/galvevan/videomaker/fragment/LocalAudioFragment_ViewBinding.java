/*
 * Binds LocalAudioFragment to its inflated layout: the constructor looks up the list and the
 * empty-state layout by id and stores them in the fragment's fields, then wires the two buttons to
 * onViewClicked through debouncing listeners. unbind undoes all of this, clearing the fragment's
 * fields, removing the click listeners and dropping its own references. The button views are kept
 * in fields only so unbind can reach them.
 */
package cn.galvevan.videomaker.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class LocalAudioFragment_ViewBinding implements Unbinder {
  public LocalAudioFragment target;

  public View viewAudioClipping;

  public View viewLocalAudio;

  @UiThread
  public LocalAudioFragment_ViewBinding(final LocalAudioFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has a different type, naming
    // the field in its message.
    target.rcLocalAudio = Utils.findRequiredViewAsType(source, R.id.rc_local_audio, "field 'rcLocalAudio'", RecyclerView.class);
    target.llNoAudio = Utils.findRequiredViewAsType(source, R.id.ll_no_audio, "field 'llNoAudio'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_audio_clipping, "method 'onViewClicked'");
    viewAudioClipping = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before
    // forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_LocalAudio, "method 'onViewClicked'");
    viewLocalAudio = view;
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
    LocalAudioFragment target = this.target;
    // A second call to unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcLocalAudio = null;
    target.llNoAudio = null;

    viewAudioClipping.setOnClickListener(null);
    viewAudioClipping = null;
    viewLocalAudio.setOnClickListener(null);
    viewLocalAudio = null;
  }
}
