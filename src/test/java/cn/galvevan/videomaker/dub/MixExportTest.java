package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceNextActivity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;

/**
 * Job #52: the synthesised voice goes on to the mix screen; "export" names the audio, the mix (AudioMixer, its PCM
 * part: the AAC encoder needs MediaCodec) runs and reports success, and the unpaid user's export goes to VIP.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MixExportTest {

    @Test
    public void mixedAudioIsMadeAndItsUnpaidExportGoesToVip() throws Exception {
        WordTransVoiceActivity tts = DubTestSupport.openTts();
        tts.singleFragment.wordInputEt.setText("你好世界");
        tts.singleFragment.play.performClick();
        TestSupport.waitFor("the condition", 8_000, () -> tts.singleFragment.transInfo.getSavePath() != null);
        tts.tvNext.performClick();
        TestSupport.waitFor("the condition", 8_000, () -> shadowOf(tts).peekNextStartedActivity() != null);
        Intent next = shadowOf(tts).getNextStartedActivity();
        String voice = next.getStringExtra("people_audio_path");
        // the WAV as a device's extractor and player read it: raw 16-bit PCM, 16 kHz mono, 0.8 s
        byte[] wav = Files.readAllBytes(Paths.get(voice));
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 16000, 1);
        format.setLong(MediaFormat.KEY_DURATION, 800_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(voice), format, Arrays.copyOfRange(wav, 44, wav.length));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(800, 0));
        WordTransVoiceNextActivity mix = Robolectric.buildActivity(WordTransVoiceNextActivity.class, next).setup().get();
        TestSupport.idle();

        mix.findViewById(R.id.to_export).performClick();
        TestSupport.idle();
        CommonDialogFragment.editHolder.tvDialogEditorConfirm.performClick();
        TestSupport.waitFor("the condition", 8_000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("制作成功", ((TextView) result.findViewById(R.id.tv_dialog_title)).getText().toString());

        result.findViewById(R.id.tv_dialog_cancel).performClick();
        TestSupport.idle();
        Intent vip = shadowOf(mix).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("vip_exportaudio", vip.getStringExtra("event_id"));
    }
}
