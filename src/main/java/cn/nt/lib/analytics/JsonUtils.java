/*
 * Wraps Gson so callers, such as ReportManager with its stored event log, get null or "" instead
 * of exceptions on bad input.
 */
package cn.nt.lib.analytics;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class JsonUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null or empty input returns null without creating a Gson. Malformed JSON also returns
        // null.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().create();
            try {
                return gson.fromJson(json, clazz);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().create();
            try {
                // Input that parses but is not an array makes getAsJsonArray throw; the outer
                // catch handles it and the method returns null. An element that fails to convert
                // is skipped, so the list can be shorter than the array.
                JsonArray array = new JsonParser().parse(json).getAsJsonArray();
                if (array != null) {
                    List<T> list = new ArrayList<>();
                    for (JsonElement elem : array) {
                        try {
                            list.add(gson.fromJson(elem, clazz));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return list;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static <T> String toJson(T entity) {
        Class<?> classOfT = entity.getClass();
        String json = "";
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            json = gson.toJson(entity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
