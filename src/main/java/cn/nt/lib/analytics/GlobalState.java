/*
 * Holds static state shared by the SDK classes: the app context, the permission activity and an
 * OAID flag that defaults to true.
 */
package cn.nt.lib.analytics;

import android.app.Activity;
import android.content.Context;

public final class GlobalState {

    public static Context context;
    public static Activity permissionActivity;

    public static boolean initOaid = true;
}
