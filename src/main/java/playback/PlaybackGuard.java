package playback;

/**
 * Marks that a playback holds the preview; while busy, the preview keeps its software layer.
 */
public final class PlaybackGuard {

    private static volatile boolean busy;

    public static boolean isBusy() {
        return busy;
    }
}
