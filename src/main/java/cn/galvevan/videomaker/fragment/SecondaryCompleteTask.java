/*
 * Runs on the UI thread after SecondarySynthesisCallback saves a segment, and marks the item's row
 * with status 0x12 once the owner reports the item as synthesized.
 */
package cn.galvevan.videomaker.fragment;

public class SecondaryCompleteTask implements Runnable {
    public final SecondarySynthesisCallback task;

    public SecondaryCompleteTask(SecondarySynthesisCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.owner.activity.isFinishing() && !task.owner.activity.isDestroyed()) {
            int position = task.owner.taskAdapter.getPosition(task.info);
            // A position of -1 means the item is no longer in the list, so there is no row to
            // update.
            if (position > -1) {
                if (task.owner.isSynthesized(task.info)) {
                    task.owner.taskAdapter.getStatusMap().put(task.info, 0x12);
                    task.owner.taskAdapter.notifyItemChanged(position);
                }
            }
        }
    }
}
