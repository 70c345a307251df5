package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.core.ProjectStorage;
import cn.galvevan.videomaker.HostMedia;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceNextActivity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;

/**
 * The synthesised voice goes on to the mix screen; "export" names the audio, the mix (AudioMixer: the voice's
 * WAV decoded, mixed, encoded to AAC with the host's codecs) writes its .m4a into My audio's folder and reports
 * success, and the unpaid user's export goes to VIP.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = HostMedia.FileExtractor.class)
public class MixExportTest {

    @Test
    public void mixedAudioIsMadeAndItsUnpaidExportGoesToVip() throws Exception {
        WordTransVoiceActivity tts = DubTestSupport.openTts();
        tts.singleFragment.wordInputEt.setText("你好世界");
        tts.singleFragment.play.performClick();
        TestSupport.waitFor("the condition", () -> tts.singleFragment.transInfo.getSavePath() != null);
        tts.tvNext.performClick();
        TestSupport.waitFor("the condition", () -> shadowOf(tts).peekNextStartedActivity() != null);
        Intent next = shadowOf(tts).getNextStartedActivity();
        String voice = next.getStringExtra("people_audio_path");
        // the WAV as a device's player reads it: 0.8 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(800, 0));
        WordTransVoiceNextActivity mix = Robolectric.buildActivity(WordTransVoiceNextActivity.class, next).setup().get();
        TestSupport.idle();

        mix.findViewById(R.id.to_export).performClick();
        TestSupport.idle();
        CommonDialogFragment.editHolder.tvDialogEditorConfirm.performClick();
        TestSupport.waitFor("the condition", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("制作成功", ((TextView) result.findViewById(R.id.tv_dialog_title)).getText().toString());
        // the .m4a in My audio's folder: an MP4 whose media data holds at least the voice's 0.8 s of 16 kHz samples
        File[] made = new File(ProjectStorage.getInstance().getLocalAudioFile("x", false)).getParentFile()
                .listFiles((dir, name) -> name.matches("\\d+\\.m4a"));
        assertNotNull(made);
        assertEquals(1, made.length);
        byte[] m4a = Files.readAllBytes(made[0].toPath());
        assertEquals("ftyp", new String(m4a, 4, 4, "US-ASCII"));
        int ftyp = ByteBuffer.wrap(m4a).getInt(0);
        assertEquals("mdat", new String(m4a, ftyp + 4, 4, "US-ASCII"));
        assertTrue("media data " + ByteBuffer.wrap(m4a).getInt(ftyp), ByteBuffer.wrap(m4a).getInt(ftyp) - 8 >= 16000 * 2 * 8 / 10);
        // and the app reads it back as audio of the voice's length at least (as My audio and a project do)
        long duration = app.audio.AudioDurationUtils.getAudioDuration(made[0].getPath());
        assertTrue("duration " + duration, duration >= 800);

        result.findViewById(R.id.tv_dialog_cancel).performClick();
        TestSupport.idle();
        Intent vip = shadowOf(mix).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("vip_exportaudio", vip.getStringExtra("event_id"));
    }
}
