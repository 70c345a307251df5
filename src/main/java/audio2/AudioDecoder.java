/*
 * Decodes the first track of an audio file into a raw PCM file of two-channel, 16-bit samples at a
 * requested sample rate, optionally limited to a time range. decodeToPcm opens a MediaExtractor,
 * checks that track 0 is audio, clamps the range to the track duration and derives a .pcm output
 * path. It then hands the extractor to decodeRaw when the track already holds PCM, or to
 * decodeCompressed with a configured MediaCodec otherwise. Both loops convert each chunk with
 * convertBitWidth and convertPcm, resample it when rates differ, append it through a FileOutput
 * stream, report progress on a single-thread executor and release what they were given.
 */
package audio2;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.AudioInfo;

@TargetApi(16)
public class AudioDecoder {

    private final String TAG = "DecodeEngine";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance, so a thread that reads a non-null value outside the lock never sees a half-built
     * object.
     */
    public static volatile AudioDecoder instance;

    public static AudioDecoder getInstance() {
        // The outer null check avoids locking once the instance exists; the inner one, inside the
        // lock, stops two threads that both passed the outer check from each creating a decoder.
        if (instance == null) {
            synchronized (AudioDecoder.class) {
                if (instance == null) {
                    instance = new AudioDecoder();
                }
            }
        }
        return instance;
    }

    /**
     * 将音频从开头解码为PCM
     *
     * @param srcAudioPath      音频的源文件路径
     * @param dstAudioPath      目标文件路径
     * @param dstSampleRate     目标采样率
     * @param endTimeUs         解码结束时间,单位微秒
     */
    public AudioInfo decode(final String srcAudioPath,
                                     final String dstAudioPath,
                                     final int dstSampleRate,
                                     final long endTimeUs,
                                     final ProgressListener listener) {

        // Decoding starts at time 0; passing a negative endTimeUs makes decodeToPcm use the whole
        // track duration.
        return decodeToPcm(srcAudioPath,
                dstAudioPath,
                dstSampleRate,
                true,
                0,
                endTimeUs, listener);
    }

    /**
     * One thread runs the progress callbacks in submission order, off the decoding thread, so a
     * slow listener does not stall the codec loop and the final 100 arrives after earlier
     * percentages.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public final void notifyProgress(final ProgressListener listener, final int progress) {
        // The listener null check sits inside the task, so callers may pass null; the callback
        // runs asynchronously after this method has returned.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }


    /**
     * 将一段音频解码为PCM
     *
     * @param srcAudioPath      源音频文件路径
     * @param dstAudioPath      目标文件路径
     * @param dstSampleRate     目标采样率sampleRate
     * @param needOriginVolume  未使用
     * @param startTimeUs       开始时间,单位微秒
     * @param endTimeUs         结束时间,单位微秒
     */
    public final AudioInfo decodeToPcm(final String srcAudioPath,
                                           final String dstAudioPath,
                                           final int dstSampleRate,
                                           final boolean needOriginVolume,
                                           final long startTimeUs,
                                           final long endTimeUs,
                                           final ProgressListener listener) {
        MediaFormat audioFormat;

        MediaExtractor extractor = new MediaExtractor();
        //关键的一步，设置文件路径
        try {
            extractor.setDataSource(srcAudioPath);
        } catch (Exception e) {
            e.printStackTrace();
            // If setting the path fails, the file is opened directly and its descriptor passed
            // instead; the stream is closed in finally either way, and a second failure releases
            // the extractor and returns null.
            try {
                FileInputStream inputStream = new FileInputStream(srcAudioPath);
                try {
                    extractor.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(TAG, "设置解码音频文件路径错误");
                extractor.release();
                return null;
            }
        }

        //获取音轨
        int audioIndex = 0;
        // Track 0 is assumed to be the audio track; the mime check below rejects the file when it
        // is not.
        audioFormat = extractor.getTrackFormat(audioIndex);

        //音频采样率
        int sampleRate = 44100;
        // Missing keys fall back to 44100 Hz and one channel; a missing duration stays 0 and is
        // rejected further down.
        if (audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }

        //声道数
        int channels = 1;
        if (audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channels = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }

        //音频时长
        long audioDuration = 0;
        if (audioFormat.containsKey(MediaFormat.KEY_DURATION)) {
            audioDuration = audioFormat.getLong(MediaFormat.KEY_DURATION);
        }

        //音频文件类型
        String mime = "";
        if (audioFormat.containsKey(MediaFormat.KEY_MIME)) {
            mime = audioFormat.getString(MediaFormat.KEY_MIME);
        }

        if (audioFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
             audioFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
        }

        Log.i(TAG,"歌曲信息Track info: mime:" + mime
                + " 采样率sampleRate:" + sampleRate + " channels:" + channels + " duration:" + audioDuration);

        //判断文件是否是音频文件
        if (TextUtils.isEmpty(mime) || !mime.startsWith("audio/")) {
            Log.e(TAG, "解码文件不是音频文件mime:" + mime);
            extractor.release();
            return null;
        }

        // A track reported as audio/ffmpeg is relabelled audio/mpeg both in the local string and
        // in the format passed to configure, so the codec is created and configured for that type.
        if (mime.equals("audio/ffmpeg")) {
            mime = "audio/mpeg";
            audioFormat.setString(MediaFormat.KEY_MIME, mime);
        }

        if (audioDuration <= 0) {
            Log.e(TAG, "音频文件duration为" + audioDuration);
            extractor.release();
            return null;
        }

        //如果开始时间小于0,直接设为0
        final long startTime = Math.max(startTimeUs, 0);
        //如果结束时间小于0,直接设为duration
        long endTime = endTimeUs;
        // Example with a 30,000,000 µs track: endTimeUs -1 becomes 30,000,000, endTimeUs
        // 50,000,000 is clamped to 30,000,000, and a startTimeUs of 30,000,000 then fails the next
        // check and returns null.
        if (endTime < 0) {
            endTime = audioDuration;
        }

        endTime = Math.min(endTime, audioDuration);

        // Rejecting an empty range also guarantees endTime - startTime is positive, which the
        // progress formulas in both decode loops divide by.
        if (startTime >= endTime) {
            extractor.release();
            return null;
        }

        // The output keeps the destination path but swaps its extension, e.g. music/out.mp3
        // becomes music/out.pcm; a path with no dot makes lastIndexOf return -1 and substring
        // throw.
        final String pcmPath = dstAudioPath.substring(0,dstAudioPath.lastIndexOf("."))+".pcm";

        // audio/raw means the container already holds PCM, so samples are copied without a codec;
        // every other mime goes through MediaCodec.
        if (mime.equals("audio/raw")) {
            decodeRaw(extractor, pcmPath, sampleRate,
                    channels, startTime, endTime, dstSampleRate, listener);
        } else {
            //设置解码器
            MediaCodec decoder = null;
            // If creating or configuring the codec throws, any created codec and the extractor are
            // released here, because the decode loop that would release them never runs.
            try {
                //创建解码器
                decoder = MediaCodec.createDecoderByType(mime);
                decoder.configure(audioFormat, null, null, 0);
            } catch (Exception e) {
                Log.e(TAG, "解码器configure出错");
                if (decoder != null) {
                    decoder.release();
                }
                extractor.release();
                return null;
            }
            decodeCompressed(extractor, decoder, pcmPath, sampleRate,
                    channels, startTime, endTime, dstSampleRate, listener);
        }
        // Both loops delete the file after a write or codec error, so a missing file is reported
        // as null.
        File file = new File(pcmPath);
        if (!file.exists()) {
            return null;
        }
        // The AudioInfo is built from the PCM path, its file name, the requested rate and the full
        // track duration from the format rather than the clamped range.
        return new AudioInfo(pcmPath,file.getName(),1.0F,2,dstSampleRate,16,(int)audioDuration);
    }


    /**
     * 解码其他格式的音频
     *
     * @param extractor       extractor
     * @param decoder         MediaCodec
     * @param targetPath      目标文件路径
     * @param sampleRate      即将解码的音频sampleRate
     * @param channels        即将解码的音频channels
     * @param beginMicroseconds 开始时间
     */
    public final void decodeCompressed(final MediaExtractor extractor,
                                  final MediaCodec decoder,
                                  String targetPath,
                                  int sampleRate,
                                  int channels,
                                  long beginMicroseconds,
                                  long endTimeUs,
                                  int dstSampleRate,
                                  final ProgressListener listener) {

        long lastReportTime = System.currentTimeMillis();
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        // 100 µs timeouts keep each dequeue call brief, so one pass can both feed input and drain
        // output without blocking long on either.
        long timeoutUs = 100L;
        Resampler resampler = null;
        ByteBuffer resampledBuffer = null;
        ShortBuffer outBufferCopy = null;
        // The resampler exists only when rates differ; resampledBuffer starts empty and is replaced
        // whenever a chunk needs more room.
        if(sampleRate!=dstSampleRate){
            // Every chunk that reaches the resampler has first gone through convertPcm toward two
            // channels of 16-bit samples.
            resampler = new Resampler(sampleRate,2,1.0f,1.0f,dstSampleRate);
            resampledBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
            outBufferCopy = resampledBuffer.asShortBuffer();
        }
        long presentationTimeUs = 0;
        //取得输出数据的采样宽度(字节)
        MediaFormat outputFormat = decoder.getOutputFormat();
        // The "bit-width" key in bits becomes bytes, e.g. 16 gives 2; when the key is missing the
        // width is 0, which convertBitWidth treats as nothing to convert and passes the data
        // through unchanged.
        int bytesPerSample = (outputFormat.containsKey("bit-width") ? outputFormat.getInteger("bit-width") : 0) / 8;
        // The buffer arrays are fetched after start, and output indexes from dequeueOutputBuffer
        // refer into this array until INFO_OUTPUT_BUFFERS_CHANGED replaces it.
        decoder.start();
        ByteBuffer[] inputBuffers = decoder.getInputBuffers();
        ByteBuffer[] outputBuffers = decoder.getOutputBuffers();

        //选择音轨
        extractor.selectTrack(0);

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        BufferedOutputStream bufferedOutputStream = FileOutput.openOutputStream(targetPath);
        while (!sawOutputEOS) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastReportTime > 1000) {
                // Reports are throttled to one per second of wall time. Example: begin 0, end
                // 10,000,000 and a last queued sample at 2,500,000 give 25; values of 0 or less,
                // as before the start is reached, are not reported.
                int percent = (int) ((presentationTimeUs - beginMicroseconds) * 100 / (endTimeUs - beginMicroseconds));
                if (percent > 0) {

                    notifyProgress(listener, percent);

                }
                lastReportTime = currentTime;
            }
            try {
                if (!sawInputEOS) {

                    int inputBufIndex = decoder.dequeueInputBuffer(timeoutUs);

                    if (inputBufIndex >= 0) {

                        ByteBuffer dstBuf = inputBuffers[inputBufIndex];

                        int sampleSize = extractor.readSampleData(dstBuf, 0);

                        // readSampleData returns a negative size at the end of the track; an empty
                        // buffer is then queued with the end-of-stream flag so the codec flushes
                        // its remaining output.
                        if (sampleSize < 0) {
                            sawInputEOS = true;
                            sampleSize = 0;

                        } else {

                            // presentationTimeUs follows the last queued input sample, and both the
                            // start skip and the end check use it.
                            presentationTimeUs = extractor.getSampleTime();

                        }
                        int flags = sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;

                        //将数据送入解码器
                        decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, flags);

                        if (!sawInputEOS) {
                            extractor.advance();
                        }

                    }

                }
                int res = decoder.dequeueOutputBuffer(info, timeoutUs);
                byte[]pcmData = null;
                switch (res) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        outputBuffers = decoder.getOutputBuffers();
                        Log.e(TAG,"MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED [AudioDecoder]output buffers have changed.");
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        // A format change updates rate, channel count and sample width, so chunks
                        // decoded afterwards are converted with the codec's actual output layout
                        // rather than the container's.
                        MediaFormat format = decoder.getOutputFormat();

                        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        }

                        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        }
                        bytesPerSample = (format.containsKey("bit-width") ? format.getInteger("bit-width") : 0) / 8;

                        Log.e(TAG,"MediaCodec.INFO_OUTPUT_FORMAT_CHANGED [AudioDecoder]output format has changed to " + decoder.getOutputFormat());

                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    default:
                        ByteBuffer outBuf = outputBuffers[res];
                        //用来存结果，大小等于BufferInfo.size
                        pcmData = new byte[info.size];
                        // The data is copied out before releaseOutputBuffer, since once released
                        // the codec may overwrite that buffer; false means nothing is rendered.
                        outBuf.get(pcmData);
                        outBuf.clear();
                        decoder.releaseOutputBuffer(res,false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                            sawOutputEOS = true;
                            Log.i(TAG,"BUFFER_FLAG_END_OF_STREAM");
                        }
                        //获取buffer.byte，再转为指定声道数指定采样bit数
                        if(pcmData != null && pcmData.length > 0 && bufferedOutputStream != null){
                            // continue skips writing and also the end-time check below, going
                            // straight to the next pass; chunks stay skipped until the last queued
                            // input time reaches the start.
                            if(presentationTimeUs < beginMicroseconds){
                                continue;
                            }
                            //将数据处理成指定数据格式
                            byte[] dstByte = convertPcm(channels,2,2, convertBitWidth(bytesPerSample,2,pcmData));
                            if(sampleRate!=dstSampleRate){
                                // A resampler is created here when a format change makes the
                                // decoded rate differ from the target although the loop began with
                                // matching rates.
                                if (resampler == null) {
                                    resampler = new Resampler(sampleRate,2,1.0f,1.0f,dstSampleRate);
                                    resampledBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
                                    outBufferCopy = resampledBuffer.asShortBuffer();
                                }
                                //创建ShortBuffer，为Resampler准备数据
                                ShortBuffer shortBuffer = ByteBuffer.wrap(dstByte).order(ByteOrder.nativeOrder()).asShortBuffer();
                                resampler.queueInput(shortBuffer);
                                // getOutputSize is used as a byte count: it sizes the direct
                                // buffer, sets its limit and sizes the copied array; zero or less
                                // means nothing is ready and nothing is written for this chunk.
                                int count = resampler.getOutputSize();
                                if (count <= 0) {
                                    dstByte = new byte[0];
                                } else {
                                    // The direct buffer grows only when too small and is otherwise
                                    // cleared for reuse; outBufferCopy is a short view of the same
                                    // memory, so getOutput fills resampledBuffer directly.
                                    if (resampledBuffer.capacity() < count) {
                                        resampledBuffer = ByteBuffer.allocateDirect(count).order(ByteOrder.nativeOrder());
                                        outBufferCopy = resampledBuffer.asShortBuffer();
                                    } else {
                                        resampledBuffer.clear();
                                        outBufferCopy.clear();
                                    }
                                    //将输出数据转为ByteBuffer
                                    resampler.getOutput(outBufferCopy);
                                    // After a clear or a fresh allocation the position is 0, so
                                    // limit(count) then get copies exactly count bytes.
                                    resampledBuffer.limit(count);
                                    dstByte = new byte[count];
                                    resampledBuffer.get(dstByte);
                                }
                            }
                            if(dstByte != null && dstByte.length > 0){
                                // A failed write is logged, decoding stops and the partial file is removed.
                                try {
                                    bufferedOutputStream.write(dstByte);
                                }catch (Exception e){
                                    Log.e(TAG,"输出解压音频数据异常"+e);
                                    sawOutputEOS = true;
                                    new File(targetPath).delete();
                                }
                            }
                        }
                        break;
                }
                //输出帧时间超过结束时间则停止
                if (res >= 0 && presentationTimeUs > endTimeUs) {
                    break;
                }
            } catch (Exception e) {
                // A codec in an error state throws on every pass, so decoding stops and the
                // partial file is removed.
                Log.e(TAG,"getDecodeData异常"+e);
                new File(targetPath).delete();
                break;
            }

        }

        // Cleanup runs on every exit path: the stream is flushed and closed, a final 100 is
        // reported even after a failure, and the codec and extractor passed in are released, so
        // callers must not use them afterwards.
        if (bufferedOutputStream != null) {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG,"关闭bufferedOutputStream异常"+e);
            }
        }
        notifyProgress(listener, 100);
        try {
            // stop can throw when the codec is in an error state, so it is guarded while release
            // still runs.
            decoder.stop();
        } catch (Exception ignored) {
        }
        decoder.release();
        extractor.release();
    }

    /**
     * 解析PCM的音频
     *
     * @param extractor       extractor
     * @param targetPath      目标文件路径
     * @param sampleRate      即将解码的音频sampleRate
     * @param channels        即将解码的音频channels
     * @param beginMicroseconds 开始时间
     */
    public final void decodeRaw(final MediaExtractor extractor,
                           String targetPath,
                           int sampleRate,
                           int channels,
                           long beginMicroseconds,
                           long endTimeUs,
                           int dstSampleRate,
                           final ProgressListener listener) {

        // Each extractor sample is read into one reused 100 KiB heap buffer, cleared after every
        // copy.
        int bufferSize = 100 * 1024;
        ShortBuffer shortBuffer = null;
        Resampler resampler = null;
        ByteBuffer resampledBuffer = null;
        ShortBuffer outBufferCopy = null;
        if(sampleRate!=dstSampleRate){
            resampler = new Resampler(sampleRate,2,1.0f,1.0f,dstSampleRate);
            resampledBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
            outBufferCopy = resampledBuffer.asShortBuffer();
        }
        //每次读取的音频数据
        byte[] sourceByteArray;

        extractor.selectTrack(0);
        ByteBuffer srcBuffer = ByteBuffer.allocate(bufferSize);
        int size = 0;
        //取得音频pcm采样宽度
        MediaFormat format = extractor.getTrackFormat(0);
        // As in the codec path, a missing bit-width gives 0 and the bytes pass through
        // convertBitWidth unchanged.
        int bytesPerSample = 0;
        if(format.containsKey("bit-width")){
            bytesPerSample = format.getInteger("bit-width")/8;
        }
        long lastReportTime = System.currentTimeMillis();
        BufferedOutputStream bufferedOutputStream = FileOutput.openOutputStream(targetPath);
        // Reading starts at the sync sample at or before beginMicroseconds instead of decoding
        // from the start and discarding.
        extractor.seekTo(beginMicroseconds, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long presentationTimeUs = 0;
        // The loop goes on while the next sample's time is at or before endTimeUs; at the end
        // getSampleTime returns -1, which passes that test, and the next readSampleData then
        // returns a negative size and breaks.
        do {
            //从srcBuffer读取音频Sample数据，返回数据size，若已读完则返回-1
            size = extractor.readSampleData(srcBuffer, 0);
            if (size <= 0) {
                break;
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastReportTime > 1000) {
                // presentationTimeUs still holds the time read at the end of the previous pass, 0
                // on the first, so progress lags by one sample.
                int percent = (int) ((presentationTimeUs - beginMicroseconds) * 100 / (endTimeUs - beginMicroseconds));
                if (percent > 0) {

                    notifyProgress(listener, percent);

                }
                lastReportTime = currentTime;
            }

            extractor.advance();

            sourceByteArray = new byte[size];
            //读数据到sourceByteArray
            srcBuffer.get(sourceByteArray, 0, size);
            //转换采样宽度
            sourceByteArray = convertBitWidth(bytesPerSample,2,sourceByteArray);
            //将读完的数据置位
            srcBuffer.clear();
            byte[] dstByte = convertPcm(channels,2,2,sourceByteArray);
            if(sampleRate!=dstSampleRate){
                //创建ShortBuffer，为Resampler准备数据
                shortBuffer = ByteBuffer.wrap(dstByte).order(ByteOrder.nativeOrder()).asShortBuffer();
                resampler.queueInput(shortBuffer);
                size = resampler.getOutputSize();
                if (size <= 0) {
                    dstByte = new byte[0];
                } else {
                    if (resampledBuffer.capacity() < size) {
                        resampledBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
                        outBufferCopy = resampledBuffer.asShortBuffer();
                    } else {
                        resampledBuffer.clear();
                        outBufferCopy.clear();
                    }
                    //将输出数据转为ByteBuffer
                    resampler.getOutput(outBufferCopy);
                    resampledBuffer.limit(size);
                    dstByte = new byte[size];
                    resampledBuffer.get(dstByte);
                }
            }
            if(dstByte != null && dstByte.length > 0 && bufferedOutputStream != null){
                try {
                    bufferedOutputStream.write(dstByte);
                }catch (IOException e){
                    // A failed write deletes the partial file and leaves the loop; closing and the
                    // final progress report still follow.
                    new File(targetPath).delete();
                    break;
                }
            }

            //获取下一帧的时间
            presentationTimeUs = extractor.getSampleTime();

        } while (presentationTimeUs <= endTimeUs);

        if (bufferedOutputStream != null) {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG,"关闭bufferedOutputStream异常"+e);
            }
        }
        Log.i(TAG," ++++++++++++++++++++");
        Log.i(TAG," =======================");

        notifyProgress(listener, 100);

        // This method owns the extractor once called and releases it; decodeToPcm does not use it
        // again.
        extractor.release();
    }

    /**
     * 将数据转为指定比特位宽(字节数1或2)
     *
     * @return 最后转码得到的音频数据
     */
    public static byte[] convertBitWidth(int bytesPerSample,int targetBytesPerSample, byte[] sourceData) {
        // Returning early hands back the caller's own array, not a copy. Only widths 1 and 2 are
        // converted; any other pair, including 0 for an unknown width, also returns the input
        // unchanged.
        if (bytesPerSample == targetBytesPerSample) {
            //比特位宽相同，无需转换
            return sourceData;
        }
        int byteLength = sourceData.length;
        if (bytesPerSample == 1) {
            if(targetBytesPerSample == 2){
                //8(源文件) -> 16(需要转换的)
                byte[] targetData = new byte[byteLength * 2];
                //short的范围是字节范围的256倍
                for (int i = 0; i < byteLength; i++) {
                    // Each signed 8-bit value is scaled by 256, e.g. 64 becomes 16384 and -1
                    // becomes -256, and its two bytes are stored in the order
                    // MixerSettings.BIG_ENDIAN selects.
                    byte 	[]sample = PcmByteCodec.shortToBytes((short) (sourceData[i] * 256),MixerSettings.BIG_ENDIAN);
                    targetData[2*i] = sample[0];
                    targetData[2*i+1] = sample[1];
                }
                return targetData;
            }
        } else if (bytesPerSample == 2) {
            if(targetBytesPerSample == 1){
                //16(源文件) -> 8(需要转换的)
                //除以256舍弃低8位，即可得到8bit的数据
                byte[] targetData = new byte[byteLength / 2];
                for (int i = 0; i < targetData.length; i++) {
                    targetData[i] =  (byte) (PcmByteCodec.bytesToShort(sourceData[2*i],sourceData[2*i+1],MixerSettings.BIG_ENDIAN) / 256);
                }
                return targetData;
            }
        }
        return sourceData;
    }

    /**
     * 将其他格式的data转为制定的声道数和每次采样字节数,以保证各个pcm文件的mixer符合要求
     *
     * @param channel         原始音频的声道数
     * @param targetChannels 编码的声道数1或2
     * @param bytesPerSample 编码的每次采样字节数(1或2)
     * @param rawData         存储解码后的数据
     * @return 最后转码得到的音频数据
     */
    public static byte[] convertPcm(int channel,int targetChannels, int bytesPerSample, byte[] rawData) {

        // Only conversions between one and two channels at 1 or 2 bytes per sample happen;
        // anything else, such as six channels, returns rawData itself.
        if (channel == targetChannels) {
            //声道数相同，无需转换
            return rawData;
        }
        if (bytesPerSample != 1 && bytesPerSample != 2) {
            return rawData;
        }
        int byteLength = rawData.length;
        if (channel == 1) {
            if (targetChannels == 2) {
                //单声道  --> 双声道
                byte[] targetData = new byte[byteLength * 2];
                // 8-bit byte x becomes the frame [x, x]; a 16-bit sample [a, b] becomes the
                // four-byte frame [a, b, a, b], so the output is twice as long.
                if (bytesPerSample == 1) {
                    //重复两遍
                    for (int i = 0; i < byteLength; i++) {
                        targetData[2*i] = rawData[i];
                        targetData[2*i+1] = rawData[i];
                    }
                } else if (bytesPerSample == 2) {
                    for (int i = 0; i < byteLength; i += 2) {
                        targetData[2*i] = rawData[i];
                        targetData[2*i+1] = rawData[i+1];
                        targetData[2*i+2] = rawData[i];
                        targetData[2*i+3] = rawData[i+1];
                    }
                }
                return targetData;
            }
        } else if (channel == 2) {

            if (targetChannels == 1) {
                //双声道  --> 单声道
                byte[] targetData = new byte[byteLength / 2];

                if (bytesPerSample == 1) {
                    //两个声道取平均值
                    for (int i = 0; i < targetData.length; i++) {
                        // The sum of two signed bytes is halved by an arithmetic shift, rounding
                        // down: 10 and 20 give 15, while -3 and 0 give -2.
                        int mixValue = (rawData[i * 2] + rawData[i * 2 + 1]) >> 1;
                        targetData[i] = (byte) (mixValue);
                    }
                } else if (bytesPerSample == 2) {
                    // i steps by 2 through the output, and input frame i/2 occupies bytes 2i to
                    // 2i+3, holding the left and right 16-bit samples that mixTwoSamples combines
                    // into one.
                    for (int i = 0; i < targetData.length; i += 2) {
                        byte[] mixBytes = PcmByteCodec.mixTwoSamples(rawData[i * 2],
                                rawData[i * 2 + 1],
                                rawData[i * 2 + 2],
                                rawData[i * 2 + 3],
                                MixerSettings.BIG_ENDIAN);
                        targetData[i] = mixBytes[0];
                        targetData[i+1] = mixBytes[1];
                    }
                }
                return targetData;
            }
        }
        return rawData;
    }

    /**
     * Receives whole-number percentages on the executor thread, ending with 100 once decoding
     * stops, whether or not it succeeded.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

}
