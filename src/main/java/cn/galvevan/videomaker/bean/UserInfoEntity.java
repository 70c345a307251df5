/*
 * Plain holder for account fields under snake_case names, each with a getter and setter and no
 * validation. Nothing here links the token fields to each other or derives VIP status from its end
 * time.
 */
package cn.galvevan.videomaker.bean;

public class UserInfoEntity {

    private String access_token;
    /**
     * Stored as an int, while create_time and vip_end_time are longs; no unit conversion happens
     * here.
     */
    private int token_expire_time;
    private int login_type;
    private long create_time;
    private int id;
    private String uuid;
    private String name;
    private String head_pic;
    private String email;
    private int goods_id;
    private long vip_end_time;
    /**
     * Set on its own, independent of vip_end_time.
     */
    private boolean is_vip;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getToken_expire_time() {
        return token_expire_time;
    }

    public void setToken_expire_time(int token_expire_time) {
        this.token_expire_time = token_expire_time;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public long getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(long vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    /**
     * The getter name comes from adding an is prefix to the field is_vip.
     */
    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }
}
