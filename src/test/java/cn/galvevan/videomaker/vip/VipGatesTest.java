/*
 * Checks that VIP gates send an unpaid user to VipActivity and let a paid one through, and that
 * usage statistics reach the backend. setUp signs in, records the agreement, builds HomeActivity
 * and waits for its user refresh, so the refresh's own write of is_vip cannot land after a test's
 * makePaid. Paid status here is only the "is_vip" preference set to "true". Each gate helper opens
 * the gate's UI, taps it, idles the main looper and returns a one-element array written by the
 * listener, so a test can check both the callback and the next started activity.
 */
package cn.galvevan.videomaker.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lxj.xpopup.XPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import agreement.AgreementHelper;
import app.util.MaterialApi;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.account.AccountTestSupport;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.dialog.EditItemDialogFragment;
import cn.galvevan.videomaker.dialog.OneButtonLimitVipDialog;
import prefs.PreferenceStore;
import stubs.server.StandIns;

/**
 * VIP gates (unpaid users land on VipActivity with the gate's event id, paid users pass; the unpaid draft-ratio,
 * resolution, watermark, export and quota paths are tested by the areas owning those screens) and usage statistics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VipGatesTest {
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        TestSupport.signInThroughApp("jay");
        AgreementHelper.setAgreed();
        AccountTestSupport.markUserRefresh();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's user refresh writes is_vip (unpaid) when its answer lands: it lands before a test makes the user paid
        AccountTestSupport.waitForUserRefresh(true);
    }

    /** Test code only: the user counts as paid. */
    private void makePaid() {
        PreferenceStore.get(home).putString("is_vip", "true");
    }

    /**
     * Shows the edit menu, finds it among the fragments, checks its lock icon against the paid
     * state, taps the draft-size row and returns how often onDraftSize ran; an array is used so
     * the anonymous listener can write to it.
     */
    private int[] draftSizeTapped() {
        int[] calls = new int[1];
        EditItemDialogFragment.showDialog(home.getSupportFragmentManager(), new EditItemDialogFragment.EditItemListener() {
            public void onFirstOption() { }
            public void onSecondOption() { }
            public void onDraftSize() { calls[0]++; }
            public void onFourthOption() { }
        });
        // Lets any transaction that showDialog posted to the main looper run, so the menu is among
        // the fragments searched below.
        shadowOf(Looper.getMainLooper()).idle();
        EditItemDialogFragment menu = null;
        // Keeps the last EditItemDialogFragment found; if there is none, menu stays null and the
        // visibility check throws.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof EditItemDialogFragment) {
                menu = (EditItemDialogFragment) f;
            }
        }
        // The lock shows exactly when the user is unpaid; a missing preference counts as unpaid,
        // since "true".equals(null) is false.
        assertEquals(View.VISIBLE == menu.resizeLock.getVisibility(), !"true".equals(PreferenceStore.get(home).getString("is_vip")));
        AccountTestSupport.tap(menu.getDialog().findViewById(R.id.draft_size));
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    @Test
    public void draftRatioGateLetsAPaidUserThrough() {
        makePaid();
        int[] calls = draftSizeTapped();
        // A paid user gets exactly one onDraftSize call and no new screen.
        assertEquals(1, calls[0]);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Builds the limit dialog for "导出音频", shows it through XPopup, taps the view with id
     * tv_dialog_cancel, which these tests use as the VIP button, and returns whether onContinue
     * ran.
     */
    private boolean[] limitDialogVipButtonTapped() {
        boolean[] continued = new boolean[1];
        OneButtonLimitVipDialog dialog = new OneButtonLimitVipDialog(home);
        dialog.setContent(null, "导出音频", "", "知道了", "继续导出", true, false);
        dialog.setListener(new OneButtonLimitVipDialog.EmptyVipDialogListener() {
            @Override
            public void onContinue() {
                continued[0] = true;
            }
        });
        new XPopup.Builder(home).asCustom(dialog).show();
        shadowOf(Looper.getMainLooper()).idle();
        AccountTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel));
        shadowOf(Looper.getMainLooper()).idle();
        return continued;
    }

    @Test
    public void limitDialogVipButtonSendsAnUnpaidUserToVip() {
        // Unpaid: the tap does not continue; it opens VipActivity carrying the gate's event id
        // "vip_exportaudio".
        assertFalse(limitDialogVipButtonTapped()[0]);
        Intent vip = shadowOf(home).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("vip_exportaudio", vip.getStringExtra("event_id"));
    }

    @Test
    public void limitDialogVipButtonLetsAPaidUserContinue() {
        makePaid();
        assertTrue(limitDialogVipButtonTapped()[0]);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void usageStatisticsReachTheBackend() {
        // The background report must arrive as "v1.background/setStatistics id=405 type=3"; a
        // broadcast report for id 0 must not be among those the backend has received by the time
        // that report arrives.
        MaterialApi.reportBackgroundUse(405, 3);
        MaterialApi.reportBroadcastUse(0, 1);
        TestSupport.waitFor("the condition", () -> StandIns.backend.reports.contains("v1.background/setStatistics id=405 type=3"));
        assertFalse(StandIns.backend.reports.stream().anyMatch(r -> r.startsWith("v1.broadcast/setStatistics id=0")));
    }
}
