// Stand-in for MP4v2AudioCodec (com.gc.mp4v2demo), a JNI wrapper around the mp4v2 C library that no registry
// serves: stores raw AAC frames (1024 samples each) as the one audio track of an MP4 (.m4a) file. Written in
// plain Java (ftyp, mdat, then moov with the sample tables) because android.media.MediaMuxer writes no MP4
// container on the JVM test host. One file at a time, as the calls carry no handle.
package com.gc.mp4v2demo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class MP4v2AudioCodec {
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private static RandomAccessFile file;
    private static long mdatStart;
    private static int objectType;
    private static int sampleRate;
    private static int channelCount;
    private static ByteArrayOutputStream frameSizes;
    private static int frameCount;
    private static int maxFrameSize;

    private MP4v2AudioCodec() {
    }

    /** Starts path as an MP4 for AAC of this object type (2 = LC), sample rate and channel count. */
    public static synchronized boolean MP4FileCreate(String path, int aacObjectType, int rate, int channels) {
        MP4FileClose();
        try {
            RandomAccessFile out = new RandomAccessFile(path, "rw");
            out.setLength(0);
            ByteArrayOutputStream ftyp = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ftyp);
            d.writeBytes("M4A ");
            d.writeInt(0);
            d.writeBytes("M4A mp42isom");
            out.write(box("ftyp", ftyp.toByteArray()));
            mdatStart = out.getFilePointer();
            out.writeInt(8); // mdat size, set on close
            out.writeBytes("mdat");
            file = out;
            objectType = aacObjectType;
            sampleRate = rate;
            channelCount = channels;
            frameSizes = new ByteArrayOutputStream();
            frameCount = 0;
            maxFrameSize = 0;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Appends one raw AAC frame (no ADTS header). */
    public static synchronized boolean writeAudioFrame(byte[] data, int length) {
        if (file == null || length <= 0) return false;
        try {
            file.write(data, 0, length);
            new DataOutputStream(frameSizes).writeInt(length);
            frameCount++;
            maxFrameSize = Math.max(maxFrameSize, length);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the track's tables and closes the file. */
    public static synchronized void MP4FileClose() {
        if (file == null) return;
        try {
            long end = file.getFilePointer();
            file.seek(mdatStart);
            file.writeInt((int) (end - mdatStart));
            file.seek(end);
            file.write(moov((int) (mdatStart + 8)));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }

    private static byte[] moov(int chunkOffset) throws IOException {
        int duration = frameCount * SAMPLES_PER_FRAME;
        byte[] matrix = matrix();

        Box mvhd = new Box();
        mvhd.d.writeInt(0); // version, flags
        mvhd.d.writeInt(0);
        mvhd.d.writeInt(0);
        mvhd.d.writeInt(sampleRate);
        mvhd.d.writeInt(duration);
        mvhd.d.writeInt(0x00010000); // rate 1.0
        mvhd.d.writeShort(0x0100); // volume 1.0
        mvhd.d.write(new byte[10]);
        mvhd.d.write(matrix);
        mvhd.d.write(new byte[24]);
        mvhd.d.writeInt(2); // next track id

        Box tkhd = new Box();
        tkhd.d.writeInt(7); // enabled, in movie, in preview
        tkhd.d.writeInt(0);
        tkhd.d.writeInt(0);
        tkhd.d.writeInt(1); // track id
        tkhd.d.writeInt(0);
        tkhd.d.writeInt(duration);
        tkhd.d.write(new byte[8]);
        tkhd.d.writeShort(0); // layer
        tkhd.d.writeShort(0); // alternate group
        tkhd.d.writeShort(0x0100); // volume
        tkhd.d.writeShort(0);
        tkhd.d.write(matrix);
        tkhd.d.writeInt(0); // width
        tkhd.d.writeInt(0); // height

        Box mdhd = new Box();
        mdhd.d.writeInt(0);
        mdhd.d.writeInt(0);
        mdhd.d.writeInt(0);
        mdhd.d.writeInt(sampleRate);
        mdhd.d.writeInt(duration);
        mdhd.d.writeShort(0x55C4); // "und"
        mdhd.d.writeShort(0);

        Box hdlr = new Box();
        hdlr.d.writeInt(0);
        hdlr.d.writeInt(0);
        hdlr.d.writeBytes("soun");
        hdlr.d.write(new byte[12]);
        hdlr.d.write("SoundHandler\0".getBytes(StandardCharsets.US_ASCII));

        Box smhd = new Box();
        smhd.d.writeInt(0);
        smhd.d.writeInt(0);

        Box url = new Box();
        url.d.writeInt(1); // data in this file
        Box dref = new Box();
        dref.d.writeInt(0);
        dref.d.writeInt(1);
        dref.d.write(url.bytes("url "));
        Box dinf = new Box();
        dinf.d.write(dref.bytes("dref"));

        Box mp4a = new Box();
        mp4a.d.write(new byte[6]);
        mp4a.d.writeShort(1); // data reference index
        mp4a.d.write(new byte[8]);
        mp4a.d.writeShort(channelCount);
        mp4a.d.writeShort(16); // sample size
        mp4a.d.writeInt(0);
        mp4a.d.writeInt(sampleRate << 16);
        mp4a.d.write(esds().bytes("esds"));
        Box stsd = new Box();
        stsd.d.writeInt(0);
        stsd.d.writeInt(1);
        stsd.d.write(mp4a.bytes("mp4a"));

        Box stts = new Box();
        stts.d.writeInt(0);
        stts.d.writeInt(1);
        stts.d.writeInt(frameCount);
        stts.d.writeInt(SAMPLES_PER_FRAME);

        Box stsc = new Box();
        stsc.d.writeInt(0);
        stsc.d.writeInt(1);
        stsc.d.writeInt(1); // first chunk
        stsc.d.writeInt(frameCount); // all frames in one chunk
        stsc.d.writeInt(1);

        Box stsz = new Box();
        stsz.d.writeInt(0);
        stsz.d.writeInt(0); // sizes differ
        stsz.d.writeInt(frameCount);
        stsz.d.write(frameSizes.toByteArray());

        Box stco = new Box();
        stco.d.writeInt(0);
        stco.d.writeInt(1);
        stco.d.writeInt(chunkOffset);

        Box stbl = new Box();
        stbl.d.write(stsd.bytes("stsd"));
        stbl.d.write(stts.bytes("stts"));
        stbl.d.write(stsc.bytes("stsc"));
        stbl.d.write(stsz.bytes("stsz"));
        stbl.d.write(stco.bytes("stco"));

        Box minf = new Box();
        minf.d.write(smhd.bytes("smhd"));
        minf.d.write(dinf.bytes("dinf"));
        minf.d.write(stbl.bytes("stbl"));

        Box mdia = new Box();
        mdia.d.write(mdhd.bytes("mdhd"));
        mdia.d.write(hdlr.bytes("hdlr"));
        mdia.d.write(minf.bytes("minf"));

        Box trak = new Box();
        trak.d.write(tkhd.bytes("tkhd"));
        trak.d.write(mdia.bytes("mdia"));

        Box moov = new Box();
        moov.d.write(mvhd.bytes("mvhd"));
        moov.d.write(trak.bytes("trak"));
        return moov.bytes("moov");
    }

    /** The MPEG-4 elementary stream descriptor holding the AudioSpecificConfig. */
    private static Box esds() throws IOException {
        ByteArrayOutputStream asc = new ByteArrayOutputStream();
        int index = -1;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) index = i;
        }
        if (index >= 0) {
            int bits = (objectType << 11) | (index << 7) | (channelCount << 3);
            asc.write(bits >> 8);
            asc.write(bits);
        } else {
            // frequency index 15: the rate follows in 24 bits
            long bits = ((long) objectType << 35) | (15L << 31) | ((long) sampleRate << 7) | ((long) channelCount << 3);
            for (int shift = 32; shift >= 0; shift -= 8) asc.write((int) (bits >> shift));
        }
        byte[] specific = asc.toByteArray();
        int bitrate = frameCount == 0 ? 0 : (int) (8L * totalBytes() * sampleRate / ((long) frameCount * SAMPLES_PER_FRAME));

        ByteArrayOutputStream decoderConfig = new ByteArrayOutputStream();
        DataOutputStream dc = new DataOutputStream(decoderConfig);
        dc.writeByte(0x40); // MPEG-4 audio
        dc.writeByte(0x15); // audio stream
        dc.writeByte(maxFrameSize >> 16);
        dc.writeShort(maxFrameSize);
        dc.writeInt(bitrate);
        dc.writeInt(bitrate);
        dc.write(descriptor(0x05, specific));

        ByteArrayOutputStream es = new ByteArrayOutputStream();
        DataOutputStream e = new DataOutputStream(es);
        e.writeShort(0); // ES id
        e.writeByte(0);
        e.write(descriptor(0x04, decoderConfig.toByteArray()));
        e.write(descriptor(0x06, new byte[]{2}));

        Box esds = new Box();
        esds.d.writeInt(0);
        esds.d.write(descriptor(0x03, es.toByteArray()));
        return esds;
    }

    private static long totalBytes() {
        byte[] sizes = frameSizes.toByteArray();
        long total = 0;
        for (int i = 0; i < sizes.length; i += 4) {
            total += ((sizes[i] & 0xFFL) << 24) | ((sizes[i + 1] & 0xFF) << 16) | ((sizes[i + 2] & 0xFF) << 8) | (sizes[i + 3] & 0xFF);
        }
        return total;
    }

    private static byte[] descriptor(int tag, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        // the length in four 7-bit groups
        for (int shift = 21; shift > 0; shift -= 7) out.write(0x80 | ((body.length >> shift) & 0x7F));
        out.write(body.length & 0x7F);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static byte[] matrix() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        int[] values = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : values) d.writeInt(v);
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(8 + body.length);
        d.writeBytes(type);
        d.write(body);
        return out.toByteArray();
    }

    /** A box body being written. */
    private static final class Box {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(out);

        byte[] bytes(String type) throws IOException {
            return box(type, out.toByteArray());
        }
    }
}
