package cn.galvevan.videomaker.fragment;

/**
 * Marks the item's row with status 0x14 after onStart has opened the file and the player. It
 * expects getAdapter to return non-null here.
 */
public class WordStartedTask implements Runnable {
    public final WordSynthesisCallback callback;

    public WordStartedTask(WordSynthesisCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!MultipleVoiceTransSpeechFragment.getHostActivity(callback.owner).isFinishing() || !MultipleVoiceTransSpeechFragment.getHostActivity(callback.owner).isDestroyed()) {
            int position = MultipleVoiceTransSpeechFragment.getAdapter(callback.owner).indexOf(callback.info);
            if (position > -1) {
                MultipleVoiceTransSpeechFragment.getAdapter(callback.owner).getStatusMap().put(callback.info, 0x14);
                MultipleVoiceTransSpeechFragment.getAdapter(callback.owner).notifyItemChanged(position);
            }
        }
    }
}
