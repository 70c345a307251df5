package cn.galvevan.videomaker.bean;

/**
 * One audio file of the device (a MediaStore row, see app.activitystack.LocalMusicLoader): id, display name,
 * duration in ms, file path, and the waveform picture once one was generated.
 */
public class LocalMusicBean {

    private long id;
    private String name;
    private long duration;
    private String path;
    private String waveformPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getWaveformPath() {
        return waveformPath;
    }

    public void setWaveformPath(String waveformPath) {
        this.waveformPath = waveformPath;
    }
}
