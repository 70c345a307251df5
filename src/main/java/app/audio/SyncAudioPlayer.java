/*
 * Adds position-triggered cues to AudioPlayer. positionMs sums the duration of all data queued so
 * far, and addCallbackAtPosition files an object under that value. During playback, each chunk's
 * start position is compared with the filed times to fire the CueListener.
 */
package app.audio;

import android.util.Log;

import audio2.MediaDurationUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SyncAudioPlayer extends AudioPlayer {

    public interface CueListener {
        void onTrigger(Object data);
    }

    public CueListener callback;

    public long positionMs;

    public Map<Long, Object> pendingCallbacks = new LinkedHashMap();

    public SyncAudioPlayer(int sampleRate, int channelCount) {
        super(sampleRate, channelCount);
    }

    @Override
    public void enqueue(byte[] data) {
        super.enqueue(data);
        positionMs += bytesToMs(data.length);
    }

    public final long bytesToMs(int bytes) {
        int bytesPerSample = 2;
        // Assumes 16-bit samples: 8,820 bytes at 44,100 Hz mono gives 100 ms.
        return bytes * 1000L / (bytesPerSample * sampleRate * channelCount);
    }

    public final long fileDurationMs(String path) {
        return bytesToMs((int) MediaDurationUtils.getDataSize(path));
    }

    @Override
    public void onPlaybackPosition(long ms) {

        for (Map.Entry<Long, Object> entry : pendingCallbacks.entrySet()) {
            Log.e("TAG", ms + "=====" + entry.getKey());
            // Fires for the first cue in insertion order that lies within 20 ms of the chunk
            // start, then stops scanning; cues are kept, not removed.
            if (Math.abs(ms - entry.getKey()) < 20) {
                if (callback != null) {
                     Log.e("TAG1111", entry.getValue() + "====");
                    callback.onTrigger(entry.getValue());
                }
                break;
            }
        }
    }

    @Override
    public void loadWav(String path) throws IllegalArgumentException {
        super.loadWav(path);
        positionMs += fileDurationMs(path);
    }

    public void setCallback(CueListener callback) {
        this.callback = callback;
    }

    public void addCallbackAtPosition(Object data) {
        // A cue is keyed by the end of everything queued so far, where the next queued data will
        // start; a second cue at the same position replaces the first.
        pendingCallbacks.put(positionMs, data);
    }
}
