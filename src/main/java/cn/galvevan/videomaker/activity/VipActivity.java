/*
 * Shows the signed-in user's VIP page: name, avatar and membership status from PreferenceStore,
 * plus a rotating ticker of recent VIP purchases fetched from the API. An activation-code entry is
 * shown or hidden according to fetched config. Clicks open the payment screen, open an
 * activation-code popup, or close the page. The activity registers on the default EventBus in
 * initViews and unregisters in onDestroy. While registered, a VIPFinishEvent logs the analytics
 * event named by the "event_id" intent extra, if there is one, and finishes.
 */
package cn.galvevan.videomaker.activity;

import android.util.TypedValue;
import android.view.Gravity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.NewOrderBean;
import cn.galvevan.videomaker.bean.event.VIPFinishEvent;
import cn.galvevan.videomaker.dialog.EditActivationCodeDialog;

import app.util.ClickUtil;
import app.util.ImageLoader;
import app.util.StringUtils;

import app.activitystack.ConfigManager;

import callbacks.ModeCallback;

import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import dialog.DialogBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import network.ApiManager;

import prefs.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import util.function.ThrowingConsumer;

public class VipActivity extends BaseActivity {
    @BindView(2131231053)
    public TextView exchangeActivationCode;
    @BindView(2131231138)
    public RoundedImageView imAvatar;
    @BindView(2131231322)
    public ViewFlipper messageFlipper;
    @BindView(2131231361)
    public TextView name;
    @BindView(2131231383)
    public TextView openVipButton;
    public String userId;
    @BindView(2131231882)
    public TextView vipMessage;
    /**
     * Analytics event id from the "event_id" extra. If it is null or empty, nothing is logged when
     * the page finishes.
     */
    public String eventId;

    @Override  // cn.galvevan.videomaker.base.BaseActivity
    public int getLayoutId() {
        return 2131427404;
    }

    @Override  // cn.galvevan.videomaker.base.BaseActivity
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override  // cn.galvevan.videomaker.base.BaseActivity
    public void initViews() {
        // Guarded because EventBus rejects registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        String userName = PreferenceStore.get(BaseApplication.context).getString("user_name");
        eventId = getIntent().getStringExtra("event_id");
        this.name.setText(userName);
        // The activation-code button is shown only when the fetched config has distribution
        // enabled. Until the callback runs, it keeps its layout visibility.
        ConfigManager.getInstance().fetchConfig(new ModeCallback() {
            @Override
            public void callback() {
                if(ConfigManager.getInstance().isDistributionEnabled()){
                    exchangeActivationCode.setVisibility(View.VISIBLE);
                }else{
                    exchangeActivationCode.setVisibility(View.GONE);
                }
            }
        });

        String headPic = PreferenceStore.get(BaseApplication.context).getString("head_pic");
        // The avatar loads only when a stored picture is present; otherwise the layout's default
        // image stays.
        if(!StringUtils.isStringEmpty(headPic)) {
            ImageLoader.loadImage(this, this.imAvatar, headPic);
        }

        updateVipMessage();
        this.userId = PreferenceStore.get(BaseApplication.context).getString("user_id");
        String accessToken = PreferenceStore.get(BaseApplication.context).getString("access_token");

        // The order request is authorised with the stored access token. Its subscription goes to
        // addDisposable, and the threading comes from getSchedulerTransformer.
        addDisposable(ApiManager.getInstance().getApiService().getVipOrders(accessToken).compose(this.getSchedulerTransformer()).subscribe(new ThrowingConsumer<BaseResponse<List<NewOrderBean>>>() {

            @Override
            public void accept(BaseResponse<List<NewOrderBean>> response) throws Throwable {
                List<NewOrderBean> orders = response.getData();
                // Cleared first, so each response replaces the ticker instead of appending to it.
                VipActivity.this.messageFlipper.removeAllViews();
                // With no orders the flipper stays empty and is never started.
                if(orders.size() > 0) {
                    VipActivity.this.messageFlipper.clearFocus();
                    for(int i = 0; true; ++i) {
                        if(i >= orders.size()) {
                            break;
                        }
                        VipActivity.this.addOrderMessage(orders.get(i));
                    }

                    // Each message stays visible for 2000 ms before the flipper advances.
                    VipActivity.this.messageFlipper.setFlipInterval(2000);
                    VipActivity.this.messageFlipper.startFlipping();
                }
            }
        }, new ThrowingConsumer<Throwable>() {

            // Request failures are ignored, and the ticker keeps whatever it already had.
            @Override
            public void accept(Throwable error) throws Throwable {
            }
        }));
    }

    private void addOrderMessage(NewOrderBean order) {  // 添加一条购买消息
        // Names are cut to their first three characters and followed by "***", so "abcdef" shows
        // as "abc***" before the purchase text and goods name. Shorter names are kept whole.
        String userName = order.getUsername();

        if(userName.length() > 3) {
            userName = userName.substring(0, 3);
        }

        // Each message fills the flipper and is vertically centred at 11sp, so one purchase shows
        // per flip.
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(ContextCompat.getColor(this, 2131034220));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        textView.setText(userName + "***刚刚购买了" + order.getGoods_name());
        this.messageFlipper.addView(textView);
    }

    public final void updateVipMessage() {  // 更新VIP会员状态
        // Only the exact stored string "true" counts as VIP; any other value shows the
        // not-a-member text.
        if("true".equals(PreferenceStore.get(BaseApplication.context).getString("is_vip"))) {
            String endTime = PreferenceStore.get(BaseApplication.context).getString("vip_end_time");
            SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy.MM.dd");
            // The stored end time is in seconds and is multiplied by 1000 to get milliseconds,
            // then formatted as yyyy.MM.dd. A missing or non-numeric value makes parseLong throw.
            this.vipMessage.setText("有效期至" + simpleDataFormat.format(Long.parseLong(endTime) * 1000L));
        }
        else {
            this.vipMessage.setText("暂未开通每绘会员");
        }
    }

    @OnClick({2131231203, 2131231383, 2131231053})
    public void onClick(View view) {
        switch(view.getId()) {
            // The activation-code click goes through ClickUtil. It then shows
            // EditActivationCodeDialog as a full-screen popup with cancel and confirm buttons,
            // which back or an outside touch cannot dismiss.
            case 2131231053:
                ClickUtil.onViewClick(view, new ClickUtil.ClickListenerAdapter(){
                    @Override
                    public void onClick(View view) {
                        EditActivationCodeDialog activationCodeDialog = new EditActivationCodeDialog(VipActivity.this);
                        new DialogBuilder.PopupBuilder(VipActivity.this)
                                .setCancelable(Boolean.FALSE)
                                .setCanceledOnTouchOutside(false)
                                .setShowCloseIcon(Boolean.FALSE)
                                .setShowLoading(Boolean.FALSE)
                                .setFullScreen(true)
                                .setShowCancel(Boolean.TRUE)
                                .setShowConfirm(Boolean.TRUE)
                                .setContentView(activationCodeDialog).show();
                    }
                });

                break;
            case 2131231203:
                this.finish();
                break;
            // openVipButton opens VipPayActivity. This page stays underneath until a
            // VIPFinishEvent closes it.
            case 2131231383:
                this.startActivity(new Intent(this, VipPayActivity.class));
                break;
            default:
                break;
        }
    }

    @Override  /* cn.galvevan.videomaker.base.BaseActivity */
    public void onDestroy() {
        // Unregistered before super, so no event is delivered during teardown.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(VIPFinishEvent event) {
        if(!StringUtils.isStringEmpty(eventId)) {
            MobclickAgent.onEvent(this, eventId);
        }
        finish();
    }

    @Override  /* cn.galvevan.videomaker.base.BaseActivity */
    public void onResume() {
        super.onResume();
    }
}
