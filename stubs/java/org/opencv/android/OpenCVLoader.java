package org.opencv.android;

/**
 * Stand-in for org.opencv.android.OpenCVLoader of the OpenCV Android SDK, whose native code can't
 * load on the JVM. It loads the native library of the served desktop build (org.openpnp:opencv),
 * once per class loader; Utils calls it before touching pixels.
 */
public class OpenCVLoader {
    private static boolean loaded;

    public static synchronized boolean initDebug() {
        if (!loaded) {
            nu.pattern.OpenCV.loadLocally();
            loaded = true;
        }
        return true;
    }
}
