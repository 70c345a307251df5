package timer;

/**
 * Events of app.audio.PlayerController, delivered on the thread that created it. Positions are in
 * milliseconds.
 */
public interface PlaybackListener {
    void onStart();

    void onProgress(long millisecond);

    void onError(Throwable throwable);

    default void onComplete() {
    }

    default void onPause(long millisecond) {
    }

    default void onDuration(long millisecond) {
    }

    default void onSeek(long millisecond) {
    }

    default void onStop() {
    }
}
