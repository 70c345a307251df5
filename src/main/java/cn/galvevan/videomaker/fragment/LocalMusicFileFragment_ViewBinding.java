/*
 * Binds LocalMusicFileFragment to its inflated layout by looking up the list and empty-state views
 * by id and storing them in its fields. unbind clears those fields and its own target; it sets no
 * click listeners.
 */
package cn.galvevan.videomaker.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

public class LocalMusicFileFragment_ViewBinding implements Unbinder {
  public LocalMusicFileFragment target;

  @UiThread
  public LocalMusicFileFragment_ViewBinding(LocalMusicFileFragment target, View source) {
    this.target = target;

    // Throws if either required view is missing or has the wrong type.
    target.rcLocalMusic = Utils.findRequiredViewAsType(source, R.id.rc_local_music, "field 'rcLocalMusic'", RecyclerView.class);
    target.llNoAudio = Utils.findRequiredViewAsType(source, R.id.ll_no_audio, "field 'llNoAudio'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMusicFileFragment target = this.target;
    // A second call to unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcLocalMusic = null;
    target.llNoAudio = null;
  }
}
