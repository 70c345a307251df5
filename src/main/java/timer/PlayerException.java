package timer;

/**
 * A playback failure reported by app.audio.PlayerController.
 */
public class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }
}
