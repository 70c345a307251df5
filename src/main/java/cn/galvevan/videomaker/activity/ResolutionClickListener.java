/*
 * Handles a click by passing a VipDialogCallback built from this listener to
 * VipUtil.startVipOrCallback. The callback then uses this listener's activity and two text views.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.TextView;

import app.util.VipUtil;

public class ResolutionClickListener implements View.OnClickListener {

    public final PreviewActivity activity;
    public final TextView firstTextView;
    public final TextView secondTextView;

    public ResolutionClickListener(PreviewActivity activity, TextView firstTextView, TextView secondTextView) {
        this.activity = activity;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @Override
    public void onClick(View v) {
        // The callback reads this listener's fields, so all three must remain set.
        VipUtil.startVipOrCallback(activity, new VipDialogCallback(this), "vip_resolution");
    }
}
