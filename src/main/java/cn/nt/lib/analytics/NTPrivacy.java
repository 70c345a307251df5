package cn.nt.lib.analytics;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Privacy-safe reads of the device ids: nothing is read before consent, each id is read from the
 * system once and then served from prefs. While the report is open (app in the foreground after
 * init) each system read is written to the permission log.
 */
public final class NTPrivacy {
    public static boolean reportOpen;

    public static String getAnalyAndroidId(ContentResolver resolver, String name) {
        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
        if (!prefs.isPrivacyAgreed()) {
            return "";
        }
        String androidId = prefs.getPrivacyAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(resolver, name);
            prefs.editor.putString("privacy_android_id", androidId == null ? "" : androidId);
            prefs.editor.commit();
            record("android_id");
        }
        return androidId == null ? "" : androidId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getAnalyDeviceId() {
        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
        if (!prefs.isPrivacyAgreed()) {
            return "";
        }
        if (!prefs.isImeRequested()) {
            prefs.markImeRequested();
            try {
                TelephonyManager tm = (TelephonyManager) GlobalState.context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm == null ? null : tm.getDeviceId();
                prefs.setPrivacyImei(id == null ? "" : id);
            } catch (Exception e) {
                prefs.setPrivacyImei("");
            }
            record("device_id");
        }
        return prefs.getPrivacyImei();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getAnalyImei() {
        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
        if (!prefs.isPrivacyAgreed()) {
            return "";
        }
        if (!prefs.isImeRequested()) {
            prefs.markImeRequested();
            try {
                TelephonyManager tm = (TelephonyManager) GlobalState.context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm == null ? null : tm.getImei();
                prefs.setPrivacyImei(id == null ? "" : id);
            } catch (Exception e) {
                prefs.setPrivacyImei("");
            }
            record("imei");
        }
        return prefs.getPrivacyImei();
    }

    /** The app came to the foreground. */
    public static void openReport() {
        reportOpen = true;
    }

    /** The app went to the background. */
    public static void stopReport() {
        reportOpen = false;
    }

    /** Called by init: from now on the reads of this session are logged. */
    public static void startCountDownTimer() {
        AnalyticsPrefs.getInstance().setPrivacyWifiTime(System.currentTimeMillis() / 1000);
        reportOpen = true;
    }

    private static void record(String what) {
        if (!reportOpen) {
            return;
        }
        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
        String log = prefs.getPermissionLog();
        prefs.setPermissionLog((TextUtils.isEmpty(log) ? "" : log + ";") + what + "@" + System.currentTimeMillis() / 1000);
    }
}
