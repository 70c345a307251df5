/*
 * Holds the format of one decoded PCM file. The seven-argument constructor sets every field at
 * once, while the empty one leaves numbers at 0 and strings null.
 */
package model;

/**
 * A decoded PCM file and its format, as the decoder writes it and the mixer reads it.
 */
public class AudioInfo {
    private String path;
    private String name;
    private float volume;
    private int channelCount;
    private int sampleRate;
    private int bitsPerSample;
    private int duration;

    public AudioInfo() {
    }

    public AudioInfo(String path, String name, float volume, int channelCount, int sampleRate, int bitsPerSample, int duration) {
        this.path = path;
        this.name = name;
        this.volume = volume;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * With the channel count this gives the bytes per frame: 16-bit stereo is 2 × 16 / 8 = 4
     * bytes.
     */
    public int getBitsPerSample() {
        return bitsPerSample;
    }
}
