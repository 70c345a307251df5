package model;

/**
 * One download of download.BaseDownloadTask: its key, its URL and the folder it is saved in.
 */
public class TaskInfo {
    private final String key;
    private final String url;
    private String savePath;

    public TaskInfo(String key, String url) {
        this.key = key;
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
