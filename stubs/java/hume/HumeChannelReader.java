// Stand-in for the Hume channel SDK (hume.HumeChannelReader), read by NTAnalytics for the channel.
package hume;

import android.content.Context;

/**
 * Stand-in for the Hume channel SDK, which reads a channel written into the APK signing block by
 * the Hume packaging tool. This build writes none, so there is no Hume channel.
 */
public final class HumeChannelReader {

    public static String read(Context context) {
        return "";
    }
}
