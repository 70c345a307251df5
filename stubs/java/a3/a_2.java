// Stand-in for the entry point of the push/analytics SDK that the code calls only by its obfuscated name
// a3.a_2 (the library is not identified and no registry serves it). A plain stand-in: c(context,
// config) records the config and sends nothing anywhere.
package a3;

import android.content.Context;

public class a_2 {
    private static p_2 config;

    private a_2() {
    }

    /** Starts the SDK with this config. */
    public static void c(Context context, p_2 initConfig) {
        config = initConfig;
    }
}
