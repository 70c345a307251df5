/*
 * Holds an access token with the user's openid and unionid as three strings, with getters and
 * setters and no checks. Each field stays null until it is set.
 */
package cn.galvevan.videomaker.bean;

/**
 * WeChat access token the backend exchanges for a login code.
 */
public class WXAccessTokenInfo {

    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
