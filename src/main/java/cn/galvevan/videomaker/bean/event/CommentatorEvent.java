package cn.galvevan.videomaker.bean.event;

/**
 * A commentator figure picked in the style popup: its category, its id and the downloaded file.
 */
public class CommentatorEvent {
    public int parentId;
    public int cateId;
    public String path;

    public CommentatorEvent(int parentId, int cateId, String path) {
        this.parentId = parentId;
        this.cateId = cateId;
        this.path = path;
    }
}
