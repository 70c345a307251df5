/*
 * Static helpers for the app: a two-press exit check, float-to-text formatting, and a login check
 * that reads three stored strings from PreferenceStore and can open LoginActivity. The exit check
 * keeps its state in the static lastBackPressTime, so all callers share one two-second window.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.LoginActivity;

import prefs.PreferenceStore;

public class AppHelper {
    public static long lastBackPressTime = 0;

    //双击返回是否可以退出应用
    public static boolean isDoubleBackPress() {
        // A press more than 2000 ms after the stored time shows the toast, restarts the window and
        // returns false. A later press inside the window returns true without moving it, so
        // presses at 10000 and 11500 ms give false then true.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showSimpleToast("再按一次退出应用");
            lastBackPressTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }

    public static String floatToText(float f, String defValue) {
        String value = String.valueOf(f);
        // Text ending in ".0" is cut at the decimal point, so 2.0f gives "2" and 2.5f stays
        // "2.5".
        if (!StringUtils.isStringEmpty(value) && value.endsWith(".0")) {
            value = value.substring(0, value.indexOf("."));
        }
        if (StringUtils.isStringEmpty(value) && !StringUtils.isStringEmpty(defValue)) {
            return defValue;
        }
        return value;
    }

    /**
     * 判断用户是否登录
     * @param canJump 未登录时是否应该跳转到登录页面
     * @return 已登录返回true，否则返回false
     */
    public static boolean checkLogin(Context context, boolean canJump) {
        String token = PreferenceStore.getInstance(BaseApplication.instance).getString("access_token");
        String user_name = PreferenceStore.getInstance(BaseApplication.instance).getString("user_name");
        String user_id = PreferenceStore.getInstance(BaseApplication.instance).getString("user_id");
        // Login needs token, name and id all non-empty; if any one is missing, the user counts as
        // logged out.
        if (StringUtils.isStringEmpty(token) || StringUtils.isStringEmpty(user_name) || StringUtils.isStringEmpty(user_id)) {
            if (canJump) {
                //去登录
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return false;
        }
        return true;
    }

    /**
     * 判断用户是否登录，如果未登录，直接跳转到登录页面
     * @return 已登录返回true，否则返回false
     */
    public static boolean requireLogin(Context context) {
        return checkLogin(context, true);
    }
}
