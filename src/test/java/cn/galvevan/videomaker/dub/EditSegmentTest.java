/*
 * Drives the several-voice tab under Robolectric: three segments are added, the middle row is
 * tapped, and the request it starts is checked. The editor is then built from that same intent,
 * edited and confirmed, and its result is handed back to the TTS activity. The list must keep
 * three entries with only the middle one changed. The main looper is idled after each step so
 * posted work has run before the next check.
 */
package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.EditVoiceSpeechTaskActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.fragment.MultipleVoiceTransSpeechFragment;

/** A tap on a segment opens its editor; the edited text replaces that segment in place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EditSegmentTest {

    @Test
    public void editedSegmentReplacesTheTappedOne() {
        WordTransVoiceActivity tts = DubTestSupport.openTts();
        MultipleVoiceTransSpeechFragment multi = DubTestSupport.openMultiTab(tts);
        // Spoken lengths of 1, 2 and 1 characters, 4 in all, which is what the max_len figure
        // below is computed from.
        DubTestSupport.addSegments(multi, "甲", "乙乙", "丙");
        RecyclerView list = multi.taskRv;
        DubTestSupport.layOut(list);
        // Position 1 is "乙乙"; its view holder exists only because layOut measured and laid the
        // list out just before.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult request = shadowOf(tts).getNextStartedActivityForResult();
        assertEquals(EditVoiceSpeechTaskActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.intent.getIntExtra("position", -1));
        // 1500 minus the 4 characters in use, plus the 2 of the segment being edited
        assertEquals(1498, request.intent.getIntExtra("max_len", 0));

        // Built from the request's own intent, so the editor gets the position and text extras
        // checked above.
        EditVoiceSpeechTaskActivity editor = Robolectric.buildActivity(EditVoiceSpeechTaskActivity.class, request.intent).setup().get();
        assertEquals("乙乙", editor.wordInputEt.getText().toString());
        editor.wordInputEt.setText("新的第二段");
        editor.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The result is returned under the request intent, so it reaches the pending request and
        // can update the tapped segment.
        shadowOf(tts).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Still three entries: the edit replaced segment 1 rather than appending a new one.
        assertEquals(3, multi.transInfos.size());
        assertEquals("新的第二段", multi.transInfos.get(1).getEditTextString());
        assertEquals("丙", multi.transInfos.get(2).getEditTextString());
    }
}
