package util.cache;

/**
 * Listener kept with an ObjectRegistry entry (RegistryEntry.listener).
 */
public interface EntryListener {
}
