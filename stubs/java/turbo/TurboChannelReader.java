// Stand-in for the Turbo channel SDK (turbo.TurboChannelReader), read by NTAnalytics for the channel.
package turbo;

import android.content.Context;

/**
 * Stand-in for the Turbo channel SDK, which reads a channel written into the APK by its
 * packaging tool. This build writes none, so there is no Turbo channel.
 */
public final class TurboChannelReader {

    public static String read(Context context) {
        return "";
    }
}
