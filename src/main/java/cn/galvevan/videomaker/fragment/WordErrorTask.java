/*
 * Posted from WordSynthesisCallback.onError; on the UI thread it stops the owner's playback, then
 * posts WordErrorStatusTask so the row update runs as a later message.
 */
package cn.galvevan.videomaker.fragment;

public class WordErrorTask implements Runnable {
    public final WordSynthesisCallback callback;

    public WordErrorTask(WordSynthesisCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.owner.activity.isDestroyed() && !callback.owner.activity.isFinishing()) {
            callback.owner.stopPlayback();
            callback.owner.activity.runOnUiThread(new WordErrorStatusTask(this));
        }
    }
}
