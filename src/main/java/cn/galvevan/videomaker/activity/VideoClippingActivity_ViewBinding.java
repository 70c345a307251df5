/*
 * Binds VideoClippingActivity's views. The constructor looks up each required view by id inside
 * source and stores it in the matching activity field. It also attaches click listeners that
 * forward to activity.onViewClicked. unbind later undoes all of this. The constructor must run on
 * the UI thread before the activity touches those fields, and unbind may be called only once.
 */
package cn.galvevan.videomaker.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import cn.galvevan.videomaker.view.clipping.DragClippingView;

public class VideoClippingActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity. unbind sets it to null, which is how a second unbind call is detected.
     */
    public VideoClippingActivity activity;
    /**
     * The three click targets are kept here so unbind can detach their listeners.
     */
    public View view;
    public View view2;
    public View view3;

    @UiThread
    public VideoClippingActivity_ViewBinding(final VideoClippingActivity activity, View source) {
        this.activity = activity;
        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class. The quoted string names the field in that error.
        activity.mDragClippingView = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231028, "field \'mDragClippingView\'", DragClippingView.class);
        activity.mImageContainer = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231157, "field \'mImageContainer\'", LinearLayout.class);
        // Looked up without a type check, so a View of any kind is accepted for this field.
        activity.mPlayProgressBar = butterknife.internal.Utils.findRequiredView(source, 2131231432, "field \'mPlayProgressBar\'");
        activity.mVideoTotalDurationView = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231860, "field \'mVideoTotalDurationView\'", TextView.class);
        activity.mClippingDuration = butterknife.internal.Utils.findRequiredViewAsType(source, 2131230953, "field \'mClippingDuration\'", TextView.class);
        activity.mVideoPlayParent = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231857, "field \'mVideoPlayParent\'", RelativeLayout.class);
        activity.mVideoPlayView = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231859, "field \'mVideoPlayView\'", SurfaceView.class);
        // The play icon is both a field and a click target, so it is stored in the activity and
        // also in view.
        View playIcon = butterknife.internal.Utils.findRequiredView(source, 2131231431, "field \'mPlayIcon\' and method \'onViewClicked\'");
        activity.mPlayIcon = playIcon;
        this.view = playIcon;
        // The debouncing listener suppresses rapid repeat clicks before forwarding to the
        // activity, which tells the targets apart by the clicked view.
        playIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override  // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clickedView) {
                activity.onViewClicked(clickedView);
            }
        });
        activity.mMaskLayer = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231317, "field \'mMaskLayer\'", ImageView.class);
        // The cancel and confirm views are click-only. They get no activity field, only a listener
        // kept for unbind.
        View view2 = butterknife.internal.Utils.findRequiredView(source, cn.galvevan.videomaker.R.id.tv_cancel, "method \'onViewClicked\'");
        this.view2 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override  // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clickedView) {
                activity.onViewClicked(clickedView);
            }
        });
        View view3 = butterknife.internal.Utils.findRequiredView(source, cn.galvevan.videomaker.R.id.tv_sure, "method \'onViewClicked\'");
        this.view3 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override  // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clickedView) {
                activity.onViewClicked(clickedView);
            }
        });
    }

    @Override  // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Reads into a local first, so the null check and the field clearing work on the same
        // reference.
        VideoClippingActivity videoClippingActivity = this.activity;
        if(videoClippingActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeated call hits the exception above instead of
        // clearing twice.
        this.activity = null;
        videoClippingActivity.mDragClippingView = null;
        videoClippingActivity.mImageContainer = null;
        videoClippingActivity.mPlayProgressBar = null;
        videoClippingActivity.mVideoTotalDurationView = null;
        videoClippingActivity.mClippingDuration = null;
        videoClippingActivity.mVideoPlayParent = null;
        videoClippingActivity.mVideoPlayView = null;
        videoClippingActivity.mPlayIcon = null;
        videoClippingActivity.mMaskLayer = null;
        // Removing each listener drops the anonymous class that captured the activity. The view
        // fields are nulled afterwards.
        this.view.setOnClickListener(null);
        this.view = null;
        this.view2.setOnClickListener(null);
        this.view2 = null;
        this.view3.setOnClickListener(null);
        this.view3 = null;
    }
}
