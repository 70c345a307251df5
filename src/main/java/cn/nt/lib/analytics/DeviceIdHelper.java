/*
 * Works out and caches the device identifiers the analytics SDK reports: Android ID, a device ID
 * with several fallbacks, OAID and AAID, a synchronously fetched OAID, an IPv6 address and the
 * IMEI. Every public getter reads AnalyticsPrefs first and stores what it computes, and most turn
 * exceptions into an empty string. getOaid only reads what initOaid's asynchronous SDK callback,
 * or its ten-second timeout, has stored, so initOaid must have run and received a result before
 * getOaid can return a real value. getDeviceId, resolveUnknownId and hashDeviceId record which
 * path produced the ID as a source code in AnalyticsPrefs.
 */
package cn.nt.lib.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.nt.lib.analytics.device.DeviceIdProvider;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import oaid.OaidInitializer;

/**
 * 设备标识助手类
 * 统一管理OAID、AndroidId、IMEI等各种设备标识的获取逻辑
 */
public final class DeviceIdHelper {

    /**
     * Set by the first onOaid callback and never reset, so once any callback has arrived in this
     * process, the ten-second check in initOaid does nothing.
     */
    private static boolean oaidReceived = false;

    // 设备ID来源标识
    public static String SOURCE_CACHED = "0";      // 缓存
    /**
     * Source codes written through setDeviceIdFrom are these four constants plus three literals:
     * "4" when resolveUnknownId found neither OAID nor Android ID, "5" when hashDeviceId hashed
     * the ID, and "6" for the restricted-ROM case in getDeviceId.
     */
    public static String SOURCE_GENERATED = "1";   // 读取或生成
    public static String SOURCE_OAID = "2";        // OAID
    public static String SOURCE_ANDROID_ID = "3";  // AndroidId
    /**
     * getDeviceId compares its candidate against these two values. An exact match of the first
     * always takes the OAID / Android ID fallback; a match of the second does so only when the ROM
     * restriction check passes.
     */
    private static String INVALID_ID_PRIMARY = "A7119F38410F2F8F7C9BD17202F09804";
    private static String INVALID_ID_SECONDARY = "DF5E08AD807B6EEAB453E507B651DC8E";


    /**
     * 获取设备的Android 标识
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        try {
            // A cached Android ID ends the lookup at once. Whatever a fresh lookup returns is
            // stored, and an empty result is looked up again on the next call.
            if (!TextUtils.isEmpty(AnalyticsPrefs.getInstance().getAndroidId())) {
                return AnalyticsPrefs.getInstance().getAndroidId();
            }
            String androidId = NTPrivacy.getAnalyAndroidId(
                    GlobalState.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
            prefs.editor.putString("NT_ANALYTICS_ANDROID_ID", androidId);
            prefs.editor.commit();
            return androidId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        try {
            String deviceId = AnalyticsPrefs.getInstance().getDeviceId();
            // A stored ID marks the source as cached, but that mark is overwritten with
            // SOURCE_GENERATED below whenever the normal path is taken.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceIdProvider.getDeviceId(GlobalState.context);
            } else {
                AnalyticsPrefs.getInstance().setDeviceIdFrom(SOURCE_CACHED);
            }

            if (TextUtils.isEmpty(deviceId)) {
                // When the provider gives nothing, a placeholder "unknown-<model>-<millis>" is
                // built from the model and the current time. It has no "ua_", so resolveUnknownId
                // leaves it as is, and it is stored as the device ID.
                deviceId = String.format("unknown-%s-%s", DeviceInfo.getDeviceModel(), System.currentTimeMillis());
            }

            if (TextUtils.isEmpty(deviceId)) {
                return null;
            }

            boolean needRestrict = false;

            // Normal path: any ID other than the first invalid value is stored with
            // SOURCE_GENERATED and passed to resolveUnknownId, unless the ROM check below flags
            // it.
            if (!deviceId.equals(INVALID_ID_PRIMARY)) {
                if (RomUtils.isMiui()) {
                    // The restriction applies only when the ROM check passes, this system property
                    // reads "1" and the ID equals the second invalid value; then source "6" is
                    // recorded and the OAID fallback below runs instead.
                    String value = SystemPropertyUtils.get("ro.miui.restrict_imei");
                    if ("1".equals(value)) {
                        if (deviceId.equals(INVALID_ID_SECONDARY)) {
                            AnalyticsPrefs.getInstance().setDeviceIdFrom("6");
                            needRestrict = true;
                        }
                    }
                }

                if (!needRestrict) {
                    AnalyticsPrefs.getInstance().setDeviceIdFrom(SOURCE_GENERATED);
                    AnalyticsPrefs.getInstance().setDeviceId(deviceId);
                    return resolveUnknownId(deviceId);
                }
            }

            // Fallback order: stored OAID, then Android ID, then "ua_" + system version + model.
            // For example, "ua_" + "11" + "X1" gives "ua_11X1", which resolveUnknownId then tries
            // to replace again. Nothing on this path is saved as the device ID unless
            // resolveUnknownId saves it.
            String uniqueId = getOaid();

            if (TextUtils.isEmpty(uniqueId)) {
                String androidDeviceId = getAndroidId();
                if (TextUtils.isEmpty(androidDeviceId)) {
                    uniqueId = "ua_" + DeviceInfo.getSystemVersion() + DeviceInfo.getDeviceModel();
                } else {
                    uniqueId = androidDeviceId;
                }
            }

            deviceId = uniqueId;

            return resolveUnknownId(deviceId);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取OAID
     */
    public static String getOaid() {
        try {
            String oaid = AnalyticsPrefs.getInstance().getDeviceOaid();
            int state = AnalyticsPrefs.getInstance().getDeviceSupportOaid();
            String version = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_APP_VERSION", "");
            String currentVersion = getAppVersionName();
            try {
                if (GlobalState.initOaid) {
                    // With OAID allowed, an empty OAID whose support state is not 0, or any
                    // version change, stores the current version name and returns the empty OAID.
                    // An empty OAID with state 0 on the same version falls through to the same
                    // empty result, and a non-empty stored OAID is returned unchanged.
                    if (TextUtils.isEmpty(oaid) && (state != 0 || !currentVersion.equals(version))) {
                        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                        prefs.editor.putString("NT_ANALYTICS_APP_VERSION", currentVersion);
                        prefs.editor.commit();
                        Logger.logError("返回oaid", null);
                        return oaid;
                    }
                } else {
                    // With OAID disabled, the stored OAID and support flag are cleared and a
                    // report is triggered, yet the method still returns the value it read before
                    // the clear.
                    AnalyticsPrefs.getInstance().setDeviceOaid("");
                    AnalyticsPrefs.getInstance().setDeviceSupportOaid(0);
                    ReportManager.getInstance().report(null);
                    Logger.logError("oaidHelper: 禁止初始化oaid", null);
                }
            } catch (Exception e) {
                Logger.logDebug("oaidHelper : " + e.getMessage());
                return "";
            }
            return oaid;

        } catch (Exception e) {
            Logger.logDebug(e.getMessage());
            return "";
        }
    }

    /**
     * 获取实际的IMEI
     */
    public static String getRealImei() {
        try {
            // The IMEI lookup result is stored on the first call; an empty result is stored as
            // empty and so looked up again on the next call.
            if (TextUtils.isEmpty(AnalyticsPrefs.getInstance().getRealImei())) {
                AnalyticsPrefs.getInstance().setRealImei(DeviceInfo.getDeviceId(GlobalState.context));
            }
            return AnalyticsPrefs.getInstance().getRealImei();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取国内OAID
     */
    public static String getOaidCn() {
        try {
            return AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_OAID_CN", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取同步的国内OAID
     */
    public static String getSyncOaidCn() {
        try {
            String cachedOaid = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_SYNC_OAID_CN", "");
            if (TextUtils.isEmpty(cachedOaid)) {
                // OaidInitializer is asked synchronously only while nothing is cached. A non-empty
                // value that is not one of the two all-zero forms is cached and returned; anything
                // else returns the empty cached value. A null result throws in equals, and the
                // catch returns "".
                String syncOaid = OaidInitializer.getOaid(GlobalState.context);
                if (!syncOaid.equals("00000000-0000-0000-0000-000000000000") &&
                    !syncOaid.equals("00000000000000000000000000000000") &&
                    !TextUtils.isEmpty(syncOaid)) {
                    AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                    prefs.editor.putString("NT_ANALYTICS_DEVICE_SYNC_OAID_CN", syncOaid);
                    prefs.editor.commit();
                    return syncOaid;
                }
            }
            return cachedOaid;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAaid() {
        try {
            return AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_AAID", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取IPv6地址
     */
    public static String getIpv6Address() {
        try {
            String ip = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_IPV6", "");
            if (!TextUtils.isEmpty(ip)) {
                return ip;
            }

            // 遍历网络接口
            Enumeration<NetworkInterface> interfaces =
                NetworkInterface.getNetworkInterfaces();

            // Scans every interface and returns the first address that is IPv6 and neither
            // link-local nor loopback, caching it. IPv4 addresses are passed over; with no match,
            // "" is returned and nothing is cached, so the scan repeats on the next call.
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addressEnum =
                    networkInterface.getInetAddresses();

                while (addressEnum.hasMoreElements()) {
                    InetAddress address = addressEnum.nextElement();
                    if (address.isLinkLocalAddress() || address.isLoopbackAddress()) {
                        continue;
                    }
                    if (address instanceof Inet6Address) {
                        ip = address.getHostAddress();
                        Logger.logDebug("ipv6:" + ip);
                        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                        prefs.editor.putString("NT_ANALYTICS_DEVICE_IPV6", ip);
                        prefs.editor.commit();
                        return ip;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取应用版本名称
     */
    private static String getAppVersionName() {
        try {
            PackageInfo packageInfo = GlobalState.context.getPackageManager()
                .getPackageInfo(GlobalState.context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解析未知设备ID
     */
    public static String resolveUnknownId(String deviceId) {
        // Only IDs containing "ua_" are replaced: by OAID (source "2"), else by Android ID (source
        // "3"), else by "" (source "4"). The result is hashed if it qualifies and then stored. Any
        // other ID, such as "unknown-X-1", is returned untouched and not written.
        if (!TextUtils.isEmpty(deviceId) && deviceId.contains("ua_")) {
            String oaid = getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                AnalyticsPrefs.getInstance().setDeviceIdFrom(SOURCE_OAID);
                deviceId = oaid;
            } else {
                String androidId = getAndroidId();
                if (!TextUtils.isEmpty(androidId)) {
                    deviceId = androidId;
                    AnalyticsPrefs.getInstance().setDeviceIdFrom(SOURCE_ANDROID_ID);
                } else {
                    deviceId = "";
                    AnalyticsPrefs.getInstance().setDeviceIdFrom("4");
                }
            }
            deviceId = hashDeviceId(deviceId);
            AnalyticsPrefs.getInstance().setDeviceId(deviceId);
        }
        return deviceId;
    }

    /**
     * 初始化OAID - 先创建helper设置回调，再获取设备ID
     */
    public static void initOaid(OaidReadyCallback callback) {
        // Without certificate text in prefs, or with GlobalState.initOaid off, OAID is marked
        // unsupported and callback.onReady is never called.
        if (TextUtils.isEmpty(AnalyticsPrefs.getInstance().getOaidPemContent())) {
            AnalyticsPrefs.getInstance().setDeviceOaid("");
            AnalyticsPrefs.getInstance().setDeviceSupportOaid(0);
            return;
        }
        if (!GlobalState.initOaid) {
            AnalyticsPrefs.getInstance().setDeviceOaid("");
            AnalyticsPrefs.getInstance().setDeviceSupportOaid(0);
            return;
        }
        try {
            PcmRecorder.OaidCallback oaidCallback = new PcmRecorder.OaidCallback() {
                @Override
                public void onOaid(String oaid) {
                    Logger.logError("oaid回调" + oaid, null);
                    markOaidReceived();
                    // Only a non-empty value that is not one of the two all-zero forms counts: it
                    // sets support 1, stores the OAID and calls onReady. Otherwise support becomes
                    // 0 and onReady is not called. In both cases, a stored log that is not empty
                    // triggers a report.
                    if (!oaid.equals("00000000-0000-0000-0000-000000000000") &&
                        !oaid.equals("00000000000000000000000000000000") &&
                        !TextUtils.isEmpty(oaid)) {
                        AnalyticsPrefs.getInstance().setDeviceSupportOaid(1);
                        AnalyticsPrefs.getInstance().setDeviceOaid(oaid);
                        Logger.logError("获取oaid成功", null);
                        callback.onReady();
                    } else {
                        AnalyticsPrefs.getInstance().setDeviceOaid("");
                        AnalyticsPrefs.getInstance().setDeviceSupportOaid(0);
                        Logger.logError("设备不支持获取oaid", null);
                    }
                    if (!TextUtils.isEmpty(AnalyticsPrefs.getInstance().getLog())) {
                        ReportManager.getInstance().report(null);
                    }
                }

                @Override
                public void onAaid(String aaid) {
                    Logger.logDebug("aaid : " + aaid);
                    AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                    prefs.editor.putString("NT_ANALYTICS_DEVICE_AAID", aaid);
                    prefs.editor.commit();
                }
            };

            PcmRecorder idListener = new PcmRecorder(oaidCallback);
            // 获取设备ID
            Logger.logError("调用oaidHelper.getDeviceIds()", null);
            Context context = GlobalState.context;
            try {
                // 初始化Cert
                if (!idListener.certInitialized) {
                    Logger.logError("正在通过证书获取oaid..." + AnalyticsPrefs.getInstance().getOaidPemContent(), null);
                    // The certificate text from prefs is used unless file logging is on; then the
                    // bundled certificate read by PcmRecorder.readCert is used instead. A failed
                    // init is only logged, and the SDK call still goes ahead.
                    if (!TextUtils.isEmpty(AnalyticsPrefs.getInstance().getOaidPemContent()) && !Logger.isFileLogEnabled()) {
                        idListener.certInitialized = MdidSdkHelper.InitCert(context, AnalyticsPrefs.getInstance().getOaidPemContent());
                        Log.w("OaidHelper", "使用线上证书获取oaid");
                    } else {
                        idListener.certInitialized = MdidSdkHelper.InitCert(context, PcmRecorder.readCert(context, "com.nineton.oaid.cert.pem"));
                        Log.w("OaidHelper", "使用本地证书获取oaid");
                    }
                    if (!idListener.certInitialized) {
                        Log.w("OaidHelper", "getDeviceIds: cert init failed");
                    }
                }

                // The SDK gets a 5000 ms timeout. Return codes logged as failures pass a fresh
                // IdSupplierImpl to idListener.onSupport at once, while the async-delay, sync-ok
                // and unknown codes only log.
                MdidSdkHelper.setGlobalTimeout(5000);
                int initResult = MdidSdkHelper.InitSdk(context, idListener.sdkLogEnabled, idListener);
                IdSupplierImpl idSupplier = new IdSupplierImpl();

                if (initResult == 1008616) {
                    Log.w("OaidHelper", "cert not init or check not pass");
                    idListener.onSupport(idSupplier);
                } else if (initResult == 1008612) {
                    Log.w("OaidHelper", "device not supported");
                    idListener.onSupport(idSupplier);
                } else if (initResult == 1008613) {
                    Log.w("OaidHelper", "failed to load config file");
                    idListener.onSupport(idSupplier);
                } else if (initResult == 1008611) {
                    Log.w("OaidHelper", "manufacturer not supported");
                    idListener.onSupport(idSupplier);
                } else if (initResult == 1008614) {
                    Log.i("OaidHelper", "result delay (async)");
                } else if (initResult == 1008615) {
                    Log.w("OaidHelper", "sdk call error");
                    idListener.onSupport(idSupplier);
                } else if (initResult == 1008610) {
                    Log.i("OaidHelper", "result ok (sync)");
                } else {
                    Log.w("OaidHelper", "getDeviceIds: unknown code: " + initResult);
                }
            } catch (Exception e) {
                Logger.logDebug(e.getMessage());
            }

            // 设置10秒超时检查
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(10000, 10000) {
                        @Override
                        public void onTick(long l) {}

                        @Override
                        public void onFinish() {
                            // If no callback has arrived and support is still -1, or the stored
                            // OAID is empty, OAID is marked unsupported and a stored log that is
                            // not empty is reported; onReady is not called here.
                            if (!isOaidReceived() &&
                                (AnalyticsPrefs.getInstance().getDeviceSupportOaid() == -1 ||
                                 AnalyticsPrefs.getInstance().getDeviceOaid().isEmpty())) {
                                Logger.logError("无回调，该设备不支持获取oaid", null);
                                AnalyticsPrefs.getInstance().setDeviceSupportOaid(0);
                                AnalyticsPrefs.getInstance().setDeviceOaid("");
                                if (!TextUtils.isEmpty(AnalyticsPrefs.getInstance().getLog())) {
                                    Logger.logError("oaid十秒", null);
                                    ReportManager.getInstance().report(null);
                                }
                            }
                        }
                    }.start();
                }
            });

        } catch (Exception e) {
            Logger.logDebug("oaid初始化异常:" + e.getMessage());
        }
    }

    /**
     * 对长字符串进行哈希
     */
    private static String hashDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId) && !deviceId.contains("android_id") &&
            !deviceId.contains("oaid_") && deviceId.length() > 64) {
            AnalyticsPrefs.getInstance().setDeviceIdFrom("5");
            return FileUtils.hash(deviceId);
        }
        return deviceId;
    }

    /**
     * 标记OAID已收到回调
     */
    public static boolean markOaidReceived() {
        // Always returns true, the value it has just assigned.
        return oaidReceived = true;
    }

    /**
     * 检查OAID是否已收到回调
     */
    public static boolean isOaidReceived() {
        return oaidReceived;
    }
}
