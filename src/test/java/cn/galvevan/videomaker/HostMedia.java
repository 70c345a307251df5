package cn.galvevan.videomaker;

import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;

/**
 * The host's part of a phone's media stack that Robolectric leaves out: its MediaExtractor reads only data sources
 * registered with it, and its MediaCodec has no audio decoders or encoders. Here a file on disk is read from its own
 * headers (WAV, ADTS AAC, MP3 frames, the sound track of an MP4/.m4a) as a device's extractor reads it, and the
 * audio types the app asks for get pass-through codecs (bytes in, the same bytes out: the host makes no sound and
 * compresses nothing).
 * {@link #installCodecs()} is called by TestSupport; a test or viewer that reads audio files puts
 * {@code @Config(shadows = HostMedia.FileExtractor.class)} on its class.
 */
public final class HostMedia {

    /** The audio types whose tracks the app decodes, and the one it encodes to. */
    static final String[] DECODED = {MediaFormat.MIMETYPE_AUDIO_AAC, MediaFormat.MIMETYPE_AUDIO_MPEG, MediaFormat.MIMETYPE_AUDIO_RAW};
    static final int BUFFER = 64 * 1024;

    /** Pass-through decoders for AAC, MP3 and raw PCM, and an AAC encoder. */
    public static void installCodecs() {
        for (String mime : DECODED) {
            ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(BUFFER, BUFFER, (in, out) -> out.put(in)));
        }
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(BUFFER, BUFFER, (in, out) -> out.put(in)));
    }

    /** One track of a file: its format and its samples (offset and size in data, time in us). */
    static final class Track {
        final MediaFormat format;
        final byte[] data;
        final List<int[]> samples = new ArrayList<>();
        final List<Long> times = new ArrayList<>();

        Track(MediaFormat format, byte[] data) {
            this.format = format;
            this.data = data;
        }

        void add(int offset, int size, long timeUs) {
            samples.add(new int[]{offset, size});
            times.add(timeUs);
        }
    }

    static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    static final int[] MP3_KBPS_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    static final int[] MP3_KBPS_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    static final int[] MP3_RATES = {44100, 48000, 32000};

    /** The audio track a device finds in these bytes, or null. */
    static Track read(byte[] b) {
        if (b.length >= 12 && ascii(b, 0, "RIFF") && ascii(b, 8, "WAVE")) return wav(b);
        if (b.length >= 8 && ascii(b, 4, "ftyp")) return mp4(b);
        int start = 0;
        if (b.length >= 10 && ascii(b, 0, "ID3")) {
            start = 10 + ((b[6] & 0x7F) << 21 | (b[7] & 0x7F) << 14 | (b[8] & 0x7F) << 7 | (b[9] & 0x7F));
        }
        if (start + 7 <= b.length && (b[start] & 0xFF) == 0xFF && (b[start + 1] & 0xF6) == 0xF0) return adts(b, start);
        if (start + 4 <= b.length && (b[start] & 0xFF) == 0xFF && (b[start + 1] & 0xE0) == 0xE0) return mp3(b, start);
        return null;
    }

    /** RIFF WAVE, 16-bit PCM: samples of 1024 frames. */
    static Track wav(byte[] b) {
        int pos = 12, channels = 0, rate = 0, bits = 16;
        while (pos + 8 <= b.length) {
            int size = le32(b, pos + 4);
            if (ascii(b, pos, "fmt ")) {
                channels = le16(b, pos + 10);
                rate = le32(b, pos + 12);
                bits = le16(b, pos + 22);
            } else if (ascii(b, pos, "data") && rate > 0 && channels > 0) {
                int start = pos + 8;
                int length = size <= 0 || size > b.length - start ? b.length - start : size;
                int frame = channels * bits / 8;
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
                format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
                format.setLong(MediaFormat.KEY_DURATION, (long) length / frame * 1_000_000L / rate);
                Track track = new Track(format, b);
                for (int at = 0; at < length; at += 1024 * frame) {
                    track.add(start + at, Math.min(1024 * frame, length - at), (long) at / frame * 1_000_000L / rate);
                }
                return track;
            }
            pos += 8 + size + (size & 1);
        }
        return null;
    }

    /** ADTS AAC: one sample per frame of 1024 samples, without its ADTS header (as a device's extractor gives it). */
    static Track adts(byte[] b, int pos) {
        int profile = (b[pos + 2] & 0xC0) >> 6, rateIndex = (b[pos + 2] & 0x3C) >> 2;
        int channels = (b[pos + 2] & 0x01) << 2 | (b[pos + 3] & 0xC0) >> 6;
        if (rateIndex >= ADTS_RATES.length) return null;
        int rate = ADTS_RATES[rateIndex];
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channels);
        // the AudioSpecificConfig: object type, rate index, channels
        byte[] config = {(byte) ((profile + 1) << 3 | rateIndex >> 1), (byte) ((rateIndex & 1) << 7 | channels << 3)};
        format.setByteBuffer("csd-0", ByteBuffer.wrap(config));
        Track track = new Track(format, b);
        long n = 0;
        while (pos + 7 <= b.length && (b[pos] & 0xFF) == 0xFF && (b[pos + 1] & 0xF6) == 0xF0) {
            int header = (b[pos + 1] & 0x01) != 0 ? 7 : 9;
            int length = (b[pos + 3] & 0x03) << 11 | (b[pos + 4] & 0xFF) << 3 | (b[pos + 5] & 0xE0) >> 5;
            if (length < header || pos + length > b.length) break;
            track.add(pos + header, length - header, n++ * 1024 * 1_000_000L / rate);
            pos += length;
        }
        format.setLong(MediaFormat.KEY_DURATION, n * 1024 * 1_000_000L / rate);
        return n == 0 ? null : track;
    }

    /** MPEG audio layer III: one sample per frame, header included. */
    static Track mp3(byte[] b, int pos) {
        Track track = null;
        long timeUs = 0;
        while (pos + 4 <= b.length && (b[pos] & 0xFF) == 0xFF && (b[pos + 1] & 0xE0) == 0xE0) {
            int version = (b[pos + 1] >> 3) & 3, layer = (b[pos + 1] >> 1) & 3;
            int bitrateIndex = (b[pos + 2] >> 4) & 15, rateIndex = (b[pos + 2] >> 2) & 3, padding = (b[pos + 2] >> 1) & 1;
            if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) break;
            int rate = MP3_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int kbps = (version == 3 ? MP3_KBPS_V1 : MP3_KBPS_V2)[bitrateIndex];
            int perFrame = version == 3 ? 1152 : 576;
            int length = perFrame / 8 * kbps * 1000 / rate + padding;
            if (pos + length > b.length) break;
            if (track == null) {
                int channels = ((b[pos + 3] >> 6) & 3) == 3 ? 1 : 2;
                track = new Track(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, rate, channels), b);
            }
            track.add(pos, length, timeUs);
            timeUs += perFrame * 1_000_000L / rate;
            pos += length;
        }
        if (track != null) track.format.setLong(MediaFormat.KEY_DURATION, timeUs);
        return track;
    }

    /** MP4: the first sound track (AAC or MP3), its samples found through its sample tables. */
    static Track mp4(byte[] b) {
        int[] moov = boxes(b, 0, b.length, "moov").stream().findFirst().orElse(null);
        if (moov == null) return null;
        for (int[] trak : boxes(b, moov[0], moov[1], "trak")) {
            int[] mdia = first(b, trak, "mdia"), minf = first(b, mdia, "minf"), stbl = first(b, minf, "stbl");
            int[] hdlr = first(b, mdia, "hdlr"), mdhd = first(b, mdia, "mdhd");
            if (stbl == null || hdlr == null || mdhd == null || !ascii(b, hdlr[0] + 8, "soun")) continue;
            int[] stsd = first(b, stbl, "stsd"), stts = first(b, stbl, "stts"), stsc = first(b, stbl, "stsc"), stsz = first(b, stbl, "stsz");
            int[] stco = first(b, stbl, "stco"), co64 = first(b, stbl, "co64");
            if (stsd == null || stts == null || stsc == null || stsz == null || stco == null && co64 == null) continue;
            String mime = ascii(b, stsd[0] + 12, "mp4a") ? MediaFormat.MIMETYPE_AUDIO_AAC
                    : ascii(b, stsd[0] + 12, ".mp3") ? MediaFormat.MIMETYPE_AUDIO_MPEG : null;
            if (mime == null) continue;
            int entry = stsd[0] + 16;
            long scale = be32(b, mdhd[0] + (b[mdhd[0]] == 1 ? 20 : 12));
            Track track = new Track(MediaFormat.createAudioFormat(mime, be32(b, entry + 24) >>> 16, be32(b, entry + 16) >>> 16), b);
            int count = be32(b, stsz[0] + 8), fixed = be32(b, stsz[0] + 4);
            int chunks = be32(b, (stco != null ? stco : co64)[0] + 4), rules = be32(b, stsc[0] + 4);
            int sample = 0, timeRule = 0, timeLeft = be32(b, stts[0] + 8);
            long time = 0;
            for (int chunk = 1; chunk <= chunks && sample < count; chunk++) {
                long offset = stco != null ? be32(b, stco[0] + 4 + 4 * chunk) & 0xFFFFFFFFL
                        : (long) be32(b, co64[0] + 8 * chunk) << 32 | be32(b, co64[0] + 8 * chunk + 4) & 0xFFFFFFFFL;
                int perChunk = 0;
                for (int r = 0; r < rules && be32(b, stsc[0] + 8 + 12 * r) <= chunk; r++) perChunk = be32(b, stsc[0] + 12 + 12 * r);
                for (int i = 0; i < perChunk && sample < count; i++, sample++) {
                    int size = fixed != 0 ? fixed : be32(b, stsz[0] + 12 + 4 * sample);
                    track.add((int) offset, size, time * 1_000_000L / scale);
                    offset += size;
                    while (timeLeft == 0 && timeRule + 1 < be32(b, stts[0] + 4)) timeLeft = be32(b, stts[0] + 8 + 8 * ++timeRule);
                    time += be32(b, stts[0] + 12 + 8 * timeRule);
                    timeLeft--;
                }
            }
            track.format.setLong(MediaFormat.KEY_DURATION, time * 1_000_000L / scale);
            return sample == 0 ? null : track;
        }
        return null;
    }

    /** The boxes of this type between from and to: where each one's content starts and where it ends. */
    static List<int[]> boxes(byte[] b, int from, int to, String type) {
        List<int[]> out = new ArrayList<>();
        while (from + 8 <= to) {
            long size = be32(b, from) & 0xFFFFFFFFL;
            int header = 8;
            if (size == 1) {
                size = (long) be32(b, from + 8) << 32 | be32(b, from + 12) & 0xFFFFFFFFL;
                header = 16;
            } else if (size == 0) {
                size = to - from;
            }
            if (size < header || from + size > to) break;
            if (ascii(b, from + 4, type)) out.add(new int[]{from + header, (int) (from + size)});
            from += (int) size;
        }
        return out;
    }

    static int[] first(byte[] b, int[] parent, String type) {
        return parent == null ? null : boxes(b, parent[0], parent[1], type).stream().findFirst().orElse(null);
    }

    static int be32(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
    }

    static boolean ascii(byte[] b, int at, String s) {
        if (at + s.length() > b.length) return false;
        for (int i = 0; i < s.length(); i++) {
            if (b[at + i] != s.charAt(i)) return false;
        }
        return true;
    }

    static int le16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    static int le32(byte[] b, int at) {
        return le16(b, at) | le16(b, at + 2) << 16;
    }

    /**
     * MediaExtractor over files on disk: a data source registered with Robolectric's extractor is read as it was
     * registered; any other file is read from its headers (one audio track, sample times, seeking, sync flags).
     */
    @Implements(MediaExtractor.class)
    public static class FileExtractor extends ShadowMediaExtractor {
        Track track;
        boolean selected;
        int sample;

        @Override
        @Implementation
        protected void setDataSource(String path) {
            super.setDataSource(path);
            open(new File(path));
        }

        @Override
        @Implementation
        protected void setDataSource(String path, Map<String, String> headers) {
            super.setDataSource(path, headers);
            open(new File(path));
        }

        @Override
        @Implementation
        protected void setDataSource(FileDescriptor fd) {
            super.setDataSource(fd);
            if (super.getTrackCount() > 0) return;
            try (FileInputStream in = new FileInputStream(fd)) {
                track = read(in.readAllBytes());
            } catch (IOException e) {
                track = null;
            }
        }

        /** A file that is missing or unreadable has no tracks. */
        void open(File file) {
            if (super.getTrackCount() > 0 || !file.isFile()) return;
            try {
                track = read(Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                track = null;
            }
        }

        @Override
        @Implementation
        protected int getTrackCount() {
            return track != null ? 1 : super.getTrackCount();
        }

        @Override
        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return track != null ? track.format : super.getTrackFormat(index);
        }

        @Override
        @Implementation
        protected void selectTrack(int index) {
            if (track != null) selected = true;
            else super.selectTrack(index);
        }

        @Override
        @Implementation
        protected void unselectTrack(int index) {
            if (track != null) selected = false;
            else super.unselectTrack(index);
        }

        boolean atSample() {
            return selected && sample < track.samples.size();
        }

        /** As a device does: the sample is put at offset, and the buffer's position is offset, its limit the end. */
        @Override
        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (track == null) return super.readSampleData(buffer, offset);
            if (!atSample()) return -1;
            int[] at = track.samples.get(sample);
            buffer.clear();
            buffer.position(offset);
            buffer.put(track.data, at[0], at[1]);
            buffer.position(offset);
            buffer.limit(offset + at[1]);
            return at[1];
        }

        @Override
        @Implementation
        protected boolean advance() {
            if (track == null) return super.advance();
            if (!atSample()) return false;
            sample++;
            return atSample();
        }

        @Implementation
        protected long getSampleTime() {
            return track != null && atSample() ? track.times.get(sample) : track != null ? -1 : 0;
        }

        @Implementation
        protected long getSampleSize() {
            return track != null && atSample() ? track.samples.get(sample)[1] : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            return track != null && atSample() ? MediaExtractor.SAMPLE_FLAG_SYNC : track != null ? -1 : 0;
        }

        @Override
        @Implementation
        protected int getSampleTrackIndex() {
            if (track == null) return super.getSampleTrackIndex();
            return atSample() ? 0 : -1;
        }

        /** Every audio sample is a sync sample: the one at or before, at or after, or closest to the time. */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            if (track == null) return;
            int n = track.times.size(), i = 0;
            while (i + 1 < n && track.times.get(i + 1) <= timeUs) i++;
            if (i + 1 < n && track.times.get(i) < timeUs && (mode == MediaExtractor.SEEK_TO_NEXT_SYNC
                    || mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC && track.times.get(i + 1) - timeUs < timeUs - track.times.get(i))) {
                i++;
            }
            sample = i;
        }
    }

    private HostMedia() {
    }
}
