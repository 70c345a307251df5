/*
 * Decodes an audio file through SoundFile and renders its waveform with WaveformWriter to
 * outputPath, returning whether the write succeeded. Any failed or unsupported decode returns
 * false before anything is drawn.
 */
package audio;

import ui.DisplayUtils;

import android.util.Log;

import java.io.IOException;


public class WaveformExporter {



    /*
     * 创建波形图并导出到 outputPath
     */
    public static boolean exportWaveform(String inputPath, String outputPath) {
        String audioPath = inputPath;
        Log.i("AudioUtils", "audioPath" + audioPath);

        SoundFile soundFile = null;
        try {
            // Exceptions are only logged; soundFile stays null and the method returns false.
            soundFile = SoundFile.open(audioPath);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SoundFile.NoAudioTrackException e) {
            e.printStackTrace();
        }
        if (soundFile == null)
            return false;
        long duration = soundFile.getDurationMs();
        // One pixel per 20 ms; 60,000 ms gives 3000 px.
        int width = (int) (duration / 20);
        int heightDevice = DisplayUtils.dpToPx(30f);
        WaveformWriter waveformWriter = new WaveformWriter(width, heightDevice);
        waveformWriter.setSoundFile(soundFile);
        boolean ret = waveformWriter.writeTo(outputPath);
        waveformWriter.release();
        return ret;
    }
}
