package cn.galvevan.videomaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.activitystack.ActivityStackManager;
import app.activitystack.BackgroundRepository;
import app.activitystack.FontManager;
import app.activitystack.PendingFileHolder;
import app.core.UserSession;
import app.util.ClickUtil;
import cn.galvevan.videomaker.bean.UserInfoEntity;
import prefs.PreferenceStore;
import stubs.server.BackendStandIn;
import stubs.server.StandIns;

/** What the area tests share: the server stand-ins on 127.0.0.1, a signed-in user, waiting for answers, taps on lists. */
public final class TestSupport {

    /**
     * Starts stubs/server's stand-ins; the outside addresses the screens reach point at 127.0.0.1. Also gives this
     * test's application what a fresh process has: shared storage mounted, the host's audio codecs (HostMedia), the
     * activity tracker on it, no pending shared-in file, and what {@link #freshProcess()} gives.
     */
    public static void startStandIns() {
        mountStorage();
        HostMedia.installCodecs();
        ActivityStackManager.instance = null;
        ActivityStackManager.getInstance(BaseApplication.instance);
        freshProcess();
        PendingFileHolder.getInstance().setUri(null);
        PendingFileHolder.getInstance().setDescriptor(null);
        System.setProperty("videomaker.analytics.url", System.getProperty("videomaker.analytics.url", "http://127.0.0.1:9"));
        System.setProperty("videomaker.nettime.url", System.getProperty("videomaker.nettime.url", "http://127.0.0.1:9"));
        try {
            StandIns.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The tap guards are static and would swallow this test's first taps: Butter Knife's click debounce (one flag
     * re-enabled by a main-looper task, left off by a test that ends right after a tap), the picture picker's (it
     * ignores a start within 800 ms, real time, of the last one) and the app's own throttle (ClickUtil, real clock
     * times per view id).
     */
    private static void freshTaps() {
        setField(butterknife.internal.DebouncingOnClickListener.class, null, "enabled", true);
        setField(com.luck.picture.lib.tools.DoubleUtils.class, null, "lastClickTime", 0L);
        ClickUtil.clickRecords = null;
        ClickUtil.lastFastClickTime = 0;
    }

    /** The application that was last given a fresh process's state: a new one is a new test. */
    private static Object freshFor;

    /**
     * Once a test (at its first sign-in or stand-in start, before its first screen), what a fresh process has that
     * earlier tests' screens, taps and loads would change:
     * <ul>
     * <li>no tap guard set ({@link #freshTaps()});</li>
     * <li>no subscribers on the app-wide event bus: Robolectric destroys no screen, and an earlier test's editor, for
     * one, would answer this test's toolbar events with dialogs of its own;</li>
     * <li>no font or background load marked as running: the app-wide caches share one load among their callers, and
     * a load an earlier test started may answer into a main looper that was emptied since, so its answer is lost
     * and this test's callers would wait on it for ever.</li>
     * </ul>
     */
    private static void freshProcess() {
        if (freshFor == BaseApplication.instance) {
            return;
        }
        freshFor = BaseApplication.instance;
        freshTaps();
        setField(EventBus.class, null, "defaultInstance", null);
        BackgroundRepository backgrounds = BackgroundRepository.getInstance();
        backgrounds.disposables.clear();
        backgrounds.bgLoadTask = null;
        backgrounds.colorLoadTask = null;
        backgrounds.bgCallbacks.clear();
        backgrounds.colorCallbacks.clear();
        FontManager fonts = FontManager.getInstance();
        fonts.disposables.clear();
        fonts.fontRequest = null;
        fonts.colorStyleRequest = null;
        fonts.fontCallbacks.clear();
        fonts.colorCallbacks.clear();
    }

    /** Sets a field the class keeps to itself (static ones with a null target), as a fresh process would have it. */
    public static void setField(Class<?> type, Object target, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone's shared storage is there (Robolectric starts without it; the user folders live on it). */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** An (unpaid) email account of the backend stand-in, signed in as the login screen leaves it (token, id, name, folders). */
    public static BackendStandIn.Account signIn(String name) {
        BackendStandIn.Account account = newAccount(name);
        PreferenceStore prefs = PreferenceStore.getInstance(BaseApplication.instance);
        prefs.putString("access_token", account.token);
        prefs.putString("user_id", String.valueOf(account.id));
        prefs.putString("user_name", account.name);
        UserSession.createUserDirs(account.id);
        return account;
    }

    /** An (unpaid) email account of the backend stand-in, taken in as the app takes a login answer (UserSession.handleUserInfo). */
    public static BackendStandIn.Account signInThroughApp(String name) {
        BackendStandIn.Account account = newAccount(name);
        UserInfoEntity user = new Gson().fromJson(StandIns.backend.user(account).toString(), UserInfoEntity.class);
        UserSession.handleUserInfo(user);
        return account;
    }

    private static BackendStandIn.Account newAccount(String name) {
        // A device's shared storage is mounted (Robolectric starts with it removed); the user's folders live there.
        mountStorage();
        HostMedia.installCodecs();
        try {
            StandIns.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        freshProcess();
        // The one-popup-at-a-time registry is static: a popup left by an earlier test must not block ours.
        app.activitystack.PopupManager.getInstance().setPopupView(null);
        // The double-tap guard keeps real clock times per view id; the last test's taps must not swallow this test's.
        ClickUtil.clickRecords = null;
        ClickUtil.lastFastClickTime = 0;
        BackendStandIn.Account account = StandIns.backend.newAccount(name, 1);
        account.email = name + "@example.com";
        return account;
    }

    /**
     * Runs what the main looper has due now. Its clock stays, but for the frames of a running animation: unless
     * ShadowChoreographer is paused, each frame moves the clock by a frame's time.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (and lets background threads work) until the condition holds, at most 30 s: room for the
     * stand-ins' answers and the app's own threads on a shared machine running at a fraction of its speed.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 30_000, condition);
    }

    /** Runs the main looper forward (and lets background threads work) until the condition holds, at most {@code millis}. */
    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /**
     * Runs what the main looper has due (its clock stays: no timers fire early) until the condition holds, at most
     * {@code seconds}; whether it held.
     */
    public static boolean idleUntil(BooleanSupplier condition, int seconds) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (System.nanoTime() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Builds the activity a screen started (its recorded intent), as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The activity's fragments and, after each, those nested in it (Home's pages keep theirs, and their dialogs, in a child manager). */
    public static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> all = new ArrayList<>();
        addWithChildren(activity.getSupportFragmentManager(), all);
        return all;
    }

    private static void addWithChildren(FragmentManager manager, List<Fragment> all) {
        for (Fragment f : manager.getFragments()) {
            all.add(f);
            if (f.isAdded()) {
                addWithChildren(f.getChildFragmentManager(), all);
            }
        }
    }

    /** Lays a list out at a phone's size (a page of a pager may still have no height in the test) and returns that row. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.forceLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " not laid out: children=" + list.getChildCount() + " items=" + list.getAdapter().getItemCount()
                    + " size=" + list.getWidth() + "x" + list.getHeight() + " attached=" + list.isAttachedToWindow() + " suppressed=" + list.isLayoutSuppressed()
                    + " computing=" + list.isComputingLayout());
        }
        return holder.itemView;
    }

    /** Taps row {@code position} of a list, laying the list out first; then the main looper runs what the tap posted. */
    public static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    /**
     * FileDownloader binds its download service; Robolectric has no second process, so the bind is answered with
     * the service's own binder, built here.
     */
    public static void serveFileDownloaderInProcess() {
        FileDownloadService.SeparateProcessService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
        IBinder binder = service.onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class), binder);
        // Service and app share this process (and FileDownloader's statics): a new service takes over the
        // snapshot flow, so it is handed back to the app side, which the app's first download set up only once.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // The connection of an earlier test (to a service that is gone) is dropped; the next download binds this one.
        try {
            java.lang.reflect.Field handler = FileDownloadServiceProxy.class.getDeclaredField("handler");
            handler.setAccessible(true);
            Object guard = handler.get(FileDownloadServiceProxy.getImpl());
            if (((com.liulishuo.filedownloader.IFileDownloadServiceProxy) guard).isConnected()) {
                ((android.content.ServiceConnection) guard).onServiceDisconnected(null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private TestSupport() {
    }
}
