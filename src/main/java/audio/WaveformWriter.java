package audio;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the frame gains of a SoundFile as a waveform image: one vertical bar per pixel column,
 * centred, as tall as the loudest frame under that column relative to the loudest frame overall.
 */
public class WaveformWriter {
    public static final int WAVE_COLOR = 0xCCFFFFFF;
    public final int width;
    public final int height;
    public SoundFile soundFile;
    public Bitmap bitmap;

    public WaveformWriter(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
    }

    /**
     * Bar height in pixels for each column.
     */
    public int[] columnHeights() {
        int[] heights = new int[width];
        int[] gains = soundFile.getFrameGains();
        int frames = soundFile.getFrameCount();
        int max = 0;
        for (int i = 0; i < frames; i++) {
            max = Math.max(max, gains[i]);
        }
        if (max == 0 || frames == 0) {
            return heights;
        }
        for (int x = 0; x < width; x++) {
            int from = (int) ((long) x * frames / width);
            int to = Math.max(from + 1, (int) ((long) (x + 1) * frames / width));
            int gain = 0;
            for (int f = from; f < to && f < frames; f++) {
                gain = Math.max(gain, gains[f]);
            }
            heights[x] = Math.max(1, gain * height / max);
        }
        return heights;
    }

    public Bitmap render() {
        int[] heights = columnHeights();
        int[] pixels = new int[width * height];
        for (int x = 0; x < width; x++) {
            int top = (height - heights[x]) / 2;
            for (int y = top; y < top + heights[x]; y++) {
                pixels[y * width + x] = WAVE_COLOR;
            }
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Saves the waveform as a PNG; false when there is nothing to draw or the file cannot be
     * written.
     */
    public boolean writeTo(String path) {
        if (soundFile == null || width <= 0 || height <= 0) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return render().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        soundFile = null;
    }
}
