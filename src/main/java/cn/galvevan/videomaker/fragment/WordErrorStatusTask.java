package cn.galvevan.videomaker.fragment;

/**
 * Marks the item 0x13 after an error. The status is keyed by the item, but the row redrawn is the
 * playing position, not indexOf(info).
 */
public class WordErrorStatusTask implements Runnable {
    public final WordErrorTask task;

    public WordErrorStatusTask(WordErrorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!MultipleVoiceTransSpeechFragment.getHostActivity(task.callback.owner).isFinishing() || !MultipleVoiceTransSpeechFragment.getHostActivity(task.callback.owner).isDestroyed()) {
            if (MultipleVoiceTransSpeechFragment.getAdapter(task.callback.owner) != null) {
                int position = MultipleVoiceTransSpeechFragment.getAdapter(task.callback.owner).getPlayingPosition();
                // -1 means no row is playing, so neither the map nor any row changes.
                if (position > -1) {
                    MultipleVoiceTransSpeechFragment.getAdapter(task.callback.owner).getStatusMap().put(task.callback.info, 0x13);
                    MultipleVoiceTransSpeechFragment.getAdapter(task.callback.owner).notifyItemChanged(position);
                }
            }
        }
    }
}
