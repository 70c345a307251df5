package cn.nt.lib.analytics;

import java.io.Serializable;
import java.util.List;

/**
 * The cached reports, stored as JSON in the log pref and sent together to backList.
 */
public class EventBatch implements Serializable {
    public List<ReportBody> list;
}
