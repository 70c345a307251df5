/*
 * Holds a tutorial list response: a total count and a list of entries with title, subtitle, image,
 * video, stream, article id and url. Image and video getters add a scheme to the stored value, and
 * the url getter prepends a base address, so each getter returns a different value from the one
 * set.
 */
package cn.galvevan.videomaker.bean;

import java.util.List;

public class VideoTutorialEntity {

    private int total;
    /**
     * total is stored separately and is not derived from this list's size.
     */
    private List<ListBean> list;


    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class ListBean {
        private String image;
        private int article_id;

        public int getArticle_id() {
            return article_id;
        }

        public void setArticle_id(int article_id) {
            this.article_id = article_id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        private String m3u8;
        private String title;
        private String subtitle;
        private String url;
        private String video;

        public String getImage() {
            return "http://" + image;
        }

        public String getM3u8() {
            return m3u8;
        }

        public void setM3u8(String m3u8) {
            this.m3u8 = m3u8;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getUrl() {
            // The base comes from the system property videomaker.article.url, or a built-in
            // default when the property is absent, and the stored url is appended to it.
            return System.getProperty("videomaker.article.url", "http://api.service.example") + url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVideo() {
            // Adds a scheme in the same way as getImage.
            return "http://" + video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }
}
