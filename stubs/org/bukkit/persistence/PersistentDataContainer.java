// Stand-in for the Paper server's API (see README): typed values under namespaced keys.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) { values.put(key, value); }

    /** Null when the key is missing or holds another type. */
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        // The server throws on a type mismatch.
        return has(key, type) ? type.type().cast(values.get(key)) : null;
    }

    public <T> boolean has(NamespacedKey key, PersistentDataType<T> type) { return type.type().isInstance(values.get(key)); }

    public void remove(NamespacedKey key) { values.remove(key); }
}
