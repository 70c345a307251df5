package anim;

import kv.KeyValueCache;

/**
 * Default animation timings, and the user's own ones from the settings screen (SettingFragment
 * stores them in KeyValueCache and calls refresh()).
 */
public class AnimConstants {
    /** Entrance and exit animation lengths of a new material, in ms. */
    public static final long DEFAULT_ANIM_DURATION = 3000;
    public static final long DEFAULT_OUT_ANIM_DURATION = 1000;
    /** Length of a new scene transition in ms ("SceneAnimDuration", default 1000). */
    public static long DEFAULT_DURATION = 1000;

    /** The user's entrance and exit lengths in seconds, and the same in ms. */
    public static float entranceDuration = DEFAULT_ANIM_DURATION / 1000f;
    public static float exitDuration = DEFAULT_OUT_ANIM_DURATION / 1000f;
    public static long animDuration = DEFAULT_ANIM_DURATION;
    public static long outAnimDuration = DEFAULT_OUT_ANIM_DURATION;

    public static void init() {
        refresh();
    }

    /** Reads the settings again, e.g. entrance 2.5 gives animDuration 2500. */
    public static void refresh() {
        Float entrance = KeyValueCache.get("videoAnimationEntranceDuration");
        Float exit = KeyValueCache.get("videoAnimationExitDuration");
        Integer scene = KeyValueCache.get("SceneAnimDuration");
        entranceDuration = entrance == null ? DEFAULT_ANIM_DURATION / 1000f : entrance;
        exitDuration = exit == null ? DEFAULT_OUT_ANIM_DURATION / 1000f : exit;
        animDuration = Math.round(entranceDuration * 1000);
        outAnimDuration = Math.round(exitDuration * 1000);
        DEFAULT_DURATION = scene == null ? 1000 : scene;
    }
}
