/*
 * Decodes single frames of a video file into Bitmaps with MediaExtractor and MediaCodec. prepare
 * must run first: it opens the file, selects the first video track, creates a decoder for its MIME
 * type, requests color format 2135033992 when the decoder lists it, then configures and starts the
 * decoder, keeping extractor, format and codec in public fields. getFrameAt seeks to the sync
 * frame before the requested time and feeds samples until a frame at or after that time comes out.
 * It then repacks that frame's Image as NV21 bytes and turns them through JPEG into a Bitmap.
 * release frees the decoder and extractor.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoFrameExtractor {

    public String path;
    public MediaExtractor extractor;
    public MediaFormat format;
    public MediaCodec codec;
    /**
     * Becomes true after the first sample is queued and is never reset, so each later decodeFrame
     * flushes the decoder before decoding from its new seek point.
     */
    public boolean inputQueued;

    public VideoFrameExtractor(String path) {
        this.path = path;
    }

    /**
     * Copies the crop area of a three-plane YUV Image into one array in NV21 order: all Y rows,
     * then V and U bytes alternating.
     */
    public static byte[] imageToYuv(Image image) {
        // 获取Image的裁剪矩形
        final Rect crop = image.getCropRect();

        // 获取Image的格式，例如 ImageFormat.YUV_420_888
        final int format = image.getFormat();

        // 裁剪矩形的宽度和高度
        final int width = crop.width();
        final int height = crop.height();

        // 图像中的平面对象数组
        final Image.Plane[] planes = image.getPlanes();

        // 按NV21排列的YUV数据
        final byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(format) / 8];

        // 字节数组的行缓冲区
        final byte[] rowData = new byte[planes[0].getRowStride()];

        try {
            int channelOffset = 0; // 通道偏移量
            int outputStride = 1; // 输出字节步长

            // 遍历每个平面对象，获取YUV数据
            for (int i = 0; i < planes.length; i++) {
                switch (i) {
                    case 0: // 第一个平面是亮度通道（Y）
                        channelOffset = 0;
                        outputStride = 1;
                        break;
                    case 1: // 第二个平面是色度通道（U）
                        // U and V share the area after Y, each stepping by 2 with V first; for a
                        // 4x4 crop, V lands at 16, 18, 20, 22 and U at 17, 19, 21, 23.
                        channelOffset = width * height + 1;
                        outputStride = 2;
                        break;
                    case 2: // 第三个平面是色度通道（V）
                        channelOffset = width * height;
                        outputStride = 2;
                        break;
                }

                final ByteBuffer buffer = planes[i].getBuffer();
                final int rowStride = planes[i].getRowStride();
                final int pixelStride = planes[i].getPixelStride();

                // 色度通道的缩放因子
                final int shift = (i == 0) ? 0 : 1;
                final int w = width >> shift;
                final int h = height >> shift;

                // 定位到裁剪区域的起点，再逐行读取
                buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
                for (int row = 0; row < h; row++) {
                    int length;
                    // The bulk copy runs only for the Y plane with pixel stride 1, since planes 1
                    // and 2 always write with output stride 2.
                    if (pixelStride == 1 && outputStride == 1) {
                        // 像素步长为1且输出连续时，整行直接复制到输出数组
                        length = w;
                        buffer.get(data, channelOffset, length);
                        channelOffset += length;
                    } else {
                        // 否则先读出一行，再按像素步长逐个取出，写入交错的输出位置
                        length = (w - 1) * pixelStride + 1;
                        buffer.get(rowData, 0, length);
                        for (int col = 0; col < w; col++) {
                            data[channelOffset] = rowData[col * pixelStride];
                            channelOffset += outputStride;
                        }
                    }
                    // Skips the rest of the row, rowStride minus length, to reach the next row
                    // start; after the last row no skip is made, since no further row follows.
                    if (row < h - 1) {
                        buffer.position(buffer.position() + rowStride - length);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 返回YUV图像数据
        return data;
    }


    //判断是否有视频轨道
    public static boolean hasVideoTrack(String path) {
        // Returns false when the file is missing or cannot be opened; the extractor is released
        // on both paths.
        if (MediaFileUtils.pathExists(path)) {
            boolean hasVideoTrack = false;
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
            } catch (IOException e) {
                e.printStackTrace();
                extractor.release();
                return false;
            }
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    hasVideoTrack = true;
                    break;
                }
            }
            extractor.release();
            return hasVideoTrack;
        }
        return false;
    }

    public static int findVideoTrack(MediaExtractor mediaExtractor) {
        int trackCount = mediaExtractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
            String sampleMimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (sampleMimeType.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    //获取指定时间的帧
    public final Bitmap decodeFrame(MediaExtractor extractor, MediaFormat format, MediaCodec codec, long timeUs) throws IOException {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);

        Log.i("VideoHelper", "w: " + width);

        Bitmap frameBitmap = null;

        boolean inputDone = false;
        boolean outputAvailable = false;
        // Decoding has to begin at a sync frame, so the extractor goes to the one at or before
        // timeUs, and the frames in between are decoded and dropped below.
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        try {
            // Flushing clears buffers left from an earlier request so old frames cannot match the
            // new time. It is skipped until some input has been queued.
            if (inputQueued) {
                codec.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs until a frame is accepted, the thread is interrupted or a decoder call throws; each
        // dequeue waits up to 10000 microseconds.
        while (!outputAvailable && !Thread.currentThread().isInterrupted()) {
            try {
                //填装
                if (!inputDone) {
                    int inputBufferId = codec.dequeueInputBuffer(10000L);
                    if (inputBufferId >= 0) {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);

                        // At the end of the track, one empty buffer flagged end of stream is
                        // queued and input stops, letting the decoder drain.
                        if (sampleSize < 0) {
                            // 没有数据可读时，放入一个带有end_of_stream标志的空buffer
                            codec.queueInputBuffer(inputBufferId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inputBufferId, 0, sampleSize, extractor.getSampleTime(), 0);
                            inputQueued = true;
                            extractor.advance();
                        }


                    }
                }
                //弹出
                int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 10000L);

                if (outputBufferId >= 0) {
                    // Frames before timeUs are released unused. With frames at 0, 33333 and 66666
                    // µs and timeUs 50000, the one at 66666 is returned. An end-of-stream buffer
                    // of size 0 ends the loop with null.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || bufferInfo.presentationTimeUs >= timeUs) {
                        if (bufferInfo.size != 0) {

                            Image img = codec.getOutputImage(outputBufferId);
                            byte[] dataByte = imageToYuv(img);
                            // The NV21 bytes are wrapped with the track's width and height,
                            // compressed to JPEG at quality 100 and decoded back into a Bitmap.
                            YuvImage yuvImage = new YuvImage(dataByte, ImageFormat.NV21, width, height, null);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            Rect limitRect = new Rect(0, 0, width, height);
                            yuvImage.compressToJpeg(limitRect, 100, byteArrayOutputStream);

                            byte[] temp = byteArrayOutputStream.toByteArray();

                            frameBitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);

                            byteArrayOutputStream.close();
                            img.close();
                        }

                        outputAvailable = true;
                    }
                    // Every dequeued output buffer goes back to the decoder so it does not run
                    // out; false means nothing is rendered to a surface.
                    codec.releaseOutputBuffer(outputBufferId, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return frameBitmap;
    }

    //获取时长
    public long getDuration() {
         try {
            // The track duration is in microseconds and is returned in milliseconds. Without it,
            // the retriever's duration, already in milliseconds, is used, or 0 if that cannot be
            // parsed.
            return format.getLong(MediaFormat.KEY_DURATION) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            long duration = 0;
            try {
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception ex) {
            } finally {
                try {
                    retriever.release();
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }
            return duration;
        }
    }

    //视频长宽，按旋转角度自动适应
    public int getDisplayHeight() {
        int degree = 0;
        try {
            degree = format.getInteger(MediaFormat.KEY_ROTATION);
        } catch (Exception e) {
        }
        // Any rotation other than 0 or 180 swaps the sides, so a 1920x1080 track with rotation 90
        // gives display width 1080 and height 1920. A missing rotation key counts as 0.
        if (degree != 0 && degree != 180) {
            return format.getInteger(MediaFormat.KEY_WIDTH);
        }
        return format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    public int getDisplayWidth() {
        int degree = 0;
        try {
            degree = format.getInteger(MediaFormat.KEY_ROTATION);
        } catch (Exception e) {
        }
        if (degree != 0 && degree != 180) {
            return format.getInteger(MediaFormat.KEY_HEIGHT);
        }
        return format.getInteger(MediaFormat.KEY_WIDTH);
    }

    /**
     * Must succeed before getFrameAt or the format getters are used. createDecoder runs before
     * configure so that the color format it puts into the format applies.
     */
    public void prepare() throws Exception{
        try {
            extractor = createExtractor(path);
            format = selectVideoTrack(path, extractor);
            codec = createDecoder(format);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            throw e;
        }
    }

    public MediaCodec createDecoder(MediaFormat format) throws IOException {
        String mediaType = format.getString(MediaFormat.KEY_MIME);
        MediaCodec codec = MediaCodec.createDecoderByType(mediaType);
        MediaCodecInfo.CodecCapabilities codecCapabilities = codec.getCodecInfo().getCapabilitiesForType(mediaType);

        logColorFormats(codecCapabilities);
        if (supportsColorFormat(2135033992, codecCapabilities)) {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 2135033992);
            Log.i("VideoHelper", "set decode color format to type 2135033992");
        } else {
            Log.i("VideoHelper", "unable to set decode color format, color format type 2135033992 not supported");
        }

        return codec;
    }

    public final MediaExtractor createExtractor(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        return extractor;
    }

    public final MediaFormat selectVideoTrack(String path, MediaExtractor extractor) {
        int index = findVideoTrack(extractor);
        if (index < 0) {
            return null;
        } else {
            extractor.selectTrack(index);
            return extractor.getTrackFormat(index);
        }
    }

    /**
     * Each resource is released once and its field nulled, so a second call does nothing.
     */
    public void release(){
        if(extractor != null){
            extractor.release();
            extractor = null;
        }

        if(codec != null){
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    public final void logColorFormats(MediaCodecInfo.CodecCapabilities capabilities) {
        int[] colorFormats = capabilities.colorFormats;
        for (int colorFormat : colorFormats) {
            Log.i("VideoHelper", "supported color format: " + colorFormat);
        }
    }

    public Bitmap getFrameAt(long timeUs) throws IOException {
        return decodeFrame(this.extractor, this.format, this.codec, timeUs);
    }

    public final boolean supportsColorFormat(int colorFormat, MediaCodecInfo.CodecCapabilities capabilities) {
        int[] colorFormats = capabilities.colorFormats;
        for (int c : colorFormats) {
            if (c == colorFormat) {
                return true;
            }
        }
        return false;
    }



}
