/*
 * Wraps the platform checked-change listener so callers receive this SwitchView rather than a
 * plain CompoundButton.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch whose listener is told the new state after each change.
 */
public class SwitchView extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView view, boolean isChecked);
    }

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // Null clears the underlying listener rather than being wrapped, since a wrapper around
        // null would throw on the next toggle.
        super.setOnCheckedChangeListener(listener == null ? null
                : (button, isChecked) -> listener.onCheckedChanged(SwitchView.this, isChecked));
    }
}
