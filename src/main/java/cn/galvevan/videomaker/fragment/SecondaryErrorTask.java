package cn.galvevan.videomaker.fragment;

/**
 * On a batch error, leaves batch mode and refreshes the batch controls before marking the failed
 * item's row 0x13.
 */
public class SecondaryErrorTask implements Runnable {
    public final SecondarySynthesisCallback task;

    public SecondaryErrorTask(SecondarySynthesisCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!MultipleVoiceTransSpeechFragment.getHostActivity(task.owner).isDestroyed() || !MultipleVoiceTransSpeechFragment.getHostActivity(task.owner).isFinishing()) {
            MultipleVoiceTransSpeechFragment.setBatchSynthesizing(task.owner, false);
            MultipleVoiceTransSpeechFragment.refreshBatchState(task.owner);
            int position = MultipleVoiceTransSpeechFragment.getAdapter(task.owner).indexOf(task.info);
            // -1 means the item is no longer in the adapter. Batch mode is cleared regardless.
            if (position > -1) {
                MultipleVoiceTransSpeechFragment.getAdapter(task.owner).getStatusMap().put(task.info, 0x13);
                MultipleVoiceTransSpeechFragment.getAdapter(task.owner).notifyItemChanged(position);
            }
        }
    }
}
