package callbacks;

/**
 * Result of converting or cutting out one picture (HandPaintConverter, MattingApi). onError gets a
 * code: 1 the day's quota is used up, 16 network error, 256 connection timeout, 4096 conversion
 * failed, 65536 conversion timed out, 1048576 out of memory.
 */
public interface ConvertCallback {
    /** id is the server's task id; the two paths are the results (e.g. the SVG and the PNG). */
    void onSuccess(String id, String firstPath, String secondPath);

    void onError(long code);

    void onCancel();
}
