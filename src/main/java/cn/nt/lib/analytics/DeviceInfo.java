/*
 * Builds the request headers and the event records sent by the analytics reporter, gathering
 * device, app and identifier data from AnalyticsPrefs, DeviceIdHelper and the platform.
 * buildHeaders signs each request with a token that hashes the app id, the app key and
 * FileSelectionHolder's timestamp, and sends that timestamp in its own header. buildEvent fills a
 * ReportBody. Before privacy consent it stops after the behaviour, times and SDK version, and
 * ReportManager later completes such cached records. Several lookups use reflection or catch their
 * errors, returning an empty or default string instead.
 */
package cn.nt.lib.analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Headers;

public final class DeviceInfo {
    public static Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        builder.add("appid", AnalyticsPrefs.getInstance().getAppId());
        // The timeStamp header and the token each read FileSelectionHolder.getTimestamp()
        // separately, so the token covers the header's value only when both reads return the same
        // number.
        builder.add("timeStamp", String.valueOf(FileSelectionHolder.getTimestamp()));
        builder.add("token", DeviceInfo.buildToken());
        return builder.build();
    }

    public static String getAppVersion() {
        // Any failure, such as the package lookup throwing NameNotFoundException, yields "" rather
        // than null.
        try {
            PackageManager pm = GlobalState.context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(GlobalState.context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSystemVersion() {
        // On HarmonyOS the version comes from the hw_sc.build.platform.version system property, or
        // "" when that is unreadable. Elsewhere it is Build.VERSION.RELEASE.
        if (DeviceInfo.isHarmonyOs()) {
            return getSystemProperty("hw_sc.build.platform.version", "");
        }
        return Build.VERSION.RELEASE;
    }

    public static String getUserAgent() {
        try {
            // Each call re-reads the http.agent system property and writes it to
            // NT_ANALYTICS_DEVICE_UA with commit(), which blocks until the preference file is
            // written.
            String userAgent = System.getProperty("http.agent");
            AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
            prefs.editor.putString("NT_ANALYTICS_DEVICE_UA", userAgent);
            prefs.editor.commit();
            return userAgent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Token is the MD5 of app id, app key and timestamp
    private static String buildToken() {
        // A missing app key adds an empty string, so the token still hashes the id and the
        // timestamp. If hashing fails inside md5, the token is null.
        StringBuilder builder = new StringBuilder();
        builder.append(AnalyticsPrefs.getInstance().getAppId());
        SharedPreferences preferences = AnalyticsPrefs.getInstance().prefs;
        builder.append(preferences.getString("NT_ANALYTICS_APPKEY", ""));
        builder.append(FileSelectionHolder.getTimestamp());
        try {
            return md5(builder.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Because
            // get is static, invoke ignores the receiver passed to it.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            value = (String) (get.invoke(c, key));
            // A null or empty property, or any reflection error, falls back to defaultValue.
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    private static boolean isHarmonyOs() {
        try {
            // When the class is absent, forName throws and the catch returns false. Any other
            // failure, including a null brand, also returns false.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    private static String md5(String plainText) throws UnsupportedEncodingException, NoSuchAlgorithmException { // 生成 MD5
        // Returns null for null input, and also for any exception inside, since the catch swallows
        // it.
        if (plainText == null) return null;
        String hashed = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("UTF-8"));
            byte[] digestBytes = md.digest();

            StringBuffer hex = new StringBuffer("");
            for (int i = 0; i < digestBytes.length; i++) {
                int v = digestBytes[i];
                // Bytes are signed, so negative values get 256 added: byte -1 becomes 255 and
                // prints "ff". Values below 16 get a leading zero, so 10 prints "0a". This keeps
                // the result at 32 hex characters.
                if (v < 0) v += 256;
                if (v < 16) hex.append("0");
                hex.append(Integer.toHexString(v));
            }
            hashed = hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashed;
    }

    public static ReportBody buildEvent(String behavior, long timeBefore, long timeHappen) {
        ReportBody reportBody = new ReportBody();
        reportBody.behavior = behavior;
        reportBody.time_before = String.valueOf(timeBefore);
        reportBody.time_happen = String.valueOf(timeHappen);
        reportBody.sdk_version = "166";
        // Before consent only the behaviour, times and SDK version are set, and appid stays unset.
        // ReportManager treats a cached record with an empty appid as one to complete, and refills
        // it the next time it sends the stored log.
        if (!AnalyticsPrefs.getInstance().isPrivacyAgreed()) {
            Logger.logDebug("未同意隐私，预处理数据");
            return reportBody;
        }
        reportBody.appid = AnalyticsPrefs.getInstance().getAppId();
        reportBody.system = "android";
        String imei = DeviceIdHelper.getDeviceId();
        // imei and idfa both take DeviceIdHelper.getDeviceId(), with null or empty turned into "".
        reportBody.imei = TextUtils.isEmpty(imei) ? "" : imei;
        reportBody.idFrom = AnalyticsPrefs.getInstance().getDeviceIdFrom();
        reportBody.idfa = TextUtils.isEmpty(imei) ? "" : imei;
        reportBody.channel = AnalyticsPrefs.getInstance().getChannel();
        reportBody.device = TextUtils.isEmpty(DeviceInfo.getDeviceModel()) ? "" : DeviceInfo.getDeviceModel();
        reportBody.app_version = DeviceInfo.getAppVersion();
        reportBody.system_version = DeviceInfo.getSystemVersion();
        reportBody.uid = TextUtils.isEmpty(AnalyticsPrefs.getInstance().getUserId()) ? "" : AnalyticsPrefs.getInstance().getUserId();

        // Raw IMEI, Android ID and OAID appear here only as FileUtils.md5 hashes, in imei_o,
        // android_id and oaid_md5. The plain OAID is also stored in oaid.
        if (TextUtils.isEmpty(DeviceIdHelper.getRealImei())) {  // 真实IMEI
            reportBody.imei_o = "";
        } else {
            reportBody.imei_o = FileUtils.md5(DeviceIdHelper.getRealImei());
        }

        if (TextUtils.isEmpty(DeviceIdHelper.getAndroidId())) {
            reportBody.android_id = ""; // ANDROID_ID
        } else {
            reportBody.android_id = FileUtils.md5(DeviceIdHelper.getAndroidId());
        }

        reportBody.oaid = DeviceIdHelper.getOaid(); // OAID

        if (TextUtils.isEmpty(DeviceIdHelper.getOaid())) {
            reportBody.oaid_md5 = ""; // OAID的MD5
        } else {
            reportBody.oaid_md5 = FileUtils.md5(DeviceIdHelper.getOaid());
        }
        reportBody.ua = DeviceInfo.getUserAgent(); // User-Agent
        reportBody.is_vip = AnalyticsPrefs.getInstance().getVip();
        reportBody.tag = 1;
        reportBody.ztid = AnalyticsPrefs.getInstance().getZtid();
        reportBody.aaid = DeviceIdHelper.getAaid();
        reportBody.ipv6 = DeviceIdHelper.getIpv6Address();
        reportBody.local_oaid = DeviceIdHelper.getOaidCn();
        // How the chain below classifies local_equality: resolved "" and local "x" gives
        // SOURCE_OAID, resolved "x" and local "" gives SOURCE_ANDROID_ID, two different non-empty
        // values give SOURCE_CACHED, and equal values, both "" included, give SOURCE_GENERATED.
        String resolvedOaid = DeviceIdHelper.getOaid();
        String cnOaid = DeviceIdHelper.getOaidCn();

        // 比较逻辑
        if (resolvedOaid.equals(cnOaid)) {
            reportBody.local_equality = DeviceIdHelper.SOURCE_GENERATED;
        } else if (TextUtils.isEmpty(resolvedOaid) && !TextUtils.isEmpty(cnOaid)) {
            reportBody.local_equality = DeviceIdHelper.SOURCE_OAID;
        } else if (!TextUtils.isEmpty(resolvedOaid) && TextUtils.isEmpty(cnOaid)) {
            reportBody.local_equality = DeviceIdHelper.SOURCE_ANDROID_ID;
        } else if (!TextUtils.isEmpty(resolvedOaid) && !TextUtils.isEmpty(cnOaid)) {
            reportBody.local_equality = DeviceIdHelper.SOURCE_CACHED;
        } else if (!TextUtils.isEmpty(resolvedOaid) && !TextUtils.isEmpty(cnOaid)) {
            reportBody.local_equality = DeviceIdHelper.SOURCE_CACHED;
        }

        reportBody.local_sync_oaid = DeviceIdHelper.getSyncOaidCn();
        // Here the equality test uses the sync OAID, but the later branches still test the local
        // OAID cnOaid. For example, resolved "a", sync "b" and local "a" gives SOURCE_CACHED.
        if (resolvedOaid.equals(reportBody.local_sync_oaid)) {
            reportBody.local_sync_equality = DeviceIdHelper.SOURCE_GENERATED;
        } else if (TextUtils.isEmpty(resolvedOaid) && !TextUtils.isEmpty(cnOaid)) {
            reportBody.local_sync_equality = DeviceIdHelper.SOURCE_OAID;
        } else if (!TextUtils.isEmpty(resolvedOaid) && TextUtils.isEmpty(cnOaid)) {
            reportBody.local_sync_equality = DeviceIdHelper.SOURCE_ANDROID_ID;
        } else if (!TextUtils.isEmpty(resolvedOaid) && !TextUtils.isEmpty(cnOaid)) {
            reportBody.local_sync_equality = DeviceIdHelper.SOURCE_CACHED;
        }
        return reportBody;
    }


    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            // A stored real IMEI is reused. Only a non-empty value short-circuits, so an empty
            // result is looked up again on the next call.
            if (!TextUtils.isEmpty(AnalyticsPrefs.getInstance().getRealImei())) {
                return AnalyticsPrefs.getInstance().getRealImei();
            }
            String deviceId = "";
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Below Android O the id comes from NTPrivacy.getAnalyDeviceId() with no
                // permission check. From O on, NTPrivacy.getAnalyImei() is used only when
                // READ_PHONE_STATE is granted; otherwise "" is stored and returned.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    deviceId = NTPrivacy.getAnalyDeviceId();
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) { //判断是否有启用权限

                    deviceId = NTPrivacy.getAnalyImei();
                }
            }
            AnalyticsPrefs.getInstance().setRealImei(deviceId);
            return deviceId;
        } catch (Exception e) {
            // Any exception yields "" and skips storing a value.
            return "";
        }

    }


    public static String getDeviceModel() {
        // Manufacturer and model joined by "-". The dash means the result is never empty.
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

}
