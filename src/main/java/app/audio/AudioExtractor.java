/*
 * Pulls the first AAC track out of a media file and writes it, optionally clipped to a time
 * window, as a series of ADTS frames. extractAudio does the work on the calling thread. It
 * recreates the output file, selects the track, seeks, and then copies samples until the end time,
 * putting a 7-byte header before each one. With a listener, onStart comes first, then progress
 * percentages, then one of onComplete or onError from the finally block. extractAudioAsync runs
 * the same work on a new thread.
 */
package app.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.util.Log;

import audio2.AdtsHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioExtractor {
    /**
     * Callbacks arrive on the thread that runs extractAudio; onProgress carries a percentage of
     * the selected clip, not of the whole file.
     */
    public interface ExtractListener {
        void onComplete();

        void onProgress(int progress);
        void onError(String msg);

        void onStart();
    }

    //提取ACC编码的裸音频
    /**
     *
     * @param videoPath    视频url
     * @param outputFile    加要存裸音频的地方
     * @param startTimeMs  开始时间（ms）  （可为0）
     * @param endTimeMs    结束时间（ms）  （视频最大时间可为0）
     */
    public static void extractAudio(String videoPath, String outputFile, long startTimeMs, long endTimeMs, ExtractListener listener) {
        //创建音频文件
        File audioFile = new File(outputFile);

        // Any old file is deleted first because the stream below opens in append mode; a failure
        // here is only printed.
        try {
            if (audioFile.exists()) {
                audioFile.delete();
            }
            audioFile.createNewFile();
        } catch (IOException e3) {
            e3.printStackTrace();
        }

        //音频分离器
        MediaExtractor audioExtractor = null;
        // duration also acts as the success flag: it stays 0 when no AAC track exists or the
        // source cannot be opened, and it is reset to 0 on a write failure, so the finally block
        // then reports onError.
        int duration = 0;
        try {
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(videoPath);
            Log.i("AudioExtractor", "==========getTrackCount()==================="+audioExtractor.getTrackCount());
            //遍历所有轨道
            for (int i = 0; i < audioExtractor.getTrackCount(); i++) {
                //获取Track对应的format, 有了format可以知道是音频还是视频，没有format不知道自己是音频还是视频
                MediaFormat format = audioExtractor.getTrackFormat(i);
                //通过是否是audio/mp4a-latm开头判断
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/mp4a-latm")) {
                    //切换到音频轨道
                    audioExtractor.selectTrack(i);
                    // KEY_DURATION is in microseconds, so dividing by 1000 gives milliseconds;
                    // when reading it throws, MediaPlayer supplies the value, and its getDuration
                    // is already in milliseconds.
                    try {
                        duration = (int) (format.getLong(MediaFormat.KEY_DURATION) / 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MediaPlayer player = new MediaPlayer();
                        try {
                        player.setDataSource(videoPath);
                        player.prepare();
                        duration = player.getDuration();
                        } finally {
                        player.release();
                        }
                    }
                    Log.i("AudioExtractor", "====audio=====KEY_MIME========="+format.getString(MediaFormat.KEY_MIME));
                    int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    Log.i("AudioExtractor", "====audio=====KEY_CHANNEL_COUNT======="+format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                    int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

                    if (null != listener) {
                        listener.onStart();
                    }

                    //跳到离开始时间最近的同步帧
                    if (startTimeMs > 0) {
                        audioExtractor.seekTo(startTimeMs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    }

                    //未指定结束时间时读到音频结尾
                    if (endTimeMs > 0) {
                        duration = (int)(endTimeMs - startTimeMs);
                    } else {
                        endTimeMs = duration;
                        duration = duration - (int)startTimeMs;
                    }

                    try {
                        // Each compressed sample must fit in this 100 KiB buffer; the stream
                        // appends to the file that was just recreated.
                        ByteBuffer inputBuffer = ByteBuffer.allocate(100 * 1024);
                        FileOutputStream fos = new FileOutputStream(audioFile, true);
                        try {
                        // sampleSize为bytebuffer的有效数据量
                        int sampleSize;
                        while ((sampleSize = audioExtractor.readSampleData(inputBuffer, 0)) >= 0) {
                            //如果当前的时间戳不小于结束时间（该采样在所选时段之后），任务完成
                            long sampleTimeMs = audioExtractor.getSampleTime() / 1000;
                            if (sampleTimeMs >= endTimeMs) {
                                break;
                            }
                            if (null != listener) {
                                listener.onProgress((int) ((sampleTimeMs - startTimeMs) * 100 / duration));
                            }

                            //7为adts头部的大小
                            int frameSize = sampleSize + 7;
                            byte[] outData = new byte[frameSize];
                            //给adts头字段空出7个字节
                            AdtsHeader.writeAdtsHeader(outData, frameSize, sampleRate, channelCount);
                            // get copies the sample from the buffer's current position into offset
                            // 7, after the header; it advances the position, which clear resets
                            // before the next read.
                            inputBuffer.get(outData, 7, sampleSize);
                            fos.write(outData);

                            inputBuffer.clear();
                            audioExtractor.advance();
                        }
                        fos.flush();
                        } finally {
                        fos.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        duration = 0;
                        if (audioFile.exists()) {
                            audioFile.delete();
                        }
                    }
                    // Only the first AAC track is extracted; later tracks are never examined.
                    break;
                } //endif
            }   //end for
        } catch (IOException e1) {
            e1.printStackTrace();
            if (audioFile.exists()) {
                audioFile.delete();
            }
        } finally {
            if (audioExtractor != null) {
                audioExtractor.release();
            }

            // Runs on every exit path, after the extractor is released, so a listener gets one
            // final callback.
            if (null != listener) {
                if (duration > 0) {
                    listener.onComplete();
                } else {
                    listener.onError("暂时不支持此视频中的音频");
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }
                }

            }
        }
    }

    /**
     * Returns true at once, before any work is done; results arrive only through the listener, on
     * the new thread.
     */
    public static boolean extractAudioAsync(final String videoPath, final String outputFile, final long startTimeMs, final long endTimeMs, final ExtractListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                extractAudioBlocking(videoPath, outputFile, startTimeMs, endTimeMs, listener);
            }
        }).start();

        return true;
    }

    public static void extractAudioBlocking(String videoPath, String outputFile, long startTimeMs, long endTimeMs, ExtractListener listener) {
        extractAudio(videoPath, outputFile, startTimeMs, endTimeMs, listener);
    }
}
