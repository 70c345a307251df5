/*
 * Keeps the app-wide analytics session as a singleton and turns foreground and background changes
 * into "open" and "back" events, and crashes into "crash" events. Events are sent to the server or
 * kept in a JSON log stored in AnalyticsPrefs. ActivityLifecycleListener calls onForeground and
 * onEnterBackground and reaches private state through the static accessors. report is the path to
 * the network: it checks consent and connectivity, merges the stored log with the new event,
 * completes records captured before consent, and writes events back to the log when they cannot be
 * sent or sending fails. Times are epoch seconds.
 */
package cn.nt.lib.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportManager {
    private static ReportManager instance;
    public Reporter reporter;
    /**
     * Batch that report loads from the stored log; it is held until the batch request succeeds.
     */
    private EventBatch cachedBatch;
    private String tag = "AnalyticsCore";

    public ReportBody currentEvent;
    public boolean syncing = false;
    private boolean initialized = false;
    private int activityCount = 0;
    /**
     * Starts true so that the first onActivityStarted takes the foreground path and runs the
     * first-start setup.
     */
    private boolean inBackground = true;
    public boolean reportEnabled = true;
    /**
     * Epoch seconds of the latest foreground entry. 0 means onForeground has not run yet, which
     * triggers the first-start setup.
     */
    private long startTime = 0L;
    /**
     * Epoch seconds of the last background entry that passed the backgroundInterval check.
     * onForeground compares against it to decide whether to log a new "open".
     */
    private long lastActiveTime = 0;


    private ReportManager() {
    }

    // Accessors used by ActivityLifecycleListener and the callbacks below
    public static ReportBody setCurrentEvent(ReportManager manager, ReportBody event) {
        manager.currentEvent = event;
        return event;
    }

    public static int incrementActivityCount(ReportManager manager) {
        // Post-increment, so this returns the old count; callers here ignore the return value.
        return manager.activityCount++;
    }

    public static boolean isInBackground(ReportManager manager) {
        return manager.inBackground;
    }

    public static Reporter getReporter(ReportManager manager) {
        return manager.reporter;
    }

    public static String getTag(ReportManager manager) {
        return manager.tag;
    }

    public static int decrementActivityCount(ReportManager manager) {
        return manager.activityCount--;
    }

    public static int getActivityCount(ReportManager manager) {
        return manager.activityCount;
    }

    public static ReportBody getCurrentEvent(ReportManager manager) {
        return manager.currentEvent;
    }

    public static long getStartTime(ReportManager manager) {
        return manager.startTime;
    }

    public static EventBatch clearCachedBatch(ReportManager manager) {
        manager.cachedBatch = null;
        return null;
    }

    public static EventBatch getCachedBatch(ReportManager manager) {
        return manager.cachedBatch;
    }

    public static ReportManager getInstance() {
        // Created lazily on first use. The second null check, made inside the lock, stops two
        // threads that both passed the first check from creating two instances.
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public final void onForeground() {
        inBackground = false;
        if (startTime == 0) {
            Logger.logDebug("app start");
            long now = System.currentTimeMillis() / 1000;
            startTime = now;
            currentEvent = DeviceInfo.buildEvent("open", now, now);
            CrashHandler handler = CrashHandler.getInstance();
            // The previous default handler is kept in the CrashHandler before it is replaced, so
            // it remains reachable from there.
            handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(handler);
            CrashHandler.getInstance().callback = new CrashCallback() {
                @Override
                public final void onCrash() {
                    Logger.logDebug("save crash");
                    // On a crash the current event becomes a "crash" whose two times both equal
                    // the session start. It is cached, not sent. If there is no current event, one
                    // is built.
                    if (getCurrentEvent(ReportManager.this) != null) {
                        getCurrentEvent(ReportManager.this).behavior = "crash";
                        getCurrentEvent(ReportManager.this).time_before = getStartTime(ReportManager.this) + "";
                        getCurrentEvent(ReportManager.this).time_happen = getStartTime(ReportManager.this) + "";
                    } else {
                        setCurrentEvent(ReportManager.this, DeviceInfo.buildEvent("crash", getStartTime(ReportManager.this), getStartTime(ReportManager.this)));
                    }
                    ReportManager.cacheEvent(getCurrentEvent(ReportManager.this));
                }
            };
            report(currentEvent);
            return;
        }
        // On later returns startTime restarts at every foreground entry, and a new "open" is
        // reported only after more than 30 seconds in background. For example, backgrounded at
        // 1000 and back at 1031 gives 31 > 30 and a new open; back at 1020 only flushes the log.
        long now = System.currentTimeMillis() / 1000;
        startTime = now;
        if (now - lastActiveTime > 30) {
            currentEvent = DeviceInfo.buildEvent("open", now, now);
            report(currentEvent);
            return;
        }
        // The stored log is flushed only when the current event has an appid and the filtered log
        // still holds events.
        if (!TextUtils.isEmpty(currentEvent.appid)) {
            EventBatch cached = loadCachedBatch();
            if (cached != null && !(cached.list == null || cached.list.isEmpty())) {
                report(null);
            }
        }
    }

    public static void onEnterBackground(ReportManager manager) {
        // This goes through logError with no throwable, so it appears at error level.
        Logger.logError("app in background", null);
        manager.inBackground = true;
        long now = System.currentTimeMillis() / 1000;
        // A background entry within DensityUtils.backgroundInterval seconds of the last counted
        // one is ignored entirely: no event is made and lastActiveTime keeps its old value.
        if (now - manager.lastActiveTime >= DensityUtils.backgroundInterval) {
            manager.lastActiveTime = System.currentTimeMillis() / 1000;
            // An event without an appid, such as one built before consent, is replaced by a fresh
            // one. Otherwise the existing event is reused in place, and only behaviour, times and
            // ztid change. A session from 1000 to 1090 reports "back" with 1000 and 1090.
            if (manager.currentEvent == null || TextUtils.isEmpty(manager.currentEvent.appid)) {
                manager.currentEvent = DeviceInfo.buildEvent("back", manager.startTime, now);
            } else {
                manager.currentEvent.behavior = "back";
                manager.currentEvent.time_before = manager.startTime + "";
                manager.currentEvent.time_happen = now + "";
                manager.currentEvent.ztid = AnalyticsPrefs.getInstance().getZtid();
            }
            // When background reporting is off, the event only joins the stored log and goes out
            // on the next report call.
            if (NTAnalytics.isBackstageReport()) {
                manager.report(manager.currentEvent);
            } else {
                appendToCache(manager.currentEvent);
            }
        }
    }

    private static void appendToCache(ReportBody event) {
        // The stored log is the JSON of an EventBatch. An empty log starts a new batch holding
        // just this event.
        String log = AnalyticsPrefs.getInstance().getLog();
        if (TextUtils.isEmpty(log)) {
            EventBatch batch = new EventBatch();
            List<ReportBody> list = new ArrayList<>();
            list.add(event);
            batch.list = list;
            AnalyticsPrefs.getInstance().setLog(JsonUtils.toJson(batch));
        } else {
            EventBatch batch = JsonUtils.fromJson(log, EventBatch.class);
            // If the log fails to parse or has no list, the event is dropped and the log is left
            // unchanged.
            if (batch != null) {
                List<ReportBody> list = batch.list;
                if (list != null) {
                    list.add(event);
                    AnalyticsPrefs.getInstance().setLog(JsonUtils.toJson(batch));
                }
            }
        }
    }

    public static void cacheEvent(ReportBody event) {
        appendToCache(event);
    }

    // Start of the current day, shifted by eight hours
    private static long getDayStartMillis() {
        Date date = new Date();
        // getTime() % 86400000 is the time since the last UTC midnight. At 90000000 ms that is
        // 3600000, giving 86400000 - 28800000 = 57600000, which is 16:00 UTC of the previous UTC
        // day.
        return (date.getTime() - date.getTime() % 86400000) - 28800000;
    }

    private static EventBatch loadCachedBatch() {
        String log = AnalyticsPrefs.getInstance().getLog();
        // An empty log, an unparsable log or a batch with no list returns null.
        if (TextUtils.isEmpty(log)) {
            return null;
        }
        EventBatch batch = JsonUtils.fromJson(log, EventBatch.class);
        if (batch != null) {
            List<ReportBody> list = batch.list;
            if (!(list == null || list.isEmpty())) {
                List<ReportBody> filtered = new ArrayList<>();
                long dayStart = getDayStartMillis();
                int size = batch.list.size();

                for (int i = 0; i < size; i++) {
                    // time_happen is in seconds, so it is multiplied by 1000 before comparing with
                    // the millisecond day start; older events are dropped. time_happen must hold a
                    // decimal number, or Long.parseLong throws NumberFormatException out of this
                    // method.
                    if (Long.parseLong(batch.list.get(i).time_happen) * 1000 > dayStart) {
                        filtered.add(batch.list.get(i));
                    }
                }
                // Returns null, not an empty batch, when every event is too old.
                if (filtered.isEmpty()) return null;
                EventBatch filteredBatch = new EventBatch();
                filteredBatch.list = filtered;
                return filteredBatch;
            }
        }
        return null;
    }


    public final <T extends PopupDialogs> void report(final ReportBody currentEvent) {
        // currentEvent may be null, which only flushes the stored log. The lock is on
        // PopupDialogs.class, and the batch failure callback takes the same lock.
        synchronized (PopupDialogs.class) {
            // Before consent nothing is sent, and the partial event from buildEvent is stored to
            // be completed later.
            if (!AnalyticsPrefs.getInstance().isPrivacyAgreed()) {
                Logger.logDebug("未同意隐私，不做数据处理");
                if (currentEvent != null) {
                    appendToCache(currentEvent);
                }
                return;
            }
            if (ApiClient.isNetworkAvailable()) {
                // Reading the log and then clearing it makes this call responsible for the stored
                // events: each branch below must send them or write them back. Events that
                // loadCachedBatch filtered out are gone at this point.
                cachedBatch = loadCachedBatch();
                AnalyticsPrefs.getInstance().setLog("");
                if (cachedBatch != null && !(cachedBatch.list == null || cachedBatch.list.isEmpty())) {
                    final EventBatch sentBatch = cachedBatch;

                    try {
                        // With no app id, or with no OAID yet on a device whose OAID support flag
                        // is non-zero, the log is rewritten with the new event appended, and
                        // nothing is sent.
                        if (TextUtils.isEmpty(AnalyticsPrefs.getInstance().getAppId())) {
                            if (currentEvent != null) cachedBatch.list.add(currentEvent);
                            AnalyticsPrefs.getInstance().setLog(JsonUtils.toJson(cachedBatch));
                            return;
                        } else if (TextUtils.isEmpty(DeviceIdHelper.getOaid()) && AnalyticsPrefs.getInstance().getDeviceSupportOaid() != 0) {
                            if (currentEvent != null) cachedBatch.list.add(currentEvent);
                            AnalyticsPrefs.getInstance().setLog(JsonUtils.toJson(cachedBatch));
                            return;
                        }
                        Logger.logDebug("有网络，找到缓存日志数为：" + cachedBatch.list.size());
                        if (cachedBatch.list != null) {
                            for (int i = 0; i < cachedBatch.list.size(); i++) {
                                // A record cached before consent has appid "". Once prefs hold an
                                // app id, the record is refilled with the current device, app and
                                // identifier fields, keeping its behaviour and times. A record
                                // with an empty oaid is refilled the same way once an OAID exists.
                                if ((TextUtils.isEmpty(cachedBatch.list.get(i).appid) && !TextUtils.isEmpty(AnalyticsPrefs.getInstance().getAppId())) || TextUtils.isEmpty(cachedBatch.list.get(i).oaid) && !TextUtils.isEmpty(DeviceIdHelper.getOaid())) {
                                    cachedBatch.list.get(i).channel = AnalyticsPrefs.getInstance().getChannel();
                                    cachedBatch.list.get(i).is_vip = AnalyticsPrefs.getInstance().getVip();
                                    cachedBatch.list.get(i).appid = AnalyticsPrefs.getInstance().getAppId();
                                    cachedBatch.list.get(i).imei = DeviceIdHelper.resolveUnknownId(DeviceIdHelper.getDeviceId());
                                    cachedBatch.list.get(i).idFrom = AnalyticsPrefs.getInstance().getDeviceIdFrom();
                                    cachedBatch.list.get(i).idfa = DeviceIdHelper.resolveUnknownId(DeviceIdHelper.getDeviceId());
                                    cachedBatch.list.get(i).uid = AnalyticsPrefs.getInstance().getUserId();
                                    cachedBatch.list.get(i).system = "android";
                                    String device = DeviceInfo.getDeviceModel();
                                    cachedBatch.list.get(i).device = TextUtils.isEmpty(device) ? "" : device;
                                    cachedBatch.list.get(i).app_version = DeviceInfo.getAppVersion();
                                    cachedBatch.list.get(i).system_version = DeviceInfo.getSystemVersion();
                                    if (TextUtils.isEmpty(DeviceIdHelper.getRealImei())) {
                                        cachedBatch.list.get(i).imei_o = "";
                                    } else {
                                        cachedBatch.list.get(i).imei_o = FileUtils.md5(DeviceIdHelper.getRealImei());
                                    }

                                    if (TextUtils.isEmpty(DeviceIdHelper.getAndroidId())) {
                                        cachedBatch.list.get(i).android_id = "";
                                    } else {
                                        cachedBatch.list.get(i).android_id = FileUtils.md5(DeviceIdHelper.getAndroidId());
                                    }
                                    cachedBatch.list.get(i).oaid = DeviceIdHelper.getOaid();

                                    if (TextUtils.isEmpty(DeviceIdHelper.getOaid())) {
                                        cachedBatch.list.get(i).oaid_md5 = "";
                                    } else {
                                        cachedBatch.list.get(i).oaid_md5 = FileUtils.md5(DeviceIdHelper.getOaid());
                                    }

                                    cachedBatch.list.get(i).ua = DeviceInfo.getUserAgent();
                                    cachedBatch.list.get(i).tag = 1;
                                    cachedBatch.list.get(i).ztid = AnalyticsPrefs.getInstance().getZtid();
                                    cachedBatch.list.get(i).aaid = DeviceIdHelper.getAaid();
                                    cachedBatch.list.get(i).ipv6 = DeviceIdHelper.getIpv6Address();
                                    cachedBatch.list.get(i).local_oaid = DeviceIdHelper.getOaidCn();
                                    cachedBatch.list.get(i).local_sync_oaid = DeviceIdHelper.getSyncOaidCn();
                                    String resolvedOaid = DeviceIdHelper.getOaid();
                                    String cnOaid = DeviceIdHelper.getOaidCn();

                                    // local_sync_equality follows buildEvent's rule: a match with
                                    // the sync OAID gives SOURCE_GENERATED; otherwise the
                                    // emptiness of the resolved and local OAID decides the value.
                                    if (resolvedOaid.equals(DeviceIdHelper.getSyncOaidCn())) {
                                        cachedBatch.list.get(i).local_sync_equality = DeviceIdHelper.SOURCE_GENERATED;
                                    } else {
                                        if (TextUtils.isEmpty(resolvedOaid) && !TextUtils.isEmpty(cnOaid)) {
                                            cachedBatch.list.get(i).local_sync_equality = DeviceIdHelper.SOURCE_OAID;
                                        } else {
                                            if (!TextUtils.isEmpty(resolvedOaid) && TextUtils.isEmpty(cnOaid)) {
                                                cachedBatch.list.get(i).local_sync_equality = DeviceIdHelper.SOURCE_ANDROID_ID;
                                            }

                                            if (!TextUtils.isEmpty(resolvedOaid) && !TextUtils.isEmpty(cnOaid)) {
                                                cachedBatch.list.get(i).local_sync_equality = DeviceIdHelper.SOURCE_CACHED;
                                            }
                                        }
                                    }

                                }
                            }
                            // The new event is appended after the backfill loop, so it is sent as
                            // built and not refilled.
                            if (currentEvent != null) {
                                cachedBatch.list.add(currentEvent);
                            }
                            Logger.logDebug("中台统计开始上报");
                            ApiClient.sendRequest(ApiClient.buildBackListRequest(cachedBatch), PopupDialogs.class, new ResponseCallback() {
                                @Override
                                public final void onSuccess(Object result) {
                                    PopupDialogs response = (PopupDialogs) result;
                                    // On success the held batch is released; the stored log was
                                    // already cleared before sending.
                                    cachedBatch = null;
                                    Logger.logDebug("中台统计开始上报onSuccess : " + response.toString());
                                }

                                @Override
                                public final void onFailure(String errorMsg) {
                                    Logger.logDebug("中台统计开始上报onFailure : " + errorMsg);
                                    // On failure the whole batch, including currentEvent, is
                                    // added back to the stored log for the next attempt,
                                    // under report's lock so no append runs meanwhile.
                                    synchronized (PopupDialogs.class) {
                                        for (ReportBody body : sentBatch.list) appendToCache(body);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // If anything above throws, the loaded batch is written back with the new
                        // event added. contains() avoids a second copy when the event was appended
                        // before the throw.
                        e.printStackTrace();
                        if (currentEvent != null && !sentBatch.list.contains(currentEvent)) {
                            sentBatch.list.add(currentEvent);
                        }
                        AnalyticsPrefs.getInstance().setLog(JsonUtils.toJson(sentBatch));
                    }


                } else if (currentEvent != null) {
                    // No stored log: an event without an appid is cached. An event lacking an OAID
                    // on a device whose OAID support flag is non-zero is also cached. Otherwise
                    // the event is sent on its own.
                    if (TextUtils.isEmpty(currentEvent.appid)) {
                        appendToCache(currentEvent);
                    } else if (!(TextUtils.isEmpty(currentEvent.oaid) && AnalyticsPrefs.getInstance().getDeviceSupportOaid() != 0)) {
                        Logger.logDebug("中台统计开始上报");
                        // imei is passed through resolveUnknownId and idFrom is refreshed just
                        // before sending.
                        currentEvent.imei = DeviceIdHelper.resolveUnknownId(currentEvent.imei);
                        currentEvent.idFrom = AnalyticsPrefs.getInstance().getDeviceIdFrom();
                        ApiClient.sendRequest(ApiClient.buildReportRequest(currentEvent), ApiResponse.class, new ResponseCallback() {
                            @Override
                            public final void onSuccess(Object result) {
                                Logger.logDebug("中台统计开始上报onSuccess : " + ((ApiResponse) result).toString());
                            }

                            @Override
                            public final void onFailure(String errorMsg) {
                                Logger.logDebug("中台统计开始上报onFailure : " + errorMsg);
                                // A failed single send puts the event in the stored log for the
                                // next report.
                                cacheEvent(currentEvent);
                            }
                        });
                    } else {
                        appendToCache(currentEvent);
                    }
                }
            } else if (currentEvent != null) {
                // Offline, only the new event is cached and the stored log is left for a later
                // call.
                appendToCache(currentEvent);
            }
        }
    }
}
