package model;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.galvevan.videomaker.bean.WavHeader;

/**
 * Wraps a raw PCM file into a WAV file.
 */
public class PcmToWav {
    /**
     * Writes a 44-byte header for the given format followed by all bytes of pcmPath to wavPath.
     * Returns false when either file cannot be read or written.
     */
    public static boolean convert(String pcmPath, String wavPath, int sampleRate, int channels, int bitsPerSample) {
        try (FileInputStream in = new FileInputStream(pcmPath);
             FileOutputStream out = new FileOutputStream(wavPath)) {
            int dataLength = (int) in.getChannel().size();
            WavHeader header = new WavHeader();
            header.fileLength = dataLength + 36;
            header.fmtHdrLeth = 16;
            header.formatTag = 0x0001;
            header.channels = (short) channels;
            header.samplesPerSec = sampleRate;
            header.bitsPerSample = (short) bitsPerSample;
            header.blockAlign = (short) (channels * bitsPerSample / 8);
            header.avgBytesPerSec = header.blockAlign * sampleRate;
            header.dataHdrLeth = dataLength;
            out.write(header.getHeader());
            byte[] buffer = new byte[8192];
            int l;
            while ((l = in.read(buffer)) != -1) {
                out.write(buffer, 0, l);
            }
            return true;
        } catch (IOException e) {
            Log.e("PcmToWav", "convert " + pcmPath, e);
            return false;
        }
    }
}
