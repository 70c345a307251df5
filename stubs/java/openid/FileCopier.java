// Stand-in for the vendor OpenID client behind openid.OpenIdHelper.
package openid;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the vendor OpenID client (the system "com.heytap.openid" service). Support means the
 * service package is installed; without a binding to it no id can be read.
 */
public class FileCopier {
    public String idKey = "OUID";
    private static final FileCopier INSTANCE = new FileCopier();

    public static FileCopier getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(Context context, boolean log) {
        try {
            context.getPackageManager().getPackageInfo("com.heytap.openid", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getId(Context context, String key) {
        return "";
    }
}
