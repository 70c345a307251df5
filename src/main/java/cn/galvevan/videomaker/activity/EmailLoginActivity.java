/*
 * Checks an email and password typed by the user, sends them to the login API, and on success
 * stores the returned user and closes itself through an event it posts. Text listeners keep the
 * clear button and the login button in step with the fields as they change. A shared Handler
 * drives the short-lived hint shown for failed checks and rejected logins. The screen also opens
 * the agreement and privacy pages and the registration screen, handing over the typed email.
 */
package cn.galvevan.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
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

import java.util.regex.Pattern;

import app.util.PrefsHelper;

import app.util.ToastUtils;

import network.ApiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Email and password login screen. It registers itself with EventBus in initViews, and closes when a
 * FinishLoginEvent arrives.
 */
public class EmailLoginActivity extends BaseActivity {
    @BindView(R.id.email_text)
    public EditText emailText;
    @BindView(R.id.password_text)
    public EditText passwordText;
    @BindView(R.id.show_password)
    public ImageView showPassword;
    @BindView(R.id.clear_edit)
    public ImageView clearEdit;
    @BindView(R.id.login)
    public TextView login;
    @BindView(R.id.password_hint)
    public TextView passwordHint;
    @BindView(R.id.password_hint_icon)
    public ImageView passwordHintIcon;

    /**
     * Starts false, so the first updatePasswordVisibility call in initViews shows the password
     * masked.
     */
    public boolean passwordVisible = false;
    /**
     * Set in initViews, which must run before the login click reads it.
     */
    public Pattern emailPattern;
    /**
     * Created with the constructing thread's looper, so the delayed hide of the hint runs on the
     * UI thread; only that hide is ever posted to it.
     */
    public Handler hintHandler = new Handler();

    @Override
    public int getLayoutId() {
        return 2131427382;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        updatePasswordVisibility();
        // The isRegistered check avoids registering the same instance twice if init runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Caps the email field at 36 characters, whether typed or pasted.
        emailText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(36)});
        emailPattern = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        // Sets the button's starting state for whatever the fields already hold.
        updateLoginButton();
        emailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text; clearing through clear_edit
                // comes back here and hides it again.
                if (s.length() == 0) {
                    clearEdit.setVisibility(View.GONE);
                } else {
                    clearEdit.setVisibility(View.VISIBLE);
                }
                updateLoginButton();
            }
        });
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
    }

    @OnClick({
            R.id.back, R.id.login, R.id.user_agreement, R.id.privacy_policy,
            R.id.register, R.id.show_password, R.id.clear_edit
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            /**登录*/
            case R.id.login:
                // Trimmed length must be 8 to 16. For example, a 7-character password shows the
                // length hint and sends no request.
                String password = passwordText.getText().toString().trim();
                if (password.length() > 16 || password.length() < 8){
                    showPasswordHint("密码长度为8-16位");
                    return;
                }
                // Matched against the untrimmed text, so a leading or trailing space fails here,
                // although the request itself sends trimmed values.
                if (!emailPattern.matcher(emailText.getText()).matches()){
                    showPasswordHint("邮箱格式不正确");
                    return;
                }
                // The dialog is dismissed in both the success and error consumers, whatever the
                // response.
                LoadingDialog.showOnMainThread(EmailLoginActivity.this, "正在登录...");
                addDisposable(ApiManager.getInstance().getApiService().loginByEmail(emailText.getText().toString().trim(), passwordText.getText().toString().trim())
                        .compose(getSchedulerTransformer())
                        .subscribe(new Consumer<BaseResponse<UserInfoEntity>>() {
                            @Override
                            public void accept(BaseResponse<UserInfoEntity> baseResponse) throws Throwable {
                                LoadingDialog.dismissDialog();
                                // A null response only dismisses the dialog. Status 0 means
                                // rejected credentials and shows the hint; any other status takes
                                // the success path.
                                if (baseResponse != null) {
                                    if (baseResponse.getStatus() == 0) {
                                        showPasswordHint("邮箱或密码错误");
                                    } else {
                                        // Two preference entries are keyed by the user id. For
                                        // example, id 42 stores bind42 as true and the string "42"
                                        // under the key "42".
                                        PrefsHelper.putBooleanSync(BaseApplication.context, "bind" + baseResponse.getData().getId(), true);
                                        PrefsHelper.putStringSync(BaseApplication.context, baseResponse.getData().getId() + "", baseResponse.getData().getId() + "");
                                        // The finish event goes through EventBus, so onFinishEvent
                                        // closes this screen, and any other subscriber to
                                        // FinishLoginEvent receives it as well.
                                        UserSession.handleUserInfo(baseResponse.getData());
                                        //发送登录完成事件给自己finish
                                        EventBus.getDefault().post(new FinishLoginEvent());
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                LoadingDialog.dismissDialog();
                                // Network or other stream errors only show a toast; the hint area
                                // is left as it is.
                                ToastUtils.showRepeatingToast("登录失败", 1000L);
                            }
                        }));
                break;
            /**用户协议*/
            case R.id.user_agreement:
                WebActivity.start(EmailLoginActivity.this, "用户协议", "http://www.app.example/userAgreement");
                break;
            /**隐私政策*/
            case R.id.privacy_policy:
                WebActivity.start(EmailLoginActivity.this, "隐私政策", "http://www.app.example/purePrivacyPolicy");
                break;
            case R.id.register:
                Intent intent = new Intent(EmailLoginActivity.this, EmailRegisterActivity.class);
                // If an EmailRegisterActivity is already in the task, CLEAR_TOP removes the
                // activities above it before it is delivered.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The email extra is added only when the field is non-blank after trimming.
                if (!TextUtils.isEmpty(emailText.getText().toString().trim())) {
                    intent.putExtra("email", emailText.getText().toString().trim());
                }
                startActivity(intent);
                break;
            case R.id.show_password:
                passwordVisible = !passwordVisible;
                updatePasswordVisibility();
                break;
            case R.id.clear_edit:
                // Setting empty text fires afterTextChanged, which hides this button and disables
                // login.
                emailText.setText("");
                break;
        }
    }

    /**
     * The button is enabled only when both fields are non-empty. The text is not trimmed here, so
     * a lone space enables the button, and the checks in onClick then reject it.
     */
    public final void updateLoginButton() {
        if (TextUtils.isEmpty(emailText.getText().toString()) ||
                TextUtils.isEmpty(passwordText.getText().toString())) {
            login.setEnabled(false);
            login.setBackground(ContextCompat.getDrawable(EmailLoginActivity.this, 2131165599));
        } else {
            login.setEnabled(true);
            login.setBackground(ContextCompat.getDrawable(EmailLoginActivity.this, 2131165618));
        }
    }

    /**
     * Swaps the icon and the transformation method together, then moves the cursor to the end of
     * the text so switching does not leave it mid-password.
     */
    public final void updatePasswordVisibility() {
        if (passwordVisible) {
            showPassword.setImageDrawable(ContextCompat.getDrawable(EmailLoginActivity.this, 2131558507));
            passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            showPassword.setImageDrawable(ContextCompat.getDrawable(EmailLoginActivity.this, 2131558506));
            passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        Editable editable = passwordText.getText();
        if (editable != null) {
            passwordText.setSelection(editable.length());
        }
    }

    /**
     * Delivered on the main thread, so finish runs there whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishLoginEvent finishEvent) {
        finish();
    }

    /**
     * Unregisters only if registered, matching the guarded registration in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending hide so it cannot touch the hint views after destruction.
        hintHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Each call cancels the previous pending hide, so the newest hint stays a full 2000 ms. For
     * example, hints shown at 0 ms and at 1500 ms both disappear together at 3500 ms.
     */
    public final void showPasswordHint(String hintText) {
        hintHandler.removeCallbacksAndMessages(null);
        passwordHintIcon.setVisibility(View.VISIBLE);
        passwordHint.setVisibility(View.VISIBLE);
        passwordHint.setText(hintText);
        hintHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordHintIcon.setVisibility(View.GONE);
                passwordHint.setVisibility(View.GONE);
            }
        }, 2000);
    }
}
