package cn.nt.lib.analytics;

import java.io.Serializable;

/**
 * One log service record (NTAnalytics.reportSls).
 */
public class SlsRecord implements Serializable {
    public String uid;
    public String eventId;
    public int login;
    /** Seconds since the epoch. */
    public long timestamp;
    /** The content as JSON. */
    public String data;
}
