/*
 * Produces a persistent device identifier, kept in memory and under the preference key "uuid".
 * initUuid starts from the stored value and swaps an all-zero UUID string for the analytics
 * library's getIMEI value. If the result is still empty, it falls back to the Android ID and then
 * to a random UUID, writing each new choice back. applyOaid can put the OAID in place first when
 * nothing is held in memory yet.
 */
package app.activitystack;

import android.content.Context;
import android.provider.Settings;

import cn.galvevan.videomaker.BaseApplication;
import cn.nt.lib.analytics.NTAnalytics;
import cn.nt.lib.analytics.NTPrivacy;

import java.util.UUID;

import app.util.PrefsHelper;
import app.util.StringUtils;

public class DeviceIdManager {
    public String uuid;

    public DeviceIdManager() {
    }

    public final void initUuid() {
        uuid = PrefsHelper.getString(BaseApplication.appContext, "uuid", "");
        if ("00000000-0000-0000-0000-000000000000".equals(uuid)) {
            uuid = NTAnalytics.getIMEI();
            PrefsHelper.putStringSync(BaseApplication.appContext, "uuid", uuid);
        }
        if (StringUtils.isStringEmpty(uuid)) {
            uuid = getAndroidId(BaseApplication.appContext);
            if (StringUtils.isStringEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
            PrefsHelper.putStringSync(BaseApplication.appContext, "uuid", uuid);
        }
    }

    /**
     * Returns null on a read failure, an empty value or one specific constant value, and initUuid
     * treats every one of these as having no Android ID.
     */
    public final String getAndroidId(Context ctx) {
        try {
            String androidId = NTPrivacy.getAnalyAndroidId(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtils.isStringEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                return null;
            }
            return androidId;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static DeviceIdManager getInstance() {
        return DeviceIdHolder.instance;
    }

    public String getUuid() {
        if (StringUtils.isStringEmpty(uuid) || "00000000-0000-0000-0000-000000000000".equals(uuid)) {
            initUuid();
        }
        return uuid;
    }

    /**
     * Only the in-memory field is checked, so when this is called before getUuid, a non-empty OAID
     * replaces whatever the preferences held.
     */
    public void applyOaid() {
        if (StringUtils.isStringEmpty(uuid)) {
            String oaid = NTAnalytics.getOaid();
            if (StringUtils.isStringEmpty(oaid)) {
                initUuid();
            } else {
                uuid = oaid;
                PrefsHelper.putStringSync(BaseApplication.appContext, "uuid", uuid);
            }
        }
    }

    public static final class DeviceIdHolder {
        public static DeviceIdManager instance = new DeviceIdManager();
    }
}
