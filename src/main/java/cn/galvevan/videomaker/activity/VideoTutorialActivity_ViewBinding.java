/*
 * Binds VideoTutorialActivity's views. The constructor looks up the view for every @BindView field
 * by id within source and assigns it to target. It then gives two views debouncing click listeners
 * that call target.onClick. unbind clears target, nulls each field and removes both listeners; a
 * second unbind throws IllegalStateException. The binding must be constructed on the UI thread
 * before the activity reads those fields.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import cn.galvevan.videomaker.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.makeramen.roundedimageview.RoundedImageView;

public class VideoTutorialActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how repeated calls are detected.
     */
    public VideoTutorialActivity target;
    public View view;
    public View view2;

    @UiThread
    public VideoTutorialActivity_ViewBinding(final VideoTutorialActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing from source or the view has the wrong type. The
        // quoted name labels that failure.
        target.videoParentLayout = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231856, "field \'videoParentLayout\'", LinearLayout.class);
        target.headView = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231123, "field \'headView\'", RoundedImageView.class);
        target.name = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231361, "field \'name\'", TextView.class);
        target.time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.time, "field \'time\'", TextView.class);
        target.seePeopleNum = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231580, "field \'seePeopleNum\'", TextView.class);
        target.contentText = butterknife.internal.Utils.findRequiredViewAsType(source, 2131230988, "field \'contentText\'", TextView.class);
        target.titleTv = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231715, "field \'titleTv\'", TextView.class);
        target.normalLayout = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231373, "field \'normalLayout\'", ViewGroup.class);
        target.netWorkError = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231276, "field \'netWorkError\'", ViewGroup.class);
        target.titleLayout = butterknife.internal.Utils.findRequiredViewAsType(source, 2131231712, "field \'titleLayout\'", ViewGroup.class);
        target.contentLayout = butterknife.internal.Utils.findRequiredViewAsType(source, 2131230987, "field \'contentLayout\'", ViewGroup.class);
        // A click-only view with no activity field, kept in view so unbind can detach its
        // listener. onClick dispatches on the view's id, so both listeners call the same method.
        View view = butterknife.internal.Utils.findRequiredView(source, 2131231203, "method \'onClick\'");
        this.view = view;
        // The debouncing listener suppresses rapid repeat clicks before they reach target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override  // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View view2 = butterknife.internal.Utils.findRequiredView(source, 2131230892, "method \'onClick\'");
        this.view2 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override  // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads into a local so the check and the clearing below use the same reference.
        VideoTutorialActivity target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind throws instead of clearing again.
        this.target = null;
        target.videoParentLayout = null;
        target.headView = null;
        target.name = null;
        target.time = null;
        target.seePeopleNum = null;
        target.contentText = null;
        target.titleTv = null;
        target.normalLayout = null;
        target.netWorkError = null;
        target.titleLayout = null;
        target.contentLayout = null;
        // Detaching each listener drops its captured reference to target before the view field is
        // nulled.
        this.view.setOnClickListener(null);
        this.view = null;
        this.view2.setOnClickListener(null);
        this.view2 = null;
    }
}
