/*
 * Turns a foreground audio file, optionally mixed with a background track, into an AAC audio track
 * in an MP4 file. Each input is first decoded to 16-bit PCM in the app cache directory through
 * AudioDecoder, at a common sample rate. PcmMixer then combines the PCM into a mix file, and
 * encodeToMp4 runs it through a MediaCodec AAC encoder into the native MP4v2AudioCodec writer. The
 * temporary files have fixed names (foreground.pcm, background.pcm, mix.wav), so each call
 * overwrites them and deletes them before it returns. Failure is reported as a null return or a
 * missing output file, never as a thrown exception.
 */
package audio2;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.gc.mp4v2demo.MP4v2AudioCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import app.audio.AudioDurationUtils;
import app.core.IoUtils;
import app.util.MediaFileUtils;
import app.util.StringUtils;
import model.AudioInfo;

/**
 * Has only static methods and no fields; each encode opens its own extractor and codec and
 * releases them before returning.
 */
public class AudioMixer {
    /**
     * 适用于pcm合成aac
     */
    public static void encodeToAac(String inputPath, String desPath) {
        // Encodes track 0 of a raw PCM source to AAC-LC at the source's own rate and channel
        // count. Each frame is written with a 7-byte ADTS header, so the output is a bare .aac
        // stream with no container. On an exception the output is deleted, so a missing file is
        // the caller's failure signal.
        MediaExtractor extractor = null;
        // These three are kept outside the try so the finally block can release whichever of them
        // was opened before a failure.
        MediaCodec encoder = null;
        FileOutputStream fos = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(inputPath);
            MediaFormat mediaFormat = extractor.getTrackFormat(0);
            int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            final int sourceSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // No resampling happens here: the encoder and every ADTS header use the source rate,
            // so the input must already be at the rate the output should play at.
            final int sampleRate = sourceSampleRate;
            long sourceDuration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
            Log.i("AudioMixer", "sourceDuration = " + sourceDuration + "sourceSampleRate = " + sourceSampleRate + "channelCount " + channelCount);

            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

            MediaFormat targetFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    sampleRate, channelCount);
            targetFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            targetFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
            // A 1 MiB input limit lets readSampleData fit a whole extractor sample into one codec
            // input buffer instead of failing on a short buffer.
            targetFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024*1024);
            encoder.configure(targetFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            extractor.selectTrack(0);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo outputInfo = new MediaCodec.BufferInfo();

            ByteBuffer outputBuffer = ByteBuffer.allocate(10 * 1024 * 1024);

            fos = new FileOutputStream(desPath);
            boolean allInputExtracted = false;
            boolean allInputDecoded = false;
            // Each pass feeds at most one input buffer and then drains output; the 100 µs timeouts
            // keep either side from stalling the other while the codec fills or empties.
            while (!allInputDecoded) {
                if (!allInputExtracted) {
                    int inputIndex = encoder.dequeueInputBuffer(100);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = encoder.getInputBuffer(inputIndex);
                        int size = extractor.readSampleData(inputBuffer, 0);

                        // A negative size means the extractor has no samples left, so an empty
                        // buffer flagged END_OF_STREAM is queued; the codec then marks its last
                        // output with the same flag, which ends the loop.
                        if (size < 0) {
                            encoder.queueInputBuffer(inputIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            allInputExtracted = true;
                        } else {
                            long presentationTimeUs = extractor.getSampleTime();
                            encoder.queueInputBuffer(inputIndex, 0, size, presentationTimeUs, 0);
                        }
                        extractor.advance();
                    }
                }


                {
                    int outputIndex = encoder.dequeueOutputBuffer(outputInfo, 100);
                    // The flags are read even when no buffer came back, because MediaCodec fills
                    // outputInfo only for a dequeued buffer; they then still hold the values of
                    // the previous buffer.
                    if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.i("AudioMixer", "BUFFER_FLAG_END_OF_STREAM");
                        if (outputIndex >= 0) {
                            //获取输出数据
                            ByteBuffer data = encoder.getOutputBuffer(outputIndex);
                            //判断数据的模式，是否有效数据
                            if (data.limit() > 0) {
                                int length = data.limit();
                                // The 7 extra bytes hold an ADTS header without CRC, and the
                                // header gets the full frame length. For example, a 371-byte AAC
                                // frame becomes a 378-byte array with the header in bytes 0–6 and
                                // the payload copied from index 7.
                                byte[] tempOutputData = new byte[length + 7];
                                AdtsHeader.writeAdtsHeader(tempOutputData, tempOutputData.length, sampleRate, channelCount);
                                data.get(tempOutputData, 7, data.limit());
                                fos.write(tempOutputData);

                            }
                            //释放输出空间
                            encoder.releaseOutputBuffer(outputIndex, false);
                        }

                        allInputDecoded = true;
                    } else {
                        if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            Log.d("AudioMixer", "mediaFormat: " + encoder.getOutputFormat());
                        }
                        // Drains every output buffer that is ready before going back to feed
                        // input; a negative index (try-again or format-changed) ends this inner
                        // loop.
                        while (outputIndex >= 0) {
                            if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                //获取输出数据
                                ByteBuffer outputData = encoder.getOutputBuffer(outputIndex);
                                //如果 end_of_stream 也可能是有数据的~
                                if (outputData.limit() > 0) {
                                    int length = outputData.limit();
                                    byte[] tempOutputData = new byte[length + 7];
                                    AdtsHeader.writeAdtsHeader(tempOutputData, tempOutputData.length, sampleRate, channelCount);
                                    outputData.get(tempOutputData, 7, outputData.limit());
                                    fos.write(tempOutputData);
                                }
                                //释放输出空间
                                encoder.releaseOutputBuffer(outputIndex, false);
                                allInputDecoded = true;
                                break;
                            }
                            //判断数据的模式，是否有效数据
                            if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {}
                            else {
                                //取出编码成功所得到的数据
                                ByteBuffer data = encoder.getOutputBuffer(outputIndex);
                                int length = data.limit();
                                byte[] tempOutputData = new byte[length + 7];
                                AdtsHeader.writeAdtsHeader(tempOutputData, tempOutputData.length, sampleRate, channelCount);
                                data.get(tempOutputData, 7, data.limit());
                                fos.write(tempOutputData);
                            }
                            //释放输出空间
                            encoder.releaseOutputBuffer(outputIndex, false);

                            // Fetches the next ready buffer so one pass can write several frames
                            // when the encoder has queued more than one.
                            outputIndex = encoder.dequeueOutputBuffer(outputInfo, 100);
                        }
                    }
                }
            }
            fos.flush();
        }catch (Exception e){
            e.printStackTrace();
            // Deletes the output on any exception, so callers find either a complete stream or no
            // file at all.
            MediaFileUtils.deleteFilePath(desPath);
        } finally {
            release(extractor, encoder);
            // The stream is closed after the codec is released, on success and failure alike.
            IoUtils.closeQuietly(fos);
        }
    }

    /** Releases what an encode opened, on every path; a codec that failed may refuse stop. */
    private static void release(MediaExtractor extractor, MediaCodec encoder) {
        if (extractor != null) {
            extractor.release();
        }
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (Exception ignored) {
            }
            // Runs even when stop threw, so the codec's native resources are always freed.
            encoder.release();
        }
    }

    /**
     * Uses the same feed-and-drain loop as encodeToAac, but writes each raw AAC frame to the MP4v2
     * writer without an ADTS header. That writer takes no file handle, so create, every
     * writeAudioFrame call and close must happen in that order on one file. On any exception the
     * partial file is closed and deleted.
     */
    public static void encodeToMp4(String wavPath, String desPath) {
        MediaExtractor extractor = null;
        MediaCodec encoder = null;
        boolean mp4Open = false;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(wavPath);
            MediaFormat mediaFormat = extractor.getTrackFormat(0);
            int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            final int sourceSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            final int sampleRate = sourceSampleRate;
            long sourceDuration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
            Log.i("AudioMixer", "sourceDuration = " + sourceDuration + "sourceSampleRate = " + sourceSampleRate + "channelCount " + channelCount);
            // The MP4 file is created before the encoder, so mp4Open is set only once creation has
            // succeeded, and the error path closes only a file that was actually opened.
            MP4v2AudioCodec.MP4FileCreate(desPath, 2, sampleRate, channelCount);
            mp4Open = true;
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaFormat targetFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    sampleRate, channelCount);
            targetFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            targetFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
            targetFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024*1024);
            encoder.configure(targetFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            extractor.selectTrack(0);
            MediaCodec.BufferInfo outputInfo = new MediaCodec.BufferInfo();
            int inputIndex, outputIndex, size;
            long presentationTimeUs;
            boolean allInputExtracted = false;
            boolean allInputDecoded = false;
            while (!allInputDecoded) {
                if (!allInputExtracted) {
                    inputIndex = encoder.dequeueInputBuffer(100);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = encoder.getInputBuffer(inputIndex);
                        size = extractor.readSampleData(inputBuffer, 0);

                        if (size < 0) {
                            encoder.queueInputBuffer(inputIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            allInputExtracted = true;
                        } else {
                            presentationTimeUs = extractor.getSampleTime();
                            encoder.queueInputBuffer(inputIndex, 0, size, presentationTimeUs, 0);
                        }
                        extractor.advance();
                    }
                }

                // As in encodeToAac, the END_OF_STREAM test sees the last filled outputInfo when
                // this dequeue returns no buffer.
                outputIndex = encoder.dequeueOutputBuffer(outputInfo, 100);
                if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.i("AudioMixer", "BUFFER_FLAG_END_OF_STREAM");
                    if (outputIndex >= 0) {
                        //获取输出数据
                        ByteBuffer data = encoder.getOutputBuffer(outputIndex);
                        //判断数据的模式，是否有效数据
                        if (data.limit() > 0) {
                            // The frame is copied into a byte array of exactly its length because
                            // the native writer takes an array and a byte count, not a ByteBuffer.
                            int frameLength = data.limit();
                            byte[] buffer = new byte[frameLength];
                            data.get(buffer, 0, frameLength);
                            MP4v2AudioCodec.writeAudioFrame(buffer, frameLength);
                        }
                        //释放输出空间
                        encoder.releaseOutputBuffer(outputIndex, false);
                    }

                    allInputDecoded = true;
                } else {
                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Log.d("AudioMixer", "mediaFormat: " + encoder.getOutputFormat());
                    }
                    while (outputIndex >= 0) {
                        // The final buffer may still carry a frame, so it is written before the
                        // loop ends.
                        if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            //获取输出数据
                            ByteBuffer data = encoder.getOutputBuffer(outputIndex);
                            //如果 end_of_stream 也可能是有数据的~
                            if (data.limit() > 0) {
                                int frameLength = data.limit();
                                byte[] buffer = new byte[frameLength];
                                data.get(buffer, 0, frameLength);
                                MP4v2AudioCodec.writeAudioFrame(buffer, frameLength);
                            }
                            //释放输出空间
                            encoder.releaseOutputBuffer(outputIndex, false);
                            allInputDecoded = true;
                            break;
                        }
                        //判断数据的模式，是否有效数据
                        if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {}
                        else {
                            //取出编码成功所得到的数据
                            ByteBuffer dataTemp = encoder.getOutputBuffer(outputIndex);
                            int frameLength = dataTemp.limit();
                            byte[] buffer = new byte[frameLength];
                            dataTemp.get(buffer, 0, frameLength);
                            MP4v2AudioCodec.writeAudioFrame(buffer, frameLength);
                        }

                        //释放输出空间
                        encoder.releaseOutputBuffer(outputIndex, false);

                        // Keeps draining until no buffer is ready, so frames do not pile up in the
                        // codec between input feeds.
                        outputIndex = encoder.dequeueOutputBuffer(outputInfo, 100);
                    }
                }
            }
            // The flag is cleared before closing so that, if MP4FileClose throws, the catch block
            // does not close the file a second time.
            mp4Open = false;
            MP4v2AudioCodec.MP4FileClose();
        }catch (Exception e){
            e.printStackTrace();
            // Closes the file before deleting it, so the writer does not keep writing to a removed
            // path.
            if (mp4Open) {
                mp4Open = false;
                MP4v2AudioCodec.MP4FileClose();
            }
            MediaFileUtils.deleteFilePath(desPath);
        } finally {
            // Releases the extractor and encoder on every path; the MP4 file is handled by the
            // flag logic above.
            release(extractor, encoder);
        }
    }

    /**
     * Deletes any earlier output first, so a later pathExists check on that path reflects only
     * this decode. The callers here pass -1 as endTimeUs to decode the whole file. The result is
     * whatever the shared AudioDecoder instance returns, and callers treat null as a failed
     * decode.
     */
    public static AudioInfo decodeToPcm(String input, String output, int sampleRate, long endTimeUs) {
        if (MediaFileUtils.pathExists(output)) {
            MediaFileUtils.deleteFile(new File(output));
        }
        AudioDecoder decoder = AudioDecoder.getInstance();
        return decoder.decode(input, output, sampleRate, endTimeUs, null);
    }

    /**
     * Reads the rate of track 0 and returns 44100 when the file is missing, cannot be opened, or
     * its format has no sample-rate key.
     */
    public static int getSampleRate(String path) {
        if (!MediaFileUtils.pathExists(path)) {
            return 44100;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
            // If opening by path fails, a second try passes a file descriptor from a
            // FileInputStream; if that also fails, the extractor is released and the default rate
            // is returned.
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(path);
                extractor.setDataSource(fileInputStream.getFD());
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("AudioMixer", "设置解码音频文件路径错误");
                extractor.release();
                return 44100;
            } finally {
                IoUtils.closeQuietly(fileInputStream);
            }
        }
        // Only the first track is examined, so in a file with several tracks the rate comes from
        // whichever track the extractor lists first.
        MediaFormat mediaFormat = extractor.getTrackFormat(0);
        int sampleRate;
        if (mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        } else {
            sampleRate = 44100;
        }
        extractor.release();
        return sampleRate;
    }

    /**
     * 合成音频
     */
    public static String mixAudio(Context context, String audioPath, String bgAudioPath, String dstPath,
                                 int videoValidAudioStart, int videoValidAudioDur,
                                 float videoVolume, float bgAudioVolume) {
        // Without a context there is no cache directory for temporary files, and without a
        // foreground file there is nothing to mix; both cases return null at once.
        if (context == null || !MediaFileUtils.pathExists(audioPath)) {
            Log.i("AudioMixer", audioPath + "not exist");
            return null;
        }
        Log.i("AudioMixer", "mix 0000");
        // An empty background path selects the foreground-only route; otherwise both tracks are
        // decoded and mixed.
        if (StringUtils.isStringEmpty(bgAudioPath)) {
            Log.i("AudioMixer", "mix 22222");
            return mixForeground(context, audioPath, dstPath, videoValidAudioStart,
                    videoValidAudioDur, videoVolume, bgAudioVolume);
        } else {
            Log.i("AudioMixer", "mix 1111");
            return mixWithBackground(context, audioPath, bgAudioPath, dstPath, videoValidAudioStart,
                    videoValidAudioDur, videoVolume, bgAudioVolume);
        }

    }
    /**
     * Decodes the foreground at its own sample rate, pads it with silence using the start and
     * duration values, encodes the result to dstPath, and returns dstPath only if that file exists
     * afterwards.
     */
    public static String mixForeground(Context context, String foreGroundPath, String dstPath,
                                       int videoValidAudioStart, int videoValidAudioDur,
                                       float videoVolume, float bgAudioVolume) {
        if (context == null || !MediaFileUtils.pathExists(foreGroundPath)) {
            return null;
        }
        String foregroundPcm = context.getCacheDir() + File.separator + "foreground.pcm";
        String mixPcm = context.getCacheDir() + File.separator + "mix.wav";
        long startMs = System.currentTimeMillis();
        int foregroundSampleRate = getSampleRate(foreGroundPath);

        // Decodes the full file (-1), since no end time limits the foreground.
        AudioInfo audioInfo = decodeToPcm(foreGroundPath, foregroundPcm, foregroundSampleRate, -1);
        try {
            if (!MediaFileUtils.pathExists(foregroundPcm)) {
                Log.i("AudioMixer", foregroundPcm + "is not exist");
                return null;
            }
            if (true){
                AudioInfo mixInfo = new AudioInfo();
                mixInfo.setPath(mixPcm);
                // With a null decode result PcmMixer is skipped, no mix file appears, and export
                // is skipped too.
                if (audioInfo != null ){
                    PcmMixer.concatWithSilence(audioInfo, mixInfo, videoValidAudioStart, videoValidAudioDur, videoVolume);
                }
                if (MediaFileUtils.pathExists(mixInfo.getPath())) {
                    exportMp4(mixInfo.getPath(), dstPath);
                }
                // The existence check is the only success test, because exportMp4 reports failure
                // only by deleting or never creating dstPath.
                if (!MediaFileUtils.pathExists(dstPath)) {
                    return null;
                }
            }

            Log.i("AudioMixer", "AAC total = " + AudioDurationUtils.getAudioDuration(dstPath));
            long endMs = System.currentTimeMillis();
            Log.i("AudioMixer", "AudioMixer use time = " + (endMs - startMs));
        } catch (Exception e) {
            // The catch and the finally both remove the temporary files; the finally block also
            // covers the early null returns inside the try.
            if (MediaFileUtils.pathExists(foregroundPcm)) {
                MediaFileUtils.deleteFilePath(foregroundPcm);
            }
            if (MediaFileUtils.pathExists(mixPcm)) {
                MediaFileUtils.deleteFilePath(mixPcm);
            }
            return null;
        } finally {
            if (MediaFileUtils.pathExists(foregroundPcm)) {
                MediaFileUtils.deleteFilePath(foregroundPcm);
            }
            if (MediaFileUtils.pathExists(mixPcm)) {
                MediaFileUtils.deleteFilePath(mixPcm);
            }
        }

        return dstPath;
    }

    /**
     * Dereferences context directly; the null check happens only in mixAudio. Both tracks are
     * decoded to one shared sample rate, mixed by PcmMixer, and encoded to dstPath. All three
     * temporary files are deleted on every path.
     */
    public static String mixWithBackground(Context context, String foreGroundPath, String bgPath, String dstPath,
                                           int videoValidAudioStart, int videoValidAudioDur,
                                           float videoVolume, float bgAudioVolume) {
        String foregroundPcm = context.getCacheDir() + File.separator + "foreground.pcm";
        String backgroundPcm = context.getCacheDir() + File.separator + "background.pcm";
        String mixPcm = context.getCacheDir() + File.separator + "mix.wav";
        long startMs = System.currentTimeMillis();
        Log.i("AudioMixer", "foregroundTmp = " + foregroundPcm + "backgroundTmp = " + backgroundPcm
                + " mixTmp = " + mixPcm);
        int foregroundSampleRate = getSampleRate(foreGroundPath);
        int bgSampleRate = getSampleRate(bgPath);
        // Both tracks are decoded at the lower of the two rates, so their PCM sample counts match
        // per second. For example, a 48000 Hz voice with 44100 Hz music is mixed at 44100.
        int mixSampleRate = foregroundSampleRate < bgSampleRate ? foregroundSampleRate : bgSampleRate;
        // Sums the lead-in, the foreground duration and the trailing duration. The ×1000 below
        // turns this into microseconds for endTimeUs, so the values are used as milliseconds. For
        // example, 500 + 3000 + 1000 = 4500 ms, and the background is decoded only up to 4,500,000
        // µs.
        long mixTotalDuration = videoValidAudioStart + AudioDurationUtils.getAudioDuration(foreGroundPath) + videoValidAudioDur;
        Log.i("AudioMixer", "mixTotalDuration = " + mixTotalDuration);
        AudioInfo audioInfo = decodeToPcm(foreGroundPath, foregroundPcm, mixSampleRate, -1);
        long foregroundDecodedMs = System.currentTimeMillis();
        Log.i("AudioMixer", "AudioMixer 00 use time = " + (foregroundDecodedMs - startMs));
        AudioInfo bgInfo = decodeToPcm(bgPath, backgroundPcm, mixSampleRate, mixTotalDuration * 1000);
        long backgroundDecodedMs = System.currentTimeMillis();
        Log.i("AudioMixer", "AudioMixer 111 use time = " + (backgroundDecodedMs - startMs));
        try {
            if (!MediaFileUtils.pathExists(foregroundPcm)) {
                Log.i("AudioMixer", foregroundPcm + "is not exist");
                return null;
            }
            // A background that fails to decode gives null instead of falling back to the
            // foreground alone.
            if (!MediaFileUtils.pathExists(backgroundPcm)) {
                Log.i("AudioMixer", backgroundPcm + "is not exist");
                return null;
            }
            AudioInfo mixInfo = new AudioInfo();
            mixInfo.setPath(mixPcm);
            // Both decode results are needed; if either is null no mix file is written, and the
            // dstPath check below returns null.
            if (audioInfo != null && bgInfo != null) {
                PcmMixer.mixOverLoopedMusic(audioInfo, bgInfo, mixInfo, videoValidAudioStart, videoValidAudioDur, videoVolume, bgAudioVolume);
            }
            if (MediaFileUtils.pathExists(mixInfo.getPath())) {
                exportMp4(mixInfo.getPath(), dstPath);
            }
            if (!MediaFileUtils.pathExists(dstPath)) {
                return null;
            }
           Log.i("AudioMixer", "AAC total = " + AudioDurationUtils.getAudioDuration(dstPath));
            long endMs = System.currentTimeMillis();
            Log.i("AudioMixer", "AudioMixer use time = " + (endMs - startMs));
        } catch (Exception e) {
            // Only the message is logged, and null is returned; the finally block still removes
            // the temporary files.
            Log.i("AudioMixer", "e : " + e.getMessage());
            return null;
        } finally {
            // Runs on every exit, including the early returns, so no PCM or mix file stays in the
            // cache directory.
            if (MediaFileUtils.pathExists(foregroundPcm)) {
                MediaFileUtils.deleteFilePath(foregroundPcm);
            }
            if (MediaFileUtils.pathExists(backgroundPcm)) {
                MediaFileUtils.deleteFilePath(backgroundPcm);
            }
            if (MediaFileUtils.pathExists(mixPcm)) {
                MediaFileUtils.deleteFilePath(mixPcm);
            }
        }
        return dstPath;
    }

    /**
     * Produces an MP4 with one AAC track and returns nothing; failure shows only as desPath not
     * existing afterwards.
     */
    public static void exportMp4(String inputPath, String desPath) {
        encodeToMp4(inputPath, desPath);
    }
}
