/*
 * Keeps each player's scroll type in a UUID map, saved to scrolls.yml and mirrored in the player's
 * persistent data container, plus per-power cooldown times held only in memory. The constructor
 * loads the file, and each assign or remove updates the map, the container and the file together.
 * Lookups try the map first, then the container, caching what they find there.
 */
package fr.belrifen.scrolls.manager;

import fr.belrifen.scrolls.scroll.ScrollType;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class ScrollManager {

    private final JavaPlugin plugin;
    private final NamespacedKey scrollKey;
    private final NamespacedKey dropKey;
    /**
     * Holds exactly the entries that saveData writes when it replaces the file's players section.
     */
    private final Map<UUID, ScrollType> playerScrolls = new HashMap<>();
    /**
     * Player UUID to power id to the millisecond time of last use; never saved, so a restart
     * clears every cooldown.
     */
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();
    private final Random random = new Random();

    private File dataFile;
    private FileConfiguration dataConfig;

    public ScrollManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.scrollKey = new NamespacedKey(plugin, "scroll_type");
        this.dropKey = new NamespacedKey(plugin, "scroll_drop");
        loadData();
    }

    private void loadData() {
        dataFile = new File(plugin.getDataFolder(), "scrolls.yml");
        if (!dataFile.exists()) {
            plugin.getDataFolder().mkdirs();
            try { dataFile.createNewFile(); } catch (IOException e) {
                plugin.getLogger().severe("Could not create scrolls.yml!");
            }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        if (dataConfig.contains("players")) {
            for (String uuidStr : dataConfig.getConfigurationSection("players").getKeys(false)) {
                UUID uuid = UUID.fromString(uuidStr);
                String typeName = dataConfig.getString("players." + uuidStr + ".type");
                if (typeName != null) {
                    // A type name matching no constant is skipped, leaving that player without an
                    // entry.
                    try { playerScrolls.put(uuid, ScrollType.valueOf(typeName)); } catch (IllegalArgumentException ignored) {}
                }
            }
        }
    }

    public void saveData() {
        // Dropping the section first means players removed from the map disappear from the file
        // instead of lingering there.
        dataConfig.set("players", null);
        for (Map.Entry<UUID, ScrollType> entry : playerScrolls.entrySet()) {
            dataConfig.set("players." + entry.getKey().toString() + ".type", entry.getValue().name());
        }
        try { dataConfig.save(dataFile); } catch (IOException e) {
            plugin.getLogger().severe("Could not save scrolls.yml!");
        }
    }

    public void assignScroll(Player player) {
        ScrollType[] types = ScrollType.values();
        // Uniform pick, so each of the six types has a one-in-six chance.
        ScrollType assigned = types[random.nextInt(types.length)];
        playerScrolls.put(player.getUniqueId(), assigned);
        saveData();
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        pdc.set(scrollKey, PersistentDataType.STRING, assigned.name());
        pdc.set(dropKey, PersistentDataType.BYTE, (byte) 1);
    }

    public void assignScroll(Player player, ScrollType type) {
        playerScrolls.put(player.getUniqueId(), type);
        saveData();
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        pdc.set(scrollKey, PersistentDataType.STRING, type.name());
        pdc.set(dropKey, PersistentDataType.BYTE, (byte) 1);
    }

    /**
     * A map hit returns directly; otherwise a valid container name is cached into the map but not
     * saved to file, and an unknown name returns null without being cached.
     */
    public ScrollType getScroll(Player player) {
        UUID uuid = player.getUniqueId();
        if (playerScrolls.containsKey(uuid)) return playerScrolls.get(uuid);
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        String type = pdc.get(scrollKey, PersistentDataType.STRING);
        if (type != null) {
            try { ScrollType st = ScrollType.valueOf(type); playerScrolls.put(uuid, st); return st; }
            catch (IllegalArgumentException e) { return null; }
        }
        return null;
    }

    /**
     * Checks only that the container key exists, so it can be true while getScroll returns null
     * for a name that matches no constant.
     */
    public boolean hasScroll(Player player) {
        UUID uuid = player.getUniqueId();
        if (playerScrolls.containsKey(uuid)) return true;
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        return pdc.has(scrollKey, PersistentDataType.STRING);
    }

    public void removeScroll(Player player) {
        UUID uuid = player.getUniqueId();
        playerScrolls.remove(uuid);
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        pdc.remove(scrollKey);
        pdc.remove(dropKey);
        saveData();
    }

    /**
     * Clears memory only; scrolls.yml keeps the entries that saveData wrote.
     */
    public void clearAll() { playerScrolls.clear(); cooldowns.clear(); }

    public boolean isOnCooldown(Player player, String powerId) {
        Map<String, Long> pc = cooldowns.getOrDefault(player.getUniqueId(), new HashMap<>());
        // An unused power reads as time 0, so the elapsed time equals the current epoch millis and
        // exceeds every cooldown; getOrDefault inserts nothing here.
        long last = pc.getOrDefault(powerId, 0L);
        // Example: ATTACK_1 set at t and checked at t+2000 gives 2000 < 3000, so it is still
        // cooling.
        return System.currentTimeMillis() - last < getCooldownMs(powerId);
    }

    public long getRemainingCooldown(Player player, String powerId) {
        Map<String, Long> pc = cooldowns.getOrDefault(player.getUniqueId(), new HashMap<>());
        long last = pc.getOrDefault(powerId, 0L);
        // The same case at t+2000 leaves 3000 - 2000 = 1000 ms; past expiry the negative result is
        // clamped to 0.
        long rem = getCooldownMs(powerId) - (System.currentTimeMillis() - last);
        return Math.max(0, rem);
    }

    public void setCooldown(Player player, String powerId) {
        cooldowns.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>()).put(powerId, System.currentTimeMillis());
    }

    private long getCooldownMs(String powerId) {
        return switch (powerId) {
            // Values are milliseconds; elapsed time is never below 0 on a forward clock, so a 0
            // length never reports a cooldown.
            case "PASSIVE_1" -> 0;
            case "PASSIVE_2" -> 0;
            case "ATTACK_1" -> 3000;
            case "ATTACK_2" -> 6000;
            case "ATTACK_3" -> 10000;
            case "SUPPORT" -> 15000;
            case "ULTIMATE" -> 60000;
            case "SUPER_ULTIMATE" -> 120000;
            // Any unlisted id, misspellings included, gets 5000 ms.
            default -> 5000;
        };
    }

    public NamespacedKey getScrollKey() { return scrollKey; }
    public NamespacedKey getDropKey() { return dropKey; }
}
