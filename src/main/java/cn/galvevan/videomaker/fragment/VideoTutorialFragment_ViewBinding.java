/*
 * Binds a VideoTutorialFragment's view fields and click handler to views found under a given root
 * view, and undoes that binding on unbind. The constructor looks up four required views by id and
 * writes them straight into the fragment's fields. It then attaches a debounced click listener to
 * a fifth view, and that listener calls onViewClicked. unbind is meant to run once after
 * construction: it nulls the fields and detaches the listener, and a second call throws because
 * target is already null.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VideoTutorialFragment_ViewBinding implements Unbinder {
    public VideoTutorialFragment target;
    /**
     * Kept only so unbind can take the click listener off this view again.
     */
    public View clickView;

    @UiThread
    public VideoTutorialFragment_ViewBinding(final VideoTutorialFragment videoTutorialFragment, View view) {
        this.target = videoTutorialFragment;
        videoTutorialFragment.rcVideoCase = Utils.findRequiredViewAsType(view, 2131231476, "field 'rcVideoCase'", RecyclerView.class);
        videoTutorialFragment.rcMakeTutorial = Utils.findRequiredViewAsType(view, 2131231469, "field 'rcMakeTutorial'", RecyclerView.class);
        videoTutorialFragment.refreshLayout = Utils.findRequiredViewAsType(view, 2131231481, "field 'refreshLayout'", SmartRefreshLayout.class);
        videoTutorialFragment.llNetworkError = Utils.findRequiredViewAsType(view, 2131231276, "field 'llNetworkError'", LinearLayout.class);
        // findRequiredView throws when the id is absent, so a layout without this view fails while
        // binding rather than later on a null click target.
        View findRequiredView = Utils.findRequiredView(view, 2131230864, "method 'onViewClicked'");
        this.clickView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                videoTutorialFragment.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoTutorialFragment videoTutorialFragment = this.target;
        if (videoTutorialFragment != null) {
            this.target = null;
            videoTutorialFragment.rcVideoCase = null;
            videoTutorialFragment.rcMakeTutorial = null;
            videoTutorialFragment.refreshLayout = null;
            videoTutorialFragment.llNetworkError = null;
            this.clickView.setOnClickListener(null);
            this.clickView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
