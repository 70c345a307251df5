package kv;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;

import cn.galvevan.videomaker.BaseApplication;

/**
 * A small persistent object store: put(key, value) keeps any value (numbers, strings, beans, lists
 * of beans) as JSON together with its class, and get(key) gives back an object of that class.
 * SettingFragment keeps its animation durations here ("SceneAnimDuration" in ms as Integer,
 * "videoAnimationEntranceDuration" and "videoAnimationExitDuration" in seconds as Float), where
 * anim.AnimConstants reads them.
 */
public class KeyValueCache {
    public static final String PREFS_NAME = "videomaker_kv";

    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return BaseApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static <T> boolean put(String key, T value) {
        if (value == null) {
            return delete(key);
        }
        String elementClass = "";
        if (value instanceof Collection && !((Collection<?>) value).isEmpty()) {
            Object first = ((Collection<?>) value).iterator().next();
            if (first != null) {
                elementClass = first.getClass().getName();
            }
        }
        String stored = value.getClass().getName() + "|" + elementClass + "|" + GSON.toJson(value);
        return prefs().edit().putString(key, stored).commit();
    }

    /** The value stored under key, or null when there is none or it can no longer be read. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        String stored = prefs().getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            int first = stored.indexOf('|');
            int second = stored.indexOf('|', first + 1);
            Class<?> type = Class.forName(stored.substring(0, first));
            String elementClass = stored.substring(first + 1, second);
            String json = stored.substring(second + 1);
            if (!elementClass.isEmpty() && Collection.class.isAssignableFrom(type)) {
                Type listType = TypeToken.getParameterized(type, Class.forName(elementClass)).getType();
                return (T) GSON.fromJson(json, listType);
            }
            return (T) GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T get(String key, T defaultValue) {
        T value = get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static boolean delete(String key) {
        return prefs().edit().remove(key).commit();
    }
}
