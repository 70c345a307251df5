/*
 * Login screen that signs the user in with QQ, starts a WeChat authorization, or links a QQ
 * account to the stored user when launched with the "type" extra set to "bind". initViews sets up
 * both SDK clients and the listener. The QQ flow starts at the button (or at once in bind mode)
 * with qqApi.login. onActivityResult forwards the result to QqLoginListener, which requests the
 * user profile; that result goes through QqUserInfoCallback to loginWithQq or bindQqAccount. The
 * loginInProgress flag, shared by these callbacks, drops repeated completion callbacks. The screen
 * closes on a non-null server response or on a FinishLoginEvent or WeChatLoginEvent from the
 * EventBus.
 */
package cn.galvevan.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import app.core.UserSession;

import app.util.ClickUtil;
import app.util.PrefsHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.BindQQBean;
import cn.galvevan.videomaker.bean.UserInfoEntity;
import cn.galvevan.videomaker.bean.event.FinishLoginEvent;
import cn.galvevan.videomaker.bean.event.WeChatLoginEvent;
import cn.nt.lib.analytics.NTAnalytics;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


import network.ApiManager;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PreferenceStore;


import io.reactivex.rxjava3.functions.Consumer;

public class LoginActivity extends BaseActivity {

    /**
     * Created in initViews with the application context; shared by the button handler, the
     * bind-mode retries in the listeners and the token setup in onComplete.
     */
    public Tencent qqApi;
    /**
     * Replaced on each handled authorization in QqLoginListener.onComplete with a client built
     * from the fresh token.
     */
    public UserInfo userInfoClient;
    public IWXAPI wxApi;
    /**
     * The same instance is handed to every login call and to Tencent.onActivityResultData, so all
     * QQ authorization callbacks reach one listener.
     */
    public QqLoginListener qqListener;

    /**
     * The "type" Intent extra; only the value "bind" changes behaviour. A missing extra gives
     * null, which every check treats as normal login because they are written as
     * "bind".equals(...).
     */
    private String loginType;
    private CheckBox agreeCheckBox;
    private String logTag = "LoginActivity";
    /**
     * True from the first handled onComplete until the profile step or an error path clears it;
     * stops the same authorization from being processed twice.
     */
    private boolean loginInProgress;



    /**
     * QQ, WeChat and account login require the agreement box to be checked and return with a toast
     * otherwise; the two document links open regardless.
     */
    @OnClick({R.id.tv_qq_login, R.id.tv_wechat_login, R.id.agreement_tv, R.id.privacy_tv, R.id.account_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_qq_login:
                if(!agreeCheckBox.isChecked()) {
                    ToastUtils.showRepeatingToast("请先勾选同意协议", 1000);
                    return;
                }

                // Marks SDK permission as granted only after the checkbox test above has passed,
                // just before the authorization starts.
                Tencent.setIsPermissionGranted(true);
                qqApi.login(LoginActivity.this, "all", qqListener);
                break;
            case R.id.tv_wechat_login:
                if(!agreeCheckBox.isChecked()) {
                    ToastUtils.showRepeatingToast("请先勾选同意协议", 1000);
                    return;
                }

                loginWithWeChat();
                break;
            case R.id.agreement_tv:
                WebActivity.start(this, "用户协议", "http://www.app.example/userAgreement");
                break;
            case R.id.privacy_tv:
                WebActivity.start(this, "隐私政策", "http://www.app.example/purePrivacyPolicy");
                break;
            case R.id.account_login:
                if(!agreeCheckBox.isChecked()) {
                    ToastUtils.showRepeatingToast("请先勾选同意协议", 1000);
                    return;
                }
                Intent intent = new Intent(this, EmailLoginActivity.class);
                // CLEAR_TOP reuses an EmailLoginActivity already in the back stack and drops the
                // activities above it instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        // The checkbox is looked up here because the generated binding wires only the clickable
        // views.
        agreeCheckBox = findViewById(R.id.agree_cb);
        // Lets FinishLoginEvent and WeChatLoginEvent, handled at the end of this class, close this
        // screen.
        EventBus.getDefault().register(this);

        // Read once here; the listeners consult this field later to choose between retrying the
        // login and showing a toast.
        this.loginType = getIntent().getStringExtra("type");

        // The WeChat client is created and registered with the same app id before loginWithWeChat
        // can call sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.appContext);
        qqListener = new QqLoginListener();

        // In bind mode the QQ authorization starts right away
        if ("bind".equals(loginType)) {
            qqApi.login(LoginActivity.this, "all", qqListener);
        }
    }

    /**
     * In bind mode, failure and cancel call qqApi.login again with this same listener, so the prompt
     * repeats until it succeeds. Outside bind mode they only show a toast. Every exit path clears
     * loginInProgress.
     */
    public class QqLoginListener implements IUiListener {
        @Override
        public void onError(UiError error) {
            // Cleared first so that onComplete can process the retried login below.
            setLoginInProgress(false);
            if ("bind".equals(LoginActivity.this.loginType)) {
                qqApi.login(LoginActivity.this, "all", qqListener);
            } else {
                showToast("授权失败");
            }
        }

        @Override
        public void onComplete(final Object resp) {
            // Ignore repeated callbacks while a login is already being handled
            if (isLoginInProgress()) {
                return;
            }
            setLoginInProgress(true);
            Log.e(logTag, "response received");
            // The SDK returns the auth result as a JSONObject. A missing openid, access_token or
            // expires_in key throws JSONException and lands in the catch.
            JSONObject authJson = (JSONObject) resp;
            try {
                final String openID = authJson.getString("openid");
                final String accessToken = authJson.getString("access_token");
                final String expires = authJson.getString("expires_in");
                // The openid and token are set on the client before getQQToken, because the
                // UserInfo request below is built from that token.
                qqApi.setOpenId(openID);
                qqApi.setAccessToken(accessToken, expires);
                QQToken qqToken = qqApi.getQQToken();
                userInfoClient = new UserInfo(getApplicationContext(), qqToken);
                // The profile listener carries the openid, because the later server calls need it
                // and it is not read from the profile JSON.
                userInfoClient.getUserInfo(new QqUserInfoListener(openID));
            } catch (JSONException e) {
                // Clearing the flag lets a retried authorization be handled. Outside bind mode the
                // failure only prints a stack trace, with no toast.
                setLoginInProgress(false);
                e.printStackTrace();
                if ("bind".equals(LoginActivity.this.loginType)) {
                    qqApi.login(LoginActivity.this, "all", qqListener);
                }
            }
        }

        @Override
        public void onCancel() {
            setLoginInProgress(false);
            if ("bind".equals(LoginActivity.this.loginType)) {
                qqApi.login(LoginActivity.this, "all", qqListener);
            } else {
                showToast("授权取消");
            }
        }

        /**
         * Receives the profile request result for one authorization and passes the openid fixed at
         * construction on to the server call.
         */
        public class QqUserInfoListener implements IUiListener {
            private final String openId;

            QqUserInfoListener(String openId) {
                this.openId = openId;
            }

            @Override
            public void onComplete(final Object data) {
                // The work is done in QqUserInfoCallback.onClick, reached through
                // ClickUtil.handleIdClick with view id 0 and the raw response.
                ClickUtil.handleIdClick(0, new QqUserInfoCallback(this, data));
            }

            public class QqUserInfoCallback extends ClickUtil.ClickListenerAdapter {

                private final QqUserInfoListener userInfoListener;
                private final Object data;

                QqUserInfoCallback(QqUserInfoListener userInfoListener, Object data) {
                    this.userInfoListener = userInfoListener;
                    this.data = data;
                }

                @Override
                public boolean onClick(int viewId) {

                    // A null result skips both server calls but still clears the flag, leaving the
                    // user on this screen.
                    if (data != null) {
                        JSONObject userInfoJson = (JSONObject) data;
                        try {
                            String name = userInfoJson.getString("nickname");
                            String icon = userInfoJson.getString("figureurl_qq_1");

                            // Bind mode links the QQ account to the stored user, otherwise log in with QQ
                            if (!StringUtils.isStringEmpty(loginType) && "bind".equals(loginType)) {
                                // The account to link is identified by user_id and create_time
                                // from PreferenceStore, not by anything in the QQ response.
                                String userId = PreferenceStore.getInstance(BaseApplication.appContext).getString("user_id");
                                String time = PreferenceStore.getInstance(BaseApplication.appContext).getString("create_time");
                                bindQqAccount(userId, userInfoListener.openId, time);
                            } else {
                                // The QQ nickname and small avatar URL become the account's name
                                // and icon; the union id is sent empty.
                                loginWithQq(userInfoListener.openId, name, 2, icon, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared as soon as the request has started, not when the server answers, so
                    // another authorization can be handled while it is pending.
                    setLoginInProgress(false);
                    Log.e(logTag, "登录成功" + data);
                    return super.onClick(viewId);
                }
            }

            @Override
            public void onError(UiError error) {
                // Profile-request failure and cancel follow the outer listener's rule: retry in
                // bind mode, otherwise only a log line.
                setLoginInProgress(false);
                Log.e(logTag, "登录失败" + error.toString());
                if ("bind".equals(LoginActivity.this.loginType)) {
                    qqApi.login(LoginActivity.this, "all", qqListener);
                }
            }

            @Override
            public void onCancel() {
                setLoginInProgress(false);
                Log.e(logTag, "登录取消");
                if ("bind".equals(LoginActivity.this.loginType)) {
                    qqApi.login(LoginActivity.this, "all", qqListener);
                }
            }
        }
    }

    /**
     * The int loginType parameter shadows the String field of the same name inside this method. On
     * a non-null response with user id 42, it stores "bind42" = true and "42" = "42", hands the
     * user to UserSession and closes the screen. A null response leaves the screen open, and any
     * error shows a toast.
     */
    private void loginWithQq(String openId, String username, int loginType, String icon, String unionId) {
        // Besides the QQ profile, the request carries the channel from BaseApplication and the
        // IMEI from NTAnalytics.
        addDisposable(ApiManager.getInstance().getApiService()
                .register(openId, username, loginType, icon, "",
                        BaseApplication.getChannel(BaseApplication.appContext), unionId, NTAnalytics.getIMEI())
                .compose(getSchedulerTransformer())
                .subscribe(new Consumer<BaseResponse<UserInfoEntity>>() {
                    @Override
                    public void accept(BaseResponse<UserInfoEntity> response) throws Throwable {
                        if (response != null) {
                            PrefsHelper.putBooleanSync(BaseApplication.appContext, "bind" + response.getData().getId(), true);
                            PrefsHelper.putStringSync(BaseApplication.appContext, response.getData().getId()+"", response.getData().getId()+"");
                            UserSession.handleUserInfo(response.getData());

                            LoginActivity.this.finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        showToast("登录失败");
                    }
                }));

    }

    /**
     * Links the QQ openid to the stored user. With old id 15 and returned user 42, it stores
     * "bind15" = true, "42" = "15" and "bind42" = true, then switches the session to user 42. With
     * no returned user, it stores "15" = "15" and logs out. In both cases the screen closes on a
     * non-null response.
     */
    private void bindQqAccount(String oldUserId, String openId, String time) {
        addDisposable(ApiManager.getInstance().getApiService()
                .bindPid(oldUserId, openId, time)
                .compose(getSchedulerTransformer())
                .subscribe(new Consumer<BaseResponse<BindQQBean>>() {
                    @Override
                    public void accept(BaseResponse<BindQQBean> response) throws Throwable {
                        if (response != null) {
                            PrefsHelper.putBooleanSync(BaseApplication.appContext, "bind" + oldUserId, true);
                            if (response.getData().getUser() != null) {
                                PrefsHelper.putStringSync(BaseApplication.appContext, response.getData().getUser().getId() + "", oldUserId);
                                PrefsHelper.putBooleanSync(BaseApplication.appContext, "bind" + response.getData().getUser().getId(), true);
                                UserSession.handleUserInfo(response.getData().getUser());
                            } else {
                                PrefsHelper.putStringSync(BaseApplication.appContext, oldUserId, oldUserId);
                                UserSession.logout();
                            }
                            LoginActivity.this.finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Bind errors reuse the login-failure toast and do not retry, unlike the
                        // QQ callback failures in bind mode.
                        showToast("登录失败");
                    }
                }));
    }

    /**
     * Only the QQ listeners read and write the flag, through these two accessors.
     */
    private boolean isLoginInProgress() {
        return loginInProgress;
    }

    private void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    /**
     * Checks for the installed client before sending the request. The authorization result is not
     * read here; this screen only reacts to the WeChatLoginEvent it later receives.
     */
    private void loginWithWeChat() {
        if (!wxApi.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access; the state string comes back unchanged with the
        // authorization response so it can be matched.
        req.scope = "snsapi_userinfo";
        req.state = "videoMaker_app_wechat";
        wxApi.sendReq(req);
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code of the QQ login authorization
        if (requestCode == 11101) {
            // Routes the QQ result into qqListener, which is how onComplete, onError and onCancel
            // get called after qqApi.login.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay paired with EventBus.getDefault().register(this) in initViews; removing one without the other
        // unbalances them.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishLoginEvent event) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatLogin(WeChatLoginEvent event) {
        finish();
    }
}
