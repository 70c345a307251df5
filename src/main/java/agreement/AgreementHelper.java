/*
 * Gates the app on a stored consent flag for the user agreement. checkAgreement returns true when
 * the flag is set; otherwise it opens the agreement dialog and returns false at once, without
 * waiting for the user. Agreeing writes the flag, records privacy consent with the analytics
 * library, initializes analytics and push through SdkManager, and relaunches LaunchActivity in a
 * fresh task. Rejecting only forwards to the optional decline callback. isAgreed and setAgreed
 * share one preference key.
 */
package agreement;

import android.content.Context;
import android.content.Intent;

import app.core.SdkManager;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.LaunchActivity;
import cn.galvevan.videomaker.basics.dialog.AgreementDialogTipsFragment;
import cn.nt.lib.analytics.NTAnalytics;

import app.util.PrefsHelper;

import dialog.DialogBuilder;

public class AgreementHelper {

    public interface AgreementCallback {
        /**
         * Called only from the dialog's reject path; agreeing restarts the app instead.
         */
        void onDecline(); // 用户拒绝协议时的回调
    }

    // 检查是否已经同意用户协议，若未同意则显示弹窗
    public static boolean checkAgreement(final Context context, final AgreementCallback callback) {
        if (isAgreed()) {
            return true; // 用户已经同意用户协议，返回true
        } else {
            // The dialog is asynchronous, so false means "no answer yet", not "declined"; callers
            // must stop here and wait.
            showAgreementDialogWithCallback(context, callback);
            return false; // 用户未同意用户协议，返回false
        }
    }

    // 显示用户协议弹窗并设置回调
    public static void showAgreementDialogWithCallback(Context context, AgreementCallback callback) {
        AgreementDialogTipsFragment tipsFragment = new AgreementDialogTipsFragment(context);
        tipsFragment.setListener(new AgreementDialogTipsFragment.AgreementTipsListener() {
            @Override
            public void onAgree() {
                // 标记用户已同意用户协议
                setAgreed();
                // 设置隐私同意
                NTAnalytics.setPrivacyAgree(true);
                // Privacy consent is set on the line above first, so the analytics library has it
                // before it is initialized here.
                SdkManager.getInstance().initAnalytics(BaseApplication.instance);
                SdkManager.getInstance().initPush();
                Intent intent = new Intent(context, LaunchActivity.class);
                // CLEAR_TASK with NEW_TASK drops the current task, so the app restarts from
                // LaunchActivity now that consent is stored; NEW_TASK also lets a non-Activity
                // context start it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onReject() {
                // The callback is null when opened through showAgreementDialog; rejecting then
                // does nothing here.
                if (callback != null) {
                    callback.onDecline();
                }
            }
        });

        DialogBuilder.PopupBuilder popupBuilder = new DialogBuilder.PopupBuilder(context);
        // Back press, outside touch, drag and auto-dismiss are all turned off, so the user has to
        // answer through the fragment.
        popupBuilder.dismissOnBackPressed(false)
                .enableDrag(false)
                .dismissOnTouchOutside(false)
                .autoDismiss(false)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(false).create(tipsFragment).show();
    }


    // 判断用户是否已同意用户协议
    public static boolean isAgreed() {
        // Defaults to false, so on a fresh install the dialog is shown.
        return PrefsHelper.getBoolean(BaseApplication.instance, "is_agree_agreement", false);
    }

    public static void setAgreed() {
        // Written synchronously so the flag is already stored when the relaunched LaunchActivity
        // checks isAgreed.
        PrefsHelper.putBooleanSync(BaseApplication.instance, "is_agree_agreement", true);
    }

    //只显示协议dialog
    public static void showAgreementDialog(Context context) {
        showAgreementDialogWithCallback(context, null);
    }

}
