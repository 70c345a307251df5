/*
 * Looks up one platform system property by calling its hidden static getter through reflection.
 */
package cn.nt.lib.analytics;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties through reflection; "" when absent or unreadable.
 */
public final class SystemPropertyUtils {

    public static String get(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // The getter is static, so invoke takes null as its target.
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Throwable e) {
            // Catching Throwable covers a missing class or method and invocation errors, so
            // callers always get a String.
            return "";
        }
    }
}
