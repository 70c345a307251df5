/*
 * Runs on the UI thread after WordRecordListener stops playback for a synthesized item, and
 * refreshes the selected row with payload 0x21 so only a partial rebind happens.
 */
package cn.galvevan.videomaker.fragment;

public class WordRecordRefreshTask implements Runnable {
    public final WordRecordListener listener;

    public WordRecordRefreshTask(WordRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Only a null adapter is skipped; the activity state is not checked here.
        if (listener.callback.owner.taskAdapter != null) {
            int position = listener.callback.owner.taskAdapter.getPosition(listener.callback.owner.taskAdapter.selectedItem);
            if (position > -1) {
                listener.callback.owner.taskAdapter.notifyItemChanged(position, 0x21);
            }
        }
    }
}
