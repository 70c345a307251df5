package cn.galvevan.videomaker.bean.event;

/**
 * A finished dubbing was saved: url is the audio file's path, saveName the name it is listed
 * under in My audio.
 */
public class AddLocalAudioEvent {
    private final String url;
    private final String saveName;

    public AddLocalAudioEvent(String url, String saveName) {
        this.url = url;
        this.saveName = saveName;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveName() {
        return saveName;
    }
}
