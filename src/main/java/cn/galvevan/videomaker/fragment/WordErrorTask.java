package cn.galvevan.videomaker.fragment;

/**
 * Stops playback, then posts WordErrorStatusTask. This already runs on the UI thread, so
 * runOnUiThread runs that task immediately.
 */
public class WordErrorTask implements Runnable {
    public final WordSynthesisCallback callback;

    public WordErrorTask(WordSynthesisCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!MultipleVoiceTransSpeechFragment.getHostActivity(callback.owner).isDestroyed() || !MultipleVoiceTransSpeechFragment.getHostActivity(callback.owner).isFinishing()) {
            callback.owner.stopPlayback();
            MultipleVoiceTransSpeechFragment.getHostActivity(callback.owner).runOnUiThread(new WordErrorStatusTask(this));
        }
    }
}
