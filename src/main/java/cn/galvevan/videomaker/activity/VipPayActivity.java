/*
 * Screen where the user picks a VIP goods item and pays for it through WeChat (payType 1) or
 * Alipay (payType 2). initViews registers on EventBus, sets up the WeChat API and the three-column
 * goods grid, asks ConfigManager whether to offer Alipay, and loads the goods list. The pay button
 * needs the agreement to be selected, then creates a server order, hands it to the chosen SDK and
 * saves outTradeNo. Both SDK outcomes come back as a PayResultEvent, after which the order is
 * queried by outTradeNo. On success the user is stored as VIP and a dialog is shown that closes
 * the screen.
 */
package cn.galvevan.videomaker.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.UserSession;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.interfaces.SimpleCallback;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.VipPayAdapter;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.GoodsBean;
import cn.galvevan.videomaker.bean.PayBean;
import cn.galvevan.videomaker.bean.PayResult;
import cn.galvevan.videomaker.bean.event.PayResultEvent;
import cn.galvevan.videomaker.bean.event.RefreshUserInfoEvent;
import cn.galvevan.videomaker.bean.event.VIPFinishEvent;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.dialog.PaySuccessDialog;
import cn.galvevan.videomaker.dialog.VipServiceAgreementDialog;

import com.alipay.sdk.app.PayTask;
import com.lxj.xpopup.core.BasePopupView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dialog.DialogBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.util.ClickUtil;
import app.util.ToastUtils;

import network.ApiManager;

import prefs.PreferenceStore;

import app.activitystack.ConfigManager;

import util.function.ThrowingConsumer;

import org.greenrobot.eventbus.ThreadMode;

public class VipPayActivity extends BaseActivity implements VipPayAdapter.OnItemClickListener2 {
    @BindView(R.id.payVipBtn)
    public TextView payVipBtn;
    /**
     * Index into goodsList of the chosen item. startPayment orders goodsList.get(selectedIndex),
     * and onClick(int) updates the index together with the price on the button.
     */
    public int selectedIndex = 0;
    /**
     * The adapter is given this same list, and the goods request fills it in place. That way
     * notifyDataSetChanged shows the new items without a new adapter.
     */
    public List<GoodsBean> goodsList = new ArrayList<>();
    public VipPayAdapter adapter;
    /**
     * Read once in initViews and sent with every server request on this screen.
     */
    public String accessToken;

    @BindView(R.id.ivBack)
    public AppCompatImageView ivBack;
    @BindView(R.id.vip_rv)
    public RecyclerView vipRv;
    @BindView(R.id.hintEmptyView)
    public View hintEmptyView;

    @BindView(R.id.wx_pay_button)
    public ImageView wxPayButton;

    @BindView(R.id.ali_pay_button)
    public ImageView aliPayButton;

    @BindView(R.id.wx_pay_ll)
    public View wxPayLl;

    @BindView(R.id.ali_pay_ll)
    public View aliPayLl;

    @BindView(R.id.privacy_check_agreement)
    public ImageView privacyCheckAgreement;

    @BindView(R.id.vip_agreement)
    public TextView vipAgreement;

    public Handler mainHandler = new Handler();

    /**
     * 1 selects WeChat and 2 selects Alipay. startPayment and onWxPayEvent branch only on these
     * two values. It starts at 1 and becomes 2 when the config enables the Alipay row.
     */
    public int payType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_pay;
    }

    @Override
    public void initViews() {

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initViews from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        accessToken = PreferenceStore.getInstance(BaseApplication.instance).getString("access_token");


        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // Registration must happen before startPayment calls sendReq on this api.
        api.registerApp("YOUR_WECHAT_APP_ID");

        vipRv.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter receives the starting selectedIndex, and later taps come back through
        // onClick(int).
        adapter = new VipPayAdapter(this, goodsList, selectedIndex);
        vipRv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Paints the icons for the default WeChat choice straight away. The config callback paints
        // them again once the chosen method is known.
        refreshPayButtons();


        // When the config enables the second method, the Alipay row is shown and preselected by
        // setting payType to 2. Otherwise the row is hidden and WeChat stays selected.
        ConfigManager.getInstance().fetchConfig(() -> {
            // The config may arrive after the screen has closed, and in that case the views are
            // left alone.
            if (isFinishing() || isDestroyed()) return;
            if (ConfigManager.getInstance().isPaySecondEnabled()) {
                aliPayLl.setVisibility(View.VISIBLE);
                payType = 2;
            } else {
                aliPayLl.setVisibility(View.GONE);
            }
            refreshPayButtons();
        });

        // Only the part after the last slash of the zone ID is sent. For example, Europe/Paris
        // gives Paris, while an ID with no slash gives lastIndexOf -1, so the whole ID is kept.
        String id = TimeZone.getDefault().getID();
        int i = id.lastIndexOf("/");
        String name = id.substring(i + 1);
        addDisposable(ApiManager.getInstance().getApiService()
                .getVipGoods(accessToken, Locale.getDefault().getCountry(), name)
                .compose(getSchedulerTransformer())
                .subscribe(listBaseResponse -> {
                    List<GoodsBean> data = listBaseResponse.getData();
                    if (data.size() > 0) {
                        goodsList.clear();
                        goodsList.addAll(data);
                        adapter.notifyDataSetChanged();
                        // Applies the current selection again so the pay button shows the price of
                        // goodsList.get(selectedIndex), for example index 0 on the first load.
                        onClick(selectedIndex);
                    } else {
                        // With no goods, the grid is hidden but keeps its space, the empty hint
                        // appears and the pay button is removed.
                        vipRv.setVisibility(View.INVISIBLE);
                        hintEmptyView.setVisibility(View.VISIBLE);
                        payVipBtn.setVisibility(View.GONE);
                    }
                }, throwable -> {

                    // An error carrying the re-login message gets no network toast. Every error,
                    // of any kind, closes the screen.
                    if (!"重新登录".equals(throwable.getMessage())) {
                        ToastUtils.showRepeatingToast("网络异常，请检查网络后重试", 1000L);
                    }

                    finish();
                }));


        setupAgreementText();

    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is passed back to the main thread through payResultHandler as message 101.
     */
    public final void launchAlipay(PayBean payBean) {
        Runnable payRunnable = () -> {
            String orderInfo = payBean.getAlipay_info();
            PayTask alipay = new PayTask(VipPayActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = 101;
            msg.obj = result;
            payResultHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sets the two payment icons from payType, so exactly one is checked for the values 1 and 2.
     * The agreement icon follows the config's auto-select flag, but only its image changes here.
     * The selected state that onClick checks before paying is left as it was.
     */
    public final void refreshPayButtons() {
        if (payType == 2) {
            aliPayButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_check));
        } else {
            aliPayButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_uncheck));
        }
        if (payType == 1) {
            wxPayButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_check));
        } else {
            wxPayButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_uncheck));
        }

        if (ConfigManager.getInstance().isAutoSelect()) {
            privacyCheckAgreement.setImageResource(R.drawable.icon_sel);
        } else {
            privacyCheckAgreement.setImageResource(R.drawable.icon_next_select);
        }
    }

    /**
     * Queries the server for the Alipay order in outTradeNo. Status 1 means the order is paid. Any
     * other status, or a failed request, shows failMsg in a one-button dialog.
     */
    public final void verifyAliPayOrder(String failMsg) {
        addDisposable(ApiManager.getInstance().getApiService()
                .queryAliPayOrder(accessToken, outTradeNo)
                .compose(getSchedulerTransformer())
                .subscribe(response -> {
                            // Closes the loading dialog that onWxPayEvent opened, on either
                            // outcome.
                            LoadingDialog.dismissDialog();
                            if (response.getStatus() == 1) {
                                // The VIP flag is stored locally, user info is refreshed and
                                // VIPFinishEvent is posted before the success popup appears.
                                PreferenceStore.getInstance(BaseApplication.instance).putString("is_vip", "true");
                                UserSession.refreshUserInfo();
                                EventBus.getDefault().post(new VIPFinishEvent());
                                // Back presses and outside taps cannot close this popup, so the
                                // activity finishes only through the popup's onDismiss callback.
                                new DialogBuilder.PopupBuilder(VipPayActivity.this)
                                        .dismissOnBackPressed(false)
                                        .dismissOnTouchOutside(false)
                                        .autoDismiss(true)
                                        .destroyOnDismiss(true)
                                        .hasShadowBg(true)
                                        .setPopupCallback(new SimpleCallback() {
                                            @Override
                                            public void onDismiss(BasePopupView popupView) {
                                                VipPayActivity.this.finish();
                                                super.onDismiss(popupView);
                                            }
                                        })
                                        .asCustom(new PaySuccessDialog(VipPayActivity.this))
                                        .show();
                            } else {
                                CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton(
                                                "购买失败", failMsg, "关闭")
                                        .showSimple(getSupportFragmentManager());
                            }
                        },
                        throwable -> {
                            LoadingDialog.dismissDialog();
                            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton(
                                            "购买失败", failMsg, "关闭")
                                    .showSimple(getSupportFragmentManager());
                        }));
    }

    /**
     * Same check as verifyAliPayOrder, but against the WeChat order query. It also refreshes user
     * info by posting RefreshUserInfoEvent instead of calling UserSession directly.
     */
    public final void verifyWxPayOrder(String failMsg) {
        addDisposable(ApiManager.getInstance().getApiService()
                .queryWxPayOrder(accessToken, outTradeNo)
                .compose(getSchedulerTransformer())
                .subscribe(response -> {
                            LoadingDialog.dismissDialog();
                            if (response.getStatus() == 1) {
                                PreferenceStore.getInstance(BaseApplication.instance).putString("is_vip", "true");
                                EventBus.getDefault().post(new RefreshUserInfoEvent());
                                EventBus.getDefault().post(new VIPFinishEvent());
                                new DialogBuilder.PopupBuilder(VipPayActivity.this)
                                        .dismissOnBackPressed(false)
                                        .dismissOnTouchOutside(false)
                                        .autoDismiss(true)
                                        .destroyOnDismiss(true)
                                        .hasShadowBg(true)
                                        .setPopupCallback(new SimpleCallback() {
                                            @Override
                                            public void onDismiss(BasePopupView popupView) {
                                                VipPayActivity.this.finish();
                                                super.onDismiss(popupView);
                                            }
                                        })
                                        .asCustom(new PaySuccessDialog(VipPayActivity.this))
                                        .show();
                            } else {
                                CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton(
                                                "购买失败", failMsg, "关闭")
                                        .showSimple(getSupportFragmentManager());
                            }
                        },
                        throwable -> {
                            LoadingDialog.dismissDialog();
                            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton(
                                            "购买失败", failMsg, "关闭")
                                    .showSimple(getSupportFragmentManager());
                        }));
    }

    public final void setupAgreementText() {
        // Characters 4 through 11 of this sentence are the bracketed agreement title, and that
        // range is made clickable below.
        SpannableString ss = new SpannableString("我已阅读《会员服务协议》，并同意协议内容");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //去掉点击后默认的背景色
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                // Opens the agreement page inside the app's WebActivity with the agreement title.
                WebActivity.start(VipPayActivity.this, "会员服务协议", "http://www.vendor.example/memberService.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The span is drawn with its own color and no underline, so it stands apart from
                // the rest of the text.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#6e4b28"));
                ds.setUnderlineText(false);
            }
        }, 4, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipAgreement.setText(ss);
        //设置文本可点击
        vipAgreement.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    /**
     * The agreement toggle flips the view's selected state and its icon. The pay button goes ahead
     * only when that state is set. Otherwise it shows the agreement dialog, and confirming there
     * selects the box and starts payment with the same view.
     */
    @OnClick({R.id.payVipBtn, R.id.ivBack, R.id.privacy_check_agreement})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_check_agreement:
                privacyCheckAgreement.setSelected(!privacyCheckAgreement.isSelected());
                if (privacyCheckAgreement.isSelected()) {
                    privacyCheckAgreement.setImageResource(R.drawable.icon_sel);
                } else {
                    privacyCheckAgreement.setImageResource(R.drawable.icon_next_select);
                }
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.payVipBtn:
                if (!privacyCheckAgreement.isSelected()) {
                    new DialogBuilder.PopupBuilder(this)
                            .asCustom(new VipServiceAgreementDialog(this, new VipServiceAgreementDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    privacyCheckAgreement.setSelected(true);
                                    privacyCheckAgreement.setImageResource(R.drawable.icon_sel);
                                    startPayment(v);
                                }
                            }))
                            .show();
                    // The return stops payment here. Payment then starts only if the user confirms
                    // in the dialog.
                    return;
                }
                startPayment(v);
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops the pending loading-dialog dismissals and any delayed order check, so none of them
        // run after the activity is gone.
        delayHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * ClickUtil.onViewClick wraps the handling of this click. For WeChat, an installed client and
     * an index inside goodsList are required, then an order is created with method code 2 and a
     * PayReq built from the reply is sent. For Alipay, the order uses code 3 and the reply goes to
     * launchAlipay. Each path opens a loading dialog that delayHandler closes after 2000 ms.
     */
    public final void startPayment(View v) {
        ClickUtil.onViewClick(v, new ClickUtil.ClickListenerAdapter() {
            @Override
            public void onClick(View view) {
                if (payType == 1) {
                    if (api != null && api.isWXAppInstalled()) {
                        // If the list is shorter than the index, this branch does nothing and
                        // shows no message.
                        if (goodsList != null && goodsList.size() > selectedIndex)
                        {
                            LoadingDialog.showOnMainThread(VipPayActivity.this, "正在支付");
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismissDialog();
                                }
                            }, 2000);
                            addDisposable(ApiManager.getInstance()
                                            .getApiService()
                                            .addVipOrder(accessToken, goodsList.get(selectedIndex).getId(), 2, BaseApplication.getDeviceId(VipPayActivity.this))
                                            .compose(getSchedulerTransformer())
                                            .subscribe(new ThrowingConsumer<BaseResponse<PayBean>>() {
                                                @Override
                                                public void accept(BaseResponse<PayBean> response) throws Throwable {
                                                    PayBean data = response.getData();
                                                    // Kept in a field, and onWxPayEvent sets it back to
                                                    // null when the result arrives.
                                                    payReq = new PayReq();

                                                    payReq.appId = data.getAppid();
                                                    payReq.partnerId = data.getPartnerid();
                                                    payReq.prepayId = data.getPrepayid();

                                                    payReq.packageValue = data.getPackageX();

                                                    payReq.nonceStr = data.getNoncestr();
                                                    // PayReq holds the timestamp as a string, so the
                                                    // number from the server is converted.
                                                    payReq.timeStamp = String.valueOf(data.getTimestamp());
                                                    payReq.sign = data.getSign();
                                                    api.sendReq(payReq);
                                                    // The order number is saved for the verify methods,
                                                    // which read it once the result event arrives.
                                                    outTradeNo = data.getOut_trade_no();
                                                }
                                            }, new ThrowingConsumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Throwable {
                                                    ToastUtils.showRepeatingToast("请求订单异常", 1000L);
                                                }
                                            })
                            );
                        }
                    } else {
                        ToastUtils.showRepeatingToast("请先安装微信客户端", 1000L);
                    }
                } else if (payType == 2) {
                    LoadingDialog.showOnMainThread(VipPayActivity.this, "正在支付");
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissDialog();
                        }
                    }, 2000);
                    addDisposable(ApiManager.getInstance()
                                    .getApiService()
                                    .addVipOrder(accessToken, goodsList.get(selectedIndex).getId(), 3, BaseApplication.getDeviceId(VipPayActivity.this))
                                    .compose(getSchedulerTransformer())
                                    .subscribe(new ThrowingConsumer<BaseResponse<PayBean>>() {
                                        @Override
                                        public void accept(BaseResponse<PayBean> response) throws Throwable {
                                            PayBean data = response.getData();
                                            // launchAlipay returns at once because the payment
                                            // runs on its own thread, so the order number below is
                                            // stored while that flow is still open.
                                            launchAlipay(data);
                                            outTradeNo = data.getOut_trade_no();
                                        }
                                    }, new ThrowingConsumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Throwable {
                                            ToastUtils.showRepeatingToast("请求订单异常", 1000L);
                                        }
                                    })
                    );
                }
            }
        });
    }

    /**
     * Created in initViews. startPayment checks it is non-null and that the client is installed
     * before using it.
     */
    public IWXAPI api;

    /**
     * Server order number of the most recent order, which both verify methods send.
     */
    public String outTradeNo;

    /**
     * Carries both the 2000 ms loading dismissal and the 500 ms order check. onWxPayEvent clears
     * it first, so a pending dismissal from startPayment cannot close the new dialog.
     */
    public Handler delayHandler = new Handler();

    public PayReq payReq;

    /**
     * Built with no explicit Looper while the activity is being constructed on the main thread, so
     * messages from the Alipay thread are handled on the main thread. Only message 101 is handled.
     * It turns the result into a PayResultEvent, so Alipay results follow the same path as WeChat
     * results.
     */
    @SuppressLint("HandlerLeak")
    public Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                LoadingDialog.dismissDialog();
                // The map is the one payV2 returned in launchAlipay.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    EventBus.getDefault().post(new PayResultEvent("success"));
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    EventBus.getDefault().post(new PayResultEvent("FAIL"));
                }
            }
        }
    };

    // 支付结果回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(PayResultEvent event) {
        // Handles results from either payment method. Pending delayed work is removed, the loading
        // dialog is replaced by one with empty text, and after 500 ms the order is checked for the
        // current payType. The event type only chooses the failure message. For example, a success
        // event whose order the server cannot find reports that the purchase was not found.
        payReq = null;
        delayHandler.removeCallbacksAndMessages(null);
        LoadingDialog.dismissDialog();
        LoadingDialog.showOnMainThread(VipPayActivity.this, "");
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("success".equals(event.getType())) {
                    if (payType == 2) {
                        verifyAliPayOrder("未查询到本次购买,请联系客服");
                    } else if (payType == 1) {
                        verifyWxPayOrder("未查询到本次购买,请联系客服");
                    }

                } else {
                    if (payType == 2) {
                        verifyAliPayOrder("您取消了本次购买");
                    } else if (payType == 1) {
                        verifyWxPayOrder("您取消了本次购买");
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(int selectedIndex) {
        // Called by the adapter on a tap and by the goods loader after a fill. The index must lie
        // inside goodsList, or get throws.
        this.selectedIndex = selectedIndex;
        // The label is the pay-now text followed by the item's total price and the currency unit.
        payVipBtn.setText("立即支付" + goodsList.get(this.selectedIndex).getPrice_total() + "元");
    }

    @OnClick({R.id.ali_pay_button, R.id.wx_pay_button})
    public void onPaySelect(View v) {
        // The method changes and the icons are repainted only when a different method is tapped,
        // so tapping the current one does nothing.
        switch (v.getId()) {
            case R.id.wx_pay_button:
                if (payType != 1) {
                    payType = 1;
                    refreshPayButtons();
                }
                break;
            case R.id.ali_pay_button:
                if (payType != 2) {
                    payType = 2;
                    refreshPayButtons();
                }
                break;
        }
    }
}
