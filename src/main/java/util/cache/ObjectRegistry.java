package util.cache;

import java.util.HashMap;

import handle.Handle;

/**
 * Simple key-value in memory store to assign an ID to a registered object.
 */
public class ObjectRegistry {

    /**
     * Entry stored in the registry.
     */
    public static class RegistryEntry {
        public EntryListener listener;
        public Handle handle;
        public String tag;
    }

    // Counter for the generated IDs.
    public static int nextId = 0;

    /**
     * Returns the next free ID.
     * @return int  The incremented ID.
     */
    public static int nextId() {
        // Pre-increment, so the first ID handed out is 1. The counter is static and shared by
        // every instance.
        return ++nextId;
    }

    public static ObjectRegistry instance = null;

    /**
     * Singleton getter.
     * @return ObjectRegistry  A reference to the current instance.
     */
    public static ObjectRegistry getInstance() {
        // Created lazily on the first call. Later calls return the same object.
        if (instance == null)
            instance = new ObjectRegistry();
        return instance;
    }

    public HashMap<String, RegistryEntry> entries = new HashMap<>();
    public final String alphabet =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Stores in memory an entry under a new ID.
     * @param entry  The entry to store in memory.
     * @return String  The generated ID for the entry.
     */
    public String put(RegistryEntry entry) {
        int id = ObjectRegistry.nextId();

        try {
            // The key is the decimal text of the ID, e.g. 7 becomes "7". Any exception while
            // storing is printed and the ID is still returned.
            entries.put(id + "", entry);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return id + "";
    }

    /**
     * Generates a random alphanumeric ID.
     *
     * The generated key consists of 3 to 23 characters.
     * @return String  The generated key.
     */
    public String randomKey() {
        // Math.random() is in [0,1), so the value before ceil is in [3,23). The ceil gives 3 to
        // 23, and 3 only when random() returns exactly 0.
        int keyLength = (int) Math.ceil(((Math.random() * 20.0) + 3));

        StringBuffer b = new StringBuffer();
        char[] c = this.alphabet.toCharArray();

        int length = c.length;

        for (int i = 0; i < keyLength; i++) {
            // The index is in 0..length-1 because random() is below 1.
            b.append(c[(int) (Math.random() * length)]);
        }
        return b.toString();
    }
} // class ObjectRegistry
