/*
 * Serves as the static entry point of the analytics SDK. Apps call preInit from their Application,
 * record consent with setPrivacyAgree, then call init, which checks its inputs, saves appid,
 * appkey, channel and vip in AnalyticsPrefs, and starts the IPv6 lookup, the certificate fetch and
 * both OAID fetches. Most getters delegate to DeviceIdHelper or read AnalyticsPrefs. User and vip
 * changes are also copied into ReportManager's current event, so a body already built picks them
 * up. State lives in GlobalState, AnalyticsPrefs and static fields here, so the instance setters
 * affect every caller.
 */
package cn.nt.lib.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import hume.HumeChannelReader;
import oaid.OaidCallback;
import oaid.OaidClient;
import oaid.OaidInitializer;
import turbo.TurboChannelReader;

/**
 * 数据上报、设备标识获取、PEM获取主入口
 */
public class NTAnalytics {

    /**
     * UID, eventId and isLogin are set through instance methods but stored statically, so a setter
     * called on any instance changes what every later reportSls call sends.
     */
    private static String UID;
    private static String eventId;
    /**
     * Stays 0 until setIsLogin runs; reportSls sends it as the login flag.
     */
    private static int isLogin;
    private static boolean updateTest;
    private static boolean backstageReport;

    /**
     * 获取 AndroidID
     *
     * @return Android_ID
     */
    public static String getAndroidId() {
        return DeviceIdHelper.getAndroidId();
    }

    /**
     * 获取 AAID 标识
     *
     * @return AAID 标识
     */
    public static String getAaid() {
        return DeviceIdHelper.getAaid();
    }

    /**
     * 获取 OAID
     *
     * @return OAID
     */
    public static String getOaid() {
        return DeviceIdHelper.getOaid();
    }

    /**
     * 获取 SDK 版本
     *
     * @return 版本 code 值
     */
    public static int getVersionCode() {
        // Kept in step with the sdk_version string that report writes into each body.
        return 166;
    }

    /**
     * 获取 SDK 版本
     *
     * @return 版本 name
     */
    public static String getVersionName() {
        return "1.6.6";
    }

    /**
     * 获取 CN-OAID
     *
     * @return CN-OAID
     */
    public static String getAndroidCnOaid() {
        return DeviceIdHelper.getOaidCn();
    }

    /**
     * 清除用户ID，如切换账号时，上一个账号注销时调用
     */
    public static void clearUserId() {
        // Without preInit there is no context, so the call does nothing.
        if (GlobalState.context == null) {
            return;
        }
        AnalyticsPrefs.getInstance().setUserId("");
        // Also blanks the uid on ReportManager's current event, so a body already built does not
        // carry the previous account.
        ReportBody currentEventBody = ReportManager.getInstance().currentEvent;
        if (currentEventBody != null) {
            currentEventBody.uid = "";
        }
    }

    /**
     * 手动设置 Vip
     *
     * @param is_vip 是否为Vip，0非Vip 1Vip
     */
    public static void setVip(int is_vip) {
        // Ignored before preInit; otherwise the value is saved and copied to the current event,
        // just as in clearUserId.
        if (GlobalState.context == null)
            return;
        AnalyticsPrefs.getInstance().setVip(is_vip);
        ReportBody currentEventBody = ReportManager.getInstance().currentEvent;
        if (currentEventBody != null) {
            currentEventBody.is_vip = is_vip;
        }
    }

    /**
     * 手动设置用户ID
     *
     * @param uidString 用户ID
     */
    public static void setUserId(String uidString) {
        // Null or empty ids are ignored rather than clearing the stored one; clearUserId is the
        // way to reset it. The call also does nothing before preInit.
        if (!TextUtils.isEmpty(uidString) && GlobalState.context != null) {
            AnalyticsPrefs.getInstance().setUserId(uidString);
            ReportBody currentEventBody = ReportManager.getInstance().currentEvent;
            if (currentEventBody != null) {
                currentEventBody.uid = uidString;
            }
        }
    }

    /**
     * 获取上次设置的ID
     *
     * @return ztid
     */
    public static String getZtId() {
        return AnalyticsPrefs.getInstance().getZtid();
    }

    /**
     * 获取渠道：优先已保存的渠道，其次 HumeChannel，再次 TurboChannel
     *
     * @return 渠道
     */
    public static String getChannel() {
        try {
            // Returns empty before preInit instead of reading prefs.
            if (GlobalState.context == null) {
                Logger.logDebug("context为空，检查是否预初始化前获取渠道");
                return "";
            }
            // The saved channel wins. checkInfo saves one on every successful init, so after init
            // that value is returned even if the readers now report something else.
            String savedChannel = AnalyticsPrefs.getInstance().getChannel();

            // Both readers run and log even when a saved channel exists. A reader that throws
            // leaves its value empty instead of ending the lookup.
            String humeChannel = "";
            try {
                humeChannel = HumeChannelReader.read(GlobalState.context);
                Logger.logDebug("HumeChannel : " + humeChannel);
            } catch (Exception e) {
                Logger.logDebug("HumeChannel : " + e.getMessage());
            }

            String turboChannel = "";
            try {
                turboChannel = TurboChannelReader.read(GlobalState.context);
                Logger.logDebug("TurboChannel : " + turboChannel);
            } catch (Exception e) {
                Logger.logDebug("TurboChannel : " + e.getMessage());
            }

            // Example: saved "", Hume "h1", Turbo "t1" gives "h1"; saved "s" gives "s" whatever
            // the readers return.
            if (!TextUtils.isEmpty(savedChannel)) {
                return savedChannel;
            }
            if (!TextUtils.isEmpty(humeChannel)) {
                return humeChannel;
            }
            if (!TextUtils.isEmpty(turboChannel)) {
                return turboChannel;
            }
            return "";
        } catch (Exception e) {
            Logger.logDebug(e.getMessage());
            return "";
        }
    }

    /**
     * 获取当前 UA ID
     *
     * @return UA ID
     */
    public static String getUaId() {
        // Reads the stored UA id straight from prefs and returns empty if none was saved.
        return AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_UA", "");
    }

    /**
     * 获取手机 IMEI 设备号
     *
     * @return IMEI 设备号
     */
    public static String getIMEI() {
        // Without consent it logs and returns an empty string instead of asking DeviceIdHelper.
        if (!AnalyticsPrefs.getInstance().isPrivacyAgreed()) {
            Logger.logError("未同意隐私", null);
            return "";
        }
        return DeviceIdHelper.getDeviceId();
    }

    /**
     * 获取手机唯一设备标识
     *
     * @return 手机唯一设备标识
     */
    public static String getRealIMEI() {
        return DeviceIdHelper.getRealImei();
    }

    /**
     * 获取安卓系统设备 IPv6 地址
     * <div><font color='red'>注意 : </font>此方法在调用 init 时自动获取</div><br>
     *
     * @return 安卓系统设备 IPv6 地址
     */
    public static String getIpv6() {
        return DeviceIdHelper.getIpv6Address();
    }

    /**
     * 设置 SLS 上报的 eventId
     *
     * @param eventId eventId
     */
    public void setEventId(String eventId) {
        // An instance method that writes a static field; the value stays for all later reportSls
        // calls until it is replaced.
        NTAnalytics.eventId = eventId;
    }

    private static String getEventId() {
        return NTAnalytics.eventId;
    }

    /**
     * 设置用户是否登录
     *
     * @param isLogin 登录状态
     */
    public void setIsLogin(Integer isLogin) {
        // Unboxes the Integer, so passing null throws a NullPointerException.
        NTAnalytics.isLogin = isLogin;
    }

    private static Integer getIsLogin() {
        return NTAnalytics.isLogin;
    }

    /**
     * 设置 SLS 上报的用户 uid
     *
     * @param UID UID
     */
    public void setUID(String UID) {
        NTAnalytics.UID = UID;
    }

    private static String getUID() {
        return NTAnalytics.UID;
    }

    /**
     * @param updateTest updateTest
     */
    public void setUpdateTest(boolean updateTest) {
        // Only stored here; isUpdateTest reads it back.
        NTAnalytics.updateTest = updateTest;
    }

    /**
     * @return updateTest
     */
    public static boolean isUpdateTest() {
        return NTAnalytics.updateTest;
    }

    /**
     * SDK 上报方式是否为后台上报
     *
     * @param backstageReport boolean
     */
    public static void setBackstageReport(boolean backstageReport) {
        NTAnalytics.backstageReport = backstageReport;
    }

    /**
     * 是否为后台上报
     *
     * @return boolean
     */
    public static boolean isBackstageReport() {
        return backstageReport;
    }

    /**
     * 设置错误次数
     *
     * @param errorTime 错误次数
     */
    public static void setErrorTime(int errorTime) {
        // Writes straight into ErrorConfig's shared static counter.
        ErrorConfig.errorTime = errorTime;
    }

    /**
     * 校验初始化参数，并保存 appid、appkey、渠道与 vip
     */
    private static boolean checkInfo(Context context, String appid, String appkey, String channel, int is_vip) {

        // preInit must already have set GlobalState.context; otherwise init stops here and nothing
        // is saved.
        if (GlobalState.context == null) {
            Logger.logError("未预初始化，请查看文档，确认api调用流程", null);
            return false;
        }

        // Consent given through setPrivacyAgree is also required before anything is stored.
        if (!AnalyticsPrefs.getInstance().isPrivacyAgreed()) {
            Logger.logError("初始化前未同意隐私", null);
            return false;
        }

        if (context == null) {
            Logger.logError("context is null", null);
            return false;
        }
        if (GlobalState.context == null) {
            if (context instanceof Activity) {
                GlobalState.context = context.getApplicationContext();
            } else {
                GlobalState.context = context;
            }
        }
        // appid and appkey must both be non-empty; either failure returns false before any pref is
        // written.
        if (TextUtils.isEmpty(appid)) {
            Logger.logError("appid is empty", null);
            return false;
        }

        if (TextUtils.isEmpty(appkey)) {
            Logger.logError("appKey is empty", null);
            return false;
        }

        AnalyticsPrefs appidPrefs = AnalyticsPrefs.getInstance();
        // Saved under fixed keys, and each commit writes synchronously before the method moves on.
        appidPrefs.editor.putString("NT_ANALYTICS_APPID", appid);
        appidPrefs.editor.commit();
        AnalyticsPrefs appkeyPrefs = AnalyticsPrefs.getInstance();
        appkeyPrefs.editor.putString("NT_ANALYTICS_APPKEY", appkey);
        appkeyPrefs.editor.commit();

        String humeChannel = "";
        try {
            humeChannel = HumeChannelReader.read(GlobalState.context);
            Logger.logDebug("HumeChannel : " + humeChannel);
        } catch (Exception e) {
            Logger.logDebug("HumeChannel : " + e.getMessage());
        }

        String turboChannel = "";
        try {
            turboChannel = TurboChannelReader.read(GlobalState.context);
            Logger.logDebug("TurboChannel : " + turboChannel);
        } catch (Exception e) {
            Logger.logDebug("TurboChannel : " + e.getMessage());
        }

        // The order here is Hume, then Turbo, then the caller's channel, which may be empty. The
        // result becomes the saved channel that getChannel prefers. Example: Hume "", Turbo "t1",
        // caller "c" saves "t1".
        if (!TextUtils.isEmpty(humeChannel)) {
            AnalyticsPrefs.getInstance().setChannel(humeChannel);
            Logger.logDebug("保存 humeChannel : " + humeChannel);
        } else if (!TextUtils.isEmpty(turboChannel)) {
            AnalyticsPrefs.getInstance().setChannel(turboChannel);
            Logger.logDebug("保存 turboChannel : " + turboChannel);
        } else {
            AnalyticsPrefs.getInstance().setChannel(channel);
            Logger.logDebug("保存 channel : " + channel);
        }
        // Each successful init overwrites any vip value stored earlier by setVip.
        AnalyticsPrefs.getInstance().setVip(is_vip);

        return true;
    }

    /**
     * 预初始化，必须在 Application 中完成
     *
     * @param context context
     */
    public static void preInit(Context context) {
        // A null context is ignored with no log.
        if (context == null) {
            return;
        }
        // Only an Application is accepted, because the lifecycle listener is registered on it; any
        // other context is rejected with a log and GlobalState.context is left unchanged.
        if (context instanceof Application) {
            GlobalState.context = context;
            try {
                Logger.logError("开始预初始化", null);
                ReportManager reportManager = ReportManager.getInstance();
                if (GlobalState.context instanceof Application) {
                    // syncing is set on the shared ReportManager before its lifecycle listener is
                    // registered.
                    reportManager.syncing = true;
                    Logger.logError("预初始化注册监听", null);
                    ((Application) GlobalState.context).registerActivityLifecycleCallbacks(new ActivityLifecycleListener(reportManager));
                } else {
                    Logger.logError("初始化失败，请在application中初始化", null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.logError("预初始化失败，请在application中进行预初始化", null);
        }
    }

    /**
     * 初始化方法: 只要调用此方法 , 会在后台进行 PEM 获取和 OAID 初始化函数
     *
     * @param context         context
     * @param appid           appid
     * @param appkey          appkey
     * @param channel         channel
     * @param is_vip          is_vip
     * @param callBack        获取 PEM 数据结果回调监听
     */
    public static void init(Context context, String appid, String appkey, String channel, int is_vip, AnalyticsOaidPemCallBack callBack) {
        // Nothing below runs unless checkInfo passes, so missing preInit, missing consent or an
        // empty appid or appkey make init do nothing but log.
        if (checkInfo(context, appid, appkey, channel,is_vip)) {
            Logger.logError("开始初始化", null);
            // Steps run in order: the IPv6 lookup, then the certificate fetch with the caller's
            // callback, then the CN OAID fetch, then the privacy countdown timer.
            getIpv6();
            // callBack fires only on the success paths. When the certificate is expired, empty or
            // fails to load, it is never called and device OAID support is set to 0 instead.
            getOaidPem(callBack);
            getAndroidCnOaidInner();
            NTPrivacy.startCountDownTimer();
        }
    }

    /**
     * 获取网络时间，保存与本地时间的差值
     */
    public static void getNetTime() {
        try {
            //防止阻塞主线程
            Logger.logDebug("通过百度地址获取网络时间");
            // Each call starts its own thread, so the network request stays off the caller's
            // thread.
            Thread netTimeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The URL can be overridden with the videomaker.nettime.url system
                        // property. Only the response's Date header is used.
                        URL url = new URL(System.getProperty("videomaker.nettime.url", "https://www.baidu.com"));
                        URLConnection uc = url.openConnection();
                        // The offset is in whole seconds, server time minus local time. Example: a
                        // header of 1,000,300 s against a local 1,000,000 s gives 300. With no
                        // Date header, getDate returns 0 and the offset becomes large and
                        // negative.
                        long timeSub = uc.getDate() / 1000 - System.currentTimeMillis() / 1000;
                        if (uc instanceof HttpURLConnection) {
                            ((HttpURLConnection) uc).disconnect();
                        }
                        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                        prefs.editor.putLong("sp_key_net_time_diff", timeSub);
                        prefs.editor.commit();
                        //检测时间差
                        if (timeSub > 300 && TextUtils.isEmpty(getOaidPemContent())) {
                            Logger.logDebug("------------检查证书------------");
                            getOaidPem(null);
                            ReportManager.getInstance().report(null);
                            Logger.logDebug("------------检查缓存------------");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            netTimeThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 PEM 证书
     * if 条件 : OaidPem 不为空 , 且当前时间小于保存的 OaidPem 有效期时间 , 获取本地保存数据
     *
     * @param callBack 监听回调
     */
    private static void getOaidPem(AnalyticsOaidPemCallBack callBack) {
        // The saved certificate is reused when it is non-empty and the current time in seconds is
        // at or before the saved expiry. A missing expiry reads as 0, which forces a fetch.
        // Example: expiry 1,700 and current time 1,699.9 s gives 1,699 ≤ 1,700, so the local copy
        // is used.
        if (!NTAnalytics.getOaidPemContent().isEmpty() && (TimeUtils.getCurrentTimeMillis() / 1000) <= AnalyticsPrefs.getInstance().prefs.getInt("sp_key_oaid_pem_time", 0)) {
            Logger.logError("本地有证书", null);
            //直接从本地获取当前 OAID
            if (TextUtils.isEmpty(AnalyticsPrefs.getInstance().getDeviceOaid())) {
                DeviceIdHelper.initOaid(new OaidReadyCallback() {
                    @Override
                    public void onReady() {
                        if (callBack != null) {
                            callBack.onGetOaidPemSucess();
                        }
                    }
                });
            } else {
                if (callBack != null) {
                    callBack.onGetOaidPemSucess();
                }
            }
        } else {
            // Clears the stored device OAID before requesting a new certificate.
            AnalyticsPrefs.getInstance().setDeviceOaid("");
            // 获取 PEM
            ApiClient.sendRequest(ApiClient.buildSecretRequest(), ApiResponse.class, new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    ApiResponse response = (ApiResponse) result;
                    if (response != null && response.data != null && response.data.getSecretKey() != null) {
                        // A certificate already past exp_time marks the device as not supporting
                        // OAID, and nothing is saved.
                        if (TimeUtils.getCurrentTimeMillis() / 1000 > response.data.exp_time) {
                            Logger.logError("OAID证书过期，请联系中台", null);
                            AnalyticsPrefs.getInstance().setDeviceSupportOaid(0);
                            return;
                        }
                        AnalyticsPrefs timePrefs = AnalyticsPrefs.getInstance();
                        // Expiry and content are both committed here, and together they drive the
                        // reuse check at the top of this method.
                        timePrefs.editor.putInt("sp_key_oaid_pem_time", response.data.exp_time);
                        timePrefs.editor.commit();
                        AnalyticsPrefs contentPrefs = AnalyticsPrefs.getInstance();
                        contentPrefs.editor.putString("sp_key_oaid_pem_content", response.data.getSecretKey());
                        contentPrefs.editor.commit();
                        Logger.logError("OAID证书获取成功", null);
                        // 获取当前 OAID
                        DeviceIdHelper.initOaid(new OaidReadyCallback() {
                            @Override
                            public void onReady() {
                                if (callBack != null) {
                                    callBack.onGetOaidPemSucess();
                                }
                            }
                        });
                    } else {
                        AnalyticsPrefs.getInstance().setDeviceSupportOaid(0);
                        Logger.logError("OAID后台返回数据是空", null);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    // A failed request also sets support to 0 and never calls callBack.
                    AnalyticsPrefs.getInstance().setDeviceSupportOaid(0);
                    Logger.logError("拉取OAID证书失败:" + errorMessage, null);
                }
            });
        }
    }

    /**
     * 激活上报
     *
     * @param behavior        上报行为
     * @param app_version     应用版本
     * @param appid           appid
     * @param imei            设备唯一标识: 调用 NTAnalytics.getIMEI() 获取
     * @param channel         传入渠道号码
     * @param uid             用户 UID
     * @param realImei        调用 NTAnalytics.getRealIMEI() 返回
     * @param androidId       手机设备AndroidId: 调用 NTAnalytics.getAndroidId() 获取
     * @param oaid            手机设备oaid: 调用 NTAnalytics.getOaid() 获取
     * @param ua              UA 标识: 调用 NTAnalytics.getUaId() 获取
     * @param is_vip          传递 0 或者 1 , 1 则为付费用户, 0 代表非付费用户
     * @param ztid            ztid
     * @param system_version  系统版本, 为空时使用 Build.VERSION.RELEASE
     * @param aaid            aaid
     * @param local_oaid      国内OAID 调用 NTAnalytics.getAndroidCnOaid() 获取
     * @param ipv6            ipv6 调用方法 NTAnalytics.getIpv6() 获取
     */
    public static void report(String behavior, String app_version, String appid, String imei, String channel, String uid, String realImei, String androidId, String oaid, String ua, int is_vip, String ztid, String system_version, String aaid, String local_oaid, String ipv6) {
        try {
            // An empty behavior ends the call before any field is built.
            if (TextUtils.isEmpty(behavior)) {
                Logger.logDebug("操作未传入");
                return;
            }
            // One timestamp in seconds fills both time_before and time_happen.
            long time = System.currentTimeMillis() / 1000;
            ReportBody reportBody = new ReportBody();
            reportBody.appid = appid;
            reportBody.system = "android";
            // The same imei value fills both imei and idfa; null becomes empty.
            reportBody.imei = TextUtils.isEmpty(imei) ? "" : imei;
            reportBody.idFrom = "1";
            reportBody.idfa = TextUtils.isEmpty(imei) ? "" : imei;
            reportBody.channel = channel;
            reportBody.device = Build.MANUFACTURER + "-" + Build.MODEL;
            reportBody.app_version = app_version;
            if (TextUtils.isEmpty(system_version)) {
                reportBody.system_version = Build.VERSION.RELEASE;
            } else {
                reportBody.system_version = system_version;
            }
            reportBody.behavior = behavior;
            reportBody.uid = TextUtils.isEmpty(uid) ? "" : uid;
            reportBody.time_before = String.valueOf(time);
            reportBody.time_happen = String.valueOf(time);
            reportBody.sdk_version = "166";

            // Real IMEI, Android ID and OAID are passed through FileUtils.md5 when present, and
            // empty ones are sent as empty strings. OAID is sent both raw and hashed.
            if (TextUtils.isEmpty(realImei)) {
                reportBody.imei_o = "";
            } else {
                reportBody.imei_o = FileUtils.md5(realImei);
            }

            if (TextUtils.isEmpty(androidId)) {
                reportBody.android_id = "";
            } else {
                reportBody.android_id = FileUtils.md5(androidId);
            }
            if (TextUtils.isEmpty(oaid)) {
                reportBody.oaid = "";
                reportBody.oaid_md5 = "";
            } else {
                reportBody.oaid = oaid;
                reportBody.oaid_md5 = FileUtils.md5(oaid);
            }

            reportBody.ua = ua;
            reportBody.is_vip = is_vip;
            reportBody.tag = 1;
            reportBody.ztid = ztid;
            reportBody.aaid = aaid;
            reportBody.ipv6 = ipv6;
            reportBody.local_oaid = local_oaid;

            // Equal strings (both null, both empty or the same value) give SOURCE_GENERATED. Only
            // local_oaid set gives SOURCE_OAID, only oaid set gives SOURCE_ANDROID_ID, and two
            // different non-empty values give SOURCE_CACHED. Example: oaid "a" with local_oaid ""
            // gives SOURCE_ANDROID_ID. A null paired with "" matches no branch, so the field keeps
            // its default.
            if (TextUtils.equals(oaid, local_oaid)) {
                reportBody.local_equality = DeviceIdHelper.SOURCE_GENERATED;
            } else if (TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(local_oaid)) {
                reportBody.local_equality = DeviceIdHelper.SOURCE_OAID;
            } else if (!TextUtils.isEmpty(oaid) && TextUtils.isEmpty(local_oaid)) {
                reportBody.local_equality = DeviceIdHelper.SOURCE_ANDROID_ID;
            } else if (!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(local_oaid)) {
                reportBody.local_equality = DeviceIdHelper.SOURCE_CACHED;
            }
            // Sent with no callback. Any exception while building or sending is printed and
            // swallowed.
            ApiClient.sendRequest(ApiClient.buildReportRequest(reportBody), ApiResponse.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件上报
     */
    public static void reportEvent(AnalyticsEventType event, String value, ResponseCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        String key = "";
        // Each event type maps to a fixed event_id. A constant not listed leaves key empty, and
        // the request is then refused below.
        switch (event) {
            case NTStatisticsPageShow: {
                key = "f_page_show";
                break;
            }
            case NTStatisticsFunctionShow: {
                key = "f_function_show";
                break;
            }
            case NTStatisticsPageStay: {
                key = "f_page_stay";
                break;
            }
            case NTStatisticsFunctionStay: {
                key = "f_function_stay";
                break;
            }
            case NTStatisticsResultAction: {
                key = "f_result_action";
                break;
            }
            case NTStatisticsClickAction: {
                key = "f_click_action";
                break;
            }
            case NTStatisticsNumOrder: {
                key = "f_num_order";
                break;
            }
            case NTStatisticsPayOrder: {
                key = "f_pay_order";
                break;
            }
            case NTStatisticsPaySubOrder: {
                key = "f_pay_sub_order";
                break;
            }
        }

        // Only null is replaced with "1"; an empty string passes through unchanged.
        if (TextUtils.isEmpty(value) && value == null) {
            value = "1";
        }

        // callback must be non-null, because it is called directly here and in both response
        // paths.
        if (TextUtils.isEmpty(key)) {
            Logger.logDebug("上报事件id无效");
            callback.onError("上报事件id无效");
            return;
        }

        // uuid comes from getIMEI, so it is empty without consent, but the request is still sent.
        params.put("uuid", getIMEI());
        params.put("system", "android");
        params.put("event_id", key);
        params.put("value", value);

        ApiClient.sendRequest(ApiClient.buildReportEventRequest(params), ApiResponse.class, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                ApiResponse response = (ApiResponse) result;
                // On success only response.msg is passed to the caller.
                callback.onSucess(response.msg);
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.logDebug(errorMessage);
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * SLS上报
     */
    public void reportSls(Context context, Map<String, Object> content, ResponseCallBack callback) {
        // Without consent nothing is sent or cached, and callback is not called.
        if (!AnalyticsPrefs.getInstance().isPrivacyAgreed()) {
            Logger.logDebug("未同意隐私，不做数据处理");
            return;
        }
        ReportManager reportManager = ReportManager.getInstance();
        String eventId = getEventId();
        String UID = getUID();
        int isLogin = getIsLogin();
        SlsRecord slsRecord = new SlsRecord();
        // A new Reporter replaces reportManager.reporter on every call and carries the current
        // reportEnabled flag that setDebug sets.
        reportManager.reporter = new Reporter(reportManager.reportEnabled); //需初始化
        try {
            slsRecord.uid = UID;
            slsRecord.eventId = eventId;
            slsRecord.login = isLogin;
            // The timestamp is taken in seconds when the record is built.
            slsRecord.timestamp = System.currentTimeMillis() / 1000;

            slsRecord.data = JsonUtils.toJson(content);
            //调用上报接口
            reportManager.reporter.send(slsRecord, callback);
        } catch (Exception e) {
            e.printStackTrace();
            // If serialising or sending throws, Reporter caches the record instead of dropping it.
            Reporter.cache(slsRecord);
        }
    }

    public static void setInitOaid(boolean initOaid) {
        // Only stored in GlobalState; the method itself starts or stops nothing.
        GlobalState.initOaid = initOaid;
    }

    private static void getAndroidCnOaidInner() {
        try {
            // The cast depends on preInit having stored an Application. A ClassCastException or
            // any other failure is printed and leaves the CN OAID unset.
            OaidInitializer.init((Application) GlobalState.context);
            OaidClient.fetchOaid(GlobalState.context, new OaidCallback() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    if (oaid.equals("00000000-0000-0000-0000-000000000000") || oaid.equals("00000000000000000000000000000000")) return;
                    // Non-empty results are committed to prefs; errors reported through
                    // onOAIDGetError leave prefs untouched.
                    if (!TextUtils.isEmpty(oaid)) {
                        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                        prefs.editor.putString("NT_ANALYTICS_DEVICE_OAID_CN", oaid);
                        prefs.editor.commit();
                    }
                }
                @Override
                public void onOAIDGetError(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置用户隐私是否同意
     *
     * @param isPrivacyAgreed 同意隐私协议为true
     */
    public static void setPrivacyAgree(boolean isPrivacyAgreed) {
        Logger.logError("同意隐私协议", null);
        // The flag is stored whether it is true or false, and the network time check then runs in
        // both cases.
        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
        prefs.editor.putBoolean("privacy_agree", isPrivacyAgreed);
        prefs.editor.commit();

        getNetTime();
    }

    /**
     * 设置所使用Activity
     *
     * @param activity 权限申请activity
     */
    public static void setPermissionActivity(Activity activity) {
        // Only the first activity set is kept; later calls are ignored once the field is non-null.
        if (GlobalState.permissionActivity == null) {
            GlobalState.permissionActivity = activity;
        }
    }

    /**
     * 自定义 PEM 存储方式
     */
    public static void setUserLocalPemContent(boolean enabled) {
        // Only turns Logger's file logging on or off; no PEM storage is touched here.
        Logger.setFileLogEnabled(enabled);
    }

    /**
     * 获取本地保存的 PEM 内容
     */
    public static String getOaidPemContent() {
        return AnalyticsPrefs.getInstance().getOaidPemContent();
    }

    /**
     * 开发者调用获取订阅状态
     *
     * @param callBack 订阅状态回调
     */
    public static void getSubscribeStatus(AnalyticsSubscribeStatusCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        // uuid is empty without consent, because it comes from getIMEI.
        params.put("uuid", getIMEI());
        ApiClient.sendRequest(ApiClient.buildSubscribeStatusRequest(params), ApiResponse.class, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                ApiResponse response = (ApiResponse) result;
                // A null response or null data ends quietly without calling callBack, and a
                // failure never calls it either.
                if (response == null || response.data == null) {
                    Logger.logDebug("订阅状态返回数据是空");
                    return;
                }
                Logger.logDebug("获取到状态 ： " + response.data.subscribe_status);
                callBack.onReceive(response.data.subscribe_status);
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.logDebug(errorMessage);
            }
        });
    }

    public static void setDebug(boolean isDebug) {
        // One flag drives both logging and reportEnabled, which reportSls passes to each new
        // Reporter.
        Logger.setEnabled(isDebug);
        ReportManager.getInstance().reportEnabled = isDebug;
    }

}
