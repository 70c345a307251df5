package cn.galvevan.videomaker.bean.event;

/**
 * A background chosen for one scene: a colour ("#rrggbb"), a picture, or a cropped picture.
 */
public class SceneBackGroundResultEvent {
    public static final int COLOR = 1;
    public static final int ORIGINAL_PICTURE = 2;
    public static final int CUT_PICTURE = 3;

    private final int type;
    private final String value;

    public SceneBackGroundResultEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
