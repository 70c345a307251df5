package audio2;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Sizes of WAV files.
 */
public class MediaDurationUtils {
    /**
     * Returns the size of the "data" chunk of a WAV file, i.e. its PCM bytes; 0 when the file
     * cannot be read or has no data chunk.
     */
    public static long getDataSize(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long offset = 12;
            byte[] id = new byte[4];
            while (offset + 8 <= file.length()) {
                file.seek(offset);
                file.readFully(id);
                long size = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
                if ("data".equals(new String(id, "US-ASCII"))) {
                    long end = offset + 8 + size + (size & 1);
                    if (size > 0 && end + 8 <= file.length()) {
                        file.seek(end);
                        file.readFully(id);
                        // Another chunk follows the data, so the declared size holds
                        if (isChunkId(id)) {
                            return size;
                        }
                    }
                    // A header written before the data was complete may hold a smaller size
                    return Math.max(size, file.length() - offset - 8);
                }
                offset += 8 + size + (size & 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static boolean isChunkId(byte[] id) {
        for (byte b : id) {
            if (b < 0x20 || b > 0x7E) {
                return false;
            }
        }
        return true;
    }
}
