package cn.galvevan.videomaker.fragment;

/**
 * Marks the item's row with status 0x14 after onStart has opened the file and the player. It
 * expects owner.taskAdapter to be non-null here.
 */
public class WordStartedTask implements Runnable {
    public final WordSynthesisCallback callback;

    public WordStartedTask(WordSynthesisCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.owner.activity.isFinishing() && !callback.owner.activity.isDestroyed()) {
            int position = callback.owner.taskAdapter.getPosition(callback.info);
            if (position > -1) {
                callback.owner.taskAdapter.getStatusMap().put(callback.info, 0x14);
                callback.owner.taskAdapter.notifyItemChanged(position);
            }
        }
    }
}
