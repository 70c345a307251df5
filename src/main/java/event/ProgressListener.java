package event;

/**
 * Reports of a running download.BaseDownloadTask: its speed in bytes per second, once a second,
 * and that it was stopped.
 */
public interface ProgressListener {
    void onSpeed(float bytesPerSecond);

    void onStopped();
}
