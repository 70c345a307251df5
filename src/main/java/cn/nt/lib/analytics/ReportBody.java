/*
 * A plain serializable holder for one report, with no logic of its own: callers set the public
 * fields directly and nothing checks or fills them.
 */
package cn.nt.lib.analytics;

import java.io.Serializable;

/**
 * One behaviour report ("open", "back", "crash", ...) with the device fields, sent as JSON.
 */
public class ReportBody implements Serializable {
    public String appid;
    public String system;
    public String imei;
    public String idFrom;
    public String idfa;
    public String channel;
    public String device;
    public String app_version;
    public String system_version;
    public String behavior;
    public String uid;
    public String time_before;
    public String time_happen;
    public String sdk_version;
    public String imei_o;
    public String android_id;
    public String oaid;
    public String oaid_md5;
    public String ua;
    /**
     * Unlike the String fields, which stay null when unset, this and tag are ints and so default
     * to 0.
     */
    public int is_vip;
    public int tag;
    public String ztid;
    public String aaid;
    public String ipv6;
    public String local_oaid;
    public String local_equality;
    public String local_sync_oaid;
    public String local_sync_equality;
}
