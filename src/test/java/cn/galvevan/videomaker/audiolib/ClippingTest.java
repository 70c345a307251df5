/*
 * Runs the whole path of taking a span of sound from a video. AudioClippingActivity starts the
 * gallery, and the test answers with an .mp4. VideoClippingActivity's handles are dragged, and the
 * extracted AAC file is compared byte by byte. The FramedExtractor shadow replaces MediaExtractor,
 * serving tracks from a static path-to-track map that tearDown clears. ShadowMediaPlayer is given
 * the same 3200 ms length, so both readers of the file agree. Each screen hands over to the next
 * through started-for-result intents, taken with getNextStartedActivityForResult and answered with
 * receiveResult.
 */
package cn.galvevan.videomaker.audiolib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import audio2.AdtsHeader;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.TestSupport;
import cn.galvevan.videomaker.activity.AudioClippingActivity;
import cn.galvevan.videomaker.activity.VideoClippingActivity;

/**
 * Audio from a video. AudioClippingActivity picks an .mp4, VideoClippingActivity chooses 800..2400 ms of its
 * 3200 ms, AudioExtractor writes that span's AAC frames (each with an ADTS header) to My audio's folder and the screen
 * returns its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = ClippingTest.FramedExtractor.class)
public class ClippingTest {

    /**
     * There are 100 frames of 64 bytes, 32000 µs apart, so the track lasts 3.2 s and its coded
     * data is 6400 bytes.
     */
    static final int FRAMES = 100, FRAME_BYTES = 64, FRAME_US = 32_000; // 1024 samples at 32 kHz a frame

    @After
    public void tearDown() {
        // The track map is static and outlives a test, so it is emptied after each one.
        FramedExtractor.tracks.clear();
    }

    @Test
    public void theChosenSpanOfAVideosSoundIsSavedAndReturned() throws IOException {
        TestSupport.startStandIns();
        TestSupport.signIn("clipper");
        // the video: one AAC track whose coded frames are the file's bytes, 64 bytes a frame
        byte[] coded = new byte[FRAMES * FRAME_BYTES];
        for (int i = 0; i < coded.length; i++) {
            // Each byte is frame × 7 + offset within the frame, cast to byte, so a frame copied
            // from the wrong place will not match. For example, byte 65 is frame 1, offset 1: 7 +
            // 1 = 8.
            coded[i] = (byte) (i / FRAME_BYTES * 7 + i % FRAME_BYTES);
        }
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "holiday.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(coded);
        }
        // The format describes 32 kHz mono AAC lasting 100 × 32000 = 3200000 µs. The media player
        // entry gives the same length in ms, 3200.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 32000, 1);
        format.setLong(MediaFormat.KEY_DURATION, (long) FRAMES * FRAME_US);
        FramedExtractor.tracks.put(video.getPath(), new Object[]{format, coded});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(FRAMES * FRAME_US / 1000, 0));

        Activity clipping = Robolectric.buildActivity(AudioClippingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioClippingActivity.class)).setup().get();
        // Setup alone starts the gallery for a result with request code 10059. The answer carries
        // one LocalMedia naming the video under the picker library's selection extra.
        ShadowActivity.IntentForResult gallery = shadowOf(clipping).getNextStartedActivityForResult();
        assertEquals(10059, gallery.requestCode);
        LocalMedia picked = new LocalMedia();
        picked.setPath(video.getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(picked);
        shadowOf(clipping).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));

        // After the pick, the clipping screen starts the trim screen, which is then built from
        // that very intent.
        ShadowActivity.IntentForResult toTrim = shadowOf(clipping).getNextStartedActivityForResult();
        assertEquals(VideoClippingActivity.class.getName(), toTrim.intent.getComponent().getClassName());
        VideoClippingActivity trim = Robolectric.buildActivity(VideoClippingActivity.class, toTrim.intent).setup().get();
        // the clipping bar's handles dragged by finger to a quarter and three quarters of the track between them
        TestSupport.idle();
        // The usable track is the clipping view's width minus both end views. Moving left by
        // +track/4 and right by −track/4 gives 3200 × 1/4 = 800 ms and 3200 × 3/4 = 2400 ms.
        int track = trim.findViewById(R.id.drag_clipping_view).getWidth()
                - trim.findViewById(R.id.left_view).getWidth() - trim.findViewById(R.id.right_view).getWidth();
        assertTrue("track " + track, track > 100);
        drag(trim.findViewById(R.id.left_drag_view), track / 4f);
        drag(trim.findViewById(R.id.right_drag_view), -track / 4f);
        assertEquals(800, trim.clipStart);
        assertEquals(2400, trim.clipEnd);
        // Confirming finishes the trim screen. Its result code and intent are passed back to the
        // clipping screen with receiveResult.
        trim.findViewById(R.id.tv_sure).performClick();
        assertTrue(trim.isFinishing());
        shadowOf(clipping).receiveResult(toTrim.intent, shadowOf(trim).getResultCode(), shadowOf(trim).getResultIntent());

        // The clipping screen finishes once the audio is written, so isFinishing is polled. The
        // returned path must be in a local_audio folder, named after the video plus digits, ending
        // in .aac.
        TestSupport.waitFor("the extracted audio", clipping::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clipping).getResultCode());
        String audioPath = shadowOf(clipping).getResultIntent().getStringExtra("AudioPath");
        assertTrue(audioPath, audioPath.matches(".*/local_audio/holiday_\\d+\\.aac"));
        // exactly frames 25..74 (800 ms up to 2400 ms), each behind its ADTS header
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (int frame = 25; frame < 75; frame++) {
            // Each expected packet is a 7-byte ADTS header for the 71-byte packet at 32 kHz mono,
            // followed by that frame's 64 bytes. 800000 / 32000 = 25 and 2400000 / 32000 = 75, and
            // frame 75 itself is excluded.
            byte[] packet = new byte[7 + FRAME_BYTES];
            AdtsHeader.writeAdtsHeader(packet, packet.length, 32000, 1);
            System.arraycopy(coded, frame * FRAME_BYTES, packet, 7, FRAME_BYTES);
            expected.write(packet);
        }
        byte[] written = Files.readAllBytes(new File(audioPath).toPath());
        // The frame count is checked before the bytes, so a wrong span shows as a count: 50 × 71 =
        // 3550 bytes are expected.
        assertEquals("frames kept", 50, written.length / (7 + FRAME_BYTES));
        assertArrayEquals(expected.toByteArray(), written);
    }

    /** A finger on a handle of the clipping bar, through its window: down on the handle, one move by dx pixels, up. */
    public static void drag(View handle, float dx) {
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        // The touch point is the handle's centre in window coordinates. Events go to the root
        // view, so normal dispatch decides which view gets them.
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        View window = handle.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move comes 50 ms after the down and the up 100 ms after it. A single move delivers
        // the whole dx at once.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Idling lets posted callbacks finish before clipStart or clipEnd are read.
        TestSupport.idle();
    }

    /**
     * The device's media extractor for the test's files (Robolectric's has no sample times or seeking): one audio
     * track of equal frames, FRAME_US apart, every frame a sync frame.
     */
    @Implements(MediaExtractor.class)
    public static class FramedExtractor {
        /**
         * Static, so the test can register a file before the activity creates its extractor. Each
         * value is {MediaFormat, coded bytes}.
         */
        static final Map<String, Object[]> tracks = new HashMap<>();
        /**
         * Per instance: the track opened by setDataSource, and the current frame index starting at
         * 0.
         */
        Object[] track;
        int frame;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            // An unregistered path throws IOException, and track stays null.
            track = tracks.get(path);
            if (track == null) {
                throw new IOException("cannot open " + path);
            }
        }

        @Implementation
        protected int getTrackCount() {
            // Reports no tracks until a setDataSource has succeeded.
            return track == null ? 0 : 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            // The index is ignored because there is only one track.
            return (MediaFormat) track[0];
        }

        @Implementation
        protected void selectTrack(int index) {
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // Reading past the last frame returns -1, the end-of-stream value.
            if (frame >= FRAMES) {
                return -1;
            }
            // Writes one frame at offset, then sets the limit to offset + 64 and the position back
            // to offset, so the buffer holds exactly that frame for the caller.
            buffer.clear();
            buffer.position(offset);
            buffer.put((byte[]) track[1], frame * FRAME_BYTES, FRAME_BYTES);
            buffer.limit(offset + FRAME_BYTES);
            buffer.position(offset);
            return FRAME_BYTES;
        }

        @Implementation
        protected long getSampleTime() {
            // Frame n is at n × 32000 µs; for example, frame 25 is at 800000 µs. The value is -1
            // once past the end.
            return frame < FRAMES ? (long) frame * FRAME_US : -1;
        }

        @Implementation
        protected boolean advance() {
            // Returns false once it has moved past the last frame.
            frame++;
            return frame < FRAMES;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Jumps to the nearest frame, clamped to 0..99. For example, 800000 µs gives 25, and
            // any time past the end gives 99. The mode is ignored because every frame can be
            // started from.
            frame = (int) Math.min(FRAMES - 1, Math.max(0, Math.round(timeUs / (double) FRAME_US)));
        }

        @Implementation
        protected void release() {
        }
    }
}
