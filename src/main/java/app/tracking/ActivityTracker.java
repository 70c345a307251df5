package app.tracking;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Page-time reports to UMeng for every activity, called from the app's lifecycle callbacks.
 */
public class ActivityTracker {

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
