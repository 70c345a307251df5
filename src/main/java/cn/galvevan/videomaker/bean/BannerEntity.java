/*
 * Holds one banner's name, picture and link as strings, with a getter and setter each. All three
 * are null until set, and nothing here checks them.
 */
package cn.galvevan.videomaker.bean;

/**
 * Home banner: picture, title and the page it opens.
 */
public class BannerEntity {

    private String name;
    private String image;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
