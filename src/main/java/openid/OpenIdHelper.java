/*
 * Answers a support question and reads an identifier, both through FileCopier's shared instance.
 * isSupported takes no context: it reaches the application context by calling
 * ActivityThread.currentApplication reflectively, caching the Method in a static field after the
 * first lookup.
 */
package openid;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class OpenIdHelper {
    private static final String TAG = "OpenIdHelper";
    public static Method currentApplicationMethod;


    public static final boolean isSupported() {
        Context appContext = null;
        try {
            // ActivityThread.currentApplication() is looked up once and cached
            if (currentApplicationMethod == null) {
                Class clazz = Class.forName("android.app.ActivityThread");
                currentApplicationMethod = clazz.getMethod("currentApplication");
                currentApplicationMethod.setAccessible(true);
            }
            // The method is static, so it is invoked on null; any failure is logged and leaves the
            // context null, which makes the answer false.
            appContext = (Context) currentApplicationMethod.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "ActivityThread:currentApplication --> " + e.toString());
        }
        if (appContext == null) {
            return false;
        }
        return FileCopier.getInstance().isSupported(appContext, false);
    }


    public static String getOaid(Context context) {
        FileCopier fileCopier;
        fileCopier = FileCopier.getInstance();
        return fileCopier.getId(context.getApplicationContext(), fileCopier.idKey);
    }
}
