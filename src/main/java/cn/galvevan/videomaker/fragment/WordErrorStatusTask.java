/*
 * Second UI-thread step of the error path, posted by WordErrorTask after playback stops: it stores
 * status 0x13 for the failing item and refreshes a row.
 */
package cn.galvevan.videomaker.fragment;

public class WordErrorStatusTask implements Runnable {
    public final WordErrorTask task;

    public WordErrorStatusTask(WordErrorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.callback.owner.activity.isFinishing() && !task.callback.owner.activity.isDestroyed()) {
            if (task.callback.owner.taskAdapter != null) {
                // The position is looked up for the adapter's selectedItem, while the status below
                // is stored under callback.info.
                int position = task.callback.owner.taskAdapter.getPosition(task.callback.owner.taskAdapter.selectedItem);
                if (position > -1) {
                    task.callback.owner.taskAdapter.getStatusMap().put(task.callback.info, 0x13);
                    task.callback.owner.taskAdapter.notifyItemChanged(position);
                }
            }
        }
    }
}
