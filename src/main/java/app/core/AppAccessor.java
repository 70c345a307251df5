/*
 * Keeps one shared AppAccessor, created when the nested holder class is first loaded; both
 * getInstance methods return that same object.
 */
package app.core;

import android.content.Context;

public class AppAccessor {
    public static class InstanceHolder {
        public static final AppAccessor INSTANCE = new AppAccessor();

        public static AppAccessor getInstance() {
            return INSTANCE;
        }
    }

    public static AppAccessor getInstance() {
        return InstanceHolder.getInstance();
    }

    public void init(Context context) {
    }
}
