/*
 * Drives a signed-in user through the membership page, the activation-code exchange and a WeChat
 * purchase against StandIns.backend, and checks that no path makes the user paid unless the test
 * itself marks an order paid. setUp clears orders and click records, saves the backend's
 * pay_switching value and forces it to "1"; tearDown puts the saved value back. openVip reaches
 * VipActivity from the Settings tab, and openPay goes on to VipPayActivity with a WeChat package
 * installed, the 98元 row chosen and the agreement ticked. payWithWeChat taps pay and returns the
 * backend's order for the activity's outTradeNo, answerPayment delivers a PayResp through
 * WXPayEntryActivity, and failureShown returns the text of the failure dialog that follows.
 */
package cn.galvevan.videomaker.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.util.ClickUtil;
import app.util.VipUtil;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.account.AccountTestSupport;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.activity.VipPayActivity;
import cn.galvevan.videomaker.bean.event.VIPFinishEvent;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.fragment.SettingFragment;
import cn.galvevan.videomaker.wxapi.WXPayEntryActivity;
import prefs.PreferenceStore;
import stubs.server.BackendStandIn;
import stubs.server.StandIns;

/** The membership page, the activation code and buying; all stay unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VipTest {
    /**
     * The account signed in by setUp; orders created by the pay screen must carry its id.
     */
    private BackendStandIn.Account account;
    /**
     * The pay_switching value found before setUp overwrote it, restored in tearDown.
     */
    private String paySwitching;

    @org.junit.After
    public void tearDown() {
        // Runs after each test, failed or not, so later tests see the backend config as it was.
        StandIns.backend.config.addProperty("pay_switching", paySwitching);
    }

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        // Reset before each test, as the orders are, so nothing recorded in an earlier test
        // carries over to this one's taps.
        ClickUtil.clickRecords = null;
        StandIns.backend.orders.clear();
        // WeChat only (the Alipay path would reach Alipay's servers from the served SDK)
        paySwitching = StandIns.backend.config.get("pay_switching").getAsString();
        StandIns.backend.config.addProperty("pay_switching", "1");
        account = TestSupport.signInThroughApp("ivan");
    }

    private VipActivity openVip() {
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        AccountTestSupport.tap(settings.openVipLayout);
        return TestSupport.startNext(settings.getActivity(), VipActivity.class);
    }

    @Test
    public void membershipPageShowsTheUserTheTickerAndTheCodeButton() {
        // A paid order for this account with goods 2 gives the ticker one purchase to show; it is
        // removed in the finally block so no other test sees it.
        BackendStandIn.Order sold = new BackendStandIn.Order();
        sold.outTradeNo = "T-sold";
        sold.accountId = account.id;
        sold.goodsId = 2;
        sold.paid = true; // a paid order of someone, set by the test only
        StandIns.backend.orders.put(sold.outTradeNo, sold);
        try {
            VipActivity vip = openVip();
            assertEquals("ivan", vip.name.getText().toString());
            assertEquals("暂未开通每绘会员", vip.vipMessage.getText().toString());
            TestSupport.waitFor("the condition", () -> vip.messageFlipper.getChildCount() == 1);
            // The ticker masks the buyer's name: "ivan" shows as "i***".
            assertEquals("i***刚刚购买了年度会员", ((TextView) vip.messageFlipper.getChildAt(0)).getText().toString());
            TestSupport.waitFor("the condition", () -> vip.exchangeActivationCode.getVisibility() == View.VISIBLE);

            // Checked right after the post with no looper idle in between, so the page must finish
            // while the event is delivered.
            org.greenrobot.eventbus.EventBus.getDefault().post(new VIPFinishEvent());
            assertTrue(vip.isFinishing());
        } finally {
            StandIns.backend.orders.remove(sold.outTradeNo);
        }
    }

    @Test
    public void refusedActivationCodeIsShownAndLeavesTheUserUnpaid() {
        VipActivity vip = openVip();
        TestSupport.waitFor("the condition", () -> vip.exchangeActivationCode.getVisibility() == View.VISIBLE);
        AccountTestSupport.tap(vip.exchangeActivationCode);
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        ((EditText) codeDialog.findViewById(R.id.code_input)).setText("FREE-VIP-2024");
        AccountTestSupport.tap(codeDialog.findViewById(R.id.exchange_code_button));
        // Waits for a dialog other than the code dialog that also has a title view; only then is
        // the refusal known to be up.
        TestSupport.waitFor("the condition", () -> ShadowDialog.getLatestDialog() != codeDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("兑换失败", ((TextView) refusal.findViewById(R.id.tv_dialog_title)).getText().toString());
        // The refusal leaves the user unpaid both for VipUtil and in the stored preference.
        assertFalse(VipUtil.isVip());
        assertNotEquals("true", PreferenceStore.get(vip).getString("is_vip"));
    }

    @Test
    public void orderIsCreatedUnpaidAndACancelledWeChatPayLeavesItUnpaid() {
        // The order exists as soon as pay is tapped, unpaid and with payType 2; a cancel answer
        // shows its message, leaves the user unpaid and keeps the pay screen open.
        VipPayActivity pay = openPay();
        BackendStandIn.Order order = payWithWeChat(pay);
        assertFalse(order.paid);
        assertEquals(2, order.payType);

        answerPayment(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("您取消了本次购买", failureShown(pay));
        assertFalse(VipUtil.isVip());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aSuccessAnswerForAnOrderTheBackendHasNotSeenPaidStaysUnpaid() {
        // An ERR_OK answer alone is not enough: the backend still has the order unpaid, so the
        // failure text is shown.
        VipPayActivity pay = openPay();
        payWithWeChat(pay);
        answerPayment(BaseResp.ErrCode.ERR_OK);
        assertEquals("未查询到本次购买,请联系客服", failureShown(pay));
        assertFalse(VipUtil.isVip());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void onlyAPaidOrderShowsTheSuccessDialog() {
        VipPayActivity pay = openPay();
        BackendStandIn.Order order = payWithWeChat(pay);
        // Only after the order is marked paid does the same ERR_OK answer make the user VIP, and
        // confirming the success dialog closes the pay screen.
        order.paid = true; // paid by the test only
        answerPayment(BaseResp.ErrCode.ERR_OK);
        TestSupport.waitFor("the condition", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm) != null);
        assertTrue(VipUtil.isVip());
        AccountTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paymentWaitsForTheAgreementAndWeChatMustBeThere() {
        VipActivity vip = openVip();
        AccountTestSupport.tap(vip.openVipButton);
        VipPayActivity pay = TestSupport.startNext(vip, VipPayActivity.class);
        TestSupport.waitFor("the condition", () -> pay.payVipBtn.getText().toString().equals("立即支付18元"));
        AccountTestSupport.tap(pay.payVipBtn);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        AccountTestSupport.tap(agreement.findViewById(R.id.confirmButton));
        assertTrue(pay.privacyCheckAgreement.isSelected());
        AccountTestSupport.assertToast("请先安装微信客户端");
        assertEquals(0, StandIns.backend.orders.size());
    }

    private VipPayActivity openPay() {
        installWeChat();
        VipActivity vip = openVip();
        AccountTestSupport.tap(vip.openVipButton);
        VipPayActivity pay = TestSupport.startNext(vip, VipPayActivity.class);
        // Goods arrive from the backend; with three loaded, row 1 sets the button to 98元.
        TestSupport.waitFor("the condition", () -> pay.goodsList.size() == 3);
        TestSupport.clickRow(pay.vipRv, 1);
        assertEquals("立即支付98元", pay.payVipBtn.getText().toString());
        // Ticking the agreement here lets a later pay tap go straight to creating the order
        // instead of showing the agreement dialog.
        AccountTestSupport.tap(pay.privacyCheckAgreement);
        return pay;
    }

    /** The text of the "购买失败" dialog once it is up. */
    private static String failureShown(VipPayActivity pay) {
        // A one-element array lets the waiting lambda hand the found fragment out; the last match
        // is kept and its content argument returned.
        CommonOneButtonSubDialogFragment[] shown = new CommonOneButtonSubDialogFragment[1];
        TestSupport.waitFor("the condition", () -> {
            for (androidx.fragment.app.Fragment f : pay.getSupportFragmentManager().getFragments()) {
                if (f instanceof CommonOneButtonSubDialogFragment) {
                    shown[0] = (CommonOneButtonSubDialogFragment) f;
                }
            }
            return shown[0] != null;
        });
        return shown[0].getArguments().getString(CommonOneButtonSubDialogFragment.contentKey);
    }

    private BackendStandIn.Order payWithWeChat(VipPayActivity pay) {
        // Cleared so the order looked up by outTradeNo is the one this tap created.
        StandIns.backend.orders.clear();
        AccountTestSupport.tap(pay.payVipBtn);
        TestSupport.waitFor("the condition", () -> pay.outTradeNo != null);
        BackendStandIn.Order order = StandIns.backend.orders.get(pay.outTradeNo);
        assertEquals(2, order.goodsId);
        assertEquals(account.id, order.accountId);
        return order;
    }

    /** The WeChat app answers the PayReq through the app's WXPayEntryActivity. */
    private static void answerPayment(int errCode) {
        // Wraps the answer as WeChat would send it and builds WXPayEntryActivity with it, which
        // must finish at once; then advances the main looper 600 ms so work the answer posts,
        // delayed work within that span included, runs before the caller checks.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Intent answer = AccountTestSupport.weChatAnswer(resp);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /** The device has the WeChat app (its package, signed as the SDK expects). */
    private static void installWeChat() {
        // Installs com.tencent.mm with the certificate the SDK compares against, so the SDK treats
        // WeChat as present.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature(weChatCertificate())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The WeChat certificate the served SDK checks installed packages against (read from the SDK itself). */
    private static String weChatCertificate() {
        // Reads the SDK's WXApiImplComm class bytes as ISO_8859_1, one char per byte, so the regex
        // runs over the raw bytes; the first run of at least 206 lowercase hex digits starting
        // "308202" is taken as the certificate, and no match or a read error fails the test.
        try (java.io.InputStream in = com.tencent.mm.opensdk.openapi.WXAPIFactory.class.getResourceAsStream("WXApiImplComm.class")) {
            String text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("308202[0-9a-f]{200,}").matcher(text);
            if (!m.find()) {
                throw new AssertionError("no certificate in the SDK");
            }
            return m.group();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
