package cn.galvevan.videomaker.bean;

/**
 * Conversion quota / task answer: id names the task, content carries the base64 SVG result.
 */
public class HandPaintLimitBean {

    private String id;
    public String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
