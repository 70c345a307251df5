package handle;

/**
 * The object an ObjectRegistry entry stands for (util.cache.ObjectRegistry.RegistryEntry.handle).
 */
public interface Handle {
}
