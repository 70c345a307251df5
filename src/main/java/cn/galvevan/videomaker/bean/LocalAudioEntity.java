package cn.galvevan.videomaker.bean;

/**
 * One local audio file of the user's audio list (saved as JSON by ProjectStorage): name, path, duration in ms,
 * waveform picture, creation date, whether it may be deleted; playing/progress are list states, not saved.
 */
public class LocalAudioEntity {

    private String name;
    private String path;
    private long duration;
    private String waveformPath;
    private String createTime;
    private boolean canDelete;
    private transient boolean playing;
    private transient boolean showProgressBar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getWaveformPath() {
        return waveformPath;
    }

    public void setWaveformPath(String waveformPath) {
        this.waveformPath = waveformPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }
}
