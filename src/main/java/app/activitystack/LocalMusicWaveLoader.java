/*
 * Builds waveform files for audio in the background, one thread per request, and posts a
 * LocalMusicWaveRefreshEvent carrying the audio path when export succeeds.
 */
package app.activitystack;

import cn.galvevan.videomaker.bean.event.LocalMusicWaveRefreshEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ConcurrentHashMap;

import audio.WaveformExporter;

public class LocalMusicWaveLoader {
    public static LocalMusicWaveLoader getInstance() {
        return InstanceHolder.getInstance();
    }

    private LocalMusicWaveLoader() {

    }

    static class InstanceHolder {
        public static final LocalMusicWaveLoader INSTANCE = new LocalMusicWaveLoader();

        public static LocalMusicWaveLoader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Used as a concurrent set of in-progress wave output paths; the Boolean value is never read.
     */
    private ConcurrentHashMap<String, Boolean> pendingPaths = new ConcurrentHashMap<>();

    public void generateWave(final String audioPath, final String wavePath) {
        // Deduplication is keyed on the output path, so two requests for the same wavePath run at
        // most once concurrently.
        if (pendingPaths.containsKey(wavePath)) {
            return;
        }
        pendingPaths.put(wavePath, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // No event on failure, but the key is still removed, so a later call can retry.
                if (WaveformExporter.exportWaveform(audioPath, wavePath)) {
                    EventBus.getDefault().post(new LocalMusicWaveRefreshEvent(audioPath));
                }
                // delay remove will preventing multiple waveform calculations
                pendingPaths.remove(wavePath);
            }
        }).start();
    }
}
