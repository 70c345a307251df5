package cn.galvevan.videomaker.account;

import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.os.Looper;

import agreement.AgreementHelper;
import androidx.fragment.app.Fragment;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.fragment.SettingFragment;
import org.robolectric.Robolectric;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import org.robolectric.shadows.ShadowToast;
import android.os.Bundle;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import app.core.UserSession;
import cn.galvevan.videomaker.BaseApplication;
import prefs.PreferenceStore;

/** What the account, web and VIP tests share besides TestSupport: the settings tab, taps, toasts, WeChat answers. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /**
     * Launch → Home (consent given), then a tap on the bottom bar's settings tab (tab 3). The user refresh Home starts
     * is over (see {@link #markUserRefresh()}).
     */
    public static SettingFragment openSettingsTab() {
        AgreementHelper.setAgreed();
        boolean signedIn = UserSession.isLoggedIn();
        if (signedIn) {
            markUserRefresh();
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bottom_nav_settings).performClick();
        // main-looper work only, but a shared machine may run it at a fraction of its speed
        long end = System.currentTimeMillis() + 30_000;
        while (!shownFragment(home, SettingFragment.class).isResumed()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("settings tab not current: page " + home.viewpager2.getCurrentItem()
                        + " state " + shownFragment(home, SettingFragment.class).getLifecycle().getCurrentState()
                        + " home " + home.getLifecycle().getCurrentState());
            }
            layOut(home);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        waitForUserRefresh(signedIn);
        return shownFragment(home, SettingFragment.class);
    }

    /**
     * Home's resume (and its settings page) refreshes the user from the backend: 300 ms on the looper clock (a task
     * of UserSession's handler), then, if a user is signed in by then, HTTP on a thread. The answer rewrites the
     * stored user (name, picture, is_vip) whenever it lands: after a test has changed them, or in a later test. So a
     * test lets the refresh run first (else it would also fetch the user the test signs in later) and its answer
     * land. The answer also writes create_time, which no other step of these tests writes: dropped before Home is
     * built, it is back once the answer has landed ({@link #waitForUserRefresh}).
     */
    public static void markUserRefresh() {
        PreferenceStore.get(BaseApplication.instance).remove("create_time");
    }

    /** Runs the looper (and its clock) on until Home's user refresh has run and, for a signed-in user, its answer landed. */
    public static void waitForUserRefresh(boolean signedIn) {
        TestSupport.waitFor("Home's user refresh", () -> !UserSession.mainHandler.hasMessages(0)
                && (!signedIn || !PreferenceStore.get(BaseApplication.instance).getString("create_time").isEmpty()));
    }

    /** One layout pass of the whole window, as the next frame would do. */
    public static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of that class Home shows (its pages and sub-pages live in Home's manager). */
    public static <T extends Fragment> T shownFragment(HomeActivity home, Class<T> type) {
        for (Fragment f : TestSupport.fragments(home)) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Waits for a toast with this text (plain or in the app's custom toast view). */
    public static void assertToast(String text) {
        TestSupport.waitFor("toast " + text, () -> text.equals(latestToastText()));
    }

    public static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent the WeChat app answers with (what its own SDK packs and checks), carrying {@code resp}. */
    public static Intent weChatAnswer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 0x28000000;
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", resp.getType());
    }

    /** A tap, then the main looper runs what it posted (as between two real taps). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
