/*
 * Shows a bottom sheet for choosing among six resolution types, numbered 1 to 6, with cancel as 0.
 * A tap closes the sheet and maps the button to its number. When autoLaunch is on and the number
 * is not 0, it starts FreehandActivity with that number, plus the audio extras when both name and
 * path are set. The listener, when present, then receives the number, 0 included. Window
 * animation, bottom gravity and full width are set up in the same way as the other bottom dialog
 * fragments.
 */
package cn.galvevan.videomaker.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.base.BaseDialogFragment;

/**
 * 自由视频分辨率选择
 */
public class FreehandDialogFragment extends BaseDialogFragment {
    public ResolutionListener listener;
    public String audioPath;
    public String audioName;
    public String audioWaveformPath;
    /**
     * On by default, so a sheet shown without setAutoLaunch(false) opens FreehandActivity by
     * itself.
     */
    public boolean autoLaunch = true;

    public static FreehandDialogFragment newInstance() {
        return new FreehandDialogFragment();
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public boolean isCancelableByDefault() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_selected_resolution_freehand;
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
        lp.windowAnimations = R.style.DialogBottomAnim;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置位于底部
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        matchParentWidth();
    }

    @OnClick({R.id.cancel, R.id.auto_16_9_btn, R.id.auto_driving_record_btn, R.id.auto_moment_btn, R.id.auto_product_btn, R.id.auto_product_move_btn, R.id.auto_douyin_btn})
    public void onViewClicked(View view) {
        // Dismissal comes first, but getActivity() is still used below to build the Intent.
        dismiss();
        // Stays 0 for cancel or any id not in the switch, which skips the launch.
        int type = 0;
        switch (view.getId()) {
            case R.id.auto_16_9_btn:
                type = 1;
                break;
            case R.id.auto_driving_record_btn:
                type = 2;
                break;
            case R.id.auto_moment_btn:
                type = 3;
                break;
            case R.id.auto_product_btn:
                type = 4;
                break;
            case R.id.auto_product_move_btn:
                type = 5;
                break;
            case R.id.auto_douyin_btn:
                type = 6;
                break;
        }
        // Example: auto_moment_btn gives type 3, which is sent as "freehandResolutionType" = 3.
        if (autoLaunch && type != 0) {
            Intent intent = new Intent(getActivity(), FreehandActivity.class);
            intent.putExtra("freehandResolutionType", type);
            // Both name and path must be non-empty, and the waveform path is then added even when
            // it is null or empty.
            if (!TextUtils.isEmpty(audioName) && !TextUtils.isEmpty(audioPath)) {
                intent.putExtra("audioName", audioName);
                intent.putExtra("audioPath", audioPath);
                intent.putExtra("audioWaveformPath", audioWaveformPath);
            }
            startActivity(intent);
        }
        // The listener runs after startActivity and is also called for cancel with 0, so callers
        // must treat 0 as no choice.
        if (listener != null) {
            listener.onResolutionSelected(type);
        }
    }

    /**
     * Sets no listener, audio or autoLaunch, so only the default auto-launch applies; use
     * newInstance and the setters to configure a sheet. The time-based tag gives each call its own
     * instance.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        FreehandDialogFragment fragment = new FreehandDialogFragment();
        fragment.show(fragmentManager, System.currentTimeMillis()+"");
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setAudioWaveformPath(String audioWaveformPath) {
        this.audioWaveformPath = audioWaveformPath;
    }

    public void setListener(ResolutionListener listener) {
        this.listener = listener;
    }

    public void setAutoLaunch(boolean autoLaunch) {
        this.autoLaunch = autoLaunch;
    }

    public interface ResolutionListener {
        void onResolutionSelected(int resolutionType);
    }
}
