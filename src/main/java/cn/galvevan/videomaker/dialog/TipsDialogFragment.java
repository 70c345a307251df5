/*
 * Shows a feedback dialog anchored to the bottom at full width. Either of its two buttons
 * dismisses it and shows a centred toast for that button.
 */
package cn.galvevan.videomaker.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.ToastUtils;

import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseDialogFragment;

public class TipsDialogFragment extends BaseDialogFragment {

    @Override
    public void initViews(View parent) {

    }

    @Override
    public boolean shouldBindButterKnife() {
        return true;
    }

    @Override
    public boolean isCancelableByDefault() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_album_tip_info;
    }

    @OnClick({R.id.received_button, R.id.success_button})
    public void onViewClicked(View view) {
        // The dialog is dismissed first, and then the toast for the tapped button is shown.
        dismiss();
        switch (view.getId()) {
            // 已收到
            case R.id.received_button:
                ToastUtils.showCenterToast("已收到您的反馈,我们将在24小时进行处理");
                break;
            // 操作成功
            case R.id.success_button:
                ToastUtils.showCenterToast("操作成功，谢谢您的反馈");
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is adjusted after super.onStart(): gravity is set to the bottom, then the
        // width is made to fill the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        matchParentWidth();
    }
}
