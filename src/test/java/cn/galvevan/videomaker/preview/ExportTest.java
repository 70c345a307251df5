/*
 * Robolectric tests of the preview's export flow, which share one setup order. setUp signs in,
 * grants the storage permissions and registers an H.264 encoder that copies each input buffer to
 * its output, so the file grows by at least one raw frame per encoded frame. openExportDialog
 * builds a square 720x720 one-scene project, stops its auto play and clicks save to show the
 * export dialog. export then clicks start, waits for the success layout and returns the single
 * clipstudio_<digits>.mp4 in DCIM/Camera. The gate tests stop before export and check which
 * VipActivity event the click raised instead.
 */
package cn.galvevan.videomaker.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;

import cn.galvevan.videomaker.HostMedia;
import cn.galvevan.videomaker.R;
import prefs.PreferenceStore;
import cn.galvevan.videomaker.activity.PreviewActivity;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;

/**
 * Export asks for storage, offers 720p/1080p; 1080p and projects over 30 s stop at the VIP gate for an unpaid
 * user, and 720p under 30 s renders every frame, encodes it with the host's codec and muxer, and writes
 * DCIM/Camera/clipstudio_<ms>.mp4, with the project's audio track beside the video when it has one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = HostMedia.FileExtractor.class)
public class ExportTest {

    @Before
    public void setUp() {
        TestSupport.signIn("preview");
        // READ_MEDIA_IMAGES is granted here so that the save click opens the dialog straight away;
        // the interrupted-request test revokes it to force a permission request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host's H.264 encoder: takes a 720x720 NV12 frame per input buffer.
        int frame = 720 * 720 * 3 / 2;
        // A frame is 720 * 720 * 1.5 = 777,600 bytes, used here as both the input and the output
        // buffer size, and the callback copies in to out unchanged.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
    }

    private PreviewActivity openExportDialog(long durationMs) {
        return openExportDialog(durationMs, null);
    }

    private PreviewActivity openExportDialog(long durationMs, String audio) {
        // The project has no subtitles, the given audio path (null for none), resolution type 3
        // and video id 5; openStopped returns only after the auto play has been stopped, so the
        // save click meets an idle preview.
        PreviewActivity activity = PreviewTestSupport.openStopped(PreviewTestSupport.intent(
                PreviewTestSupport.scenes(durationMs, 720, 720), new ArrayList<>(), audio, 3, 5L));
        activity.findViewById(R.id.tv_save).performClick();
        TestSupport.idle();
        assertNotNull(activity.exportDialog);
        assertTrue(activity.exportDialog.isShowing());
        return activity;
    }

    /** Starts the export chosen in the dialog and returns the video it writes once the screen shows success. */
    private File export(PreviewActivity activity) {
        activity.exportDialog.findViewById(R.id.startButton).performClick();
        TestSupport.idle();
        // The null check is needed because the success layout may not exist yet; idleUntil gives
        // up after its limit of 120 and the assert then fails rather than hanging.
        assertTrue(TestSupport.idleUntil(() -> activity.exportSuccessLayout != null
                && activity.exportSuccessLayout.getVisibility() == View.VISIBLE, 120));

        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Exactly one match is required, so a second export or a name without the millisecond
        // digits fails here.
        File[] videos = camera.listFiles((dir, name) -> name.matches("clipstudio_\\d+\\.mp4"));
        assertNotNull(videos);
        assertEquals(1, videos.length);
        return videos[0];
    }

    @Test
    public void unpaid720pUnderThirtySecondsWritesTheMp4() {
        PreviewActivity activity = openExportDialog(1000);
        assertEquals(720, activity.mRecordWidth);
        // For 1000 ms the size bound works out as 31 * 777,600 = 24,105,600 bytes, which only
        // holds if every frame reached the copying encoder.
        File video = export(activity);
        // every frame went through the codec: 31 frames of 720x720 at least
        assertTrue(video.length() >= 31L * 720 * 720 * 3 / 2);
    }

    @Test
    public void aProjectsAacTrackIsExportedWithItsVideo() throws IOException {
        // 1.1 s of AAC in ADTS frames (1024 samples at 44.1 kHz each), each frame's bytes its own
        String aac = PreviewTestSupport.aac(RuntimeEnvironment.getApplication().getFilesDir(), "voice.aac", 48);
        PreviewActivity activity = openExportDialog(1000, aac);
        byte[] written = Files.readAllBytes(export(activity).toPath());
        assertTrue(written.length >= 31L * 720 * 720 * 3 / 2);
        // the frames of the project's first second went into the file's audio track, without their ADTS headers
        String file = new String(written, java.nio.charset.StandardCharsets.ISO_8859_1);
        // 48 frames of 1024 samples at 44.1 kHz last about 1114 ms; the first second holds 44,100
        // / 1024 = 43.07 samples' worth, so frames 0 to 42 are checked. ISO-8859-1 maps each byte
        // to one char, which makes contains() a byte-sequence search.
        for (int i = 0; i < 43; i++) {
            assertTrue("audio frame " + i, file.contains(new String(PreviewTestSupport.aacFrame(i), java.nio.charset.StandardCharsets.ISO_8859_1)));
        }
    }

    @Test
    public void anInterruptedStorageRequestLeavesTheExportSheetClosed() {
        // Revoking the one permission granted in setUp makes the save click ask for storage
        // instead of opening the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PreviewActivity activity = PreviewTestSupport.openStopped(PreviewTestSupport.intent(
                PreviewTestSupport.scenes(1000, 720, 720), new ArrayList<>(), null, 3, 5L));
        activity.findViewById(R.id.tv_save).performClick();
        TestSupport.idle();
        // Android's answer to an interrupted request: no names, no results
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        TestSupport.idle();
        assertNull(activity.exportDialog);
    }

    @Test
    public void unpaid1080pStopsAtTheVipGate() {
        PreviewActivity activity = openExportDialog(1000);
        // With no is_vip set, the 1080p choice must not change mRecordWidth; the dialog is closed
        // and VipActivity is started with the resolution event instead.
        activity.exportDialog.findViewById(R.id.fhd).performClick();
        TestSupport.idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vip_resolution", next.getStringExtra("event_id"));
        assertNull(activity.exportDialog);
        assertEquals(720, activity.mRecordWidth);
    }

    @Test
    public void paidUserGets1080pWithoutTheGate() {
        // The finally block writes "false" back even when an assertion fails, so the paid flag
        // never reaches another test.
        PreferenceStore.get(RuntimeEnvironment.getApplication()).putString("is_vip", "true");
        try {
            PreviewActivity activity = openExportDialog(1000);
            activity.exportDialog.findViewById(R.id.fhd).performClick();
            TestSupport.idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(1080, activity.mRecordWidth);
            assertEquals(1080, activity.mRecordHeight);
            assertEquals(View.GONE, activity.wm_cancel.getVisibility());
        } finally {
            PreferenceStore.get(RuntimeEnvironment.getApplication()).putString("is_vip", "false");
        }
    }

    @Test
    public void unpaidOverThirtySecondsStopsAtTheVipGate() {
        // 31000 ms is just over the 30 s limit, so start raises the one-button limit dialog
        // instead of an export task.
        PreviewActivity activity = openExportDialog(31000);
        activity.exportDialog.findViewById(R.id.startButton).performClick();
        TestSupport.idle();
        CommonOneButtonSubDialogFragment limit = PreviewTestSupport.fragment(activity, CommonOneButtonSubDialogFragment.class);
        assertNotNull(limit);
        limit.buttonView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vip_exportduration", next.getStringExtra("event_id"));
        // A null exportTask shows that following the dialog's button to VipActivity never started
        // the export.
        assertNull(activity.exportTask);
    }
}
