package cn.galvevan.videomaker.bean.event;

/**
 * The whole-video background chosen in the background dialog: a colour or a picture file.
 */
public class FreehandSetBgEvent {
    public int bgColor;
    public String picBgPath;
    public int id;
}
