package cn.galvevan.videomaker.bean.event;

/**
 * A scene background was picked: localPath is the downloaded file, remotePath its server path,
 * type the background category (the recent list is kept per category).
 */
public class SceneBackGroundSelectEvent {
    private final String localPath;
    private final String remotePath;
    private final int type;

    public SceneBackGroundSelectEvent(String localPath, String remotePath, int type) {
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public int getType() {
        return type;
    }
}
