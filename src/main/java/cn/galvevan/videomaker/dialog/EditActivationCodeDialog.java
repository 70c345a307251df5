/*
 * Shows a centred popup where the user types a redemption code of at most 16 characters, sends it
 * to the server and reports the outcome in a second popup. Each edit updates a static validity
 * flag that gates the submit button. The submit handler trims the text, reads the stored access
 * token and sends the request on the io scheduler, with results handled on the main thread. A
 * reply carrying data marks the user as VIP once the success popup is left, error code "2" starts
 * a static 30-second cooldown timer, and any other reply or error shows a failure popup. Because
 * the flag and the timer are static, a running cooldown outlives the dialog and is re-attached
 * when a new one is created.
 */
package cn.galvevan.videomaker.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.core.UserSession;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import app.util.ClickUtil;
import app.util.ToastUtils;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.CheckActivationCodeBean;
import cn.galvevan.videomaker.bean.event.VIPFinishEvent;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

import org.greenrobot.eventbus.EventBus;

import network.ApiManager;

import prefs.PreferenceStore;

import java.lang.ref.WeakReference;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Implements TextWatcher itself and registers as the code field's listener in onCreate, so
 * afterTextChanged runs after every edit.
 */
public class EditActivationCodeDialog extends CenterPopupView implements TextWatcher {
    public EditText codeInput;
    public TextView exchangeButton;
    public View confirmButton;

    /**
     * Shared by all instances, so it lives on after any one dialog closes; null means no cooldown
     * is running. It is set when the server answers with error code "2" and cleared by the timer's
     * onFinish.
     */
    public static EditActivationCodeDialog.CodeCountdownTimer countDownTimer;


    public EditActivationCodeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_edit_activation_code;
    }

    /**
     * Gates the submit button, whose handler returns early while this is false. afterTextChanged
     * sets it true only when no cooldown runs, and the timer's onFinish also sets it true; empty
     * input and the start of a cooldown set it false.
     */
    public static boolean codeValid = false;

    public static boolean isCodeValid() {
        return codeValid;
    }

    /**
     * Stores the flag and returns the value just stored.
     */
    public static boolean setCodeValid(boolean codeValid) {
        EditActivationCodeDialog.codeValid = codeValid;
        return EditActivationCodeDialog.codeValid;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        codeInput = findViewById(R.id.code_input);
        exchangeButton = findViewById(R.id.exchange_code_button);
        // Starts dimmed to match codeValid's initial false; afterTextChanged brightens it once
        // text is entered.
        exchangeButton.setAlpha(0.5f);

        confirmButton = findViewById(R.id.confirm_button);

        // Filters run in array order: the LengthFilter caps the input at 16 chars, then the custom
        // filter applies the same cap itself and also rejects an insertion that is exactly one
        // space.
        codeInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(16),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Only a source equal to a single space is dropped; pasted text with inner
                        // spaces passes, and leading or trailing spaces are trimmed later when the
                        // code is read.
                        if (" ".contentEquals(source)) {
                            return "";
                        }
                        // keep is how many inserted chars still fit: 16 minus the length left
                        // after removing the replaced range. Example: dest holds 14 chars, nothing
                        // is replaced (dstart == dend), 5 chars are inserted, so keep = 16 - 14 =
                        // 2.
                        int keep = 16 - (dest.length() - (dend - dstart));
                        if (keep <= 0) {
                            return "";
                        } else if (keep >= end - start) {
                            // Returning null tells the framework to accept the source unchanged.
                            return null;
                        } else {
                            keep += start;
                            // If the cut would end on the first half of a surrogate pair, that
                            // half is dropped too so no broken character is inserted; if nothing
                            // is left after that, nothing is inserted.
                            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                                --keep;
                                if (keep == start) {
                                    return "";
                                }
                            }
                            // In the example above, with start 0, this returns the first 2
                            // inserted chars.
                            return source.subSequence(start, keep);
                        }
                    }
                }
        });
        codeInput.addTextChangedListener(this);

        // Only dismisses; a running cooldown timer keeps counting and is bound to the next
        // dialog's button in onCreate.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivationCodeDialog.this.dismiss();

            }
        });

        // Reattaches a cooldown left running by an earlier dialog, so the new button shows the
        // remaining seconds straight away.
        if (countDownTimer != null) {
            countDownTimer.bindView(exchangeButton);
        }

        exchangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.onViewClick(v, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public void onClick(View v) {
                        // Ignores taps while the input is empty or a cooldown is running.
                        if (!isCodeValid()) {
                            return;
                        }
                        // The same trimmed string that is checked here is what gets sent below.
                        if (!TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                            // Casts the popup's context to Activity, so the dialog must be built
                            // from an Activity context or this throws ClassCastException.
                            LoadingDialog.showOnMainThread((Activity) EditActivationCodeDialog.this.getContext(), "正在兑换...");
                            ApiManager.getInstance().getApiService()
                                    .activateCode(
                                            PreferenceStore.getInstance(BaseApplication.context).getString("access_token"),
                                            codeInput.getText().toString().trim()
                                    )
                                    .compose(observable -> applySchedulers(observable))
                                    .subscribe(new Consumer<BaseResponse<CheckActivationCodeBean>>() {
                                        @Override
                                        public void accept(BaseResponse<CheckActivationCodeBean> bb) throws Throwable {
                                            // The loading indicator is closed first on every reply
                                            // path.
                                            LoadingDialog.dismissDialog();
                                            // A non-null data payload counts as success, and its
                                            // name fills the success message.
                                            if (bb.getData() != null) {
                                                //兑换成功
                                                String msg = bb.getData().getName();
                                                // This dialog is dismissed before the result popup
                                                // is shown.
                                                EditActivationCodeDialog.this.dismiss();

                                                OneButtonLimitVipDialog dialog = new OneButtonLimitVipDialog(getContext());
                                                dialog.setContentWithCloseButton(
                                                        ContextCompat.getDrawable(getContext(), R.drawable.vip_dialog_celebrate),
                                                        "兑换成功",
                                                        "您已成功兑换" + msg + "会员",
                                                        "确定",
                                                        true
                                                );
                                                // Confirm and close do the same three steps, so the
                                                // VIP flag, the user refresh and the VIPFinishEvent
                                                // happen however the popup is left.
                                                dialog.setListener(new OneButtonLimitVipDialog.EmptyVipDialogListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        // The flag is stored as the string "true", not as a
                                                        // boolean.
                                                        PreferenceStore.getInstance(BaseApplication.context).putString("is_vip", "true");
                                                        UserSession.refreshUserInfo();
                                                        EventBus.getDefault().post(new VIPFinishEvent());
                                                    }

                                                    @Override
                                                    public void close() {
                                                        PreferenceStore.getInstance(BaseApplication.context).putString("is_vip", "true");
                                                        UserSession.refreshUserInfo();
                                                        EventBus.getDefault().post(new VIPFinishEvent());
                                                    }
                                                });
                                                new XPopup.Builder(getContext())
                                                        .hasShadowBg(false)
                                                        .dismissOnTouchOutside(false)
                                                        .isDarkTheme(false)
                                                        .hasStatusBar(false)
                                                        .autoOpenSoftInput(true)
                                                        .isDestroyOnDismiss(true)
                                                        .asCustom(dialog)
                                                        .show();
                                            } else {
                                                // Error code "2" starts the cooldown instead of
                                                // showing a failure popup: the button is dimmed and
                                                // disabled until the timer finishes.
                                                if ("2".equals(bb.getError_code())) {
                                                    exchangeButton.setAlpha(0.5f);
                                                    codeValid = false;

                                                    // Any older timer is cancelled before it is
                                                    // replaced, so only one timer writes to the button
                                                    // and clears the static field.
                                                    if (countDownTimer != null) {
                                                        countDownTimer.cancel();
                                                        countDownTimer = null;
                                                    }
                                                    // The timer runs 30,000 ms with a tick every 1,000
                                                    // ms; each tick rewrites the label with the whole
                                                    // seconds left until onFinish restores it.
                                                    countDownTimer = new CodeCountdownTimer(30 * 1000, 1000);
                                                    // Binding before start gives the first tick a view
                                                    // to write to.
                                                    countDownTimer.bindView(exchangeButton);
                                                    countDownTimer.start();
                                                } else {
                                                    // Any other error code shows a prompt to recheck the
                                                    // code and try again.
                                                    OneButtonLimitVipDialog dialog = new OneButtonLimitVipDialog(getContext());
                                                    dialog.setContentWithCloseButton(
                                                            ContextCompat.getDrawable(getContext(), R.drawable.vip_dialog_error),
                                                            "兑换失败",
                                                            "请您仔细核对优惠码后\n再次尝试兑换",
                                                            "确定",
                                                            true
                                                    );
                                                    new XPopup.Builder(getContext())
                                                            .hasShadowBg(false)
                                                            .dismissOnTouchOutside(false)
                                                            .isDarkTheme(false)
                                                            .hasStatusBar(false)
                                                            .autoOpenSoftInput(true)
                                                            .isDestroyOnDismiss(true)
                                                            .asCustom(dialog)
                                                            .show();
                                                }
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Throwable {
                                            // Any error from the request stream shows the same
                                            // failure popup with a network message.
                                            LoadingDialog.dismissDialog();
                                            OneButtonLimitVipDialog dialog = new OneButtonLimitVipDialog(getContext());
                                            dialog.setContentWithCloseButton(
                                                    ContextCompat.getDrawable(getContext(), R.drawable.vip_dialog_error),
                                                    "兑换失败",
                                                    "网络好像出现问题了",
                                                    "确定",
                                                    true
                                            );
                                            new XPopup.Builder(getContext())
                                                    .hasShadowBg(false)
                                                    .dismissOnTouchOutside(false)
                                                    .isDarkTheme(false)
                                                    .hasStatusBar(false)
                                                    .autoOpenSoftInput(true)
                                                    .isDestroyOnDismiss(true)
                                                    .asCustom(dialog)
                                                    .show();
                                        }
                                    });
                        } else {
                            ToastUtils.showToast("优惠码不能为空");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text made only of whitespace counts as empty.
        if (TextUtils.isEmpty(s.toString().trim())) {
            exchangeButton.setAlpha(0.5f);
            codeValid = false;
        } else {
            // While a cooldown runs, typing does not enable the button; the timer's onFinish does
            // that when the cooldown ends.
            if (countDownTimer == null) {
                exchangeButton.setAlpha(1.0f);
                codeValid = true;
            }
        }
    }

    // Applies the thread schedulers used by the request
    private static <T> ObservableSource<T> applySchedulers(Observable<T> observable) {
        // subscribeOn puts the request on the io pool wherever it sits in the chain, and observeOn
        // delivers results on the main thread, which the callbacks need because they touch views.
        return observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Writes the remaining seconds onto whichever button was bound last, and on finish re-enables
     * submitting and clears the shared timer field.
     */
    public class CodeCountdownTimer extends CountDownTimer {
        /**
         * Holds the last value seen by onTick so bindView can redraw the label at once; it is 0
         * until the first tick.
         */
        public long remainingMillis;
        /**
         * Checked for null before each write, so ticks after the view is gone change nothing.
         */
        public WeakReference<TextView> viewRef;

        /**
         * @param millisInFuture    The number of millis in the future from the call to
         *                          {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void bindView(TextView view) {
            viewRef = new WeakReference<>(view);
            // Redraws at once with the last remaining time instead of waiting up to a second for
            // the next tick.
            onTick(remainingMillis);
        }

        @Override
        public void onFinish() {
            // Nulling the static field here lets afterTextChanged and the next onCreate see that
            // no cooldown is running.
            setCodeValid(true);
            getCountDownTimer().cancel();
            setCountDownTimer(null);
            if (viewRef.get() != null) {
                viewRef.get().setAlpha(1.0f);
                viewRef.get().setText("确认兑换");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            // Integer division truncates, so 29,400 ms shows as 29.
            String value = "" + (int) (millisUntilFinished / 1000);
            if (viewRef.get() != null) {
                viewRef.get().setText("操作频繁，" + value + "S后再试");
            }
        }
    }

    public static CodeCountdownTimer getCountDownTimer() {
        return countDownTimer;
    }

    /**
     * Replaces the shared timer without cancelling the old one and returns the value stored.
     */
    public static CodeCountdownTimer setCountDownTimer(CodeCountdownTimer countDownTimer) {
        EditActivationCodeDialog.countDownTimer = countDownTimer;
        return EditActivationCodeDialog.countDownTimer;
    }
}
