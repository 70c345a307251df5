package cn.galvevan.videomaker.fragment;

/**
 * Sets status 0x12 after a segment is stored, but only when the item counts as saved and is still
 * in the adapter.
 */
public class WordCompleteTask implements Runnable {
    public final WordSynthesisCallback callback;

    public WordCompleteTask(WordSynthesisCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Skipped when the host activity is finishing or destroyed.
        if (!MultipleVoiceTransSpeechFragment.getHostActivity(callback.owner).isFinishing() && !MultipleVoiceTransSpeechFragment.getHostActivity(callback.owner).isDestroyed()) {
            int position = MultipleVoiceTransSpeechFragment.getAdapter(callback.owner).indexOf(callback.info);
            if (position > -1) {
                if (MultipleVoiceTransSpeechFragment.isItemSaved(callback.owner, callback.info)) {
                    MultipleVoiceTransSpeechFragment.getAdapter(callback.owner).getStatusMap().put(callback.info, 0x12);
                    MultipleVoiceTransSpeechFragment.getAdapter(callback.owner).notifyItemChanged(position);
                }
            }
        }
    }
}
