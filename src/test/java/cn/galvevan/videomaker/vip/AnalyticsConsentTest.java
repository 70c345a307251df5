package cn.galvevan.videomaker.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.account.AccountTestSupport;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.LaunchActivity;
import cn.galvevan.videomaker.dialog.AgreementDialogFragment;
import cn.nt.lib.analytics.AnalyticsPrefs;
import cn.nt.lib.analytics.ApiClient;
import cn.nt.lib.analytics.ReportManager;
import stubs.server.StandIns;

/** The analytics SDK reports to the collector only after consent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AnalyticsConsentTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        freshAnalytics();
    }

    /**
     * The SDK keeps its state for the process: ReportManager's count of started activities and its session, and the
     * preferences of the first application it saw. As earlier tests leave it, this launch would start no session and
     * consent would already stand. This test starts from what a fresh process has.
     */
    private static void freshAnalytics() {
        ReportManager manager = ReportManager.getInstance();
        TestSupport.setField(ReportManager.class, manager, "activityCount", 0);
        TestSupport.setField(ReportManager.class, manager, "inBackground", true);
        TestSupport.setField(ReportManager.class, manager, "startTime", 0L);
        TestSupport.setField(ReportManager.class, manager, "lastActiveTime", 0L);
        manager.currentEvent = null;
        TestSupport.setField(AnalyticsPrefs.class, null, "instance", null);
    }

    @Test
    public void nothingReachesTheCollectorBeforeConsentAndTheLaunchIsReportedAfter() throws Exception {
        // a report an earlier test sent may still be on its way: it is not this test's
        assertTrue("earlier reports still on their way", TestSupport.idleUntil(AnalyticsConsentTest::noReportOnItsWay, 30));
        int before = StandIns.analytics.reports.size();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertTrue("reports still on their way", TestSupport.idleUntil(AnalyticsConsentTest::noReportOnItsWay, 30));
        assertEquals(before, StandIns.analytics.reports.size());

        AgreementDialogFragment consent = (AgreementDialogFragment) launch.getSupportFragmentManager().findFragmentByTag("agreement");
        AccountTestSupport.tap(consent.contentView.findViewById(R.id.agree));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent home = shadowOf(launch).getNextStartedActivity();
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        TestSupport.waitFor("the condition", () -> StandIns.analytics.reports.size() > before);
        String report = StandIns.analytics.reports.get(before);
        assertTrue(report, report.contains("open"));
    }

    /** The analytics SDK sends each report as a call of its one OkHttp client; none is queued or running. */
    private static boolean noReportOnItsWay() {
        try {
            java.lang.reflect.Field field = ApiClient.class.getDeclaredField("httpClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
