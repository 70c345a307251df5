/*
 * Builds 16-bit little-endian PCM from sample files and stores it as WAV. The two entry points,
 * mixOverLoopedMusic and concatWithSilence, write PCM to a .tempPcm file beside the output and
 * close their files. They then call PcmToWav.convert and delete the temp file. The helpers write
 * silence, loop a source, mix block by block through AudioMixer2 and scale samples by a gain with
 * clipping. The copying and mixing helpers turn I/O errors into RuntimeException, which the entry
 * points handle by deleting the temp file and returning without any WAV.
 */
package audio2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import model.AudioInfo;
import model.PcmToWav;

public class PcmMixer {
    /**
     * Writes music alone for leadMs, then voice mixed with music, then music alone for tailMs,
     * as a WAV at output's path. Music keeps its position across the three parts and loops when it
     * runs out. All files are taken to share audioInfo's rate, channels and bit depth.
     */
    public static void mixOverLoopedMusic(AudioInfo audioInfo, AudioInfo audioMusic, AudioInfo output, int leadMs, int tailMs, float voiceGain, float musicGain) {
        String voicePath = audioInfo.getPath();
        String musicPath =  audioMusic.getPath();
        int rate = audioInfo.getSampleRate();
        int channels = audioInfo.getChannelCount();
        int bitsPerSample = audioInfo.getBitsPerSample();

        RandomAccessFile voiceFile = null, musicFile = null;
        RandomAccessFile os = null;
        String tmpDst = output.getPath()+".tempPcm";
        try {
            voiceFile = new RandomAccessFile(voicePath, "r");
            musicFile = new RandomAccessFile(musicPath, "r");
            os = new RandomAccessFile(tmpDst, "rw");

            // E.g. 500 ms at 44100 Hz, stereo, 16-bit gives 500 * 44100 * 2 * 2 / 1000 = 88200
            // bytes.
            int leadSize = bytesForDuration(leadMs, rate, channels, bitsPerSample);
            int tailSize = bytesForDuration(tailMs, rate, channels, bitsPerSample);
            copyLooped(musicFile, os, leadSize, musicGain);
            mixStreams(voiceFile, musicFile, os, voiceGain, musicGain);
            copyLooped(musicFile, os, tailSize, musicGain);

        } catch (Exception e){
            e.printStackTrace();
            new File(tmpDst).delete();
            return;
        }  finally {
            if (voiceFile != null) {
                try {
                    voiceFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (musicFile != null) {
                try {
                    musicFile.close();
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

        PcmToWav.convert(tmpDst, output.getPath(), rate, channels, bitsPerSample);
        new File(tmpDst).delete();
    }

    /**
     * Writes silenceSize zero bytes in blocks of 2048 and then the rest; the gain leaves zeros
     * unchanged. E.g. 5000 writes blocks at 0 and 2048, stops at 4096 because 4096 is not below
     * 5000 - 2048, and then writes 904. A size of zero or less writes nothing.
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
        // The buffer is never larger than lenToCopy, so a copy shorter than 2048 bytes takes one
        // read when the source has that much left.
        byte[] buffer = new byte[Math.max(0, Math.min(2048, lenToCopy))];
        int size = 0;
        try {
            while(true) {
                int read = is.read(buffer);
                if(read == -1) {
                    // Without this guard, an empty source would return -1 forever.
                    if (is.length() == 0) throw new IOException("Source is empty");
                    is.seek(0);
                } else {
                    // The whole buffer is scaled, but only the bytes read are written.
                    buffer = applyGain(buffer, gain);
                    os.write(buffer, 0, read);
                    size += read;
                    int remaining = lenToCopy - size;
                    if (remaining > 0) {
                        // Shrinks the buffer so the last read cannot pass lenToCopy. E.g. when
                        // each read fills the buffer, 5000 bytes are read as 2048, 2048 and then
                        // 904.
                        if (remaining < buffer.length) {
                            buffer = new byte[remaining];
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
     * Scales the first length bytes as 16-bit samples, two bytes at a time, so length should be
     * even and at most buffer.length. It works in place and returns buffer when length equals
     * buffer's size; otherwise it writes into a new array of length bytes.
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
            // Clamps to the short range, e.g. 20000 with a gain of 2 gives 40000, which is stored
            // as 32767.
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
     * Mixes until voiceFile's whole length is consumed, reading the same number of music bytes for
     * each block.
     */
    public static void mixStreams(RandomAccessFile voiceFile, RandomAccessFile musicFile, RandomAccessFile os, float voiceGain, float musicGain) {

        AudioMixer2 streamMixer = AudioMixer2.createDefault();
        byte[] voiceBuf = new byte[2048];
        byte[] musicBuf = new byte[2048];
        try {
            // The voice length is taken once, before reading, as the amount to mix.
            int voiceSize = (int)voiceFile.length();
            int voiceSizeRead = 0;
            while (true) {
                int read = voiceFile.read(voiceBuf);
                if(read == -1) {
                    break;
                } else {
                    // Music always fills its whole buffer, rewinding when needed, so each block
                    // has as many music bytes as the voice buffer holds.
                    readFully(musicFile, musicBuf);
                    voiceBuf = applyGain(voiceBuf, voiceGain);
                    musicBuf = applyGain(musicBuf, musicGain);
                    os.write(streamMixer.mix(new byte[][]{voiceBuf, musicBuf}));
                    voiceSizeRead += read;
                    int remaining = voiceSize - voiceSizeRead;
                    if(remaining <= 0) {
                        break;
                    } else if(remaining < musicBuf.length) {
                        musicBuf = new byte[remaining];
                        voiceBuf = new byte[remaining];
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Reads until buff is full, going back to the start of the file each time it ends, so a short
     * source is repeated. An empty source throws instead of looping.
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
     * Writes leadMs ms of silence, then audioInfo's data past its WAV header scaled by gain, then
     * tailMs ms of silence, as a WAV at output's path.
     */
    public static void concatWithSilence(AudioInfo audioInfo, AudioInfo output, int leadMs, int tailMs, float gain) {

        String sourcePath = audioInfo.getPath();
        int rate = audioInfo.getSampleRate();
        int channels = audioInfo.getChannelCount();
        int bitsPerSample = audioInfo.getBitsPerSample();

        RandomAccessFile sourceFile = null;
        RandomAccessFile os = null;
        String tmpDst = output.getPath()+".tempPcm";
        try {
            sourceFile = new RandomAccessFile(sourcePath, "r");
            os = new RandomAccessFile(tmpDst, "rw");

            int leadSize = bytesForDuration(leadMs, rate, channels, bitsPerSample);
            int tailSize = bytesForDuration(tailMs, rate, channels, bitsPerSample);
            writeSilence(os, leadSize,gain);

            // Skip the 44-byte WAV header
            sourceFile.seek(44);
            copyWithGain(sourceFile, os, gain);
            writeSilence(os, tailSize, gain);

        } catch (Exception e){
            e.printStackTrace();
            new File(tmpDst).delete();
            return;
        }  finally {
            if (sourceFile != null) {
                try {
                    sourceFile.close();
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

        PcmToWav.convert(tmpDst, output.getPath(), rate, channels, bitsPerSample);
        new File(tmpDst).delete();

    }

    /**
     * Copies from the current position of is to its end; concatWithSilence calls it after seeking
     * past the header.
     */
    public static void copyWithGain(RandomAccessFile is, RandomAccessFile os, float gain) {
        byte[] buffer = new byte[2048];
        try {
            int read;
            while ((read = is.read(buffer)) != -1) {
                // Passing read scales only the bytes actually read; a short read leaves a smaller
                // buffer for later reads.
                buffer = applyGain(buffer, read, gain);
                os.write(buffer, 0, read);
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    // Byte count for the duration, rounded down to whole frames
    public static int bytesForDuration(float durationMs, int rate, int channels, int bitsPerSample) {
        int bytesPerSample = bitsPerSample / 8;
        long frameSize = bytesPerSample * channels;
        // E.g. 333 ms at 44100 Hz, stereo, 16-bit gives 58741200 / 1000 = 58741 bytes, rounded
        // down to 58740, a multiple of the 4-byte frame.
        return (int) ((long) (durationMs * rate * channels * bytesPerSample) / 1000L / frameSize * frameSize);
    }



}
