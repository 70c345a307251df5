package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.galvevan.videomaker.BaseApplication;

/**
 * Static access to the app's one preferences file. prefs.PreferenceStore reads and writes the same
 * file, so a key written through either is seen by both. The plain put/remove methods apply() in
 * the background; the Sync forms and saveString commit() before they return.
 */
public class PrefsHelper {
    public static final String PREFS_NAME = "videomaker_prefs";

    /** The config's project pattern, stored by ConfigManager. */
    public static final String verifyKey = "verify_key";
    /** The config's hand-paint conversion mode, stored by ConfigManager and read by getHandPaintMode. */
    public static final String shouhuiKey = "shouhui_key";

    /** Syntheses done in the basic mode (no consent yet), counted by incrementTtsCount. */
    public static final String TTS_COUNT_KEY = "basic_tts_count";
    /** How many syntheses the basic mode allows before it asks for consent. */
    public static final int TTS_FREE_COUNT = 3;

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static boolean putStringSync(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    public static boolean saveString(Context context, String key, String value) {
        return putStringSync(context, key, value);
    }

    public static boolean putIntSync(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean putLongSync(Context context, String key, long value) {
        return prefs(context).edit().putLong(key, value).commit();
    }

    public static boolean putBooleanSync(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean removeSync(Context context, String key) {
        return prefs(context).edit().remove(key).commit();
    }

    /**
     * The hand-paint conversion mode the config gave (2 = conversion service, 3 = on the device,
     * anything else = the app's API). 0 until a config has been stored or when it is not a number.
     */
    public static int getHandPaintMode() {
        String mode = getString(BaseApplication.appContext, shouhuiKey, "");
        try {
            return Integer.parseInt(mode.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** True once the basic mode has used up its free syntheses. */
    public static boolean hasReachedTtsLimit() {
        return getInt(BaseApplication.appContext, TTS_COUNT_KEY, 0) >= TTS_FREE_COUNT;
    }

    public static void incrementTtsCount() {
        putIntSync(BaseApplication.appContext, TTS_COUNT_KEY, getInt(BaseApplication.appContext, TTS_COUNT_KEY, 0) + 1);
    }
}
