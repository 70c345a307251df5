package callback;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Callbacks of requests a screen has started, kept per screen so that release(screen), called
 * when the screen is destroyed, lets go of them and a late answer no longer reaches it. Nothing
 * in the current code keeps callbacks here; HomeActivity releases its own on destroy.
 */
public class ResponseCallback {
    private static final Map<Object, List<Object>> HELD = new WeakHashMap<>();

    public static synchronized void release(Object owner) {
        List<Object> callbacks = HELD.remove(owner);
        if (callbacks != null) {
            callbacks.clear();
        }
    }
}
