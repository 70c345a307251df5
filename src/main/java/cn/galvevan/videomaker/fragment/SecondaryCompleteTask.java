package cn.galvevan.videomaker.fragment;

/**
 * Batch counterpart of WordCompleteTask. It sets 0x12 on the row only while the host is alive, the
 * item is still listed and the item counts as saved.
 */
public class SecondaryCompleteTask implements Runnable {
    public final SecondarySynthesisCallback task;

    public SecondaryCompleteTask(SecondarySynthesisCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!MultipleVoiceTransSpeechFragment.getHostActivity(task.owner).isFinishing() && !MultipleVoiceTransSpeechFragment.getHostActivity(task.owner).isDestroyed()) {
            int position = MultipleVoiceTransSpeechFragment.getAdapter(task.owner).indexOf(task.info);
            if (position > -1) {
                if (MultipleVoiceTransSpeechFragment.isItemSaved(task.owner, task.info)) {
                    MultipleVoiceTransSpeechFragment.getAdapter(task.owner).getStatusMap().put(task.info, 0x12);
                    MultipleVoiceTransSpeechFragment.getAdapter(task.owner).notifyItemChanged(position);
                }
            }
        }
    }
}
