// Stand-in for the Aliyun NUI SDK (com.alibaba.idst.nui.NativeNui), a vendor AAR with native code that no
// registry serves. Its text-to-speech runs on this machine instead of the vendor's service: startTts hands
// back, on a worker thread and in 100 ms chunks, 16-bit mono PCM whose length follows the text (a soft tone
// per spoken character, silence for each <break time="..."/>, faster with a higher "speed_level"), then
// TTS_EVENT_END; cancelTts stops it with TTS_EVENT_CANCEL.
package com.alibaba.idst.nui;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeNui {
    /** Return code of a call made before tts_initialize. */
    public static final int NOT_INITIALIZED = 140001;
    /** Spoken length of one character at speed level 1. */
    private static final int CHAR_MS = 200;
    private static final Pattern BREAK = Pattern.compile("<break\\s+time=\"(\\d+(?:\\.\\d+)?)(ms|s)\"\\s*/>");
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private static final NativeNui instance = new NativeNui();

    private final Map<String, String> params = new HashMap<>();
    private INativeTtsCallback callback;
    private volatile boolean cancelled;

    public static NativeNui GetInstance() {
        return instance;
    }

    public synchronized int tts_initialize(INativeTtsCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return 0;
    }

    public synchronized int setparamTts(String param, String value) {
        params.put(param, value);
        return 0;
    }

    /** The value set for param, or "" (the stand-in sets no "error_msg"). */
    public synchronized String getparamTts(String param) {
        String value = params.get(param);
        return value != null ? value : "";
    }

    public synchronized int startTts(final String taskId, String parameters, final String text) {
        final INativeTtsCallback cb = callback;
        if (cb == null) return NOT_INITIALIZED;
        final int sampleRate = parseInt(params.get("sample_rate"), 16000);
        final float speed = parseFloat(params.get("speed_level"), 1f);
        cancelled = false;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                synthesize(cb, taskId, text == null ? "" : text, sampleRate, speed > 0 ? speed : 1f);
            }
        }, "nui-tts");
        worker.start();
        return 0;
    }

    public synchronized int cancelTts(String taskId) {
        cancelled = true;
        return 0;
    }

    public synchronized int release() {
        cancelled = true;
        callback = null;
        params.clear();
        return 0;
    }

    private void synthesize(INativeTtsCallback cb, String taskId, String text, int sampleRate, float speed) {
        int chunkSamples = sampleRate / 10;
        byte[] chunk = new byte[chunkSamples * 2];
        int filled = 0;
        long sampleIndex = 0;
        int charSamples = (int) (sampleRate * CHAR_MS / 1000 / speed);
        Matcher breaks = BREAK.matcher(text);
        int pos = 0;
        while (pos <= text.length()) {
            boolean found = breaks.find(pos);
            String spoken = TAG.matcher(text.substring(pos, found ? breaks.start() : text.length())).replaceAll("");
            int silence = 0;
            if (found) {
                double value = Double.parseDouble(breaks.group(1));
                silence = (int) (sampleRate * ("s".equals(breaks.group(2)) ? value : value / 1000));
            }
            // each spoken character gives a soft 220 Hz tone, each break the same length of silence
            int[] runs = {spoken.codePointCount(0, spoken.length()) * charSamples, silence};
            for (int r = 0; r < runs.length; r++) {
                for (int i = 0; i < runs[r]; i++, sampleIndex++) {
                    short sample = r == 0 ? (short) (2000 * Math.sin(2 * Math.PI * 220 * sampleIndex / sampleRate)) : 0;
                    chunk[filled++] = (byte) sample;
                    chunk[filled++] = (byte) (sample >> 8);
                    if (filled == chunk.length) {
                        if (cancelled) {
                            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL, taskId, 0);
                            return;
                        }
                        cb.onTtsDataCallback(taskId, 0, chunk.clone());
                        filled = 0;
                    }
                }
            }
            if (!found) break;
            pos = breaks.end();
        }
        if (cancelled) {
            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL, taskId, 0);
            return;
        }
        if (filled > 0) {
            byte[] last = new byte[filled];
            System.arraycopy(chunk, 0, last, 0, filled);
            cb.onTtsDataCallback(taskId, 0, last);
        }
        cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_END, taskId, 0);
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float parseFloat(String value, float fallback) {
        try {
            return value == null ? fallback : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
