/*
 * Base for a download task that fixes a per-URL directory, records it as the task's save path and
 * reports speed once a second from a byte counter, leaving the lifecycle callbacks to subclasses.
 * startTimer samples currentBytes against lastBytes on each tick, and stopTimer or stop ends the
 * sampling.
 */
package download;

import config.StorageConfig;
import event.ProgressListener;
import model.TaskInfo;
import util.Hashes;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class BaseDownloadTask {

    public final String key;
    public ProgressListener listener;
    public final StorageConfig storage;
    public final TaskInfo taskInfo;
    public volatile boolean running = false;
    public volatile boolean finished = false;
    public Timer timer;
    /**
     * Value of currentBytes at the previous timer tick.
     */
    public long lastBytes = 0;
    public long currentBytes = 0;
    public float lastSpeed = 0;
    public float speed = 0;
    public ThreadPoolExecutor executor;
    public final HashMap<String, String> headers;
    public volatile State state = State.DEFAULT;
    public String dirName;
    public File dir;

    public enum State {
        DEFAULT, WRITED;
    }

    public BaseDownloadTask(StorageConfig storage, TaskInfo taskInfo, HashMap<String, String> headers) {
        this.storage = storage;
        this.taskInfo = taskInfo;
        this.headers = headers;
        this.key = taskInfo.getKey();

        // The directory name is derived from the URL, not from the task key.
        this.dirName = Hashes.hash(taskInfo.getUrl());
        this.dir = new File(storage.getDownloadDir(), dirName);
        if (!dir.exists()) {
            // mkdir creates only the final level, so the storage download directory must already
            // exist.
            dir.mkdir();
        }
        taskInfo.setSavePath(dir.getAbsolutePath());
    }

    public abstract void onStart();

    public abstract void onError();

    public abstract void onFinish();

    public abstract void onProgress(long total, long current);

    public abstract void setListener(ProgressListener listener);

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot be scheduled again, so clearing it lets startTimer build a
            // new one.
            timer = null;
        }
    }

    public void stop() {
        if (listener != null) {
            listener.onStopped();
            stopTimer();
        }
    }

    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // Once a second, reports the bytes received since the previous tick.
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Ticks where currentBytes is below lastBytes are skipped and lastBytes is
                    // left as is; otherwise lastBytes 2048 and currentBytes 5120 give a speed of
                    // 3072 bytes per second.
                    if (lastBytes <= currentBytes) {
                        float speed = (currentBytes - lastBytes) * 1.0f;
                        listener.onSpeed(speed);
                        lastBytes = currentBytes;
                        BaseDownloadTask.this.speed = speed;
                    }
                }
            };
            // A zero delay makes the first tick run at once.
            timer.schedule(task, 0, 1000);
        }
    }
}
