/*
 * Player callback attached in WordSynthesisCallback.onStart, with key holding that run's WAV path.
 * When the buffer drains, it stops playback and refreshes the selected row for a synthesized item,
 * or otherwise resets the row; onStop deletes the file if the item is not synthesized.
 */
package cn.galvevan.videomaker.fragment;

import audio.PcmRecorder;

import app.util.MediaFileUtils;

public class WordRecordListener implements PcmRecorder.RecorderCallback {
    public final WordSynthesisCallback callback;
    public final String key;

    public WordRecordListener(WordSynthesisCallback callback, String key) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public boolean onBufferEnd(long time) {
        if (callback.owner.isSynthesized(callback.info)) {
            callback.owner.stopPlayback();
            callback.owner.activity.runOnUiThread(new WordRecordRefreshTask(this));
        } else {
            if (!callback.owner.mixing) {
                callback.owner.activity.runOnUiThread(new WordRecordStatusTask(this));
            } else {
                // While the item is not synthesized and mixing is still set, no UI task is posted
                // and false is returned.
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStop() {
        // When the owner does not count the item as synthesized, the recording at key is deleted
        // and the row is reset to status 0x11.
        if (!callback.owner.isSynthesized(callback.info)) {
            MediaFileUtils.deleteFilePath(key);
            if (callback.owner.taskAdapter != null) {
                int position = callback.owner.taskAdapter.getPosition(callback.info);
                if (position > -1) {
                    callback.owner.taskAdapter.getStatusMap().put(callback.info, 0x11);
                    callback.owner.taskAdapter.notifyItemChanged(position);
                }
            }
        }
    }
}
