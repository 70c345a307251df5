/*
 * Process-wide singleton map from int keys to arbitrary objects, so one part of the app can hand
 * an object to another by key. Nothing here locks the map, and get returns null for an unknown
 * key.
 */
package app.activitystack;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {
    public Map<Integer, Object> objects;

    public ObjectCache() {
        objects = new HashMap<>();
    }

    public static ObjectCache getInstance() {
        return InstanceHolder.getInstance();
    }

    public Object get(int key) {
        return objects.get(key);
    }

    public void put(int key, Object object) {
        objects.put(key, object);
    }

    public void remove(int key) {
        objects.remove(key);
    }

    public void clear() {
        objects.clear();
    }

    public static class InstanceHolder {
        public static final ObjectCache instance = new ObjectCache();

        public static ObjectCache getInstance() {
            return instance;
        }
    }
}
