package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.PrefsHelper;

/**
 * The signed-in user's values (access_token, user_id, user_name, is_vip, ...), kept as strings in
 * the same preferences file as app.util.PrefsHelper. A missing key reads as "". Writes commit()
 * before they return, so a value is there for the next screen.
 */
public class PreferenceStore {
    private static PreferenceStore instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private PreferenceStore(Context appContext) {
        this.appContext = appContext;
        prefs = PrefsHelper.prefs(appContext);
    }

    /** One instance per application (a new application, as in each test, gets a new one). */
    public static synchronized PreferenceStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PreferenceStore(app);
        }
        return instance;
    }

    public static PreferenceStore get(Context context) {
        return getInstance(context);
    }

    public static PreferenceStore of(Context context) {
        return getInstance(context);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
