package cn.nt.lib.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the log service producer the SDK sends its SLS records through (a third-party
 * client that is not available here). Records are kept in the SLS log pref; nothing is uploaded.
 */
public class Reporter {
    public boolean enabled;

    public Reporter(boolean enabled) {
        this.enabled = enabled;
    }

    /** Keeps the record; the callback learns that it was not delivered. */
    public void send(SlsRecord record, ResponseCallBack callback) {
        cache(record);
        if (callback != null) {
            callback.onError("log service unavailable");
        }
    }

    /** Appends the record to the cached SLS log. */
    public static void cache(SlsRecord record) {
        String log = AnalyticsPrefs.getInstance().getSlsLog();
        List<SlsRecord> records = null;
        if (!TextUtils.isEmpty(log)) {
            records = JsonUtils.fromJsonList(log, SlsRecord.class);
        }
        if (records == null) {
            records = new ArrayList<>();
        }
        records.add(record);
        AnalyticsPrefs.getInstance().setSlsLog(JsonUtils.toJson(records));
    }

    /** Called when the app comes to the foreground; without a log service there is nothing to flush. */
    public void start() {
        Logger.logDebug("sls cached : " + AnalyticsPrefs.getInstance().getSlsLog().length());
    }
}
