/*
 * Keeps the analytics SDK's persisted values in one SharedPreferences file named NT_ANALYTICS,
 * reached through a lazily built process-wide singleton. Getters read typed values with fixed
 * defaults, mostly the empty string. Setters put through one shared Editor and commit
 * synchronously before returning. ApiClient and DeviceIdHelper also write through the public
 * editor for keys that have no setter here, such as the ztid, Android ID, AAID and cached IPv6
 * address. GlobalState.context must be set before the first getInstance call, because that call
 * opens the file from it.
 */
package cn.nt.lib.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class AnalyticsPrefs {

    private Context context;
    public SharedPreferences prefs;
    /**
     * Edits accumulate on this single Editor until a commit, so every write path, here and in
     * other classes, calls commit right after its put; a put left without a commit would be
     * written along with the next caller's commit.
     */
    public SharedPreferences.Editor editor;
    private static AnalyticsPrefs instance;

    /**
     * 构造函数
     */
    private AnalyticsPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("NT_ANALYTICS", Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    /**
     * 获取单例实例
     */
    public static AnalyticsPrefs getInstance() {
        // Double-checked creation: only the first successful call builds the instance, from
        // whatever GlobalState.context holds then. A null context throws inside the constructor
        // and leaves instance null, so the next call tries again.
        if (instance == null) {
            synchronized (AnalyticsPrefs.class) {
                if (instance == null) instance = new AnalyticsPrefs(GlobalState.context);
            }
        }
        return instance;
    }


    public final String getAppId() {
        return prefs.getString("NT_ANALYTICS_APPID", "");
    }

    public final String getChannel() {
        return prefs.getString("NT_ANALYTICS_CHANNEL", "");
    }

    public final int getVip() {
        return prefs.getInt("NT_ANALYTICS_VIP", 0);
    }

    public final String getUserId() {
        return prefs.getString("NT_ANALYTICS_USER_ID", "");
    }

    public final String getAccessKeyId() {
        return prefs.getString("NT_ANALYTICS_accessKeyId", "");
    }
    public final String getAccessKeySecret() {
        return prefs.getString("NT_ANALYTICS_accessKeySecret", "");
    }
    public final String getSecurityToken() {
        return prefs.getString("NT_ANALYTICS_securityToken", "");
    }

    public final String getDeviceId() {
        return prefs.getString("NT_ANALYTICS_DEVICE_ID", "");
    }

    /**
     * Holds the short source code DeviceIdHelper records for the current device ID, "0" through
     * "6", as set across getDeviceId, resolveUnknownId and hashDeviceId.
     */
    public final String getDeviceIdFrom() {
        return prefs.getString("NT_ANALYTICS_DEVICE_ID_FROM", "");
    }
    public final String getLog() {
        return prefs.getString("NT_ANALYTICS_LOG", "");
    }
    public final String getPermissionLog() {
        return prefs.getString("NT_ANALYTICS_PERMISSION_LOG", "");
    }
    public final String getSlsLog() {
        return prefs.getString("NT_ANALYTICS_SLS_LOG", "");
    }

    public final String getRealImei() {
        return prefs.getString("NT_ANALYTICS_REAL_IMEI", "");
    }

    public final String getDeviceOaid() {
        return prefs.getString("NT_ANALYTICS_DEVICE_OAID", "");
    }
    public final long getExpirationTime() {
        return prefs.getLong("NT_ANALYTICS_ExpirationTime", 0);
    }

    public final int getDeviceSupportOaid() {
        // Defaults to -1, which DeviceIdHelper's ten-second check reads as not yet decided;
        // DeviceIdHelper writes 1 once the SDK returns a usable OAID, and 0 when it reports none
        // or OAID is disabled.
        return prefs.getInt("NT_ANALYTICS_DEVICE_SUPPORT_OAID", -1);
    }

    public final String getAndroidId() {
        return prefs.getString("NT_ANALYTICS_ANDROID_ID", "");
    }

    public final String getZtid() {
        // Written by ApiClient.sendRequest through the editor when a response carries a positive
        // numeric ztid; that write happens only while this still returns the empty default.
        return prefs.getString("nt_device_ztid", "");
    }

    public final boolean isPrivacyAgreed() {
        SharedPreferences sp = prefs;
        // prefs is a public, reassignable field, and this is the one getter that checks it for
        // null, answering false instead of throwing.
        if (sp == null) return false;
        return sp.getBoolean("privacy_agree", false);
    }

    public final String getPrivacyAndroidId() {
        return prefs.getString("privacy_android_id", "");
    }

    public final boolean isImeRequested() {
        return prefs.getBoolean("privacy_has_get_ime", false);
    }

    public final void markImeRequested() {
        editor.putBoolean("privacy_has_get_ime", true);
        editor.commit();
    }

    public final String getPrivacyImei() {
        return prefs.getString("privacy_imei", "");
    }

    public final String getPrivacySerial() {
        return prefs.getString("privacy_serial", "");
    }

    public final void markSimSerialRequested() {
        editor.putBoolean("privacy_has_get_simserialnumber", true);
        editor.commit();
    }

    public final void setUserId(String userId) {
        editor.putString("NT_ANALYTICS_USER_ID", userId);
        editor.commit();
    }

    public final void setDeviceId(String deviceId) {
        editor.putString("NT_ANALYTICS_DEVICE_ID", deviceId);
        editor.commit();
    }

    public final void setDeviceIdFrom(String deviceFrom) {
        editor.putString("NT_ANALYTICS_DEVICE_ID_FROM", deviceFrom);
        editor.commit();
    }
    public final void setLog(String log) {
        editor.putString("NT_ANALYTICS_LOG", log);
        editor.commit();
    }
    public final void setPermissionLog(String log) {
        editor.putString("NT_ANALYTICS_PERMISSION_LOG", log);
        editor.commit();
    }
    public final void setSlsLog(String log) {
        editor.putString("NT_ANALYTICS_SLS_LOG", log);
        editor.commit();
    }
    public final void setRealImei(String realImei) {
        editor.putString("NT_ANALYTICS_REAL_IMEI", realImei);
        editor.commit();
    }

    public final void setDeviceOaid(String deviceOaid) {
        editor.putString("NT_ANALYTICS_DEVICE_OAID", deviceOaid);
        editor.commit();
    }

    public final void setPrivacyImei(String imei) {
        editor.putString("privacy_imei", imei);
        editor.commit();
    }

    public final void setPrivacySimSerialNumber(String simSerialNumber) {
        editor.putString("privacy_simserialnumber", simSerialNumber);
        editor.commit();
    }

    public final void setDeviceSupportOaid(int deviceSupportOaid) {
        editor.putInt("NT_ANALYTICS_DEVICE_SUPPORT_OAID", deviceSupportOaid);
        editor.commit();
    }

    public final void setChannel(String channel) {
        editor.putString("NT_ANALYTICS_CHANNEL", channel);
        editor.commit();
    }

    public final void setVip(int vip) {
        editor.putInt("NT_ANALYTICS_VIP", vip);
        editor.commit();
    }

    public final void setPrivacyWifiTime(long time) {
        editor.putLong("privacy_wifi_time", time);
        editor.commit();
    }

    public final long getPrivacyWifiTime() {
        // 0 means setPrivacyWifiTime has never stored a time.
        return prefs.getLong("privacy_wifi_time", 0L);
    }
    public final String getOaidPemContent() {
        // Holds the certificate text that DeviceIdHelper.initOaid needs; while this is empty,
        // initOaid marks OAID unsupported and returns without contacting the SDK.
        return prefs.getString("sp_key_oaid_pem_content", "");
    }

}
