package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;

import cn.galvevan.videomaker.account.AccountTestSupport;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceNextActivity;
import cn.galvevan.videomaker.fragment.SingleWordTransVoiceFragment;

/** One voice, text with a pause, synthesised through the stand-ins into a WAV and played whole while it arrives, then "next". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SingleVoiceTest {

    @Test
    public void playSynthesisesAWavAndNextOpensTheMixScreen() throws Exception {
        WordTransVoiceActivity activity = DubTestSupport.openTts();
        SingleWordTransVoiceFragment single = activity.singleFragment;
        AtomicLong played = new AtomicLong();
        // only this screen's streaming player counts: a player an earlier test left running writes to its own track
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
            if (single.audioStream != null && track == single.audioStream.audioTrack) {
                played.addAndGet(data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(speaker);
        // 4 + 2 spoken characters (200 ms each at speed 1) and a 0.5 s pause: 1.7 s of 16 kHz mono.
        single.wordInputEt.setText("你好世界<0.5s>再见");
        single.play.performClick();
        TestSupport.waitFor("the condition", () -> single.transInfo.getSavePath() != null && "你好世界<0.5s>再见".equals(single.transInfo.getSaveString()));
        // the live playback plays all of it, then the button is idle again
        TestSupport.waitFor("the end of the playback", () -> "点击播放".equals(single.play.getText().toString()));
        ShadowAudioTrack.removeAudioDataListener(speaker);
        assertEquals(16000 * 2 * 17 / 10, played.get());

        File wav = new File(single.transInfo.getSavePath());
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            byte[] header = new byte[44];
            in.readFully(header);
            assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
            assertEquals(wav.length() - 8, le32(header, 4));
            assertEquals(16000, le32(header, 24));
            assertEquals(wav.length() - 44, le32(header, 40));
        }
        assertEquals(16000 * 2 * 17 / 10, wav.length() - 44);

        activity.tvNext.performClick();
        TestSupport.waitFor("the condition", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordTransVoiceNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(wav.getPath(), next.getStringExtra("people_audio_path"));
    }

    static long le32(byte[] b, int at) {
        return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
    }
}
