/*
 * Receives the WeChat SDK callbacks by handing each incoming intent to IWXAPI with itself as
 * handler. It finishes for requests, for non-auth responses, for failed authorisation, and once
 * sign-in ends either way. A successful auth response starts an RxJava chain that fetches token
 * data for the code and then registers with its ids, with results delivered on the main thread.
 * The subscription is kept in disposables and cleared on destroy.
 */
package cn.galvevan.videomaker.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import app.core.UserSession;
import app.util.PrefsHelper;
import app.util.ToastUtils;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.UserInfoEntity;
import cn.galvevan.videomaker.bean.event.WeChatLoginEvent;
import cn.nt.lib.analytics.NTAnalytics;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import network.ApiManager;

/**
 * WeChat answers the sign-in request of LoginActivity (SendAuth, state "videoMaker_app_wechat")
 * here. An accepted answer carries a code: the backend exchanges it for the WeChat openid/unionid,
 * the app signs in with that identity (API register), stores the user and posts WeChatLoginEvent,
 * which closes the login screen. A refused or cancelled answer only shows a toast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** register's type for a WeChat identity (QQ is 2). */
    public static final int LOGIN_TYPE_WECHAT = 3;

    public IWXAPI api;
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // An intent the SDK cannot handle leaves nothing to wait for, so the activity closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance stores the new intent and handles it as onCreate does.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses are handled; any other type closes at once.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
            return;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // A user cancel and other errors get different toasts, and neither makes a network
            // call.
            ToastUtils.showRepeatingToast(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "授权取消" : "授权失败", 1000L);
            finish();
            return;
        }
        // The type check above makes this a SendAuth.Resp.
        String code = ((SendAuth.Resp) resp).code;
        // register receives the openid, a fixed display name, the WeChat type, two empty strings,
        // the channel, the unionid and the device IMEI. The activity stays open until this chain
        // ends.
        disposables.add(ApiManager.getInstance().getApiService().fetchWeixinAccessToken(code)
                .flatMap(tokenResponse -> ApiManager.getInstance().getApiService().register(
                        tokenResponse.getData().getOpenid(), "微信用户", LOGIN_TYPE_WECHAT, "", "",
                        BaseApplication.getChannel(BaseApplication.appContext), tokenResponse.getData().getUnionid(), NTAnalytics.getIMEI()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSignedIn, throwable -> {
                    ToastUtils.showRepeatingToast("登录失败", 1000L);
                    finish();
                }));
    }

    public final void onSignedIn(BaseResponse<UserInfoEntity> response) {
        // A missing body or user counts as failure and only shows a toast.
        if (response != null && response.getData() != null) {
            // Marks the account as bound and stores its id under its own id as key, then sets up
            // the session before the event closes the login screen.
            PrefsHelper.putBooleanSync(BaseApplication.appContext, "bind" + response.getData().getId(), true);
            PrefsHelper.putStringSync(BaseApplication.appContext, response.getData().getId() + "", response.getData().getId() + "");
            UserSession.handleUserInfo(response.getData());
            EventBus.getDefault().post(new WeChatLoginEvent());
        } else {
            ToastUtils.showRepeatingToast("登录失败", 1000L);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing drops a pending sign-in whose result would arrive after destroy.
        disposables.clear();
        super.onDestroy();
    }
}
