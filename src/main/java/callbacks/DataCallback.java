package callbacks;

/**
 * Hands over data loaded from the server or from its cached copy (the commentator and scene-type
 * repositories).
 */
public interface DataCallback<T> {
    void onResult(T data);
}
