package audio2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import model.AudioInfo;
import model.PcmToWav;

public class PcmMixer {
    /**
     * Writes music alone for dst1 ms, then voice mixed with music, then music alone for dst2 ms,
     * as a WAV at output's path. Music keeps its position across the three parts and loops when it
     * runs out. All files are taken to share audioInfo's rate, channels and bit depth.
     */
    public static void mixWithSilence(AudioInfo audioInfo, AudioInfo audioMusic, AudioInfo output, int dst1, int dst2, float level1, float level2) {
        String file1 = audioInfo.getPath();
        String file2 =  audioMusic.getPath();
        int rate = audioInfo.getSampleRate();
        int channels = audioInfo.getChannelCount();
        int encoding = audioInfo.getBitsPerSample();

        RandomAccessFile is1 = null, is2 = null;
        RandomAccessFile os = null;
        String tmpDst = output.getPath()+".tempPcm";
        try {
            is1 = new RandomAccessFile(file1, "r");
            is2 = new RandomAccessFile(file2, "r");
            os = new RandomAccessFile(tmpDst, "rw");

            int silence1Size = bytesForDuration(dst1, rate, channels, encoding);
            int silence2Size = bytesForDuration(dst2, rate, channels, encoding);
            copyLooped(is2, os, silence1Size, level2);
            mixStreams(is1, is2, os, level1, level2);
            copyLooped(is2, os, silence2Size, level2);

        } catch (Exception e){
            e.printStackTrace();
            new File(tmpDst).delete();
            return;
        }  finally {
            if (is1 != null) {
                try {
                    is1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is2 != null) {
                try {
                    is2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        PcmToWav.convert(tmpDst, output.getPath(), rate, channels, encoding);
        new File(tmpDst).delete();
    }

    /**
     * Writes silenceSize bytes of zeros in 2048-byte chunks; zeros stay zero under any gain. 5000
     * bytes go out as 2048, 2048 and 904.
     */
    public static void writeSilence(RandomAccessFile os, int silenceSize, float gain) {
        byte[] buffer = new byte[2048];
        if(silenceSize <= 0)
            return;
        int size = 0;
        try {
            for (; size < silenceSize - buffer.length; size += buffer.length) {
                buffer = applyGain(buffer, gain);
                os.write(buffer, 0, buffer.length);
            }
            buffer = applyGain(buffer, gain);
            os.write(buffer, 0, silenceSize - size);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    // Copies lenToCopy bytes, rewinding the source whenever it runs out
    public static void copyLooped(RandomAccessFile is, RandomAccessFile os, int lenToCopy, float gain) {
        byte[] buffer = new byte[Math.max(0, Math.min(2048, lenToCopy))];
        int size = 0;
        try {
            while(true) {
                int l = is.read(buffer);
                if(l == -1) {
                    if (is.length() == 0) throw new IOException("Source is empty");
                    is.seek(0);
                } else {
                    buffer = applyGain(buffer, gain);
                    os.write(buffer, 0, l);
                    size += l;
                    int s = lenToCopy - size;
                    if (s > 0) {
                        // Shrinking the buffer makes the last read stop exactly at lenToCopy.
                        if (s < buffer.length) {
                            buffer = new byte[s];
                        }
                    } else {
                        return;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Scales 16-bit little-endian samples and clamps them to the short range, so 20000 at gain 2.0
     * becomes 32767. Works in place when length equals the buffer size; otherwise it returns a new
     * array of length bytes. length must be even.
     */
    public static byte[] applyGain(byte[] buffer, int length, float gain) {
        byte[] ret;
        if (buffer.length == length) {
            ret = buffer;
        } else {
            ret = new byte[length];
        }
        for (int i = 0; i < length; i += 2) {
            // The MSB is the last byte.
            int value = (int) (PcmByteCodec.bytesToShort(buffer[i + 1], buffer[i], true) * gain);
            if (value > 32767) value = 32767;
            if (value < -32768) value = -32768;
            byte[] sample = PcmByteCodec.shortToBytes((short) value, true);
            ret[i + 1] = sample[0];
            ret[i] = sample[1];
        }
        return ret;
    }

    public static byte[] applyGain(byte[] buffer, float gain) {
        return applyGain(buffer, buffer.length, gain);
    }


    /**
     * Mixes until is1's whole length is consumed, reading the same number of music bytes for each
     * block.
     */
    public static void mixStreams(RandomAccessFile is1, RandomAccessFile is2, RandomAccessFile os, float gain1, float gain2) {

        AudioMixer2 streamMixer = AudioMixer2.createDefault();
        byte[] b1 = new byte[2048];
        byte[] b2 = new byte[2048];
        try {
            int size1 = (int)is1.length();
            int voiceSizeRead = 0;
            while (true) {
                int l1 = is1.read(b1);
                if(l1 == -1) {
                    break;
                } else {
                    readFully(is2, b2);
                    b1 = applyGain(b1, gain1);
                    b2 = applyGain(b2, gain2);
                    os.write(streamMixer.mix(new byte[][]{b1, b2}));
                    voiceSizeRead += l1;
                    int remaining = size1 - voiceSizeRead;
                    if(remaining <= 0) {
                        break;
                    } else if(remaining < b2.length) {
                        b2 = new byte[remaining];
                        b1 = new byte[remaining];
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Fills buff completely, rewinding to the start at end of file so short files loop.
     */
    public static void readFully(RandomAccessFile is, byte[] buff) throws IOException {

        int remainingSizeToRead = buff.length;
        while(true) {
            int read = is.read(buff, buff.length - remainingSizeToRead, remainingSizeToRead);
            if(read != -1) {
                remainingSizeToRead -= read;
                if(remainingSizeToRead <= 0)
                    break;
            } else {
                if (is.length() == 0) throw new IOException("Source is empty");
                is.seek(0);
            }
        }
    }

    /**
     * Writes dstPre ms of silence, then audioInfo's data past its WAV header scaled by gain, then
     * dstSuffix ms of silence, as a WAV at output's path.
     */
    public static void concatWithSilence(AudioInfo audioInfo, AudioInfo output, int dstPre, int dstSuffix, float gain) {

        String file0 = audioInfo.getPath();
        int rate = audioInfo.getSampleRate();
        int channels = audioInfo.getChannelCount();
        int encoding = audioInfo.getBitsPerSample();

        RandomAccessFile is1 = null;
        RandomAccessFile os = null;
        String tmpDst = output.getPath()+".tempPcm";
        try {
            is1 = new RandomAccessFile(file0, "r");
            os = new RandomAccessFile(tmpDst, "rw");

            int silence1Size = bytesForDuration(dstPre, rate, channels, encoding);
            int silence2Size = bytesForDuration(dstSuffix, rate, channels, encoding);
            writeSilence(os, silence1Size,gain);

            // Skip the 44-byte WAV header
            is1.seek(44);
            copyWithGain(is1, os, gain);
            writeSilence(os, silence2Size, gain);

        } catch (Exception e){
            e.printStackTrace();
            new File(tmpDst).delete();
            return;
        }  finally {
            if (is1 != null) {
                try {
                    is1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        PcmToWav.convert(tmpDst, output.getPath(), rate, channels, encoding);
        new File(tmpDst).delete();

    }

    public static void copyWithGain(RandomAccessFile is, RandomAccessFile os, float gain) {
        byte[] buffer = new byte[2048];
        try {
            int l;
            while ((l = is.read(buffer)) != -1) {
                // Passing l scales only the bytes actually read; a short read leaves a smaller
                // buffer for later reads.
                buffer = applyGain(buffer, l, gain);
                os.write(buffer, 0, l);
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    // Byte count for the duration, rounded down to whole frames
    public static int bytesForDuration(float seconds, int rate, int channels, int encoding) {
        int bytesPerSample = encoding / 8;
        long frameSize = bytesPerSample * channels;
        return (int) ((long) (seconds * rate * channels * bytesPerSample) / 1000L / frameSize * frameSize);
    }



}
