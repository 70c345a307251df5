/*
 * Opens the TTS screen's several-voices tab and taps add, which requests BatchToSpeechAddActivity
 * for a result with max_len 1500. The test writes two pieces of text around a tag inserted at the
 * cursor, confirms, and hands the batch screen's result back to the TTS activity by hand. It then
 * checks that the fragment holds two segments and counts 6 characters.
 */
package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.BatchToSpeechAddActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.fragment.MultipleVoiceTransSpeechFragment;

/** "add" on the several-voices tab opens the batch editor; a return tag splits the text into segments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BatchAddTest {

    @Test
    public void returnTagSplitsTheTextIntoTwoNewSegments() {
        WordTransVoiceActivity tts = DubTestSupport.openTts();
        MultipleVoiceTransSpeechFragment multi = DubTestSupport.openMultiTab(tts);
        multi.add.performClick();
        ShadowActivity.IntentForResult request = shadowOf(tts).getNextStartedActivityForResult();
        assertEquals(BatchToSpeechAddActivity.class.getName(), request.intent.getComponent().getClassName());
        // The limit passed to the batch editor is the tab's 1500-character total.
        assertEquals(1500, request.intent.getIntExtra("max_len", 0));

        BatchToSpeechAddActivity batch = Robolectric.buildActivity(BatchToSpeechAddActivity.class, request.intent).setup().get();
        batch.wordInputEt.setText("第一段");
        // Puts the cursor after the three characters, so the tag is inserted at the end of the
        // first piece.
        batch.wordInputEt.setSelection(3);
        batch.findViewById(R.id.insertPauseTv1Tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Appended after the tag, so it becomes the second segment.
        batch.wordInputEt.getText().append("第二段");
        batch.findViewById(R.id.enterTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(batch).getResultCode());
        // Robolectric does not pass results between activities built separately, so the batch
        // result is delivered to the TTS activity by hand.
        shadowOf(tts).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(batch).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, multi.transInfos.size());
        assertEquals("第一段", multi.transInfos.get(0).getEditTextString());
        assertEquals("第二段", multi.transInfos.get(1).getEditTextString());
        // 3 + 3 characters of text; the tag itself is not counted.
        assertEquals("6/1500", multi.textNum.getText().toString());
    }
}
