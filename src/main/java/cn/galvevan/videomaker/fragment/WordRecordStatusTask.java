package cn.galvevan.videomaker.fragment;

/**
 * Posted from shouldStop once synthesis has ended and the item was never saved. It resets that
 * item's row to status 0x11.
 */
public class WordRecordStatusTask implements Runnable {
    public final WordRecordListener listener;

    public WordRecordStatusTask(WordRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!MultipleVoiceTransSpeechFragment.getHostActivity(listener.callback.owner).isFinishing() || !MultipleVoiceTransSpeechFragment.getHostActivity(listener.callback.owner).isDestroyed()) {
            if (MultipleVoiceTransSpeechFragment.getAdapter(listener.callback.owner) != null) {
                int position = MultipleVoiceTransSpeechFragment.getAdapter(listener.callback.owner).indexOf(listener.callback.info);
                // indexOf gives -1 once the item is gone from the adapter, and then the status map
                // is left unchanged.
                if (position > -1) {
                    MultipleVoiceTransSpeechFragment.getAdapter(listener.callback.owner).getStatusMap().put(listener.callback.info, 0x11);
                    MultipleVoiceTransSpeechFragment.getAdapter(listener.callback.owner).notifyItemChanged(position);
                }
            }
        }
    }
}
