// Stand-in for the CN OAID library (oaid.*), which NTAnalytics uses to read the device OAID.
package oaid;

import android.content.Context;

/**
 * Stand-in for the CN OAID library's asynchronous reader: with no vendor OAID service the
 * callback is told the OAID is unsupported.
 */
public final class OaidClient {

    public static void fetchOaid(Context context, OaidCallback callback) {
        if (callback != null) {
            callback.onOAIDGetError(new UnsupportedOperationException("OAID not supported on this device"));
        }
    }
}
