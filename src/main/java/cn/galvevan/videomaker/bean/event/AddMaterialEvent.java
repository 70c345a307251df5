package cn.galvevan.videomaker.bean.event;

/**
 * A picture of the user's (picked or cut out) becomes a material: path is the picture, svgPath its
 * hand-drawn SVG or null.
 */
public class AddMaterialEvent {
    private final String path;
    private final String svgPath;

    public AddMaterialEvent(String path, String svgPath) {
        this.path = path;
        this.svgPath = svgPath;
    }

    public String getPath() {
        return path;
    }

    public String getSvgPath() {
        return svgPath;
    }
}
