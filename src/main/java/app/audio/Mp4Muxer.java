/*
 * Each track index stays -1 until its format is added. start() is guarded, so later calls do
 * nothing. A sample written before start, or for a track that was never added, is dropped without
 * error. stop() stops the muxer only if it started, always releases it, and then nulls it, so any
 * later call on this object does nothing.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the encoded audio and video samples of one export into an MP4 file through MediaMuxer.
 * Tracks are added before start; samples from both encoder threads are written under one lock;
 * stop may be called more than once.
 */
public class Mp4Muxer {
    private static final String TAG = "Mp4Muxer";
    private MediaMuxer muxer;
    private int audioTrack = -1;
    private int videoTrack = -1;
    private boolean started;

    public Mp4Muxer(String outputPath) {
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            Log.e(TAG, "create muxer " + outputPath, e);
            throw new IllegalStateException("create muxer " + outputPath, e);
        }
    }

    public synchronized void addAudioTrack(MediaFormat format) {
        if (muxer != null) {
            audioTrack = muxer.addTrack(format);
        }
    }

    public synchronized void addVideoTrack(MediaFormat format) {
        if (muxer != null) {
            videoTrack = muxer.addTrack(format);
        }
    }

    public synchronized void start() {
        if (muxer != null && !started) {
            muxer.start();
            started = true;
        }
    }

    public synchronized void writeAudioSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Audio that arrives before start(), or when no audio track exists, is dropped rather than
        // passed on.
        if (started && audioTrack >= 0) {
            muxer.writeSampleData(audioTrack, buffer, info);
        }
    }

    public synchronized void writeVideoSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (started && videoTrack >= 0) {
            muxer.writeSampleData(videoTrack, buffer, info);
        }
    }

    public synchronized void stop() {
        if (muxer == null) {
            return;
        }
        try {
            if (started) {
                muxer.stop();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "stop", e);
        } finally {
            muxer.release();
        }
        // Clearing the muxer makes a second stop() and any later add, start or write a no-op.
        muxer = null;
        started = false;
    }
}
