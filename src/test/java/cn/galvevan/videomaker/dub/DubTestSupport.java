package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import agreement.AgreementHelper;
import cn.galvevan.videomaker.account.AccountTestSupport;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;

/** What the dubbing tests share: Home's "文字转语音" title opens the TTS screen. */
final class DubTestSupport {
    private DubTestSupport() {
    }

    /** Stand-ins up, a signed-in unpaid user, consent given; Home's third title tapped. */
    static WordTransVoiceActivity openTts() {
        AccountTestSupport.startStandIns();
        AccountTestSupport.signIn("dub" + System.nanoTime());
        AgreementHelper.setAgreed();
        Intent next = tapTtsTitle();
        assertEquals(WordTransVoiceActivity.class.getName(), next.getComponent().getClassName());
        WordTransVoiceActivity activity = Robolectric.buildActivity(WordTransVoiceActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Launch → Home, then the third title of the home fragment; returns the activity it starts. */
    static Intent tapTtsTitle() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
