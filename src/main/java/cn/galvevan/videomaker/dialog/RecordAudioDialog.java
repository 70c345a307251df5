/*
 * Records microphone audio from a bottom popup. The first tap on the record button asks for the
 * microphone permission. If it is granted, the tap creates an AudioRecorder, starts a 30-second
 * countdown and animates the wave view from amplitude callbacks. A second tap, the end of the
 * countdown or a denied permission all lead to dismiss(), which cancels the timer, stops a
 * recorder that is still running and hands recordPath to the listener. The recording flag is
 * shared by the click handler, the amplitude callback and dismiss(). It decides whether a tap
 * starts or stops, whether to animate and whether dismiss() must stop the recorder again.
 */
package cn.galvevan.videomaker.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.util.AudioRecorder;
import app.util.PermissionPopup;
import app.util.ToastUtils;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.utils.permission.ZPermission;
import cn.galvevan.videomaker.view.WaveView;

import com.lxj.xpopup.core.BottomPopupView;

import dialog.DialogBuilder;

import java.io.File;
import java.util.List;

/**
 * Bottom sheet that records up to 30 seconds of microphone audio and passes the recorded file path
 * to the listener from dismiss().
 */
public class RecordAudioDialog extends BottomPopupView {

    public RecordAudioDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * True from the permission grant until recording stops. It makes the one button act as either
     * start or stop, and it gates the amplitude animation.
     */
    public boolean recording;
    public ImageView recordButton;
    public WaveView waveView;
    /**
     * At most one timer is kept. startCountdown() and dismiss() both cancel it and set it to null.
     */
    public CountDownTimer countDownTimer;
    public TextView timerText;
    /**
     * Holds the path returned by startRecording(). It stays null if recording never started, and
     * dismiss() then skips the listener because TextUtils.isEmpty(null) is true.
     */
    public String recordPath;
    public RecordFinishListener listener;
    /**
     * Null until the permission is granted, which is why the stop branch and onFinish() check it
     * before stopping.
     */
    public AudioRecorder recorder;

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_record_audio;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recordButton = findViewById(R.id.record);
        timerText = findViewById(R.id.tv_due_time);
        waveView = findViewById(R.id.wave);
        // A tap while not recording asks for the microphone permission. A tap while recording
        // stops the recorder and dismisses.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recording) {
                    PermissionPopup permissionPopup = new PermissionPopup(getContext(), "读取麦克风权限", "获取麦克风权限，用于用户语音输入，请点击下方\"每绘\"获取权限");
                    ZPermission.with(getContext(), "MICROPHONE").callback(new ZPermission.PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedForever, List<String> denied) {
                            permissionPopup.dismiss();
                            // The settings dialog appears only when exactly one permission was
                            // denied permanently. Any other result, including an ordinary denial
                            // with an empty deniedForever list, only shows a toast.
                            if (deniedForever.size() == 1) {
                                OneButtonLimitVipDialog dialog = new OneButtonLimitVipDialog(getContext());
                                dialog.setContentWithCloseButton(ContextCompat.getDrawable(getContext(), R.drawable.fail_icon), "识别失败", "您已拒绝麦克风权限。如需使用，请到设置-权限管理界面同意该权限", "去设置", true);
                                dialog.setListener(new OneButtonLimitVipDialog.EmptyVipDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Opens this app's details page in system settings so the
                                        // permission can be granted there. FLAG_ACTIVITY_NEW_TASK
                                        // lets startActivity work even when the context is not an
                                        // Activity.
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                                        getContext().startActivity(intent);
                                    }

                                    @Override
                                    public void close() {
                                    }
                                });
                                // Shown with no dim background and no dismissal on outside touch,
                                // and destroyed when it is dismissed.
                                new DialogBuilder.PopupBuilder(getContext()).hasShadowBg(false).dismissOnTouchOutside(false).isDarkTheme(false).hasStatusBar(false).autoOpenSoftInput(true).isDestroyOnDismiss(true).asCustom(dialog).show();
                            } else {
                                ToastUtils.showRepeatingToast("您已拒绝麦克风权限，无法使用语音输入功能", 1000);
                            }
                            // Reset before dismiss() so a denied request leaves the dialog in the
                            // not-recording state.
                            recording = false;
                            dismiss();
                        }

                        @Override
                        public void onGranted(List<String> grantedList) {
                            permissionPopup.dismiss();
                            // Set before startRecording() so the first amplitude callbacks are not
                            // dropped by the recording check inside onAmplitude.
                            recording = true;
                            recorder = new AudioRecorder();
                            // The countdown starts before recording begins. Its onFinish() stops
                            // the recorder after 30 seconds.
                            startCountdown();
                            recordButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recording_icon));
                            // dismiss() checks this path and passes it to the listener. If it stays
                            // empty, no callback fires.
                            recordPath = recorder.startRecording(new AudioRecorder.AmplitudeListener() {
                                @Override
                                public void onAmplitude(double amp) {
                                    // Callbacks that arrive after the stop are ignored, so the
                                    // wave stays still once recording has ended.
                                    if (!recording) return;
                                    // 使用属性动画（如果要平滑效果）
                                    ObjectAnimator animator = ObjectAnimator.ofInt(
                                            waveView,
                                            "waveHeight",
                                            waveView.getWaveHeight(),
                                            (int) amp
                                    );
                                    // The animator moves waveHeight from the current height to
                                    // (int) amp over 300 ms, for example from 10 to 42 when amp is
                                    // 42.7. ObjectAnimator reaches WaveView through the setter
                                    // named after "waveHeight".
                                    animator.setDuration(300);
                                    animator.start();
                                }
                            });
                        }
                    }).request();
                } else {
                    // A stop tap before any recorder exists does nothing.
                    if (recorder == null) return;
                    recorder.stopRecording();
                    // Cleared after stopRecording() so that dismiss() sees recording as false and
                    // does not stop the recorder a second time.
                    recording = false;
                    dismiss();
                }
            }
        });
    }

    /**
     * Replaces any running timer with a 30-second timer that ticks once a second. Each tick
     * updates timerText, and when the timer runs out it stops the recording.
     */
    public final void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 15,400 ms left shows as 15 seconds.
                long leftSeconds = millisUntilFinished / 1000;
                timerText.setText("正在录音，剩余" + leftSeconds + "秒");
            }

            @Override
            public void onFinish() {
                // Cleared before dismiss() so dismiss() does not cancel a timer that has already finished.
                countDownTimer = null;
                // When a recorder exists, the flag is cleared after stopping so dismiss() skips a
                // second stop. Without a recorder, dismiss() runs only if the popup is still
                // showing.
                if (recorder != null) {
                    recorder.stopRecording();
                    recording = false;
                    dismiss();
                    return;
                }
                if (!isDismiss()) {
                    dismiss();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels the countdown, then calls the listener only if a listener is set, recordPath is
     * non-empty and the file exists. A missing file shows a failure toast instead. This all runs
     * before super.dismiss().
     */
    @Override
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Stops a recording that is still in progress, for example when the popup is closed
        // another way, before the file check below.
        if (recording && recorder != null) {
            recorder.stopRecording();
            recording = false;
        }
        if (listener != null) {
            if (!TextUtils.isEmpty(recordPath)) {
                File file = new File(recordPath);
                if (file.exists()) {
                    listener.onRecordFinished(recordPath);
                } else {
                    ToastUtils.showRepeatingToast("识别失败", 1000);
                }
            }
        }
        super.dismiss();
    }

    public void setListener(RecordFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the path of a recorded file that exists on disk.
     */
    public interface RecordFinishListener {
        void onRecordFinished(String path);
    }
}
