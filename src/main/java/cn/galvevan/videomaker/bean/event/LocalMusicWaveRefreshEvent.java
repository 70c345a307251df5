package cn.galvevan.videomaker.bean.event;

/**
 * The waveform of the device music file at path is ready.
 */
public class LocalMusicWaveRefreshEvent {
    private final String path;

    public LocalMusicWaveRefreshEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
