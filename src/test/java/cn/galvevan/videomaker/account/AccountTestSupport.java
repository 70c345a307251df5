package cn.galvevan.videomaker.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import agreement.AgreementHelper;
import androidx.fragment.app.Fragment;
import app.core.UserSession;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.fragment.SettingFragment;
import org.robolectric.Robolectric;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;
import org.robolectric.shadows.ShadowToast;
import android.os.Bundle;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import cn.galvevan.videomaker.bean.UserInfoEntity;
import stubs.server.BackendStandIn;
import stubs.server.StandIns;

/** What the account, web and VIP tests share: the stand-ins, a signed-in user, waiting for answers. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    public static void startStandIns() {
        try {
            // Butter Knife's click debounce is one static flag re-enabled by a main-looper task; a
            // test that ends right after a tap would leave it off for the next test.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            // The app's own tap throttle (ClickUtil, 500 ms of real time per view id) is static too.
            app.util.ClickUtil.clickRecords = null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        try {
            StandIns.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (answers come back from io threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** An email account made in the backend stand-in, signed in as the app signs in (unpaid). */
    public static BackendStandIn.Account signIn(String name) {
        BackendStandIn.Account account = StandIns.backend.newAccount(name, 1);
        account.email = name + "@example.com";
        UserInfoEntity user = new Gson().fromJson(StandIns.backend.user(account).toString(), UserInfoEntity.class);
        UserSession.handleUserInfo(user);
        return account;
    }

    /** Launch → Home (consent given), then a tap on the bottom bar's settings tab (tab 3). */
    public static SettingFragment openSettingsTab() {
        AgreementHelper.setAgreed();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bottom_nav_settings).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!shownFragment(home, SettingFragment.class).isResumed()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("settings tab not current: page " + home.viewpager2.getCurrentItem()
                        + " state " + shownFragment(home, SettingFragment.class).getLifecycle().getCurrentState()
                        + " home " + home.getLifecycle().getCurrentState());
            }
            layOut(home);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return shownFragment(home, SettingFragment.class);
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
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Builds the activity a screen started (its recorded intent), as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps row {@code position} of a list, laying the list out first. */
    public static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.forceLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " not laid out: children=" + list.getChildCount() + " items=" + list.getAdapter().getItemCount()
                    + " size=" + list.getWidth() + "x" + list.getHeight() + " attached=" + list.isAttachedToWindow() + " suppressed=" + list.isLayoutSuppressed()
                    + " computing=" + list.isComputingLayout());
        }
        tap(holder.itemView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with this text (plain or in the app's custom toast view). */
    public static void assertToast(String text) {
        waitFor(() -> text.equals(latestToastText()));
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

    /** Lets the app's own timers and answers run for a while (e.g. Home's delayed user refresh). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
