/*
 * Binds the fragment's tab row, pager and title bar by view id when its view is created. unbind
 * sets them to null again, and a second call throws because the first one cleared target.
 */
package cn.galvevan.videomaker.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.view.NoScrollViewPager;

public class CopywriterFragment_ViewBinding implements Unbinder {
    public CopywriterFragment target;

    @UiThread
    public CopywriterFragment_ViewBinding(final CopywriterFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, and the error
        // message names the field.
        target.llCopywriter = Utils.findRequiredViewAsType(source, R.id.ll_copywriter, "field 'llCopywriter'", LinearLayout.class);
        target.vpCopywriter = Utils.findRequiredViewAsType(source, R.id.vp_copywriter, "field 'vpCopywriter'", NoScrollViewPager.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CopywriterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llCopywriter = null;
        target.vpCopywriter = null;
        target.title = null;
    }
}
