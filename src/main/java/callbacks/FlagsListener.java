/*
 * Callback that receives two flags, isMinOrInvisible and isPlaying, together.
 */
package callbacks;

public interface FlagsListener {
    void onVisibilityChanged(boolean isMinOrInvisible, boolean isPlaying);
}
