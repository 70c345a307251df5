/*
 * Binds the fragment's RecyclerView, error layout and retry button by view id. Retry taps go
 * through a debouncing listener to the fragment's onClick. unbind clears these references and the
 * click listener.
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

public class AudioPeopleFragment_ViewBinding implements Unbinder {
    public AudioPeopleFragment target;
    public View buttonView;

    @UiThread
    public AudioPeopleFragment_ViewBinding(final AudioPeopleFragment target, View source) {
        this.target = target;

        View view;
        target.audioPeopleLayout = Utils.findRequiredViewAsType(source, R.id.audio_people_layout, "field 'audioPeopleLayout'", RecyclerView.class);
        target.llNetworkError = Utils.findRequiredViewAsType(source, R.id.ll_network_error, "field 'llNetworkError'", LinearLayout.class);
        // The button is kept in buttonView so that unbind can remove its click listener.
        view = Utils.findRequiredView(source, R.id.button, "method 'onClick'");
        buttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioPeopleFragment target = this.target;
        // target is set to null by the first unbind, so a second call throws instead of clearing
        // the views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.audioPeopleLayout = null;
        target.llNetworkError = null;

        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
