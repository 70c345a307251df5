// Stand-in for the CN OAID library (oaid.*), which NTAnalytics uses to read the device OAID.
package oaid;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the CN OAID library's entry (a third-party piece that talks to vendor OAID
 * services). No vendor service is reachable here, so the device has no OAID.
 */
public final class OaidInitializer {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }

    /** The OAID read synchronously; "" on a device without an OAID service. */
    public static String getOaid(Context context) {
        return "";
    }
}
