package app.audio;

import android.media.MediaFormat;

/**
 * Progress and completion of an AudioPlayerEngine, as the screens that play a clip receive them.
 */
public interface AudioListener extends EncoderListener {
    void updateProgress(long total, long progress);

    void onPlayComplete();

    @Override
    default void onProgress(long duration, long position) {
        updateProgress(duration, position);
    }

    @Override
    default void onStop() {
        onPlayComplete();
    }

    @Override
    default void onFormatChanged(MediaFormat format) {
    }

    @Override
    default void onFail(int code, String message) {
    }

    @Override
    default void onStart() {
    }
}
