/*
 * Posted from SecondarySynthesisCallback.onError to clear owner.playing, reschedule playback and
 * mark the failed item's row with status 0x13 on the UI thread.
 */
package cn.galvevan.videomaker.fragment;

public class SecondaryErrorTask implements Runnable {
    public final SecondarySynthesisCallback task;

    public SecondaryErrorTask(SecondarySynthesisCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.owner.activity.isDestroyed() && !task.owner.activity.isFinishing()) {
            // Cleared before rescheduling, so the callback's isCancelled now reports true for any
            // later data.
            task.owner.playing = false;
            task.owner.scheduleStartPlayback(true);
            int position = task.owner.taskAdapter.getPosition(task.info);
            if (position > -1) {
                task.owner.taskAdapter.getStatusMap().put(task.info, 0x13);
                task.owner.taskAdapter.notifyItemChanged(position);
            }
        }
    }
}
