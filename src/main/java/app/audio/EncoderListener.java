/*
 * Lifecycle callbacks of an encoder: start, progress as current against total, format change,
 * stop, and failure with a code and message. EncoderListenerAdapter makes every method a no-op.
 */
package app.audio;

import android.media.MediaFormat;

public interface EncoderListener {
    void onProgress(long current, long total);

    void onStop();

    void onFormatChanged(MediaFormat format);

    void onFail(int code, String message);

    void onStart();

    public static class EncoderListenerAdapter implements EncoderListener {
        public void onProgress(long current, long total) {
        }

        public void onStart() {
        }

        public void onStop() {
        }

        public void onFormatChanged(MediaFormat format) {
        }

        public void onFail(int code, String message) {
        }
    }
}
