package cn.galvevan.videomaker.fragment;

/**
 * Posted from onBufferEnd once synthesis has ended and the item was never saved. It resets that
 * item's row to status 0x11.
 */
public class WordRecordStatusTask implements Runnable {
    public final WordRecordListener listener;

    public WordRecordStatusTask(WordRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.callback.owner.activity.isFinishing() && !listener.callback.owner.activity.isDestroyed()) {
            if (listener.callback.owner.taskAdapter != null) {
                int position = listener.callback.owner.taskAdapter.getPosition(listener.callback.info);
                // indexOf gives -1 once the item is gone from the adapter, and then the status map
                // is left unchanged.
                if (position > -1) {
                    listener.callback.owner.taskAdapter.getStatusMap().put(listener.callback.info, 0x11);
                    listener.callback.owner.taskAdapter.notifyItemChanged(position);
                }
            }
        }
    }
}
