/*
 * Decodes an audio file to 16-bit PCM and reduces it to per-frame gain values for drawing a
 * waveform. open checks that the file exists and has a supported extension. decodeFile then
 * selects the first audio track and feeds MediaExtractor samples to a MediaCodec decoder,
 * appending the output to a growing pcmBuffer. Afterwards the PCM is read as little-endian shorts
 * and split into frames of a tenth of a second. Each frame's gain is the square root of its
 * loudest channel-averaged sample. All results stay in public fields for callers to read.
 */
package audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

/*
 * Decodes an audio file to 16-bit PCM with `MediaExtractor` and `MediaCodec`
 * and computes per-frame gains of the decoded samples.
 */
public class SoundFile {
    /**
     * Set by decodeFile to the file being decoded.
     */
    public File file = null;

    // Member variables
    public String extension;
    public int fileSize;
    /**
     * Milliseconds, taken from the track format or, if that read throws, from MediaPlayer; stays 0
     * if both fail.
     */
    public long durationMs;
    /**
     * Estimated in kbps from the file size and the decoded length, not read from the stream.
     */
    public int bitrate;

    public int sampleRate;
    public int channels;
    /**
     * One count per time point across all channels; for stereo, 4 bytes make one sample.
     */
    public int sampleCount;
    /**
     * Interleaved channel samples; left rewound to the start after decoding.
     */
    public ShortBuffer shortSamples;
    public ByteBuffer pcmBuffer;
    public int frameCount;
    /**
     * Fractional frame count, e.g. 4410 samples at 44100 Hz give 0.1.
     */
    public float samplesPerFrame;
    public int[] frameGains;
    public int[] frameThresholds;
    /**
     * Estimated byte position of each frame in the source file.
     */
    public int[] frameOffsets;



    public SoundFile() {
    }

    public class NoAudioTrackException extends Exception {
        private static final long serialVersionUID = -2505698991597837165L;

        public NoAudioTrackException(String message) {
            super(message);
        }
    }



    /**
     * Returns null rather than throwing for a name with no dot or an unsupported extension; only a
     * missing file throws FileNotFoundException.
     */
    public static SoundFile open(String fileName) throws java.io.FileNotFoundException,
            java.io.IOException, NoAudioTrackException {
        File inputFile = new File(fileName);
        if (!inputFile.exists()) {
            throw new java.io.FileNotFoundException(fileName);
        } else {
            // Lowercased so "SONG.MP3" matches; the last dot-separated part is the extension, e.g.
            // "a.b.mp3" gives "mp3".
            String[] components = inputFile.getName().toLowerCase().split("\\.");
            if (components.length < 2) {
                return null;
            }
            if (!Arrays.asList(getSupportedExtensions()).contains(components[components.length - 1]))
                return null;

            SoundFile soundFile = new SoundFile();
            long readStartTime = System.currentTimeMillis();
            soundFile.decodeFile(inputFile);
            long readEndTime = System.currentTimeMillis();
            Log.i("SoundFile", "readB = " + (readEndTime - readStartTime));
            return soundFile;
        }
    }

    /**
     * Public entry point that owns the extractor and releases it in finally.
     */
    public final void decodeFile(File inputFile) throws java.io.FileNotFoundException,
            java.io.IOException, NoAudioTrackException {
        // The extractor is released on every path, exceptions included.
        MediaExtractor extractor = new MediaExtractor();
        try {
            decodeFile(inputFile, extractor);
        } finally {
            extractor.release();
        }
    }

    private void decodeFile(File inputFile, MediaExtractor extractor) throws java.io.FileNotFoundException,
            java.io.IOException, NoAudioTrackException {
        long startTime=System.currentTimeMillis();
        Log.i("SoundFile","staet decode");
        MediaFormat format = null;
        int i;
        this.file = inputFile;
        // Unlike open, this keeps the original case and splits the whole path.
        String[] components = file.getPath().split("\\.");
        extension = components[components.length - 1];
        fileSize = (int) this.file.length();
        extractor.setDataSource(this.file.getPath());
        int numTracks = extractor.getTrackCount();
        // 选择第一条音轨
        for (i = 0; i < numTracks; i++) {
            format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                break;
            }
        }
        // i reaches numTracks only when no track's MIME type starts with "audio/".
        if (i == numTracks) {
            throw new SoundFile.NoAudioTrackException("No audio track found in " + this.file);
        }
        try {
            // KEY_DURATION is in microseconds; dividing by 1000 gives ms.
            durationMs = (format.getLong(MediaFormat.KEY_DURATION) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            MediaPlayer player=new MediaPlayer();
            try {
                player.setDataSource(inputFile.getAbsolutePath());
                player.prepare();
                durationMs=player.getDuration();
                player.release();
            } catch (IOException e1) {
                e1.printStackTrace();
                Log.e("SoundFile","mediaPlayer",e);
                player.release();
            }

        }
        // 设置采样信息
        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Expected samples per channel from the duration, rounded; e.g. 3,000,000 µs at 44100 Hz
        // gives 3.0 × 44100 = 132,300.
        int expectedNumSamples = (int) ((format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) / 1000000.f : durationMs / 1000.f) * sampleRate + 0.5f);
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        int decodedSamplesSize = 0;
        byte[] decodedSamples = null;
        // Buffer arrays used by index; the output array is refreshed on
        // INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int sampleSize;
        // Starts at 1 MiB and is replaced by a larger buffer when a decoded chunk no longer fits.
        pcmBuffer = ByteBuffer.allocate(1024 * 1024);
        boolean sawInputEOS = false;
        int totalSizeRead = 0;
        long presentationTimeUs = 0;
        boolean first = true;
        long decodeStartTime = System.currentTimeMillis();
        Log.i("SoundFile","start decode time = "+(decodeStartTime-startTime));
        do {
            // A 100 µs timeout keeps the loop alternating between feeding input and draining
            // output instead of blocking on either.
            int inputBufIndex = codec.dequeueInputBuffer(100);
            if (!sawInputEOS && inputBufIndex >= 0) {
                sampleSize = extractor.readSampleData(inputBuffers[inputBufIndex], 0);
                // 跳过首个 2 字节的 AAC 数据
                if (first && (format.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_AUDIO_AAC) && sampleSize == 2)) {
                    extractor.advance();
                    totalSizeRead += sampleSize;
                } else if (sampleSize < 0) {
                    // A negative size means the extractor has no more data; an empty end-of-stream
                    // buffer is queued once, and sawInputEOS blocks further input.
                    codec.queueInputBuffer(inputBufIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    sawInputEOS = true;
                } else {
                    presentationTimeUs = extractor.getSampleTime();
                    codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                    extractor.advance();
                    totalSizeRead += sampleSize;
                }
                first = false;
            }
            int outputBufIndex = codec.dequeueOutputBuffer(info, 100);
            if (outputBufIndex >= 0) {
                if (info.size > 0) {
                    // Scratch array reused across chunks and grown only when a chunk is larger
                    // than any before.
                    if (decodedSamplesSize < info.size) {
                        decodedSamplesSize = info.size;
                        decodedSamples = new byte[decodedSamplesSize];
                    }
                    outputBuffers[outputBufIndex].get(decodedSamples, 0, info.size);
                    outputBuffers[outputBufIndex].clear();
                    if (pcmBuffer.remaining() < info.size) {
                        // Try to allocate a larger buffer.
                        int position = pcmBuffer.position();
                        // Extrapolates the final size from the share of the file consumed, plus
                        // 20%; e.g. 2 MiB decoded from 200 KB of a 1 MB file gives 2 MiB × 5 × 1.2
                        // = 12 MiB.
                        int newSize = (int) (position * (fileSize * 1.0 / totalSizeRead) * 1.2);
                        // leave at least 5 MB free beyond the current output
                        int expectedFinalSize = info.size + position + 5 * (1024 * 1024);
                        // If the estimate leaves less than the chunk plus 5 MiB of headroom,
                        // position + chunk + 5 MiB is used instead.
                        if (newSize - position < info.size + 5 * (1024 * 1024)) {
                            newSize = expectedFinalSize;
                        }
                        int retry = 10;
                        ByteBuffer newDecodedBytes = null;
                        while (retry > 0) {
                            try {
                                newDecodedBytes = ByteBuffer.allocate(newSize);
                                break;
                            } catch (OutOfMemoryError oome) {
                                retry--;
                            }
                        }
                        // All 10 attempts failed; the loop ends and the samples decoded so far are
                        // kept.
                        if (retry == 0) {
                            // Out of memory, stop decoding
                            break;
                        }
                        // Copies the old buffer from its start into the new one, then restores the
                        // position so new output is appended after the decoded bytes.
                        pcmBuffer.rewind();
                        newDecodedBytes.put(pcmBuffer);
                        pcmBuffer = newDecodedBytes;
                        pcmBuffer.position(position);
                    }
                    pcmBuffer.put(decodedSamples, 0, info.size);
                    codec.releaseOutputBuffer(outputBufIndex, false);
                }
            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            }
        } while (((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) && (pcmBuffer.position() / (2 * channels) < expectedNumSamples));
        long decodeEndTime = System.currentTimeMillis();
        Log.i("SoundFile","decode time = "+(decodeEndTime-startTime));
        // E.g. 1,764,000 bytes of stereo PCM / 4 = 441,000 samples.
        sampleCount = pcmBuffer.position() / (channels * 2);  // One sample = channels * 16 bits
        pcmBuffer.rewind();
        // Set before asShortBuffer, since the view takes the byte order the buffer has when the
        // view is created.
        pcmBuffer.order(ByteOrder.LITTLE_ENDIAN);
        shortSamples = pcmBuffer.asShortBuffer();
        // File bits divided by seconds of audio, in kbps; e.g. 1,000,000 bytes over 441,000
        // samples at 44100 Hz (10 s) gives 800.
        bitrate = (int) ((fileSize * 8) * ((float) sampleRate / sampleCount) / 1000);
        long analyseStartTime=System.currentTimeMillis();
        Log.i("SoundFile","analyse 00 time = "+(analyseStartTime-startTime));
        codec.stop();
        codec.release();

        // 波形数据
        frameCount = sampleCount / getFrameSampleCount();
        samplesPerFrame = sampleCount / (float) getFrameSampleCount();
        if (sampleCount % getFrameSampleCount() != 0)
            frameCount++;

        frameGains = new int[frameCount];
        frameThresholds = new int[frameCount];
        frameOffsets = new int[frameCount];
        // Bytes of source file per frame; e.g. 128 kbps gives 16,000 B/s × 0.1 s = 1600.
        int frameThreshold = (int) ((bitrate * 1000 / 8) * ((float) getFrameSampleCount() / sampleRate));
        for (int frame = 0; frame < frameCount; frame++) {
            int maxGain = -1;
            for (int i1 = 0; i1 < getFrameSampleCount(); i1++) {
                int sample = 0;
                for (int ch = 0; ch < channels; ch++) {
                    // In the last partial frame, missing samples add 0.
                    if (shortSamples.remaining() > 0)
                        sample += Math.abs(shortSamples.get());
                }
                sample /= channels;
                if (maxGain < sample)
                    maxGain = sample;
            }
            // The square root compresses the range; a full-scale sample of 32768 gives 181.
            frameGains[frame] = (int) Math.sqrt(maxGain);
            frameThresholds[frame] = frameThreshold;
            frameOffsets[frame] = (int) ((bitrate * 1000 / 8) * frame * ((float) getFrameSampleCount() / sampleRate));
        }
        long analyseEndTime=System.currentTimeMillis();
        Log.i("SoundFile","analyse 222 time = "+(analyseEndTime-startTime));
        // Rewound so readers start at the first sample; shortSamples still holds the data after
        // pcmBuffer is dropped.
        shortSamples.rewind();
        pcmBuffer = null;
    }



    /**
     * Lowercase and without the dot, matching what open extracts.
     */
    public static String[] getSupportedExtensions() {
        return new String[]{"mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg"};
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * A tenth of a second of samples; 44100 Hz gives 4410 per frame.
     */
    public int getFrameSampleCount() {
        return sampleRate / 10;
    }


}
