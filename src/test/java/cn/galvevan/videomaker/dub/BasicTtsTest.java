package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.account.AccountTestSupport;
import cn.galvevan.videomaker.basics.activity.BasicWordTransVoiceActivity;
import cn.galvevan.videomaker.basics.activity.BasicWordTransVoiceNextActivity;
import cn.galvevan.videomaker.basics.fragment.BasicSingleWordTransVoiceFragment;

/** Without consent, Home's third title opens the basic TTS screen; it synthesises without login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BasicTtsTest {

    @Test
    public void basicScreenSynthesisesWithoutLoginAndGoesOn() {
        TestSupport.startStandIns();
        // Returns the intent that Home started for the title; the assert checks that it targets
        // the basic screen.
        Intent open = DubTestSupport.tapTtsTitle();
        assertEquals(BasicWordTransVoiceActivity.class.getName(), open.getComponent().getClassName());
        BasicWordTransVoiceActivity activity = Robolectric.buildActivity(BasicWordTransVoiceActivity.class, open).setup().get();
        // Runs the work posted during setup, so wordFragment's views are ready.
        shadowOf(Looper.getMainLooper()).idle();
        BasicSingleWordTransVoiceFragment basic = activity.wordFragment;

        basic.wordInputEt.setText("早上好");
        basic.play.performClick();
        // The save path is set only once synthesis has written the file.
        TestSupport.waitFor("the condition", () -> basic.transInfo.getSavePath() != null);
        File wav = new File(basic.transInfo.getSavePath());
        // 3 characters of 200 ms at 16 kHz mono after the 44-byte header
        assertEquals(44 + 19200, wav.length());

        activity.findViewById(R.id.tv_next).performClick();
        TestSupport.waitFor("the condition", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BasicWordTransVoiceNextActivity.class.getName(), next.getComponent().getClassName());
        // The next screen receives the synthesised file as people_audio_path.
        assertEquals(wav.getPath(), next.getStringExtra("people_audio_path"));
        // Robolectric's player has no decoder: it is told the voice file's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(600, 0));
        assertTrue(Robolectric.buildActivity(BasicWordTransVoiceNextActivity.class, next).setup().get().getWindow() != null);
    }
}
