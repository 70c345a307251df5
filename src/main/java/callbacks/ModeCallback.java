package callbacks;

/**
 * Called once the server configuration has been read (ConfigManager.fetchConfig).
 */
public interface ModeCallback {
    void callback();
}
