/*
 * startEncoder runs prepare, which creates and configures the codec, tries the EGL route and falls
 * back to byte-buffer input if that fails. writeFrame is then called once per Bitmap,
 * finishEncoding drains to end of stream, and stopEncoder releases everything. Frame timestamps
 * come from frameTimeUs, which starts at 0 and grows by 33000 microseconds per frame, and each
 * writeFrame drains only briefly instead of waiting for the whole stream. The EGL context is made
 * current on the thread that runs prepare, so writeFrame belongs on that same thread; H264Provider
 * calls both from its worker thread.
 */
package app.audio;

import android.media.MediaCodecInfo;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes Bitmaps to H.264 by drawing them through an EGL window surface on the codec's input
 * surface. Encoded samples go to the callback. Where the host gives no input surface or no EGL
 * window surface (as under Robolectric), the codec is set up for byte-buffer input instead and each frame
 * is queued as YUV420 semi-planar (NV12) converted from the bitmap's pixels.
 */
public class H264Encoder extends CodecBase {
    public final MediaCodec.BufferInfo bufferInfo;
    /**
     * A 10 ms wait for each output poll; queueYuvFrame waits 100 times this, one second, for an
     * input buffer.
     */
    public final long timeoutUs;
    public EGLSurface eglSurface;
    public EGLContext eglContext;
    public String mimeType;
    public Surface inputSurface;
    public MediaCodec encoder;
    public int frameRate;
    public EGLDisplay eglDisplay;
    public SlsRecord frameRenderer;
    public Size size;
    public long frameTimeUs;
    /**
     * Size requested at construction; prepare copies it into size, which is null until prepare
     * runs and again after release.
     */
    public int width, height;
    /**
     * True when frames go in as NV12 byte buffers because no EGL surface is available.
     */
    public boolean bufferInput;

    public H264Encoder(int width, int height, EncoderOutput output) {
        super(output);
        this.timeoutUs = 10000L;
        this.mimeType = "video/avc";
        this.frameRate = 30;
        this.bufferInfo = new MediaCodec.BufferInfo();

        this.width = width;
        this.height = height;

        Log.i("H264Encoder", "MXMH264Encoder w = "+ width + "h = " + height);
    }

    /**
     * With isEnd false it returns after the first sample that is not config data, or after 60 ms
     * with no output, so calls made per frame stay short. With isEnd true it first signals end of
     * input and then keeps polling, even through empty polls, until a buffer flagged end of stream
     * arrives.
     */
    @RequiresApi(api = 21)
    public final void drainEncoder(boolean isEnd) {
        if (isEnd) {
            if (this.encoder == null) {
                Log.e("H264Encoder", "drainEncoder error mEncoder is null");
                return;
            }
            // Buffer input ends with an empty flagged input buffer; surface input has to be ended
            // through the codec, since no buffers are queued by hand.
            if (bufferInput) {
                queueYuvFrame(null, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                this.encoder.signalEndOfInputStream();
            }
        }

        long startTime = System.currentTimeMillis();
        while(true) {
            if (this.encoder == null) {
                Log.e("H264Encoder", "drainEncoder error >> mEncoder is null");
                return;
            }
            int outEncoderStatus = this.encoder.dequeueOutputBuffer(this.bufferInfo, this.timeoutUs);
            if (outEncoderStatus >= 0) {
                ByteBuffer encoderOutputBuffer = this.encoder.getOutputBuffer(outEncoderStatus);
                if (encoderOutputBuffer != null) {
                    // Codec configuration data is only logged and never passed on; an
                    // end-of-stream buffer is passed on only when its timestamp is above 0, so an
                    // empty marker at time 0 is dropped.
                    if ((this.bufferInfo.flags & 2) != 0) {
                        Log.i("H264Encoder", "BUFFER_FLAG_CODEC_CONFIG");
                    } else if ((this.bufferInfo.flags & 4) == 0 || this.bufferInfo.presentationTimeUs > 0L) {
                        try {
                            this.callback.writeSample(encoderOutputBuffer, bufferInfo);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            this.encoder.releaseOutputBuffer(outEncoderStatus, false);
                            return;
                        }
                    }

                    this.encoder.releaseOutputBuffer(outEncoderStatus, false);
                    if ((this.bufferInfo.flags & 4) != 0) {
                        Log.i("H264Encoder", "BUFFER_FLAG_END_OF_STREAM");
                        return;
                    }

                    // outside end of stream, only a codec config buffer is followed by further output
                    if ((this.bufferInfo.flags & 2) == 0 && !isEnd) {
                        return;
                    }
                }

                if ((this.bufferInfo.flags & 4) != 0) {
                    return;
                }
            } else {
                // For status -1 at end of stream the loop waits without limit; otherwise it keeps
                // polling until 60 ms have passed since the call began, then returns and leaves
                // the rest of the output for the next drain.
                if (outEncoderStatus == -1) {
                    if (isEnd) {
                        continue;
                    }

                    if (System.currentTimeMillis() - startTime < 60L) {
                        continue;
                    }

                    return;
                }

                // Status -2 forwards the codec's current output format; any other negative status
                // just loops again.
                if (outEncoderStatus == -2) {
                    MediaFormat newFormat = this.encoder.getOutputFormat();
                    this.callback.onFormatChanged(newFormat);
                }
            }
        }
    }

    /**
     * Worked example: 1280x720 gives a bitrate of 1280 * 720 * 3 = 2,764,800 bits per second, with
     * a key frame every second at 30 frames per second; prepare swaps the color format when it
     * falls back to byte buffers.
     */
    @RequiresApi(api = 21)
    public final MediaFormat createFormat(Size _size) {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(this.mimeType, _size.getWidth(), _size.getHeight());
        mediaFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger("bitrate", _size.getWidth() * _size.getHeight() * 3);
        mediaFormat.setInteger("frame-rate", 30);
        mediaFormat.setInteger("i-frame-interval", 1);
        return mediaFormat;
    }

    /**
     * Identity matrix with y scaled by -1, a vertical mirror, handed to the renderer with each
     * frame.
     */
    public final float[] createFlipMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.scaleM(matrix, 0, 1.0F, -1.0F, 1.0F);
        return matrix;
    }

    /**
     * createInputSurface has to come after configure and before start. Each EGL step runs only
     * when the step before it reported no error. A failure up to and including window-surface
     * creation leaves eglSurface null or EGL_NO_SURFACE, which prepare reads as the signal to fall
     * back; a failed eglMakeCurrent is only logged.
     */
    public final void setupEgl() {
        inputSurface = encoder.createInputSurface();

        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (this.eglDisplay == EGL14.EGL_NO_DISPLAY) {
            Log.e("H264Encoder", "eglDisplay == EGL14.EGL_NO_DISPLAY:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        } else {
            int[] version = new int[2];
            if (!EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1)) {
                Log.e("H264Encoder", "eglInitialize(): " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            } else {
                int[] attribList = new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12610, 1, 12344};
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                EGL14.eglChooseConfig(this.eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0);
                if (EGL14.eglGetError() != 12288) {
                    Log.e("H264Encoder", "eglChooseConfig(): " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
                } else {
                    this.eglContext = EGL14.eglCreateContext(this.eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{12440, 2, 12344}, 0);
                    if (EGL14.eglGetError() != 12288) {
                        Log.e("H264Encoder", "eglCreateContext(): " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
                    } else {
                        int[] surfaceAttribs = new int[]{12344};
                        // The window surface wraps the codec's input surface, so each buffer swap
                        // hands a rendered frame to the encoder.
                        this.eglSurface = EGL14.eglCreateWindowSurface(this.eglDisplay, configs[0], inputSurface, surfaceAttribs, 0);
                        int surfaceError = EGL14.eglGetError();
                        if (surfaceError != 12288) {
                            Log.e("H264Encoder", "eglCreateWindowSurface(): " + GLUtils.getEGLErrorString(surfaceError));
                        } else {
                            if (!EGL14.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
                                Log.e("H264Encoder", "eglMakeCurrent(): " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Call after construction and before writeFrame; the codec is configured before setupEgl
     * because setupEgl asks it for an input surface.
     */
    @RequiresApi(api = 21)
    public final void prepare(int width, int height) throws IOException {
        Log.i("H264Encoder", "prepare w = "+ width + "h = " + height);
        encoder = MediaCodec.createEncoderByType(mimeType);
        if (encoder == null) {
            throw new IOException("createEncoderByType fail");
        } else {
            this.size = new Size(width, height);
            Log.i("H264Encoder", "video w = " + size.getWidth() + " h = " + size.getHeight());
            MediaFormat mediaFormat = createFormat(size);
            Log.i("H264Encoder", "prepare 000");
            this.encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            setupEgl();
            // The EGL route is kept only when both the input surface and a real window surface
            // exist.
            if (inputSurface == null || eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
                // No EGL on this host: a fresh codec takes the frames as NV12 byte buffers.
                Log.i("H264Encoder", "no EGL surface, byte-buffer input");
                // The codec configured for surface input is discarded, and a new one is configured
                // from the same format with only the color format changed.
                releaseEgl();
                encoder.release();
                encoder = MediaCodec.createEncoderByType(mimeType);
                mediaFormat.setInteger("color-format", 21); // MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                bufferInput = true;
            }

            Log.i("H264Encoder", "prepare 111");
            // If start throws, stopEncoder releases the codec and any EGL state before the failure
            // is reported as an IOException.
            try {
                encoder.start();

            } catch (Exception e) {
                stopEncoder();
                throw new IOException("encoder start fail");
            }
            Log.i("H264Encoder", "prepare successs");
        }
    }

    public final void releaseEgl(){
        // Surface and context are destroyed first, then the thread binding is released, then the
        // display is terminated; the fields are then set to the EGL_NO_ values, so a second call
        // skips the EGL calls and prepare's EGL_NO_SURFACE check matches.
        if (this.eglDisplay != null && this.eglDisplay != EGL14.EGL_NO_DISPLAY) {
            if (this.eglSurface != null) {
                EGL14.eglDestroySurface(this.eglDisplay, this.eglSurface);
            }
            if (this.eglContext != null) {
                EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(this.eglDisplay);
        }

        if (this.inputSurface != null) {
            this.inputSurface.release();
            this.inputSurface = null;
        }

        this.eglDisplay = EGL14.EGL_NO_DISPLAY;
        this.eglContext = EGL14.EGL_NO_CONTEXT;
        this.eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public final void releaseEncoder() {
        if (this.encoder != null) {
            // stop and release are guarded separately, so release still runs when stop throws, for
            // instance on a codec that never started.
            try {
                this.encoder.stop();
            } catch (Exception ignored) {
            }
            try {
                this.encoder.release();
            } catch (Exception ignored) {
            }

            this.encoder = null;
        }

        releaseEgl();
        if (this.frameRenderer != null) {
            this.frameRenderer.release();
            this.frameRenderer = null;
        }

        // Clearing size and frameTimeUs lets a later prepare start timestamps from 0 again.
        this.size = null;
        this.frameTimeUs = 0L;
    }

    @RequiresApi(api = 21)
    public boolean startEncoder() {
        Log.i("H264Encoder", "start 000");
        // Returns false when the size is not positive or prepare threw; the cause is logged.
        if (this.width > 0 && this.height > 0) {
            try {
                Log.i("H264Encoder", "start 111");
                prepare(this.width, this.height);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("H264Encoder", "prepare fail e:" + e.getMessage());
                return false;
            }
            Log.i("H264Encoder", "start succ");
            return true;
        } else {
            Log.e("H264Encoder", "start fail mWidth <= 0 || mHeight <= 0");
            return false;
        }
    }

    /**
     * Each frame is stamped with frameTimeUs, which then advances by 33000 microseconds, about 30
     * frames per second: the third frame gets 66000 microseconds, passed to EGL as 66,000,000
     * nanoseconds.
     */
    @RequiresApi(api = 21)
    public final void writeFrame(Bitmap bmp) {
        if (bmp == null) {
            Log.e("H264Encoder", "writeFrame bitmap is null");
        } else if (encoder == null) {
            // startEncoder failed (its result is not checked by H264Provider); the frame is dropped.
            Log.e("H264Encoder", "writeFrame encoder is null");
        } else if (bufferInput) {
            queueYuvFrame(bmp, 0);
            this.frameTimeUs += 33000L;
            drainEncoder(false);
        } else {
            // The renderer is created lazily on the first frame, on the thread calling writeFrame,
            // and reused until releaseEncoder.
            if (frameRenderer == null) {
                frameRenderer = new SlsRecord();
            }

            if (frameRenderer != null && size != null) {
                frameRenderer.draw(this.size.getWidth(), this.size.getHeight(), bmp, createFlipMatrix());
            }

            // The timestamp is set before eglSwapBuffers, which submits the drawn frame to the
            // codec.
            EGLExt.eglPresentationTimeANDROID(this.eglDisplay, this.eglSurface, this.frameTimeUs * 1000L);
            this.frameTimeUs += 33000L;
            EGL14.eglSwapBuffers(this.eglDisplay, this.eglSurface);
            drainEncoder(false);
        }
    }

    @RequiresApi(api = 21)
    public final void stopEncoder() {
        releaseEncoder();
    }

    /**
     * Queues one frame (or, with a null bitmap, the end of stream) into an input buffer at the
     * current frame time. The bitmap is read at the encoder size: Y for every pixel, then U and V
     * interleaved for every 2x2 block (BT.601).
     */
    public final void queueYuvFrame(Bitmap bmp, int flags) {
        // Waits up to one second for an input buffer; when none frees up, the frame, or the
        // end-of-stream marker, is dropped with a log.
        int index = encoder.dequeueInputBuffer(timeoutUs * 100);
        if (index < 0) {
            Log.e("H264Encoder", "no input buffer for frame at " + frameTimeUs);
            return;
        }
        ByteBuffer input = encoder.getInputBuffer(index);
        input.clear();
        int length = 0;
        if (bmp != null) {
            int w = size.getWidth();
            int h = size.getHeight();
            // Pixels are read at the encoder size; if the bitmap is smaller, the rest of argb
            // stays 0 and encodes as Y 16, U and V 128, which is black.
            int[] argb = new int[w * h];
            bmp.getPixels(argb, 0, w, 0, 0, Math.min(w, bmp.getWidth()), Math.min(h, bmp.getHeight()));
            // Worked example: a 4x2 frame takes 12 bytes, with Y in bytes 0 to 7 and two U,V pairs
            // in bytes 8 to 11; a white pixel gives Y = ((220 * 255 + 128) >> 8) + 16 = 235 and U
            // = V = 128.
            byte[] yuv = new byte[w * h * 3 / 2];
            int uv = w * h;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = argb[y * w + x];
                    int r = (c >> 16) & 0xFF;
                    int g = (c >> 8) & 0xFF;
                    int b = c & 0xFF;
                    yuv[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    // The uv + 1 bound keeps odd sizes in range: a 3x3 frame has 13 bytes, so only
                    // two chroma pairs fit after the 9 luma bytes and the later even pixels are
                    // skipped.
                    if ((y & 1) == 0 && (x & 1) == 0 && uv + 1 < yuv.length) {
                        yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
            input.put(yuv);
            length = yuv.length;
        }
        // A null bitmap queues length 0, so together with the end-of-stream flag this is an empty
        // marker at the current frame time.
        encoder.queueInputBuffer(index, 0, length, frameTimeUs, flags);
    }

    /**
     * Call before stopEncoder so the codec delivers its remaining output; it blocks until the
     * end-of-stream buffer arrives.
     */
    public final void finishEncoding() {
        drainEncoder(true);
    }
}
