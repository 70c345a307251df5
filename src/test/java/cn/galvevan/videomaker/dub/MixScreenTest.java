/*
 * Opens the mix screen straight from an intent, with a one-second silent WAV as the voice and an
 * empty background path, then taps the voice-delay buttons and reads the delay label. Two taps up
 * give 1.0s, so each step is 0.5 s. Three taps down from there give 0.0s, not -0.5s, so the value
 * stops at zero. The shadow media player is given the WAV's length, because Robolectric's player
 * has no decoder of its own.
 */
package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.TestSupport;
import cn.galvevan.videomaker.activity.WordTransVoiceNextActivity;
import model.PcmToWav;

/** The mix screen's delay controls only: the voice delay steps by 0.5 s and stays within 0 to 30 s. (The mix itself needs MediaCodec.) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MixScreenTest {

    @Test
    public void voiceDelayStepsByHalfASecondAndNotBelowZero() throws IOException {
        // as a fresh process: the tap guards (Butter Knife's, static) left as an earlier test left them would swallow
        // the first tap on a delay button
        TestSupport.startStandIns();
        // 32000 zero bytes are 16000 16-bit mono samples, which is 1 s of silence at 16 kHz.
        File pcm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(new byte[32000]);
        }
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.wav");
        // Rate 16000, 1 channel and 16 bits match the raw bytes, so the header describes the same
        // 1 s.
        PcmToWav.convert(pcm.getPath(), wav.getPath(), 16000, 1, 16);
        // A 1000 ms duration, agreeing with the file, so the screen reads the same length a device
        // player would.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WordTransVoiceNextActivity.class)
                .putExtra("people_audio_path", wav.getPath()).putExtra("background_path", "");
        WordTransVoiceNextActivity mix = Robolectric.buildActivity(WordTransVoiceNextActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView delay = mix.findViewById(R.id.voice_play_delay_time);

        mix.findViewById(R.id.voice_play_delay_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mix.findViewById(R.id.voice_play_delay_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting from 0: 0.5 after one tap, then 1.0.
        assertEquals("1.0s", delay.getText().toString());
        mix.findViewById(R.id.voice_play_delay_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mix.findViewById(R.id.voice_play_delay_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mix.findViewById(R.id.voice_play_delay_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The taps go from 1.0 to 0.5 to 0.0, and the third tap leaves it at 0.0.
        assertEquals("0.0s", delay.getText().toString());
    }
}
