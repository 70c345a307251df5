/*
 * Checks the editor's project audio by faking the result the dubbing page would return. The
 * add-audio button starts CopywritingDubbingActivity for a result, and the test answers with an
 * Intent holding audioName, audioPath and sometimes endPoint, which the audio bar and
 * freehandController pick up. From there one test deletes the audio through the voices toolbar and
 * its confirm dialog. Another plays a file with no audio track until PlayerController drops its
 * player, and a third drags the trim sheet's handles and reads back the kept span.
 */
package cn.galvevan.videomaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import app.audio.PlayerController;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.CopywritingDubbingActivity;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.audiolib.ClippingTest;
import cn.galvevan.videomaker.dialog.AudioClippingDialog;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;

/** The audio bar takes the dubbing page's audio; the voices toolbar trims it, and deletes it after confirming. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProjectAudioTest {

    @Before
    public void setUp() {
        TestSupport.signIn("editor");
    }

    @After
    public void tearDown() {
        EditorTestSupport.closeAll();
    }

    @Test
    public void addAudioFromDubbingThenDeleteIt() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        activity.findViewById(R.id.bt_add_audio).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CopywritingDubbingActivity.class.getName(), started.intent.getComponent().getClassName());
        // receiveResult below answers this same started intent, so the result reaches the activity
        // under request code 10013.
        assertEquals(10013, started.requestCode);

        // The file is used only for its path, which must come back unchanged from getAudioPath.
        String path = EditorTestSupport.writePicture("voice.wav");
        Intent data = new Intent().putExtra("audioName", "旁白").putExtra("audioPath", path).putExtra("endPoint", 3000L);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        TestSupport.idle();
        assertEquals("旁白", activity.tvAudioName.getText().toString());
        // Once audio is set, the audio bar shows and the add button hides; the delete below
        // reverses both.
        assertEquals(View.VISIBLE, activity.llMaterialAudio.getVisibility());
        assertEquals(View.GONE, activity.btAddAudio.getVisibility());
        assertEquals(path, activity.freehandController.getAudioPath());
        assertEquals(3000L, activity.freehandController.getAudioEndPoint());

        // Tapping the audio name brings up the voices toolbar, which is looked up only after the
        // looper has idled.
        activity.tvAudioName.performClick();
        TestSupport.idle();
        BottomNavigationViewEx voices = activity.findViewById(R.id.bnv_freehand_bottom_voice_edit);
        assertNotNull(voices);
        voices.setSelectedItemId(R.id.actionmenu_item_audio_delete);
        TestSupport.idle();
        CommonDialogFragment confirm = EditorTestSupport.commonDialog(activity);
        confirm.selectorHolder.tvDialogSelectorConfirm.performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, activity.btAddAudio.getVisibility());
        // After the delete, the controller holds an empty path rather than keeping the old one,
        // and isChanged turns true.
        assertEquals("", activity.freehandController.getAudioPath());
        assertTrue(activity.freehandController.isChanged());
    }

    /** Audio that no decoder reads is reported as an error when played, and the player is let go, not left "playing". */
    @Test
    public void playingAudioThatCannotBeDecodedEndsInAnError() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        activity.findViewById(R.id.bt_add_audio).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        String path = EditorTestSupport.writePicture("noise.mp3"); // no audio track in it
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("audioName", "噪音").putExtra("audioPath", path).putExtra("endPoint", 3000L));
        TestSupport.idle();
        activity.btPlayAudio.performClick();
        // waitFor polls until the singleton's player field is null, which is how the release after
        // the decode error shows; isPlaying must then be false.
        TestSupport.waitFor("the player's release", () -> PlayerController.getInstance().player == null);
        assertFalse(PlayerController.getInstance().isPlaying());
    }

    @Test
    public void trimDialogKeepsTheDraggedSpan() {
        FreehandActivity activity = EditorTestSupport.openNew().get();
        String path = EditorTestSupport.writePicture("song.m4a"); // any bytes: the extractor below answers for it
        // The shadow extractor is given one AAC track for this path, with a duration of 4,000,000
        // µs (4 s) and no sample bytes, so that length is reported whatever the file holds.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
        activity.findViewById(R.id.bt_add_audio).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("audioName", "歌").putExtra("audioPath", path));
        TestSupport.idle();
        activity.tvAudioName.performClick();
        TestSupport.idle();
        ((BottomNavigationViewEx) activity.findViewById(R.id.bnv_freehand_bottom_voice_edit)).setSelectedItemId(R.id.actionmenu_item_audio_cut);
        TestSupport.idle();

        // the trim sheet's handles dragged to a quarter and three quarters of the 4 s audio, then OK
        AudioClippingDialog trim = activity.audioClippingDialog;
        assertTrue(trim.isShow());
        // The draggable track is the clipping view's width less both handle views; it must be over
        // 100 pixels for quarter-width drags to be meaningful.
        int track = trim.findViewById(R.id.clipping).getWidth()
                - trim.findViewById(R.id.left_view).getWidth() - trim.findViewById(R.id.right_view).getWidth();
        assertTrue("track " + track, track > 100);
        // The left handle moves right by a quarter of the track and the right handle moves left by
        // a quarter, keeping the middle half: of 4000 ms that is 1000 ms to 3000 ms, which the
        // assertions expect.
        ClippingTest.drag(trim.findViewById(R.id.left_drag_view), track / 4f);
        ClippingTest.drag(trim.findViewById(R.id.right_drag_view), -track / 4f);
        trim.findViewById(R.id.save).performClick();
        TestSupport.idle();
        assertEquals(1000L, activity.audioStartPoint);
        assertEquals(3000L, activity.audioEndPoint);
        // The trimmed end also reaches freehandController, not only the activity's own fields.
        assertEquals(3000L, activity.freehandController.getAudioEndPoint());
    }
}
