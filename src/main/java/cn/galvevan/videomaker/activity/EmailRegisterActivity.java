/*
 * Lets a user register with an email and a password typed twice. Three text watchers enable the
 * login button only while all three fields hold text, and two eye icons switch each password field
 * between masked and plain. The login click checks that the passwords match, then their length,
 * then the email format, and only then calls the email-register API. A successful response writes
 * two preference entries keyed by the user id, passes the user data to UserSession and posts
 * FinishLoginEvent. This activity subscribes to that event and finishes itself. The shared Handler
 * hides the hint after two seconds, and onDestroy clears it.
 */
package cn.galvevan.videomaker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.UserSession;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.UserInfoEntity;
import cn.galvevan.videomaker.bean.event.FinishLoginEvent;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.nt.lib.analytics.NTAnalytics;

import java.util.regex.Pattern;

import app.util.ToastUtils;
import app.util.PrefsHelper;

import network.ApiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.functions.Consumer;

public class EmailRegisterActivity extends BaseActivity {

    @BindView(R.id.email_text)
    public EditText emailText;
    @BindView(R.id.password_text)
    public EditText passwordText;
    @BindView(R.id.show_password)
    public ImageView showPassword;
    @BindView(R.id.confirm_password_text)
    public EditText confirmPasswordText;
    @BindView(R.id.confirm_show_password)
    public ImageView confirmShowPassword;
    @BindView(R.id.clear_edit)
    public ImageView clearEdit;
    @BindView(R.id.password_hint)
    public TextView passwordHint;
    @BindView(R.id.password_hint_icon)
    public ImageView passwordHintIcon;
    @BindView(R.id.login)
    public TextView login;
    /**
     * Compiled once in initViews and matched against the whole email text in onClick; it is null
     * until initViews runs.
     */
    public Pattern emailPattern;
    /**
     * Mask state of each password field; false means masked. Each flag is flipped by its eye icon
     * and then pushed to the views through updatePasswordVisibility, so the flag and the field's
     * transformation stay in step.
     */
    public boolean passwordVisible = false;
    public boolean confirmPasswordVisible = false;
    /**
     * Built with no Looper argument, so it uses the looper of the thread that constructs the
     * activity. It posts the hint-hiding Runnable, and onDestroy removes anything still pending.
     */
    public Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_register;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        // An email passed under the "email" extra fills the field and puts the cursor after its
        // last character; a null or empty extra leaves the field blank.
        String email = getIntent().getStringExtra("email");
        if (!TextUtils.isEmpty(email)) {
            emailText.setText(email);
            emailText.setSelection(email.length());
        }

        // Registration is guarded by isRegistered(this), and onDestroy uses the same check before unregister(this), so
        // the two calls stay paired.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        emailPattern = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        // Sets the button and both eye icons from the starting state before any watcher is
        // attached; with a pre-filled email and empty passwords the button starts disabled.
        updateLoginButton();
        updatePasswordVisibility(showPassword, passwordVisible, passwordText);
        updatePasswordVisibility(confirmShowPassword, confirmPasswordVisible, confirmPasswordText);
        // Only afterTextChanged does work here: the clear icon is hidden exactly when the email
        // field is empty, and the button state is recomputed on every edit.
        emailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    clearEdit.setVisibility(View.GONE);
                } else {
                    clearEdit.setVisibility(View.VISIBLE);
                }
                updateLoginButton();
            }
        });
        // The password watchers only recompute the button; mismatch and length are checked on
        // click, not while typing.
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateLoginButton();
            }
        });
        confirmPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateLoginButton();
            }
        });
    }


    /**
     * Enables the button only when none of the three fields is empty, and swaps the background to
     * match. The raw untrimmed text is tested here, while onClick trims the passwords before
     * checking them.
     */
    public final void updateLoginButton() {
        if (TextUtils.isEmpty(emailText.getText().toString()) || TextUtils.isEmpty(passwordText.getText().toString()) || TextUtils.isEmpty(confirmPasswordText.getText().toString()) ) {
            login.setEnabled(false);
            login.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_gray_round));
        } else {
            login.setEnabled(true);
            login.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_red_round));
        }
    }

    /**
     * Applies one mask flag to an icon and field pair: true shows plain text with the open-eye
     * icon, and false masks the text with the closed-eye icon. The cursor is then placed after the
     * last character so typing continues at the end.
     */
    public final void updatePasswordVisibility(ImageView passwordVisibleIcon, boolean visible, EditText passwordEditText) {
        if (visible) {
            passwordVisibleIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_password_visible));
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordVisibleIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_password_hide));
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (passwordEditText.getText() != null) {
            passwordEditText.setSelection(passwordEditText.getText().length());
        }
    }

    /**
     * Shows text in the hint row for 2000 ms. Removing all pending callbacks first restarts the
     * timer, so a second hint shown 1500 ms after the first stays until 2000 ms after the second,
     * not 500 ms.
     */
    public final void showPasswordHint(String text) {
        handler.removeCallbacksAndMessages(null);
        passwordHintIcon.setVisibility(View.VISIBLE);
        passwordHint.setVisibility(View.VISIBLE);
        passwordHint.setText(text);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordHintIcon.setVisibility(View.GONE);
                passwordHint.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * One handler serves seven views and dispatches on the view id; the binding class routes each
     * view's debounced click here.
     */
    @OnClick({
            R.id.close,
            R.id.show_password,
            R.id.confirm_show_password,
            R.id.login,
            R.id.user_agreement, R.id.privacy_policy, R.id.clear_edit
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.show_password:
                // The flag is flipped first and then re-rendered, so the icon and the mask follow
                // the new state.
                passwordVisible = !passwordVisible;
                updatePasswordVisibility(showPassword, passwordVisible, passwordText);
                break;
            case R.id.confirm_show_password:
                confirmPasswordVisible = !confirmPasswordVisible;
                updatePasswordVisibility(confirmShowPassword, confirmPasswordVisible, confirmPasswordText);
                break;
            case R.id.login:
                // The checks stop at the first failure, so only one hint shows. Both passwords are
                // trimmed before comparing, so entries that differ only by outer spaces count as
                // equal.
                String password = passwordText.getText().toString().trim();
                if (!password.equals(confirmPasswordText.getText().toString().trim())) {
                    showPasswordHint("密码不一致");
                    return;
                }
                // Length is measured after trimming: 8 and 16 characters pass, while 7 or 17 fail.
                if (password.length() < 8 || password.length() > 16) {
                    showPasswordHint("密码长度为8-16位");
                    return;
                }
                // matches() requires the whole email text to fit the pattern, and the field text
                // is matched untrimmed.
                if (!emailPattern.matcher(emailText.getText()).matches()) {
                    showPasswordHint("邮箱格式不正确");
                    return;
                }

                // The dialog is dismissed at the start of both the success callback and the error
                // callback.
                LoadingDialog.showOnMainThread(this, "正在注册...");
                // The password is sent exactly as it was checked above.
                addDisposable(ApiManager.getInstance().getApiService()
                        .registerByEmail(emailText.getText().toString().trim(), password, BaseApplication.getChannel(BaseApplication.context), NTAnalytics.getIMEI())
                        .compose(getSchedulerTransformer())
                        .subscribe(new Consumer<BaseResponse<UserInfoEntity>>() {
                            @Override
                            public void accept(BaseResponse<UserInfoEntity> userInfoEntityBaseResponse) throws Throwable {
                                LoadingDialog.dismissDialog();
                                if (userInfoEntityBaseResponse != null) {
                                    if (userInfoEntityBaseResponse.getStatus() == 0 && "1".equals(userInfoEntityBaseResponse.getError_code())) {
                                        showPasswordHint("邮箱已注册");
                                        return;
                                    }
                                    // For a user id of 42, this writes true under key bind42 and
                                    // the string "42" under key 42. Both writes happen before the
                                    // session is updated and the event is posted.
                                    PrefsHelper.putBooleanSync(BaseApplication.context, "bind" + userInfoEntityBaseResponse.getData().getId(), true);
                                    PrefsHelper.putStringSync(BaseApplication.context, userInfoEntityBaseResponse.getData().getId() + "", userInfoEntityBaseResponse.getData().getId() + "");
                                    UserSession.handleUserInfo(userInfoEntityBaseResponse.getData());
                                    // Posting this event finishes the activity through
                                    // onFinishEvent, and it also reaches any other subscriber.
                                    EventBus.getDefault().post(new FinishLoginEvent());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                // On an error the form keeps its input, so the user can press
                                // login again.
                                LoadingDialog.dismissDialog();
                                ToastUtils.showRepeatingToast("注册失败", 1000);
                            }
                        }));
                break;
            case R.id.user_agreement:
                WebActivity.start(this, "用户协议", "http://www.app.example/userAgreement");
                break;
            case R.id.privacy_policy:
                WebActivity.start(this, "隐私政策", "http://www.app.example/purePrivacyPolicy");
                break;
            case R.id.clear_edit:
                // Clearing the text fires the email watcher, which hides this icon and disables
                // the button.
                emailText.setText("");
                break;
        }
    }

    /**
     * The binding class attaches this to the root view, so clicks there land here and do nothing.
     */
    @OnClick()
    public void onClick() {
    }

    /**
     * Delivered on the main thread, so finish() runs there whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishLoginEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the pending hint Runnable and the subscription means no late hint callback or
        // event reaches the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
