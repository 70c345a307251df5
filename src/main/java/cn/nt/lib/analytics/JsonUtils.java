package cn.nt.lib.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class JsonUtils {

    /**
     * Empty input or a parse failure gives null; callers treat null as no cached batch.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (!TextUtils.isEmpty(json)) {
            w5.f_2 gson = new w5.g().b();
            try {
                return gson.i(json, clazz);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Elements that fail to convert are skipped, so the list may be shorter than the JSON array.
     * Empty or unparsable input gives null.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (!TextUtils.isEmpty(json)) {
            w5.f_2 gson = new w5.g().b();
            try {
                w5.i_2 array = new w5.q_2().c(json).e();
                if (array != null) {
                    List<T> list = new ArrayList<>();
                    for (w5.l elem : array) {
                        try {
                            list.add(gson.k(elem, clazz));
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

    /**
     * entity must not be null, since getClass is called on it. A serialisation failure returns "",
     * which setLog stores as an empty log.
     */
    public static <T> String toJson(T entity) {
        Class<?> classOfT = entity.getClass();
        String json = "";
        w5.f_2 gson = new w5.g().c().b();
        try {
            json = gson.s(entity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
