package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.fragment.MultipleVoiceTransSpeechFragment;
import cn.galvevan.videomaker.fragment.SingleWordTransVoiceFragment;

/** Job #45: Home's third title opens the TTS screen with its single- and several-voice tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TtsScreenTest {

    @Test
    public void homeTitleOpensBothTabs() {
        WordTransVoiceActivity activity = DubTestSupport.openTts();
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertTrue(activity.fragments.get(0) instanceof SingleWordTransVoiceFragment);
        assertTrue(activity.fragments.get(1) instanceof MultipleVoiceTransSpeechFragment);
        assertTrue(activity.singleFragment.isAdded() && activity.multipleFragment.isAdded());
    }
}
