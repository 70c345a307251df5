/*
 * Decides from the server's count of free recognition seconds left today whether a recognition may
 * start. If enough time remains, it fetches the remote config and lets ModeDispatcher start the
 * chosen upload path, which reads this object's package-private fields. Otherwise it reports
 * onError and shows a dialog whose text and button depend on the remaining time and on VIP status.
 */
package app.util;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.TodayTurnSurplusTimeEntity;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import app.activitystack.ConfigManager;
import io.reactivex.rxjava3.functions.Consumer;
import listener.RecognitionCallback;

public class VipCheckCallback implements Consumer<BaseResponse<TodayTurnSurplusTimeEntity>> {
    final int duration;
    final String filePath;
    final String device;
    final RecognitionCallback callback;
    private final FragmentActivity activity;
    private final String eventId;

    VipCheckCallback(int duration, String filePath, String device, RecognitionCallback callback, FragmentActivity activity, String eventId) {
        this.duration = duration;
        this.filePath = filePath;
        this.device = device;
        this.callback = callback;

        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void accept(BaseResponse<TodayTurnSurplusTimeEntity> entity) throws Throwable {
        // Runs on the main thread because startRecognition composes io(), and the dialogs below
        // need that thread.
        int has_time = entity.getData().getHas_time();

        // enough free time left today: pick the recognition backend from the remote config
        if (has_time > duration) {
            // The comparison is strict: with duration 30, a has_time of 31 proceeds while exactly
            // 30 is refused.
            ConfigManager.getInstance().fetchConfig(new ModeDispatcher(this));
        } else {

            if (callback != null) {
                // onError fires before any dialog, so the caller learns of the refusal whatever
                // the user then does.
                callback.onError();
            }
            // A positive but too short remainder gets a message naming the seconds left; zero or
            // below gets the used-up message.
            if (has_time > 0) {
                // VIP users get a close-only dialog; other users get a button offering membership.
                if (VipUtil.isVip()) {
                    CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("识别失败", "您今天的免费识别时长剩余" + has_time + "秒,不足以完成本次识别", "关闭").showSimple(activity.getSupportFragmentManager());
                } else {
                    CommonOneButtonSubDialogFragment.newInstanceWithCloseOption("识别失败", "您今天的免费识别时长剩余" + has_time + "秒,不足以完成本次识别", "开通会员，享受更多", true)
                            .showWithListener(activity.getSupportFragmentManager(), new CommonOneButtonSubDialogFragment.DismissListener() {
                                @Override
                                public void dismiss() {
                                    Intent intent = new Intent(activity, VipActivity.class);
                                    intent.putExtra("event_id", eventId);
                                    activity.startActivity(intent);

                                }
                            });
                }
            } else {
                if (VipUtil.isVip()) {
                    CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("识别失败", "您今天的免费识别时长已用完", "关闭").showSimple(activity.getSupportFragmentManager());
                } else {
                    CommonOneButtonSubDialogFragment.newInstanceWithCloseOption("识别失败", "您今天的免费识别时长已用完", "开通会员，享受更多", true)
                            .showWithListener(activity.getSupportFragmentManager(), new CommonOneButtonSubDialogFragment.DismissListener() {
                                @Override
                                public void dismiss() {
                                    Intent intent = new Intent(activity, VipActivity.class);
                                    intent.putExtra("event_id", eventId);
                                    activity.startActivity(intent);

                                }
                            });
                }
            }
        }
    }
}
