/*
 * Shows a bottom sheet of four edit options and forwards each tap to an EditItemListener held in a
 * field. The dialog is dismissed before any callback runs. The draft-size option first passes
 * through VipUtil.startVipOrCallback and only reaches the listener from onVip. The resize lock
 * icon is hidden when the stored "is_vip" preference equals "true" and shown otherwise. Window
 * animation is set when the dialog is created, and bottom gravity with full width is applied in
 * onStart.
 */
package cn.galvevan.videomaker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseDialogFragment;

import prefs.PreferenceStore;

import app.util.VipUtil;

public class EditItemDialogFragment extends BaseDialogFragment {
    /**
     * Kept only in this field and not in the fragment arguments, so a fragment the system
     * recreates has no listener and clicks then do nothing.
     */
    public EditItemListener listener;
    @BindView(R.id.resize_lock)
    public ImageView resizeLock;

    public static void showDialog(FragmentManager fragmentManager, EditItemListener listener) {
        EditItemDialogFragment fragment = new EditItemDialogFragment();
        fragment.setListener(listener);
        // The tag is the current time in milliseconds, so repeated calls add separate dialog
        // instances instead of reusing one.
        fragment.show(fragmentManager, System.currentTimeMillis()+"");
    }

    @Override
    public void initViews(View view) {
        // Only the exact string "true" counts; a missing or any other stored value leaves the lock
        // visible.
        if ("true".equals(PreferenceStore.getInstance(BaseApplication.context).getString("is_vip"))) {
            resizeLock.setVisibility(View.GONE);
        } else {
            resizeLock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isCancelableByDefault() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_edit_item_options;
    }

    @Override
    public boolean shouldBindButterKnife() {
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Set on the window attributes while the dialog is being created, before it is shown, so
        // the bottom animation is used when the dialog appears.
        lp.windowAnimations = R.style.DialogBottomAnim;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is only non-null once onCreateDialog has run, which happens before onStart.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置位于底部
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        matchParentWidth();
    }

    @OnClick({R.id.draft_size, R.id.second_option, R.id.first_option, R.id.fourth_option})
    public void onViewClicked(View view) {
        // Dismissing first means the callbacks below run with the dialog already closing; the
        // listener field is still read after that.
        dismiss();
        switch (view.getId()) {
            case R.id.draft_size:
                // onNotVip is empty, so a non-VIP tap only closes the dialog and leaves the rest
                // to VipUtil, which receives the "vip_draftsize" key.
                VipUtil.startVipOrCallback(getActivity(), new VipUtil.VipCallback() {
                    @Override
                    public void onVip() {
                        if (listener != null) {
                            listener.onDraftSize();
                        }
                    }

                    @Override
                    public void onNotVip() {

                    }
                },"vip_draftsize");
                break;
            case R.id.second_option:
                if (listener != null) {
                    listener.onSecondOption();
                }
                break;
            case R.id.first_option:
                if (listener != null) {
                    listener.onFirstOption();
                }
                break;
            case R.id.fourth_option:
                if (listener != null) {
                    listener.onFourthOption();
                }
                break;
        }
    }

    public void setListener(EditItemListener listener) {
        this.listener = listener;
    }

    public interface EditItemListener {
        void onFirstOption();

        void onSecondOption();

        /**
         * vip草稿尺寸
         */
        void onDraftSize();

        void onFourthOption();
    }
}
