package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaFormat;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.TestSupport;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.dialog.RecordAudioDialog;
import cn.galvevan.videomaker.fragment.SingleWordTransVoiceFragment;
import stubs.server.StandIns;

/**
 * The one-voice tab's microphone records speech (RecordAudioDialog), SpeechToTextManager sends it to the
 * recognition service the config picks, and the recognised text lands in the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RecordToTextTest {

    @Test
    public void recordedSpeechBecomesTextInTheEditor() throws Exception {
        WordTransVoiceActivity activity = DubTestSupport.openTts();
        // the backend's recognition task, polled at the transcription service
        StandIns.backend.config.addProperty("words_interface_switching", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SingleWordTransVoiceFragment single = activity.singleFragment;
        single.wordInputEt.setText("");
        single.getView().findViewById(R.id.record_audio).performClick();
        TestSupport.idle();
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.record);
        // While recording the wave animation restarts every 300 ms; unpaused, each of its frames moves the clock,
        // so idle() would run the dialog's 30 s countdown out. Paused, the clock stays until the stop tap.
        ShadowChoreographer.setPaused(true);
        record.performClick();
        TestSupport.idle();
        View v = record;
        while (!(v instanceof RecordAudioDialog)) {
            v = (View) v.getParent();
        }
        RecordAudioDialog dialog = (RecordAudioDialog) v;
        // the AAC encoder is asked for a speech bitrate, not a few bits per second
        int bitRate = shadowOf(dialog.recorder.recorder).getAudioEncodingBitRate();
        assertTrue("bit rate " + bitRate, bitRate >= 16000);
        // what the microphone recorded: 96000 bytes, which the recognition service hears as 6 s, two sentences
        File recorded = new File(dialog.recordPath);
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(new byte[96000]);
        }
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1);
        format.setLong(MediaFormat.KEY_DURATION, 6_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(recorded.getPath()), format, new byte[1024]);

        record.performClick();
        TestSupport.waitFor("the recognised text", 60_000, () -> single.wordInputEt.getText().length() > 0);
        assertEquals("第1句第2句", single.wordInputEt.getText().toString());
        assertFalse(recorded.exists());
    }
}
