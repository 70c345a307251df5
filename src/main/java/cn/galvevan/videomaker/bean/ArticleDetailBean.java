/*
 * Plain holder of one article's fields, named as they appear in snake_case, with a getter and
 * setter each and no checks or conversion.
 */
package cn.galvevan.videomaker.bean;

/**
 * One tutorial article: author, date, HTML content, view count and its video (m3u8 address, video_type 1 = portrait).
 */
public class ArticleDetailBean {

    private String author_name;
    private String author_head_pic;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String create_time;
    private String content;
    /**
     * A long, so counts above the int range still fit; 0 until set.
     */
    private long page_views;
    /**
     * 0 until set, which by the class's own rule means the video is not portrait.
     */
    private int video_type;
    /**
     * Null until set; this class holds only the address text.
     */
    private String m3u8;

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getAuthor_head_pic() {
        return author_head_pic;
    }

    public void setAuthor_head_pic(String author_head_pic) {
        this.author_head_pic = author_head_pic;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPage_views() {
        return page_views;
    }

    public void setPage_views(long page_views) {
        this.page_views = page_views;
    }

    public int getVideo_type() {
        return video_type;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }
}
