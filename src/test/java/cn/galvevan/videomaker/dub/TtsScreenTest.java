package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.activitystack.SpeechSynthManager;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.account.AccountTestSupport;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import stubs.server.StandIns;
import cn.galvevan.videomaker.fragment.MultipleVoiceTransSpeechFragment;
import cn.galvevan.videomaker.fragment.SingleWordTransVoiceFragment;

/** Home's third title opens the TTS screen with its two tabs; past the day's quota (420) the unpaid user goes to VIP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TtsScreenTest {

    @Test
    public void homeTitleOpensBothTabs() {
        WordTransVoiceActivity activity = DubTestSupport.openTts();
        // The adapter count and the fragments list are checked separately, so a tab present in one
        // but not the other fails here.
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertTrue(activity.fragments.get(0) instanceof SingleWordTransVoiceFragment);
        assertTrue(activity.fragments.get(1) instanceof MultipleVoiceTransSpeechFragment);
        assertTrue(activity.singleFragment.isAdded() && activity.multipleFragment.isAdded());
    }

    @Test
    public void overTheDailyQuotaTheUnpaidUserIsSentToVip() {
        WordTransVoiceActivity activity = DubTestSupport.openTts();
        // the day's synthesis quota of the token the synthesiser sends is used up
        StandIns.backend.use(SpeechSynthManager.accessToken, "tts", StandIns.backend.quota("tts_segments_per_day"), StandIns.backend.quota("tts_segments_per_day"));
        activity.singleFragment.wordInputEt.setText("你好");
        activity.singleFragment.play.performClick();
        // The refusal arrives after an asynchronous request, so a single idle is not enough: the
        // test polls until dialog(...) stops returning null.
        TestSupport.waitFor("the condition", () -> dialog(activity) != null);
        // A null save path means the refused request left no audio file.
        assertNull(activity.singleFragment.transInfo.getSavePath());
        dialog(activity).getDialog().findViewById(R.id.button).performClick();
        // Running the main looper lets the button's click handling finish, so the VIP start is
        // recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("vip_speechsynth", vip.getStringExtra("event_id"));
    }

    static CommonOneButtonSubDialogFragment dialog(WordTransVoiceActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A dialog fragment with no Dialog window yet is skipped, so the polling keeps going
            // until the dialog is actually showing.
            if (f instanceof CommonOneButtonSubDialogFragment && ((CommonOneButtonSubDialogFragment) f).getDialog() != null) {
                return (CommonOneButtonSubDialogFragment) f;
            }
        }
        // Null means no such dialog is showing, which is the case waitFor keeps polling on.
        return null;
    }
}
