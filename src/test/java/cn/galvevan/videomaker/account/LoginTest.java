package cn.galvevan.videomaker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.core.UserSession;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.EmailLoginActivity;
import cn.galvevan.videomaker.activity.EmailRegisterActivity;
import cn.galvevan.videomaker.activity.LogOffActivity;
import cn.galvevan.videomaker.activity.LoginActivity;
import cn.galvevan.videomaker.fragment.SettingFragment;
import cn.galvevan.videomaker.wxapi.WXEntryActivity;
import prefs.PreferenceStore;
import stubs.server.BackendStandIn;
import stubs.server.StandIns;

/** Sign-in, email login and register, cancelling the account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LoginTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
    }

    /**
     * The tap on the not-signed-in row only records LoginActivity's start; startNext builds the
     * screen from that intent and fails if some other screen was started.
     */
    private static LoginActivity openLogin(SettingFragment settings) {
        AccountTestSupport.tap(settings.llNoLogin);
        return TestSupport.startNext(settings.getActivity(), LoginActivity.class);
    }

    @Test
    public void qqAndWeChatNeedTheAgreementAndQqSignsInThroughTheBackend() {
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        LoginActivity login = openLogin(settings);
        AccountTestSupport.tap(login.findViewById(R.id.tv_qq_login));
        // Before the agreement box is ticked, a QQ tap is refused with this toast and signs nobody
        // in.
        AccountTestSupport.assertToast("请先勾选同意协议");

        ((CheckBox) login.findViewById(R.id.agree_cb)).setChecked(true);
        AccountTestSupport.tap(login.findViewById(R.id.tv_wechat_login));
        // Robolectric's device has no WeChat client, so even with the tick the WeChat tap ends at
        // this toast.
        TestSupport.waitFor("the condition", () -> "您还未安装微信客户端".equals(AccountTestSupport.latestToastText()));
        assertFalse(UserSession.isLoggedIn());

        // QQ's answer (openid, token) and profile reach the backend's register: a QQ account named after the profile
        AccountTestSupport.tap(login.findViewById(R.id.tv_qq_login));
        // The login screen finishes only after the backend's register answer has arrived.
        TestSupport.waitFor("the QQ sign-in", login::isFinishing);
        assertTrue(UserSession.isLoggedIn());
        BackendStandIn.Account account = StandIns.backend.byId(PreferenceStore.get(login).getString("user_id"));
        // 2 is the login type kept for a QQ account; the bind test below sets the same value to
        // make its account a QQ one.
        assertEquals(2, account.loginType);
        assertTrue(account.name, account.name.startsWith("QQ用户"));
        // The name ends with the last four characters of the QQ id: an id ending in "ab12" gives a
        // name ending in "ab12".
        assertTrue(account.name.endsWith(account.tid.substring(account.tid.length() - 4)));
        assertEquals(System.getProperty("videomaker.qq.avatar.url"), account.headPic);
        // The settings tab still exists under the finished login screen and shows the new name
        // once the user is taken in.
        TestSupport.waitFor("the name on the settings tab", () -> account.name.equals(settings.tvName.getText().toString()));

        // the same QQ on this device signs in to the same account (later: the app's guard against a repeated QQ
        // answer keeps real clock times)
        UserSession.logout();
        // ClickUtil keeps real clock times per view id, so the first QQ tap's record would swallow
        // the tap on this new screen's button.
        app.util.ClickUtil.clickRecords = null;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) again.findViewById(R.id.agree_cb)).setChecked(true);
        AccountTestSupport.tap(again.findViewById(R.id.tv_qq_login));
        TestSupport.waitFor("the second QQ sign-in", again::isFinishing);
        // The same QQ id signs in to the existing account instead of registering a second one.
        assertEquals(String.valueOf(account.id), PreferenceStore.get(again).getString("user_id"));
    }

    @Test
    public void aQqUserWhoseBindingLapsedIsSentToBindAndReBound() {
        BackendStandIn.Account account = TestSupport.signIn("quinn");
        // The signed-in email account is marked as a QQ account, so the user refresh's answer
        // makes the app ask for a binding.
        account.loginType = 2;
        UserSession.refreshUserInfo();
        // The refresh answers on a background thread; peek only looks, leaving the recorded start
        // for getNextStartedActivity.
        TestSupport.waitFor("the bind screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("bind", bind.getStringExtra("type"));

        // bind mode asks QQ at once; its openid is bound to the signed-in account
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, bind).setup().get();
        // In bind mode the screen asks QQ as soon as it is set up, with no tap.
        TestSupport.waitFor("the binding", login::isFinishing);
        assertNotNull(account.tid);
        assertEquals(32, account.tid.length());
        // The binding is remembered per user: account id 7 gives the key "bind7".
        assertTrue(app.util.PrefsHelper.getBoolean(login, "bind" + account.id, false));
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void weChatAnswerWithACodeSignsInThroughTheBackendAndClosesLogin() {
        LoginActivity login = openLogin(AccountTestSupport.openSettingsTab());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-1";
        resp.state = "videoMaker_app_wechat";
        // The entry screen takes WeChat's answer intent, packed as the SDK packs it, and hands the
        // code to the backend while the login screen waits for the sign-in.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, AccountTestSupport.weChatAnswer(resp)).setup().get();
        TestSupport.waitFor("the condition", login::isFinishing);
        assertTrue(UserSession.isLoggedIn());
        assertEquals("微信用户", PreferenceStore.get(login).getString("user_name"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cancelledWeChatAnswerSignsNobodyIn() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled answer closes the entry screen during setup, with no wait for any backend
        // call.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, AccountTestSupport.weChatAnswer(resp)).setup().get();
        assertTrue(entry.isFinishing());
        AccountTestSupport.assertToast("授权取消");
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void emailLoginRefusesShortPasswordAndBadEmailThenARegisteredAccountLogsIn() {
        BackendStandIn.Account account = StandIns.backend.newAccount("erin", 1);
        account.email = "erin@example.com";
        account.passwordHash = BackendStandIn.hash("secret123");
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        LoginActivity login = openLogin(settings);
        ((CheckBox) login.findViewById(R.id.agree_cb)).setChecked(true);
        AccountTestSupport.tap(login.findViewById(R.id.account_login));
        EmailLoginActivity email = TestSupport.startNext(login, EmailLoginActivity.class);

        email.emailText.setText("erin@example.com");
        email.passwordText.setText("short");
        AccountTestSupport.tap(email.login);
        // The length check runs on the tap, before any request: "short" has 5 characters, under
        // the minimum of 8, so no wait is needed.
        assertEquals("密码长度为8-16位", email.passwordHint.getText().toString());
        email.emailText.setText("erin@example");
        email.passwordText.setText("secret123");
        AccountTestSupport.tap(email.login);
        // A malformed address is refused on the screen in the same way, and nothing is signed in.
        assertEquals("邮箱格式不正确", email.passwordHint.getText().toString());
        assertFalse(UserSession.isLoggedIn());

        email.emailText.setText("erin@example.com");
        AccountTestSupport.tap(email.login);
        TestSupport.waitFor("the condition", email::isFinishing);
        // A successful login closes the email screen and also the login screen it was started
        // from.
        assertTrue(login.isFinishing());
        TestSupport.waitFor("the condition", () -> "erin".equals(settings.tvName.getText().toString()));
        assertEquals(View.VISIBLE, settings.llUserInfo.getVisibility());
    }

    @Test
    public void wrongPasswordIsReportedOnTheScreen() {
        EmailLoginActivity email = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        email.emailText.setText("nobody@example.com");
        email.passwordText.setText("secret123");
        AccountTestSupport.tap(email.login);
        TestSupport.waitFor("the condition", () -> "邮箱或密码错误".equals(email.passwordHint.getText().toString()));
        assertFalse(email.isFinishing());
    }

    @Test
    public void registerMakesAnAccountAndRefusesATakenEmail() {
        EmailLoginActivity email = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        email.emailText.setText("fay@example.com");
        AccountTestSupport.tap(email.findViewById(R.id.register));
        EmailRegisterActivity register = TestSupport.startNext(email, EmailRegisterActivity.class);
        fill(register, "fay@example.com", "password1", "password2");
        AccountTestSupport.tap(register.login);
        // Mismatched passwords are caught on the screen before any request is sent.
        assertEquals("密码不一致", register.passwordHint.getText().toString());
        fill(register, "fay@example.com", "password1", "password1");
        AccountTestSupport.tap(register.login);
        TestSupport.waitFor("the condition", register::isFinishing);
        assertTrue(UserSession.isLoggedIn());
        assertEquals("fay", PreferenceStore.get(register).getString("user_name"));

        EmailRegisterActivity again = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        // The same address in other letter case counts as taken, so the backend compares emails
        // ignoring case.
        fill(again, "FAY@example.com", "password9", "password9");
        AccountTestSupport.tap(again.login);
        TestSupport.waitFor("the condition", () -> "邮箱已注册".equals(again.passwordHint.getText().toString()));
        assertFalse(again.isFinishing());
    }

    /**
     * Spaces around the password don't count: "  abcde  " is too short and registers nothing; "  password1  "
     * registers, and the same text typed on the email login screen signs in.
     */
    @Test
    public void registerCountsThePasswordWithoutSurroundingSpaces() {
        EmailRegisterActivity register = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        // Trimmed, "  abcde  " is 5 characters, below the 8 to 16 the screen allows.
        fill(register, "hal@example.com", "  abcde  ", "  abcde  ");
        AccountTestSupport.tap(register.login);
        assertEquals("密码长度为8-16位", register.passwordHint.getText().toString());
        assertFalse(register.isFinishing());

        fill(register, "hal@example.com", "  password1  ", "  password1  ");
        AccountTestSupport.tap(register.login);
        TestSupport.waitFor("the registration", register::isFinishing);
        // Exactly one account holds the address, so the refused try above registered nothing.
        assertEquals(1, StandIns.backend.accounts.values().stream().filter(a -> "hal@example.com".equals(a.email)).count());
        // Signing out makes the email login below prove the stored password matches the spaced
        // text.
        UserSession.logout();

        EmailLoginActivity email = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        email.emailText.setText("hal@example.com");
        email.passwordText.setText("  password1  ");
        AccountTestSupport.tap(email.login);
        TestSupport.waitFor("the sign-in", email::isFinishing);
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void cancellingTheAccountNeedsTheTickRemovesItAndLogsOut() {
        // Signing in as the app takes a login answer creates the user's folders, which the cancel
        // must remove.
        BackendStandIn.Account account = TestSupport.signInThroughApp("gail");
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        File userDir = new File(UserSession.getInternalUserDir());
        assertTrue(userDir.exists());
        AccountTestSupport.tap(settings.llLogoff);
        LogOffActivity logOff = TestSupport.startNext(settings.getActivity(), LogOffActivity.class);

        AccountTestSupport.tap(logOff.logoff);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotNull(StandIns.backend.accounts.get(account.id));

        AccountTestSupport.tap(logOff.checkRead);
        AccountTestSupport.tap(logOff.logoff);
        TestSupport.waitFor("the condition", logOff::isFinishing);
        assertNull(StandIns.backend.accounts.get(account.id));
        // The user folder is removed after the screen finishes, so it is waited for as well.
        TestSupport.waitFor("the condition", () -> !userDir.exists());
        assertFalse(UserSession.isLoggedIn());
    }

    /**
     * Fills the register form's three fields without tapping, so each call can be followed by a
     * tap on the register button.
     */
    private static void fill(EmailRegisterActivity screen, String email, String password, String confirm) {
        screen.emailText.setText(email);
        screen.passwordText.setText(password);
        screen.confirmPasswordText.setText(confirm);
    }
}
