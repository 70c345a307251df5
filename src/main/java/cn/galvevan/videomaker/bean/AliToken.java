package cn.galvevan.videomaker.bean;

/**
 * Speech synthesis token from the backend: id is the token, appkey the synthesis app key.
 */
public class AliToken {

    private String id;
    private String appkey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
