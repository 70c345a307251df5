/*
 * Calls PcmMixer.mixOverLoopedMusic directly on tiny raw PCM files and reads the WAV it writes
 * back at fixed offsets, with no Robolectric runner. The first test traces output length and
 * sample levels through lead-in, voice and tail. The second checks saturation when the sum
 * overflows, and the third checks an empty music file. The pcm helper writes constant
 * little-endian 16-bit samples. The sample and le32 helpers decode output samples and header
 * fields after or within the 44-byte header.
 */
package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import audio2.PcmMixer;
import model.AudioInfo;

/** The dubbing mix: delays put music-only parts around the voice; volumes scale each source before summing. */
public class PcmMixRulesTest {
    /**
     * A fresh folder for each test, so one test's mix.wav can never satisfy or spoil another's
     * existence checks.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void outputLengthAndLevelsFollowDelaysAndVolumes() throws IOException {
        File voice = pcm("voice.pcm", 8000, (short) 1000);   // 0.5 s
        File music = pcm("music.pcm", 4000, (short) 400);    // 0.25 s, loops
        File out = new File(dir.getRoot(), "mix.wav");
        // Each source's last AudioInfo argument is the length in ms matching the samples written,
        // for example 8000 at 16 kHz is 500. 200 and 300 are the lead-in and tail in ms, and 1f
        // and 0.5f are the voice and music volumes.
        PcmMixer.mixOverLoopedMusic(new AudioInfo(voice.getPath(), "v", 1f, 1, 16000, 16, 500),
                new AudioInfo(music.getPath(), "m", 1f, 1, 16000, 16, 250),
                new AudioInfo(out.getPath(), "o", 1f, 1, 16000, 16, 0), 200, 300, 1f, 0.5f);

        // 200 ms of music, the 500 ms voice over music, 300 ms of music: 1 s of 16 kHz mono
        assertEquals(44 + 32000, out.length());
        try (RandomAccessFile in = new RandomAccessFile(out, "r")) {
            // Offset 40 holds the data size and offset 24 the sample rate: 32000 bytes and 16000
            // Hz.
            assertEquals(32000, le32(in, 40));
            assertEquals(16000, le32(in, 24));
            // Music alone: 400 × 0.5 = 200.
            assertEquals(200, sample(in, 0));            // music alone at half volume
            assertEquals(200, sample(in, 3199));
            // Index 3200 is 200 ms × 16 samples per ms, the first voice sample: 1000 + 200.
            assertEquals(1200, sample(in, 3200));        // voice + music
            // 3200 + 8000 − 1 is the last voice sample.
            assertEquals(1200, sample(in, 11199));
            // The music has only 4000 samples, so these values come from it looping.
            assertEquals(200, sample(in, 11200));        // music alone again
            assertEquals(200, sample(in, 15999));
        }
    }

    @Test
    public void loudSourcesAreClampedNotWrapped() throws IOException {
        File voice = pcm("voice.pcm", 1600, (short) 30000);
        File music = pcm("music.pcm", 1600, (short) 30000);
        File out = new File(dir.getRoot(), "mix.wav");
        // Volumes at 1f, so each output sample is 30000 + 30000 = 60000, beyond the 16-bit range.
        PcmMixer.mixOverLoopedMusic(new AudioInfo(voice.getPath(), "v", 1f, 1, 16000, 16, 100),
                new AudioInfo(music.getPath(), "m", 1f, 1, 16000, 16, 100),
                new AudioInfo(out.getPath(), "o", 1f, 1, 16000, 16, 0), 0, 0, 1f, 1f);
        try (RandomAccessFile in = new RandomAccessFile(out, "r")) {
            // 32767 is the upper bound; a plain short cast of 60000 would read −5536.
            assertEquals(32767, sample(in, 10));
        }
    }

    /** Music that is an empty file: the mix gives up (no endless rewind), with no lead-in and with one, and leaves no file. */
    @Test(timeout = 30_000)
    public void emptyMusicEndsTheMixWithoutOutput() throws IOException {
        File voice = pcm("voice.pcm", 1600, (short) 1000);
        File music = pcm("music.pcm", 0, (short) 0);
        File out = new File(dir.getRoot(), "mix.wav");
        // With and without a lead-in, each pass must still end and leave nothing behind.
        for (int leadIn : new int[]{0, 200}) {
            PcmMixer.mixOverLoopedMusic(new AudioInfo(voice.getPath(), "v", 1f, 1, 16000, 16, 100),
                    new AudioInfo(music.getPath(), "m", 1f, 1, 16000, 16, 0),
                    new AudioInfo(out.getPath(), "o", 1f, 1, 16000, 16, 0), leadIn, 0, 1f, 1f);
            assertFalse(out.exists());
            // The intermediate .tempPcm file next to the output must be removed as well.
            assertFalse(new File(out.getPath() + ".tempPcm").exists());
        }
    }

    /**
     * Low byte first, then high byte; zero samples leave an empty file.
     */
    private File pcm(String name, int samples, short value) throws IOException {
        File f = new File(dir.getRoot(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            for (int i = 0; i < samples; i++) {
                o.write(value & 0xFF);
                o.write((value >> 8) & 0xFF);
            }
        }
        return f;
    }

    private static int sample(RandomAccessFile in, int index) throws IOException {
        in.seek(44 + 2L * index);
        int lo = in.read();
        int hi = in.read();
        // The short cast restores the sign of negative samples.
        return (short) (lo | hi << 8);
    }

    private static long le32(RandomAccessFile in, int at) throws IOException {
        in.seek(at);
        // Little-endian assembly; the upper bytes are widened to long so a set top bit stays
        // positive.
        return in.read() | (long) in.read() << 8 | (long) in.read() << 16 | (long) in.read() << 24;
    }
}
