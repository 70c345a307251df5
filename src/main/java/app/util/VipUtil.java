/*
 * Decides VIP status from the "is_vip" preference string, where only the exact value "true"
 * counts. It then either calls onVip, or calls onNotVip and opens VipActivity carrying eventId as
 * "event_id".
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.VipActivity;

import prefs.PreferenceStore;

public class VipUtil {

    public static void startVipOrCallback(Activity context, VipCallback callback, String eventId){
        String isVip = PreferenceStore.getInstance(BaseApplication.instance).getString("is_vip");
        if ("true".equals(isVip)) {
            callback.onVip();
            return;
        }

        // onNotVip runs before the VIP screen is launched, not after it closes.
        callback.onNotVip();
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("event_id",eventId);
        context.startActivity(intent);
    }

    public static boolean isVip() {
        String isVip = PreferenceStore.getInstance(BaseApplication.instance).getString("is_vip");
        if ("true".equals(isVip)) {
            return true;
        } else {
            return false;
        }
    }

    public interface VipCallback{
        void onNotVip();
        void onVip();
    }
}
