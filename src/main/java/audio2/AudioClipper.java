/*
 * Cuts the audio track of a media file to a time range and saves it as an ADTS AAC stream.
 * clipAudio selects the first audio track, seeks near the start time and hands its MediaExtractor
 * to one of two paths. extractAacToAdts rewraps AAC samples with new ADTS headers, while
 * transcodeToAac decodes MPEG or mp3 audio to PCM, wraps it as WAV and re-encodes it through
 * AudioMixer.encodeToAac. Both paths read from the extractor's current position and stop at the
 * end time in milliseconds.
 */
package audio2;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import cn.galvevan.videomaker.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.core.IoUtils;
import app.audio.AudioDurationUtils;
import app.util.MediaFileUtils;
import model.PcmToWav;

public class AudioClipper {

    /**
     * Copies samples from the extractor's current position into outputPath, replacing any file
     * already there, and gives each sample a fresh 7-byte header. Returns false on file errors,
     * and deletes the partial output if a write fails.
     */
    public static boolean extractAacToAdts(MediaExtractor extractor, MediaFormat mediaFormat, long endPoint, String outputPath) {
        if (extractor == null) {
            return false;
        }
        FileOutputStream fos = null;
        File outFile = new File(outputPath);
        try {
            if (outFile.exists()) {
                outFile.delete();
            }
            outFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            fos = new FileOutputStream(outFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        ByteBuffer byteBuffer = ByteBuffer.allocate(100 * 1024);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        int sampleSize;
        int adtsLen;
        byte[] header = new byte[2];
        try {
            while (true) {
                byteBuffer.clear();
                sampleSize = extractor.readSampleData(byteBuffer, 0);
                // The time is read before advance so that it belongs to the sample just read.
                long timestamp = extractor.getSampleTime();
                extractor.advance();
                // Sample times are in microseconds and endPoint is in milliseconds, so endPoint
                // 5000 keeps samples below 5,000,000 µs, and endPoint <= 0 means no limit. A
                // failed read or a sample of two bytes or fewer also ends the loop.
                if(sampleSize > 2 && (endPoint <= 0 || timestamp / 1000 < endPoint)) {
                    byteBuffer.get(header);
                    // Strip an ADTS header the sample may already carry
                    if (255 == (header[0] & 255) && 240 == (header[1] & 240)) {
                        // A set protection-absent bit means a 7-byte header; a clear one means the
                        // header carries a 2-byte CRC, which makes 9 bytes in all.
                        if ((header[1] & 1) != 0) {
                            adtsLen = 7;
                        } else {
                            adtsLen = 9;
                        }
                        Log.i("AudioClipping", String.format("head[1] = 0x%x", Byte.valueOf(header[1])));
                    } else {
                        adtsLen = 0;
                    }

                    // E.g. a 380-byte sample with a 7-byte header gives a 373-byte payload at
                    // offset 7, and adding 7 below makes a 380-byte frame again.
                    sampleSize -= adtsLen;
                    bufferInfo.size = sampleSize;
                    bufferInfo.offset = adtsLen;
                    bufferInfo.presentationTimeUs = timestamp;

                    sampleSize += 7;
                    byte[] frame = new byte[sampleSize];
                    AdtsHeader.writeAdtsHeader(frame, sampleSize, sampleRate, channels);
                    // get(header) moved the position past the first two bytes, so it is reset to
                    // the payload start, and the limit stops the copy at the payload end.
                    byteBuffer.position(bufferInfo.offset);
                    byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    byteBuffer.get(frame, 7, bufferInfo.size);
                    fos.write(frame);
                    continue;
                }

                fos.flush();
                fos.close();
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            IoUtils.closeQuietly(fos);
            if (outFile.exists()) {
                outFile.delete();
            }
            return false;
        }
        return true;
    }

    /**
     * start and end are in milliseconds, and end <= 0 reads to the end of the track. Returns false
     * if the file is missing or unreadable, if there is no audio track, or if that track's type
     * matches neither branch.
     */
    public static boolean clipAudio(String filePath, String dstPath, long start, long end) {
        if (!MediaFileUtils.pathExists(filePath)) {
            return false;
        }

        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            mediaExtractor.release();
            return false;
        }
        int trackCount = mediaExtractor.getTrackCount();
        Log.i("AudioClipping", "numTracks = " + trackCount);

        boolean ret = false;
        for(int i = 0; i < trackCount; ++i) {
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
            String mime = mediaFormat.getString("mime");
            if (!TextUtils.isEmpty(mime) && mime.startsWith("audio")) {
                mediaExtractor.selectTrack(i);
                if(start > 0) {
                    // Rounds start down to a whole 100 ms and converts it to microseconds, e.g.
                    // 1234 ms seeks to 1,200,000 µs. The extractor lands on the closest sync
                    // sample, so the clip may begin a little off that time.
                    mediaExtractor.seekTo((start / 100) * 100 * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }

                if (mime.startsWith(MediaFormat.MIMETYPE_AUDIO_AAC)) {
                    ret = extractAacToAdts(mediaExtractor, mediaFormat, end, dstPath);
                }else if (mime.startsWith(MediaFormat.MIMETYPE_AUDIO_MPEG) || filePath.endsWith("mp3")) {
                    ret = transcodeToAac(mediaExtractor, mediaFormat, end, dstPath);
                }
                // Only the first audio track is used, even when its type matches neither branch.
                break;
            }
        }
        mediaExtractor.release();
        return ret;
    }


    /**
     * Decodes from the extractor's current position into cut.pcm in the cache directory, converts
     * that to cut.wav, encodes it to AAC at outputPath and then deletes both files. The fixed
     * names mean calls must not overlap. Returns false if the PCM file, the decoder or a write
     * fails, and otherwise returns whether outputPath exists.
     */
    public static boolean transcodeToAac(MediaExtractor extractor, MediaFormat mediaFormat, long endPoint, String outputPath) {
        String fileName = BaseApplication.instance.getCacheDir() + File.separator + "cut" + ".pcm";
        String fileWavName = BaseApplication.instance.getCacheDir() + File.separator + "cut" + ".wav";
        File dstFile = new File(fileName);
        FileOutputStream fos;
        try {
            if (dstFile.exists()) {
                dstFile.delete();
            }
            dstFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            fos = new FileOutputStream(dstFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (dstFile.exists()) {
                dstFile.delete();
            }
            return false;
        }

        String mime = mediaFormat.getString("mime");
        MediaCodec codec;
        try {
            codec = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            IoUtils.closeQuietly(fos);
            dstFile.delete();
            return false;
        }
        codec.configure(mediaFormat, null, null, 0);
        codec.start();
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        // isEOF ends the outer loop, inputEOF stops feeding the decoder, and outputFlag keeps the
        // inner drain loop going; outputFlag is set back to true after each drain.
        boolean isEOF = false;
        boolean inputEOF = false;
        boolean outputFlag = true;
        int totalLen = 0;
        boolean writeFailed = false;
        Log.i("AudioClipping", "loopDecode   start");
        while (!isEOF) {
            if (!inputEOF) {
                // Waits up to 5000 µs for a free input buffer; if none comes, this pass only
                // drains output.
                int inputIndex = codec.dequeueInputBuffer(5000);
                if (inputIndex >= 0) {
                    int sampleSize = extractor.readSampleData(inputBuffers[inputIndex], 0);
                    long timestamp = extractor.getSampleTime();
                    extractor.advance();
                    long timestampMs = timestamp / 1000;
                    // Once a sample's time reaches endPoint, that sample is dropped and end of
                    // stream is sent instead; a read of zero or fewer bytes at the end of the
                    // track does the same.
                    if(endPoint > 0 && timestampMs >= endPoint){
                        Log.i("AudioClipping", "endPoint = " + endPoint + " timestamp = " + timestampMs);
                        sampleSize = -1;
                    }

                    if(sampleSize > 0){
                        codec.queueInputBuffer(inputIndex, 0, sampleSize, timestamp, 0);
                    }else{
                        codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEOF = true;
                    }
                }
            }

            // Drains until no output is ready within 5000 µs (-1). A value of -3 means the output
            // buffers changed and must be fetched again, and -2 means the format changed.
            while (outputFlag) {
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 5000);
                if (outputIndex == -3) {
                    outputBuffers = codec.getOutputBuffers();
                    Log.i("AudioClipping", "dequeueOutputBuffer INFO_OUTPUT_BUFFERS_CHANGED!");
                } else if (outputIndex == -2) {
                    Log.i("AudioClipping", "dequeueOutputBuffer INFO_OUTPUT_FORMAT_CHANGED!");
                } else if (outputIndex == -1) {
                    outputFlag = false;
                } else {
                    ByteBuffer buffer = outputBuffers[outputIndex];
                    int decodeLen = bufferInfo.size;
                    if (decodeLen > 0) {
                        byte[] outData = new byte[decodeLen];
                        buffer.get(outData, 0, decodeLen);
                        try {
                            fos.write(outData);
                            totalLen += bufferInfo.size;
                        } catch (IOException e) {
                            e.printStackTrace();
                            writeFailed = true;
                            isEOF = true;
                            outputFlag = false;
                        }
                    }
                    codec.releaseOutputBuffer(outputIndex, false);
                }
                // This is checked after every dequeue, so the decoder's end-of-stream flag ends
                // both loops.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.i("AudioClipping", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    isEOF = true;
                    outputFlag = false;
                    break;
                }
            }
            outputFlag = true;

        }
        codec.stop();
        codec.release();

        try {
            // Pad the PCM data to a multiple of 1024 bytes
            int append = totalLen % 1024;
            // E.g. a totalLen of 5000 leaves 904, so 120 zero bytes bring it to 5120.
            if (append != 0) {
                fos.write(new byte[1024 - append]);
            }
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            writeFailed = true;
        }
        if (writeFailed) {
            IoUtils.closeQuietly(fos);
            dstFile.delete();
            return false;
        }

        int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Decoder output is taken as 16-bit samples at the track's rate and channel count.
        PcmToWav.convert(fileName, fileWavName, sampleRate, channels, 16);
        Log.i("AudioClipping", "wav time = " + AudioDurationUtils.getDuration(fileWavName));
        AudioMixer.encodeToAac(fileWavName, outputPath);
        dstFile.delete();
        MediaFileUtils.deleteFilePath(fileWavName);
        // encodeToAac removes its output when it fails
        return MediaFileUtils.pathExists(outputPath);
    }
}
