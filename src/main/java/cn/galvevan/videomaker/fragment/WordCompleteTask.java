/*
 * Posted by WordSynthesisCallback.onSegmentComplete to set the item's row to status 0x12 on the UI
 * thread, unless the activity is finishing or destroyed.
 */
package cn.galvevan.videomaker.fragment;

public class WordCompleteTask implements Runnable {
    public final WordSynthesisCallback callback;

    public WordCompleteTask(WordSynthesisCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.owner.activity.isFinishing() && !callback.owner.activity.isDestroyed()) {
            int position = callback.owner.taskAdapter.getPosition(callback.info);
            if (position > -1) {
                // The row is left unchanged when the owner does not count the item as synthesized
                // or when the item has left the list.
                if (callback.owner.isSynthesized(callback.info)) {
                    callback.owner.taskAdapter.getStatusMap().put(callback.info, 0x12);
                    callback.owner.taskAdapter.notifyItemChanged(position);
                }
            }
        }
    }
}
