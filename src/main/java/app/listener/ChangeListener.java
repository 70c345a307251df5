package app.listener;

/**
 * The editor host as seen by its scene fragments and toolbar: told when the project changed, so
 * auto-save and the exit dialog know there is something to save.
 */
public interface ChangeListener {
    void onChanged(boolean changed);
}
