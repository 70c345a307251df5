// Stand-in for the Aliyun NUI SDK (com.alibaba.idst.nui.INativeTtsCallback), a vendor AAR with native code
// that no registry serves: receives a text-to-speech task's audio and events.
package com.alibaba.idst.nui;

public interface INativeTtsCallback {
    enum TtsEvent {
        TTS_EVENT_START,
        TTS_EVENT_END,
        TTS_EVENT_CANCEL,
        TTS_EVENT_ERROR
    }

    /** info is the task id. */
    void onTtsEventCallback(TtsEvent event, String info, int retCode);

    /** A chunk of 16-bit little-endian mono PCM at the "sample_rate" parameter. */
    void onTtsDataCallback(String info, int retCode, byte[] data);

    void onTtsVolCallback(int volume);
}
