package cn.nt.lib.analytics;

import java.security.MessageDigest;

/**
 * Digests of the device ids sent in reports.
 */
public final class FileUtils {

    /** Lower-case hex MD5 of the UTF-8 text, "" on failure. */
    public static String md5(String text) {
        return digest("MD5", text);
    }

    /** Lower-case hex SHA-256 (64 characters) of the UTF-8 text, "" on failure. */
    public static String hash(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
