// Stand-in for the Paper server's API (see README): nested maps read and written by dotted paths.
// A section is a view on the same maps.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {

    protected final Map<String, Object> root;

    protected FileConfiguration(Map<String, Object> root) { this.root = root; }

    @SuppressWarnings("unchecked")
    private Map<String, Object> parent(String path, boolean create) {
        Map<String, Object> map = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1 && map != null; i++) {
            Object next = map.get(keys[i]);
            if (!(next instanceof Map) && create) map.put(keys[i], next = new LinkedHashMap<String, Object>());
            map = next instanceof Map ? (Map<String, Object>) next : null;
        }
        return map;
    }

    private static String last(String path) { return path.substring(path.lastIndexOf('.') + 1); }

    public Object get(String path) {
        Map<String, Object> map = parent(path, false);
        return map == null ? null : map.get(last(path));
    }

    public boolean contains(String path) { return get(path) != null; }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    public FileConfiguration getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new YamlConfiguration((Map<String, Object>) map) : null;
    }

    /** The keys of this level; only deep = false is asked for. */
    public Set<String> getKeys(boolean deep) { return root.keySet(); }

    /** A null value removes the path. */
    public void set(String path, Object value) {
        Map<String, Object> map = parent(path, value != null);
        if (map == null) return;
        if (value == null) map.remove(last(path));
        else map.put(last(path), value);
    }

    public abstract void save(File file) throws IOException;
}
