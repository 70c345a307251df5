/*
 * Runs WaveformExporter.exportWaveform against Robolectric's registered extractor tracks and
 * decoders, then decodes the PNG it writes. The first test feeds one second of 8000 Hz mono PCM,
 * loud for the first half and silent for the second, and measures painted pixels per column. The
 * second gives a file with no registered track and expects false and no PNG. tearDown clears the
 * static shadow registries between tests.
 */
package cn.galvevan.videomaker.audiolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import audio.WaveformExporter;
import ui.DisplayUtils;

/** The waveform rule of every audio row: one pixel per 20 ms, as tall as the sound is loud; non-audio files get none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WaveformTest {

    @After
    public void tearDown() {
        // Track and codec registrations are static, so without this reset they would carry over
        // into later tests.
        ShadowMediaExtractor.reset();
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void aOneSecondClipGivesFiftyColumnsLoudWhereTheSoundIsLoud() throws IOException {
        // 1 s of 16-bit mono PCM at 8000 Hz: loud first half, silent second half
        ByteBuffer pcm = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 8000; i++) {
            // For the first 4000 samples, 0.5 s, the values alternate between +30000 and -30000;
            // the remaining samples are 0.
            pcm.putShort((short) (i < 4000 ? (i % 2 == 0 ? 30000 : -30000) : 0));
        }
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp3");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(pcm.array());
        }
        // The format says MPEG, and the decoder registered below copies each input buffer to its
        // output, so the raw PCM comes out unchanged.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 8000, 1);
        // A duration of 1,000,000 µs, which is 1 s, gives 1000 / 20 = 50 columns.
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // the device's extractor and decoder: the file's bytes are its PCM
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), format, pcm.array());
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));

        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.png");
        assertTrue(WaveformExporter.exportWaveform(clip.getPath(), png.getPath()));
        Bitmap wave = BitmapFactory.decodeFile(png.getPath());
        // 50 columns, one for each 20 ms of the 1 s clip.
        assertEquals(50, wave.getWidth());
        assertEquals(DisplayUtils.dpToPx(30f), wave.getHeight());
        // Column 10 covers 200–220 ms, inside the loud half, so more than half its height is
        // painted; column 40 covers 800–820 ms, in silence, so less than a quarter is.
        assertTrue(painted(wave, 10) > wave.getHeight() / 2);
        assertTrue(painted(wave, 40) < wave.getHeight() / 4);
    }

    @Test
    public void aFileThatIsNotAudioGetsNoWaveform() throws IOException {
        File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write(new byte[1600]);
        }
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.png");
        // No track is registered for this path, so the export fails and writes no file.
        assertFalse(WaveformExporter.exportWaveform(notes.getPath(), png.getPath()));
        assertFalse(png.exists());
    }

    /**
     * Counts the pixels in column x that are not fully transparent.
     */
    static int painted(Bitmap wave, int x) {
        int n = 0;
        for (int y = 0; y < wave.getHeight(); y++) {
            if (Color.alpha(wave.getPixel(x, y)) != 0) {
                n++;
            }
        }
        return n;
    }
}
