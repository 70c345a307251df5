/*
 * Checks how typed text becomes what is sent for synthesis and what the editor allows, each test
 * starting from a freshly opened TTS screen. One test calls SpeechSynthManager.splitText directly
 * with a tiny segment length. One taps play on text made only of pauses. One pastes past the
 * spoken-character limit and reads back the editor, the counter and the toast.
 */
package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.activitystack.SpeechSynthManager;
import app.util.ToastUtils;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.fragment.SingleWordTransVoiceFragment;
import cn.galvevan.videomaker.view.MentionEditText;

/** The text rules of one-voice and several-voice synthesis: pauses become SSML breaks, reserved characters drop, limits hold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TextRulesTest {

    @Test
    public void adjacentPausesMergeAndSegmentsCloseAtTheLengthLimit() {
        WordTransVoiceActivity activity = DubTestSupport.openTts();
        MentionEditText input = activity.singleFragment.wordInputEt;
        input.setText("ab<1s><0.5s>c&de");
        SpeechSynthManager manager = SpeechSynthManager.getInstance(activity);
        // With 3 spoken characters per segment, "ab", the merged 1 s + 0.5 s = 1500 ms break and
        // "c" fill the first segment. "&" is dropped and "de" starts the second.
        manager.segmentLength = 3;
        assertEquals(Arrays.asList("<speak>ab<break time=\"1500ms\"/>c</speak>", "<speak>de</speak>"),
                manager.splitText(input.getText().toString(), input.getRangeArrayList()));
    }

    @Test
    public void emptyTextSynthesisesNothingAndSaysSo() {
        WordTransVoiceActivity activity = DubTestSupport.openTts();
        SingleWordTransVoiceFragment single = activity.singleFragment;
        // Only pause tags, so there are zero spoken characters and nothing to synthesise.
        single.wordInputEt.setText("<1s><0.5s>");
        single.play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入文本", toastText());
        assertNull(single.transInfo.getSavePath());
    }

    @Test
    public void pastePastTheLimitIsCutBackToFifteenHundredSpokenCharacters() {
        WordTransVoiceActivity activity = DubTestSupport.openTts();
        SingleWordTransVoiceFragment single = activity.singleFragment;
        StringBuilder text = new StringBuilder("<1s>");
        for (int i = 0; i < 1490; i++) {
            text.append('字');
        }
        single.wordInputEt.setText(text);
        // Offset 100 is the 4 tag characters plus 96 '字'. The 1490 + 20 pasted characters give
        // 1510 spoken, 10 over the limit.
        single.wordInputEt.getText().insert(100, "一二三四五六七八九十一二三四五六七八九十");
        shadowOf(Looper.getMainLooper()).idle();
        String now = single.wordInputEt.getText().toString();
        // pause tags do not count: 1500 spoken characters stay, the last 10 pasted are dropped
        assertEquals(1504, now.length());
        // The first ten pasted characters are kept, followed directly by the original text.
        assertEquals("一二三四五六七八九十字", now.substring(100, 111));
        assertEquals("1500/1500", single.textNum.getText().toString());
        assertEquals("已达文本输入上限", toastText());
    }

    /** The app's toasts carry their text in a custom view. */
    static String toastText() {
        // The toast's view is cast to TextView, so a toast with another view would fail here.
        return ((android.widget.TextView) ToastUtils.getCurrentToast().getView()).getText().toString();
    }
}
