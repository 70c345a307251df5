package cn.galvevan.videomaker.bean.event;

/**
 * The albums changed: code 1 = pictures or albums changed, reload them; code 0 = the open album
 * was deleted, close it.
 */
public class RefreshAlbumEvent {
    private final int code;

    public RefreshAlbumEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
