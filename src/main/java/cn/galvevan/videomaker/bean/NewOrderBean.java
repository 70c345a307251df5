/*
 * Pairs a buyer's user name with the name of the goods bought, as two string fields with getters
 * and setters and no validation.
 */
package cn.galvevan.videomaker.bean;

/**
 * A recent membership purchase shown in the ticker.
 */
public class NewOrderBean {

    private String username;
    private String goods_name;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }
}
