/*
 * Records a top and bottom inset for each Activity in one shared map: putInsets stores them,
 * getTopInset and getBottomInset read them back, and removeActivity drops the entry.
 */
package app.activitystack;

import android.app.Activity;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class ActivityInsetsStore {

    /**
     * In each pair, first is the top inset and second the bottom; an entry stays until
     * removeActivity is called for that activity.
     */
    public Map<Object, Pair<Integer, Integer>> insets = new HashMap<>();

    /**
     * Returns 0 when the activity has no entry, as getTopInset does.
     */
    public int getBottomInset(Activity activity) {
        Pair<Integer, Integer> pair = this.insets.get(activity);
        if (pair != null) {
            return pair.second;
        }
        return 0;
    }

    public int getTopInset(Activity activity) {
        Pair<Integer, Integer> pair = this.insets.get(activity);
        if (pair != null) {
            return pair.first;
        }
        return 0;
    }

    public ActivityInsetsStore() {
    }

    public static ActivityInsetsStore getInstance() {
        return InstanceHolder.getInstance();
    }

    public void removeActivity(Activity activity) {
        this.insets.remove(activity);
    }

    /**
     * A second call for the same activity replaces the earlier pair.
     */
    public void putInsets(Activity activity, int top, int bottom) {
        insets.put(activity, new Pair<>(top, bottom));
    }

    public static class InstanceHolder {
        public static final ActivityInsetsStore INSTANCE = new ActivityInsetsStore();

        public static ActivityInsetsStore getInstance() {
            return INSTANCE;
        }
    }
}
