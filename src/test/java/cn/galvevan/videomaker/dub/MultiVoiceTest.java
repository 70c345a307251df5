package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.galvevan.videomaker.account.AccountTestSupport;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceNextActivity;
import cn.galvevan.videomaker.fragment.MultipleVoiceTransSpeechFragment;

/** Several segments, "play" synthesises each through the stand-ins into the mixer; "next" merges them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MultiVoiceTest {

    @Test
    public void playSynthesisesEverySegmentAndNextHandsOnTheMergedWav() {
        WordTransVoiceActivity tts = DubTestSupport.openTts();
        MultipleVoiceTransSpeechFragment multi = DubTestSupport.openMultiTab(tts);
        DubTestSupport.addSegments(multi, "第一段", "", "第二段话");
        multi.play.performClick();
        TestSupport.waitFor("the condition", multi::isAllSynthesized);
        // 3 and 4 spoken characters, 200 ms each: 0.6 s and 0.8 s of 16 kHz mono after the 44-byte header
        assertEquals(44 + 19200, new File(multi.transInfos.get(0).getSavePath()).length());
        assertEquals(44 + 25600, new File(multi.transInfos.get(2).getSavePath()).length());

        multi.stopPlayback();
        tts.tvNext.performClick();
        TestSupport.waitFor("the condition", () -> shadowOf(tts).peekNextStartedActivity() != null);
        Intent next = shadowOf(tts).getNextStartedActivity();
        assertEquals(WordTransVoiceNextActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("can_delete", false));
        // the merged WAV holds both segments' samples under one header
        assertEquals(44 + 19200 + 25600, new File(next.getStringExtra("people_audio_path")).length());
    }
}
