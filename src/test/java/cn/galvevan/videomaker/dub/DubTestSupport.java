package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import agreement.AgreementHelper;
import app.activitystack.SpeechSynthManager;
import app.core.UserSession;
import cn.galvevan.videomaker.account.AccountTestSupport;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.bean.WordTransInfo;
import cn.galvevan.videomaker.fragment.MultipleVoiceTransSpeechFragment;

/** What the dubbing tests share: Home's "文字转语音" title opens the TTS screen. */
final class DubTestSupport {
    private DubTestSupport() {
    }

    /** Stand-ins up, a signed-in unpaid user, consent given; Home's third title tapped. */
    static WordTransVoiceActivity openTts() {
        TestSupport.startStandIns();
        // the previous test's TTS screen is gone: free its synthesiser as its onDestroy would, so this user's token is read
        if (SpeechSynthManager.instance != null) {
            SpeechSynthManager.instance.release();
        }
        // as on a device, start() on a player with nothing loaded is an error state, not a crash
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        TestSupport.signInThroughApp("dub" + System.nanoTime());
        AgreementHelper.setAgreed();
        Intent next = tapTtsTitle();
        assertEquals(WordTransVoiceActivity.class.getName(), next.getComponent().getClassName());
        WordTransVoiceActivity activity = Robolectric.buildActivity(WordTransVoiceActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the started-activity queue is the application's: empty it so the test sees only what it starts
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        return activity;
    }

    /** The TTS screen's second tab (several voices), shown. */
    static MultipleVoiceTransSpeechFragment openMultiTab(WordTransVoiceActivity activity) {
        activity.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.multipleFragment;
    }

    /** Segments as the batch editor hands them back (voice "Aixia", speed 1). */
    static void addSegments(MultipleVoiceTransSpeechFragment multi, String... texts) {
        java.util.List<WordTransInfo> infos = new java.util.ArrayList<>();
        for (String text : texts) {
            WordTransInfo info = new WordTransInfo();
            info.setEditTextString(text);
            info.setPeopleName("艾夏");
            info.setPeopleVoice("Aixia");
            info.setSpeed("1.0倍正常");
            info.setSpeedValue(1f);
            infos.add(info);
        }
        multi.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("batch_add", new com.google.gson.Gson().toJson(infos)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out on a 1000 x 2000 px area so its rows exist. */
    static void layOut(androidx.recyclerview.widget.RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    /** Launch → Home, then the third title of the home fragment; returns the activity it starts. */
    static Intent tapTtsTitle() {
        // Home's resume refreshes a signed-in user (300 ms on the looper clock, then HTTP on a thread); the answer
        // rewrites the stored user and its folders wherever it lands, in a later test too (after that test has signed
        // in its own user). So it is let run and land here, before the TTS screen opens.
        boolean signedIn = UserSession.isLoggedIn();
        if (signedIn) {
            AccountTestSupport.markUserRefresh();
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (signedIn) {
            AccountTestSupport.waitForUserRefresh(true);
        }
        View title = find(home.getWindow().getDecorView(), "文字转语音");
        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
