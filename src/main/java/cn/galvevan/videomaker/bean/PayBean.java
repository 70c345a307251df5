/*
 * Holds the server's answer to an order request. The WeChat fields are the separate parts of a pay
 * request, while alipay_info is a single string. Which fields are filled depends on the payment
 * method; the unused ones stay null, or 0 for timestamp.
 */
package cn.galvevan.videomaker.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An order created for payment: WeChat pay request fields, or alipay_info for Alipay, and the order number queried afterwards.
 */
public class PayBean {

    private String out_trade_no;
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field is named packageX and Gson maps the JSON key
     * "package" onto it. Removing or changing the annotation breaks that mapping.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    /**
     * The only numeric request field. It defaults to 0 when the key is absent, and may need
     * converting to text wherever the request fields are used as strings.
     */
    private long timestamp;
    private String sign;
    private String alipay_info;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAlipay_info() {
        return alipay_info;
    }

    public void setAlipay_info(String alipay_info) {
        this.alipay_info = alipay_info;
    }
}
