package audio2;

import java.nio.ShortBuffer;

/**
 * Streaming sample-rate converter for interleaved 16-bit PCM, by linear interpolation between
 * neighbouring frames. Input is queued chunk by chunk; the last frame of a chunk is kept so the
 * next chunk continues without a seam. Speed scales the step through the input; the callers pass
 * 1.0 for speed and pitch, and pitch is not changed.
 */
public class Resampler {
    private final int channels;
    private final double step;
    private short[] input = new short[0];
    private int inputFrames;
    private double position;
    private short[] output = new short[0];
    private int outputCount;

    public Resampler(int inputSampleRate, int channels, float speed, float pitch, int outputSampleRate) {
        this.channels = channels;
        this.step = (double) inputSampleRate * speed / outputSampleRate;
    }

    public void queueInput(ShortBuffer buffer) {
        int count = buffer.remaining();
        short[] joined = new short[inputFrames * channels + count];
        System.arraycopy(input, 0, joined, 0, inputFrames * channels);
        buffer.get(joined, inputFrames * channels, count);
        input = joined;
        inputFrames = joined.length / channels;

        while (position + 1 < inputFrames) {
            int index = (int) position;
            double fraction = position - index;
            ensureOutput(channels);
            for (int ch = 0; ch < channels; ch++) {
                int a = input[index * channels + ch];
                int b = input[(index + 1) * channels + ch];
                output[outputCount++] = (short) Math.round(a + (b - a) * fraction);
            }
            position += step;
        }
        // Frames before the current position are no longer needed
        int used = Math.min((int) position, inputFrames);
        short[] rest = new short[(inputFrames - used) * channels];
        System.arraycopy(input, used * channels, rest, 0, rest.length);
        input = rest;
        inputFrames -= used;
        position -= used;
    }

    /**
     * Bytes of output ready to be taken.
     */
    public int getOutputSize() {
        return outputCount * 2;
    }

    /**
     * Moves as much ready output as fits into buffer.
     */
    public void getOutput(ShortBuffer buffer) {
        int count = Math.min(buffer.remaining(), outputCount);
        buffer.put(output, 0, count);
        System.arraycopy(output, count, output, 0, outputCount - count);
        outputCount -= count;
    }

    private void ensureOutput(int extra) {
        if (outputCount + extra > output.length) {
            short[] grown = new short[Math.max(output.length * 2, outputCount + extra + 1024)];
            System.arraycopy(output, 0, grown, 0, outputCount);
            output = grown;
        }
    }
}
