package cn.galvevan.videomaker.bean;

/**
 * Answer of binding a QQ identity: the account the session continues with, or none.
 */
public class BindQQBean {

    private UserInfoEntity user;

    public UserInfoEntity getUser() {
        return user;
    }

    public void setUser(UserInfoEntity user) {
        this.user = user;
    }
}
