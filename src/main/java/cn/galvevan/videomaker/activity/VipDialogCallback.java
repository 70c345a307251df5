/*
 * Receives the result of a VipUtil check started by ResolutionClickListener. onVip recolours that
 * listener's two text views and calls useFhdResolution on the activity. onNotVip dismisses the
 * activity's exportDialog.
 */
package cn.galvevan.videomaker.activity;

import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.R;

import app.util.VipUtil;

public class VipDialogCallback implements VipUtil.VipCallback {
    public final ResolutionClickListener listener;

    public VipDialogCallback(ResolutionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVip() {
        // The first view gets colorPrimary and the second colorPrimaryDark, both resolved against
        // the activity's theme.
        listener.firstTextView.setTextColor(ContextCompat.getColor(listener.activity, R.color.colorPrimary));
        listener.secondTextView.setTextColor(ContextCompat.getColor(listener.activity, R.color.colorPrimaryDark));
        listener.activity.useFhdResolution();
    }

    @Override
    public void onNotVip() {
        listener.activity.exportDialog.dismiss();
    }
}
