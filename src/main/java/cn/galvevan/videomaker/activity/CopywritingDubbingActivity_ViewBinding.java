/*
 * Looks up the four views the pager screen needs and stores them on the activity, failing if any
 * id is missing from the layout. It wires the back button to onViewClicked through a debouncing
 * listener. unbind clears the activity reference first, so a repeated call throws, then nulls each
 * bound field and detaches the back button's listener.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

/**
 * Binds the tab strip, the pager, the title and the right-hand text view. Only the back button
 * gets a click handler here; initViews sets the right-hand text view's listener.
 */
public class CopywritingDubbingActivity_ViewBinding implements Unbinder {
    public CopywritingDubbingActivity activity;
    /**
     * Kept only so unbind can remove its listener.
     */
    public View backButton;

    /**
     * Runs on the UI thread. Each lookup gets a string naming the field or method, which goes into
     * the error raised when the view is missing.
     */
    @UiThread
    public CopywritingDubbingActivity_ViewBinding(CopywritingDubbingActivity activity, View source) {
        this.activity = activity;


        activity.llCopywriter = Utils.findRequiredViewAsType(source, R.id.ll_copywriter, "field 'llCopywriter'", LinearLayout.class);
        activity.vpCopywriter = Utils.findRequiredViewAsType(source, R.id.vp_copywriter, "field 'vpCopywriter'", ViewPager.class);
        activity.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        activity.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
        backButton = Utils.findRequiredView(source, R.id.back_button, "method 'onViewClicked'");
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CopywritingDubbingActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.llCopywriter = null;
        target.vpCopywriter = null;
        target.title = null;
        target.rightTv = null;

        backButton.setOnClickListener(null);
        backButton = null;
    }
}
