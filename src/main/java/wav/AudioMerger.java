package wav;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import cn.galvevan.videomaker.bean.WavHeader;

/**
 * Joins WAV files of the same format end to end.
 */
public class AudioMerger {
    /**
     * Writes to outPath one WAV holding the audio of every path in order. Empty or missing paths
     * are skipped; the format comes from the first file that exists. Each input is taken to have the
     * 44-byte header this app writes. Returns false when nothing could be written.
     */
    public static boolean merge(String outPath, String[] wavPaths) {
        byte[] format = null;
        try (RandomAccessFile out = new RandomAccessFile(outPath, "rw")) {
            out.setLength(0);
            out.seek(44);
            byte[] buffer = new byte[8192];
            for (String path : wavPaths) {
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                try (FileInputStream in = new FileInputStream(path)) {
                    byte[] header = new byte[44];
                    if (in.read(header) != 44) {
                        continue;
                    }
                    if (format == null) {
                        format = header;
                    }
                    int l;
                    while ((l = in.read(buffer)) != -1) {
                        out.write(buffer, 0, l);
                    }
                }
            }
            if (format == null) {
                return false;
            }
            int dataLength = (int) out.length() - 44;
            WavHeader header = new WavHeader();
            header.fileLength = dataLength + 36;
            header.fmtHdrLeth = 16;
            header.formatTag = 0x0001;
            header.channels = readShort(format, 22);
            header.samplesPerSec = readShort(format, 24) & 0xFFFF | readShort(format, 26) << 16;
            header.avgBytesPerSec = readShort(format, 28) & 0xFFFF | readShort(format, 30) << 16;
            header.blockAlign = readShort(format, 32);
            header.bitsPerSample = readShort(format, 34);
            header.dataHdrLeth = dataLength;
            out.seek(0);
            out.write(header.getHeader());
            return true;
        } catch (IOException e) {
            Log.e("AudioMerger", "merge " + outPath, e);
            return false;
        }
    }

    private static short readShort(byte[] b, int offset) {
        return (short) ((b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8);
    }
}
