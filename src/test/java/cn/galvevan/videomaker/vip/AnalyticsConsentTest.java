package cn.galvevan.videomaker.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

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
import stubs.server.StandIns;

/** Job #75: the analytics SDK reports to the collector only after consent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AnalyticsConsentTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
    }

    @Test
    public void nothingReachesTheCollectorBeforeConsentAndTheLaunchIsReportedAfter() throws Exception {
        int before = StandIns.analytics.reports.size();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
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
}
